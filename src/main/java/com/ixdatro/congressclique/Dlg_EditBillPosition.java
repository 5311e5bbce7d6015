/*
 * Shows a dialog for changing one special interest group's stated position on one rollcall vote.
 * The constructor fills the labels from the given SIG and SIG_Rollcall, loads the spinner with the
 * vote options of the matching loaded rollcall and preselects the stored position. OK writes the
 * chosen option into the passed SIG_Rollcall and persists all SIGs; either button then reports to
 * the listener and dismisses.
 */
package com.ixdatro.congressclique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class Dlg_EditBillPosition extends Dialog implements View.OnClickListener {

	Dlg_EditBillPositionListener 	listener	= null;
	SIG						sig				= null;
	SIG.SIG_Rollcall		sigRollcall			= null;
	
	Button	btnOk					= null;
	Button	btnCancel				= null;
	Spinner	spinPosition			= null;
	TextView	txtSIG				= null;
	TextView	txtBillName			= null;
	
	public Dlg_EditBillPosition(Context context, SIG theSig, SIG.SIG_Rollcall theRollcall, Dlg_EditBillPositionListener dlgListener) {
		super(context);
		
		listener = dlgListener;
		sig = theSig;
		sigRollcall = theRollcall;
		
		setTitle("Edit SIG Vote Position");
		
		setContentView(R.layout.dlg_billpos_edit);

		txtSIG = (TextView)findViewById(R.id.textView6);
		txtBillName = (TextView)findViewById(R.id.dlg_billpos_edit_billname);
		spinPosition = (Spinner)findViewById(R.id.dlg_billpos_edit_position);
		btnOk = (Button)findViewById(R.id.dlg_billpos_edit_ok);
		btnCancel = (Button)findViewById(R.id.dlg_billpos_edit_cancel);

		txtSIG.setText(sig.sName);
		txtBillName.setText(sigRollcall.sBill);
		
        // Must run after the spinner is looked up, since it sets the spinner's adapter and
        // selection.
        handlePopulateVoteOptions(sigRollcall.sRoll, sigRollcall.sPosition);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * If the rollcall id is not among the loaded rollcalls, the spinner gets no adapter and OK
	 * changes nothing. If the stored position is not one of the options, the spinner stays on the
	 * first option.
	 */
	void handlePopulateVoteOptions(String rollcallId, String defaultPosition) {
		// The rollcall's sRoll is the key into the map of all loaded rollcalls, and its vOptions
		// list both feeds the spinner and finds the default by exact string match.
		CongressRollCall rollcall = CongressRollCallVote.getAllRollcalls().get(rollcallId);
		if (rollcall == null) {
			System.out.println("handlePopulateVoteOptions: error: rollcall was null");
			return;
		}

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), 
                                                        android.R.layout.simple_spinner_item, 
                                                        rollcall.vOptions);
        spinPosition.setAdapter(adapter);
        
        int defaultIndex = rollcall.vOptions.indexOf(defaultPosition);
        if (defaultIndex != -1)
        	spinPosition.setSelection(defaultIndex);
	}
	
	@Override
	public void onClick(View v) {
		boolean bOkProcessing = false;
		
		// With no adapter set getSelectedItem returns null, so OK then acts like Cancel and the
		// listener receives false.
		if (v == btnOk && spinPosition.getSelectedItem() != null) {
        	String sPosition = (String)spinPosition.getSelectedItem();
        	// Changes the caller's SIG_Rollcall object in place, so the owning SIG holds the new
        	// position when saveSig runs.
        	sigRollcall.sPosition = sPosition;
        	SIG.saveSig();
			bOkProcessing = true;
        }
        
        if (this.listener != null)
        	listener.onDialogExit(this, bOkProcessing);
        
        dismiss();
	}
	
	public static interface Dlg_EditBillPositionListener {
		public void onDialogExit(Dlg_EditBillPosition dialog, boolean okPressed);
	}
}
