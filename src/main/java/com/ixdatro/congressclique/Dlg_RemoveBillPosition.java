/*
 * Confirms and performs removal of one special interest group's position on a rollcall vote. The
 * constructor shows the SIG name and the bill of the given SIG_Rollcall; on OK the entry keyed by
 * that rollcall's sRoll is removed from the SIG's hRollcalls map and all SIGs are saved. Either
 * button reports the outcome to the optional listener and then dismisses the dialog.
 */
package com.ixdatro.congressclique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Dlg_RemoveBillPosition extends Dialog implements View.OnClickListener {

	Dlg_RemoveBillPositionListener 	listener	= null;
	SIG						sig					= null;
	SIG.SIG_Rollcall		rollcall			= null;
	
	Button	btnOk					= null;
	Button	btnCancel				= null;
	TextView	txtSIG				= null;
	TextView	txtBillName			= null;

	public Dlg_RemoveBillPosition(Context context, SIG theSig, SIG.SIG_Rollcall theRollcall, Dlg_RemoveBillPositionListener theListener) {
		super(context);
		
		listener = theListener;
		sig = theSig;
		rollcall = theRollcall;
		
		setTitle("Remove SIG Vote");
		
		setContentView(R.layout.dlg_billpos_remove);

		txtSIG = (TextView)findViewById(R.id.dlg_billpos_remove_sig);
		txtBillName = (TextView)findViewById(R.id.dlg_billpos_remove_billname);
		btnOk = (Button)findViewById(R.id.dlg_billpos_remove_ok);
		btnCancel = (Button)findViewById(R.id.dlg_billpos_remove_cancel);

		txtSIG.setText(sig.sName);
		txtBillName.setText(rollcall.sBill);
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean bOkProcessing = false;
		
		if (v == btnOk) {
        	// The key is the rollcall id, so whatever entry is stored under that sRoll is removed.
        	sig.hRollcalls.remove(rollcall.sRoll);
        	SIG.saveSig();
			bOkProcessing = true;
        }
        
        if (this.listener != null)
        	listener.onDialogExit(this, bOkProcessing);
        
        dismiss();
	}
	
	public static interface Dlg_RemoveBillPositionListener {
		public void onDialogExit(Dlg_RemoveBillPosition dialog, boolean okPressed);
	}
}
