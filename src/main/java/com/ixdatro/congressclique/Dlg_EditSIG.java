/*
 * Lets the user rename a special interest group, changing both its full and short name. The
 * spinner lists every SIG from SIG.getAllSIGs in vector order, and picking one copies its names
 * into the two text fields. On OK the edited names are checked for emptiness and for clashes with
 * other SIGs, then written into the stored SIG and saved with SIG.saveSig. The listener hears the
 * outcome before the dialog is dismissed, except when a validation toast keeps the dialog open.
 */
package com.ixdatro.congressclique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Dlg_EditSIG  extends Dialog implements  View.OnClickListener, AdapterView.OnItemSelectedListener {

	Dlg_EditSIGListener 	listener	= null;
	/**
	 * The SIG currently chosen in the spinner, or null when nothing is selected.
	 */
	SIG						sig			= null;
	
	Spinner		spinSIGs		= null;
	EditText	txtName			= null;
	EditText	txtShortName	= null;
	Button		btnOk			= null;
	Button		btnCancel		= null;
	
	public Dlg_EditSIG(Context context, SIG defaultSelectedSig, Dlg_EditSIGListener listener) {
		super(context);
		
		this.listener = listener;
		
		setTitle("Edit Special Interest Group");
		
		setContentView(R.layout.dlg_sig_editsig);
		
		spinSIGs = (Spinner)findViewById(R.id.dlg_editsig_sig);
		txtName = (EditText)findViewById(R.id.dlg_editsig_name);
		txtShortName = (EditText)findViewById(R.id.dlg_editsig_shortname);
		btnOk = (Button)findViewById(R.id.dlg_editsig_ok);
		btnCancel = (Button)findViewById(R.id.dlg_editsig_cancel);

		Vector<SIG> sigs = SIG.getAllSIGs();
		List<String> list = new ArrayList<String>();
		int selectPosition = -1;
		for (int i = 0; i < sigs.size(); i++) {
			SIG nextSIG = sigs.get(i);
			list.add(nextSIG.toString());
			// Matched by reference, so a SIG object that is not in the vector, even with equal
			// names, leaves nothing preselected and OK starts disabled.
			if (nextSIG == defaultSelectedSig)
				selectPosition = i;
		}
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
		spinSIGs.setAdapter(dataAdapter);
		if (selectPosition != -1) {
			spinSIGs.setSelection(selectPosition);
			this.sig = defaultSelectedSig;
			txtName.setText(sig.sName);
			txtShortName.setText(sig.sShortName);
		} else {
			btnOk.setEnabled(false);
		}
		
		spinSIGs.setOnItemSelectedListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, 
			int arg2, long arg3) {
		// The spinner position indexes the live SIG vector, which lines up because the adapter
		// list was built from that vector in the same order.
		this.sig = SIG.getAllSIGs().get(arg2);
		txtName.setText(sig.sName);
		txtShortName.setText(sig.sShortName);
		btnOk.setEnabled(true);
    }

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		this.sig = null;
		txtName.setText("");
		txtShortName.setText("");
		btnOk.setEnabled(false);
    }

	@Override
	public void onClick(View v) {
		boolean bOkProcessing = false;
		
		if (v == btnOk) {
			String sName = txtName.getEditableText().toString();
			String sShortName = txtShortName.getEditableText().toString();
			try {
				if (sName.length() == 0 || sShortName.length() == 0) {
					Toast toast = Toast.makeText(getContext(), "The name fields cannot be empty.", Toast.LENGTH_LONG);
					toast.show();
					// Returning here skips dismiss, so the user can correct the fields.
					return;
				}
				
				Vector<SIG> sigs = SIG.getAllSIGs();
				SIG sigToUpdate = null;
				for (int i = 0; i < sigs.size(); i++) {
					SIG nextSig = sigs.get(i);
					// The selected SIG is found by its old name; because of the else-if chain that
					// entry is never tested for a clash, so keeping its own name or short name is
					// accepted. For example, renaming Farm to Labor while another SIG is named
					// Labor shows a toast and the dialog stays open.
					if (nextSig.sName.equals(sig.sName)) {
						// remember this sig
						sigToUpdate = nextSig;
					} else if (sName.equals(nextSig.sName)) {
						// there's another sig right now with this name
						Toast toast = Toast.makeText(getContext(), "A SIG with this name already exists.", Toast.LENGTH_LONG);
						toast.show();
						return;
					} else if (sShortName.equals(nextSig.sShortName)) {
						// there's another sig right now with this short name
						Toast toast = Toast.makeText(getContext(), "A SIG with this short name already exists.", Toast.LENGTH_LONG);
						toast.show();
						return;
					}
				}
				
				if (sigToUpdate != null) {
					// here to change the name of the existing sig
					this.sig = sigToUpdate;
					this.sig.sName = sName;
					this.sig.sShortName = sShortName;
					SIG.saveSig();
					
					bOkProcessing = true;
				} else {
					// the selected sig was not found in the list of sigs
					Toast toast = Toast.makeText(getContext(), "Could not update SIG info.", Toast.LENGTH_LONG);
					toast.show();
				}
			} catch (Exception e) {
				System.out.println("Dlg_Edit SIG/Ok" + e.getClass() + e.getMessage());
			}
		}
        
        if (listener != null)
        	listener.onDialogExit(this, bOkProcessing);
        
        dismiss();
	}

	public static interface Dlg_EditSIGListener {
		public void onDialogExit(Dlg_EditSIG dialog, boolean okPressed);
	}
}
