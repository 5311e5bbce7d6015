package com.ixdatro.congressclique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Our Delete SIG Dialog
 * 
 */
public class Dlg_DeleteSIG extends Dialog 
implements View.OnClickListener, 
			AdapterView.OnItemSelectedListener {
	// Our parent's listener.
	Dlg_DeleteSIGListener listener = null;

	// SIG list
	Spinner spinSIGs = null;
	Button btnOk = null;
	Button btnCancel = null;

	// The SIG we delete
	String sigToDelete = null;

	/**
	 * Dialog exit event listener. Our parent will implement this class so we
	 * can communicate with them.
	 */
	public static interface Dlg_DeleteSIGListener {
		/**
		 * We inform our parent with the input result (ok non-null).
		 * 
		 * */
		public void onDialogExit(Dlg_DeleteSIG dialog, boolean bOk);
	}

	/**
	 * Constructor. Makes the SIG selection dialog and displays it.
	 * 
	 * @param context
	 * @param defaultSelectedSig
	 * @param listener
	 */
	public Dlg_DeleteSIG(Context context, SIG defaultSelectedSig, 
	        Dlg_DeleteSIGListener listener) {
		super(context);
		this.listener = listener;

		// title: set to dialog's name
		setTitle("Delete Special Interest Group");

		// set our content
		setContentView(R.layout.dlg_sig_deletesig);

		// ensure that we have handles
		spinSIGs = (Spinner) findViewById(R.id.dlg_deletesig_sig);
		btnOk = (Button) findViewById(R.id.dlg_deletesig_ok);
		btnCancel = (Button) findViewById(R.id.dlg_deletesig_cancel);

		// Get list of all SIGs
		Vector<SIG> vSIGs = SIG.getAllSIGs();

		// build the spinner entries
		List<String> aSigNames = new ArrayList<String>();
		// First: add the prompt
		aSigNames.add("--dropdown list--");
		// Entry 0 is the prompt, so SIG i sits at spinner position i + 1. With no matching default
		// the prompt stays selected and Ok stays disabled.
		int iSelect = 0;

		// add each SIG's display text
		for (int i = 0; i < vSIGs.size(); i++) {
			// get next sig
			SIG sig = vSIGs.get(i);
			// add a list entry
			aSigNames.add(sig.toString());

			// is it the default? preselect it (offset by the prompt entry)
			if (sig == defaultSelectedSig)
				iSelect = i + 1;
		}

		// Set up the spinner contents
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, aSigNames);
		spinSIGs.setAdapter(dataAdapter);

		// set selection choice item?
		spinSIGs.setOnItemSelectedListener(this);
		// set selection to the previously-selected SIG, if any.
		spinSIGs.setSelection(iSelect);

		// init buttons:
		// allow ok-ing only if valid choice
		btnOk.setEnabled(false);
		// listeners
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Key on-click event processor - do the deed. Detects the current choice,
	 * and compares it w/ our known SIGs; if found, then remove it from the
	 * system.
	 * */
	public void onClick(View view) {
		boolean bOkProcessing = false;

		// OK?
		if (view == btnOk) {
			// get the selected name
			sigToDelete = spinSIGs.getSelectedItem().toString();
			// attempt
			try {
				// get all registered sigs
				Vector<SIG> vSIGs = SIG.getAllSIGs();

				// null our sig
				SIG sig = null;

				// look for it
				for (int i = 0; i < vSIGs.size(); i++) {
					// The spinner shows sig.toString() but this matches against sName, so a SIG is
					// found only when the two are equal.
					if (vSIGs.get(i).sName.equals(sigToDelete)) {
						// select it
						sig = vSIGs.get(i);
						break;
					}
				}

				// found?
				if (sig != null) {
					// remove it from the system
					SIG.removeSIG(sig);
					// ok to proceed
					bOkProcessing = true;
				} else {
					// whups, couldn't find it
					String sMsg = "Could not find '" + sigToDelete + "'.";
					// A miss still closes the dialog and reports false.
					Toast.makeText(getContext(), sMsg, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				System.out.println(
						"Dlg_DeleteSIG/Ok processing " + String.valueOf(e.getClass()) + e.getMessage());
			}
		}

		// inform our listener
		if (listener != null)
			listener.onDialogExit(this, bOkProcessing);
		// done
		dismiss();
	}

	/**
	 * Position 0 is the prompt entry, so Ok is enabled only while a real SIG is chosen. Ok starts
	 * disabled in the constructor.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// enable ok only if choice
		btnOk.setEnabled(position != 0);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// ok not allowed
		btnOk.setEnabled(false);
	}
}
