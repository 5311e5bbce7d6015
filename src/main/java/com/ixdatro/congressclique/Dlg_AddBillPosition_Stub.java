package com.ixdatro.congressclique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 
 * Placeholder dialog for adding a bill position. Its only button reports
 * success to the listener and closes the dialog.
 * 
 */
public class Dlg_AddBillPosition_Stub extends Dialog 
implements View.OnClickListener {
	// Our parent's listener.
	Dlg_AddBillPositionListener listener = null;

	// main controls
	Button btnOk = null;

	/**
	 * Dialog exit event listener. Our parent will implement this class so we
	 * can communicate with them.
	 */
	public static interface Dlg_AddBillPositionListener {
		/**
		 * This is its own listener type because the callback receives the stub class, not
		 * Dlg_AddBillPosition.
		 */
		public void onDialogExit(Dlg_AddBillPosition_Stub dialog, boolean ok);
	}

	/**
	 * Creates a new SIG-Addbill Dialog.
	 * 
	 * @param context
	 * @param listener
	 */
	public Dlg_AddBillPosition_Stub(Context context,
			Dlg_AddBillPositionListener listener) {
		super(context);
		this.listener = listener;

		setTitle("Add Bill Position");
		setContentView(R.layout.dlg_billpos_add_stub);

		// get handle to our button
		btnOk = (Button) findViewById(R.id.dlg_billpos_addok);

		// set listeners
		btnOk.setOnClickListener(this);
	}

	/**
	 * Handles the button: addbill assignment ok.
	 */
	public void onClick(View view) {
		// There is no cancel path, so every exit reports ok=true.
		if (listener != null)
			listener.onDialogExit(this, true);
		dismiss();
	}
}
