package com.ixdatro.congressclique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Vector;

/**
 * Defines our SIG Creation Dialog.
 * 
 */
public class Dlg_CreateSIG extends Dialog
implements View.OnClickListener
{
	// Our parent's listener.
	Dlg_CreateSIGListener listener = null;
	
	// The SIG we created
	SIG sig = null;
	
	// main controls
	Button btnOk = null;
	Button btnCancel = null;
	
	/**
	 * Dialog exit event listener. Our parent will implement this class so we
	 * can communicate with them.
	 */
	public static interface Dlg_CreateSIGListener
	{
		/**
		 * We inform our parent with the input result (ok non-null).
		 * 
		 * */
		public void onDialogExit(Dlg_CreateSIG dialog, boolean bOk);
	}
	
	/**
	 * Creates a new SIG create dialog to receive a new SIG-name.
	 * 
	 * @param context
	 * @param theListener
	 */
	public Dlg_CreateSIG(Context context, Dlg_CreateSIGListener theListener)
	{
		super(context);
		this.listener = theListener;
		
		// title: set to dialog's name
		setTitle("Create Special Interest Group");
		
		// set our content
		setContentView(R.layout.dlg_sig_createsig);
		// get handle to controls
		btnOk = (Button)findViewById(R.id.dlg_createsig_ok);
		btnCancel = (Button)findViewById(R.id.dlg_createsig_cancel);
		
		// set our listeners
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	/**
	 * User-input (cancel/ok) event handler.
	 */
	public void onClick(View view)
	{
		// Stays false if adding fails. Empty or duplicate names return before the listener is
		// called, which leaves the dialog open.
		boolean bOkProcessing = false;

		// ok?
		if (view == btnOk)
		{
			// get name
			String sName =
				((EditText)findViewById(R.id.dlg_createsig_name)).getEditableText().toString();
			// short name also
			String sShortName =
				((EditText)findViewById(R.id.dlg_createsig_shortname)).getEditableText().toString();
			
			// finalize
			if (sName.length() == 0 || sShortName.length() == 0)
			{
				// Both the name and the short name are required. Returning keeps the entered text
				// for correction.
				String sMsg = "You need to fill in the Name field(s).";
				Toast.makeText(this.getContext(), sMsg, Toast.LENGTH_LONG).show();
				
				// keep the dialog open
				return;
			}
			else
			{
				// attempt to add the sig
				try
				{
					// get all registered sigs
					Vector<SIG> vSigs = SIG.getAllSIGs();
					// ensure it's not in the list
					for (int i = 0; i < vSigs.size(); i++)
					{
						SIG sig = vSigs.get(i);
						// A match on either the full name or the short name rejects the new SIG.
						// Other dialogs look SIGs up by full name.
						if (sName.equals(sig.sName) ||
								sShortName.equals(sig.sShortName))
						{
							// whups, already in the list
							String sMsg = "A SIG with this name already exists.";
							Toast.makeText(this.getContext(), sMsg, Toast.LENGTH_LONG).show();
							
							// return
							return;
						}
					}
					
					// passed check, add it as a new group
					this.sig = new SIG();
					this.sig.sName = sName;
					this.sig.sShortName = sShortName;
					
					// done editing, add the sig (directly) to our registry
					SIG.addSIG(this.sig);
					// ok to proceed
					bOkProcessing = true;
				}
				catch (Exception e)
				{
					// On failure the dialog still closes and reports false.
					System.out.println("Dlg_CreateSIG/Ok" + String.valueOf(e.getClass()) +
							e.getMessage());
				}
			}
		}
		
		// inform listener of the result
		if (listener != null)
			listener.onDialogExit(this, bOkProcessing);
		// done
		dismiss();
	}
}
