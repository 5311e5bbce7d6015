package com.ixdatro.congressclique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Our advocate selection dialog.
 * 
 */
public class Dlg_AssignAdvocate extends Dialog implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	// Result listener
	Dlg_AssignAdvocateListener listener = null;

	// Our target representative
	String sPerson = null;
	/**
	 * Stays null when sPerson is null or not found in the session. Ok processing then throws,
	 * which is caught, and reports false.
	 */
	CongressPerson person = null;

	// For sig selection
	Vector<SIG> sigs = null;

	// control handles
	TextView txtPerson = null;
	Spinner spinSig = null;
	CheckBox ckbAlignBillPos = null;
	CheckBox ckbAdoptBillPos = null;
	Button btnOk = null;
	Button btnCancel = null;

	public static interface Dlg_AssignAdvocateListener {
		/**
		 * Fires when the dialog's exited. Returns "ok" if user exits with
		 * non-null success. Returns false if user canceled or if there's an
		 * error.
		 * 
		 * @param dlg
		 * @param bOk
		 */
		public void onDialogExit(Dlg_AssignAdvocate dlg, boolean bOk);
	}

	/**
	 * Dialog's constructor
	 * 
	 * @param context
	 *            (Parent)
	 * @param thePerson
	 *            The target person to be assigned as an advocate
	 * @param theListener
	 *            The listener to be notified events on.
	 */
	public Dlg_AssignAdvocate(Context context, String thePerson,
			Dlg_AssignAdvocateListener theListener) {
		super(context);
		this.listener = theListener;
		this.sPerson = thePerson;
		setTitle("SIG: Assign Advocate");
		setContentView(R.layout.dlg_sig_advocate);
		// get controls
		txtPerson = (TextView) findViewById(R.id.dlg_sig_advocate_person);
		spinSig = (Spinner) findViewById(R.id.dlg_sig_advocate_sig);
		ckbAlignBillPos = (CheckBox) findViewById(R.id.dlg_sig_advocate_alignbillpos);
		ckbAdoptBillPos = (CheckBox) findViewById(R.id.dlg_sig_advocate_adoptbillpos);
		btnOk = (Button) findViewById(R.id.dlg_sig_advocate_ok);
		btnCancel = (Button) findViewById(R.id.dlg_sig_advocate_cancel);

		// set properties: from parameter
		setupCongresspersonName();

		// set event listeners
		spinSig.setOnItemSelectedListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// set up choices
		setupSigChoices();
	}

	/**
	 * Looks up the congressperson represented by this advocacy assignment,
	 * displays appropriate Congressperson name and "Senate |House" text.
	 */
	void setupCongresspersonName() {
		String sName = null;
		String sTitle = null;

		// do we have a congressperson?
		if (sPerson != null) {
			// Looked up by id among the current session's people.
			person = CongressPerson.getCongressSessionPeople().get(sPerson);

			// found?
			if (person != null) {
				// set it
				sName = person.sName;
				// set title
				{
					TextView txtTitle = (TextView) findViewById(R.id.dlg_sig_advocate_header1);
					sTitle = "House";
					// Any person not flagged as a senator is shown as House.
					if (person.isSenator())
						sTitle = "Senate";
					// set the header for the person's chamber
					String sText = "Assign " + sTitle + " Advocate:";
					txtTitle.setText(sText);
				}
			}
		}

		// need some name?
		if (sName == null) {
			// no, error!
			String sMsg = "error: no congressperson specified";
			Toast.makeText(this.getContext(), sMsg, Toast.LENGTH_LONG).show();
			// The dialog still opens with a placeholder name. Pressing Ok then fails without a
			// person and reports false.
			sName = "--no name--";
		}

		// finally set
		txtPerson.setText(sName);
	}

	/**
	 * Fires to populate SIG choices. This requires all sigs to be loaded at
	 * startup.
	 */
	void setupSigChoices() {
		// get all sigs
		sigs = SIG.getAllSIGs();
		// Build the string array
		List<String> choices = new ArrayList<String>();

		// Add the SIG entries
		for (SIG sig : sigs)
			choices.add(sig.sName);

		// Create the arrayadapter
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item, choices);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinSig.setAdapter(dataAdapter);
		spinSig.setSelection(0);
	}

	/**
	 * Returns the "selected" SIG. This handles combo selection changes.
	 * 
	 * @return The selected SIG, or null if none.
	 */
	SIG getSig() {
		// get our choice back
		TextView tv = (TextView) spinSig.getSelectedView();
		if (tv != null) {
			// get SIG name
			String sSig = (String) tv.getText();
			// grab the requested sig
			for (int iSig = 0; iSig < sigs.size(); iSig++) {
				SIG sig = sigs.get(iSig);
				// Matched by full name, as in Dlg_AddBillPosition. Dlg_CreateSIG keeps names
				// unique.
				if (sig.sName.equals(sSig))
					return sig;
			}
		}
		return null;
	}

	/**
	 * For each roll call in the SIG, sets the SIG's bill position to the
	 * person's vote on that roll call. If the congressperson did not vote on a
	 * roll call, the SIG's bill position will be unchanged.
	 * 
	 * @param sig
	 *            The sig to align. Will align all sig-rollcall votes to the
	 *            rollcall votes given the specified congressperson.
	 * @param person
	 *            the congressperson to align them to.
	 */
	void alignBillPositions(SIG sig, CongressPerson person) {
		// is it ok, and person?
		if (sig != null && person != null) {
			// grab our congressional roll calls
			Hashtable<String, CongressRollCall> h = CongressRollCallVote
					.getAllRollcalls();

			// extract sig's votes, and assign to congress roll-call positions
			Enumeration<SIG.SIG_Rollcall> enumer = sig.hRollcalls.elements();
			// Only positions the SIG already holds are updated, and no entries are added or
			// removed. Each stored sRoll is expected to name a loaded rollcall. A position stays
			// unchanged where the person has no vote or the rollcall is not loaded.
			while (enumer.hasMoreElements()) {
				// get next sig roll call
				SIG.SIG_Rollcall sr = enumer.nextElement();
				// get target congress roll call
				CongressRollCall cr = h.get(sr.sRoll);
				// stored vote position
				CongressRollCallVote v;

				// look up this congressperson's vote on this roll, if it is loaded
				v = cr == null ? null : cr.get(person.sId);
				// avail?
				if (v != null) {
					// assign the vote position to this sig roll call
					sr.sPosition = v.sValue;
				}
			}
		}
		
	}

	/**
     * Removes from the SIG all bill positions on roll calls of one
     * congressional chamber: the House if bHouseVotes is true, the Senate
     * otherwise.
     * @param sig       The SIG whose votes are to be cleared of the targeted
     *                  congressional chamber's roll-call votes.
     * @param bHouseVotes
     *                  This specifies whether we are removing the House (true)
     *                  or Senate (false) chamber's roll-call SIG votes.
     * 
     */
    void removeChamberBillPositions(SIG sig, boolean bHouseVotes) {
        // is it ok? (don't really care who the person is)
        if (sig != null) {
            // grab our congressional roll calls
            Hashtable<String, CongressRollCall> h = CongressRollCallVote.getAllRollcalls();

            // Enumerate the sig's rolls
            Enumeration<SIG.SIG_Rollcall> enumer = sig.hRollcalls.elements();
            // Removes only the chamber chosen by bHouseVotes. The other chamber's positions stay, as
            // do those whose rollcall is not loaded.
            CongressRollCall cr;
            SIG.SIG_Rollcall sr;

            // Any rolls to remove?
            while (enumer.hasMoreElements()) {
                // get the sig roll
                sr = enumer.nextElement();
                // get the congress roll
                cr = h.get(sr.sRoll);
                // chamber we want to remove?
                if (cr != null && (bHouseVotes && cr.isHouseVote() ||
                    !bHouseVotes && cr.isSenateVote())) {
                    // clear this entry (remove by key)
                    sig.hRollcalls.remove(sr.sRoll);
                }
            }
        }
    }
    
    /**
     * For each roll call vote that the congressperson is associated with, add a
     * SIG_Rollcall.
     * 
     * @param sig
     *            The SIG we're adding to.
     * @param person
     *            The congressperson whose roll-call votes we're adopting.
     */
    void adoptBillPositions(SIG sig, 
            CongressPerson person) {
        // is it ok, and person?
        if (sig != null && person != null) {
            // grab all known rollcalls
            Hashtable<String, CongressRollCall> h = CongressRollCallVote.getAllRollcalls();

            // go through each roll call
            Enumeration<String> enumer = h.keys();

            // Visits every loaded rollcall, so the SIG gains a position for each yea or nay the
            // person cast. An existing entry under the same rollcall id is replaced.
            while (enumer.hasMoreElements()) {
                // get next id
                String sRollId = enumer.nextElement();
                // look up the rollcall
                CongressRollCall cr = h.get(sRollId);

                // now look for the person's vote on this call
                CongressRollCallVote v = cr.get(person.sId);
                // found?
                if (v != null) {
                    // Only the first character of sVote decides. Just '+' and '-' are kept, and
                    // the stored position is the display value sValue.
                    char cVote = v.sVote.charAt(0);
                    // only yea (+) or nay (-) votes
                    if (cVote == '+' || cVote == '-') {
                    	// No weight is set here, unlike Dlg_AddBillPosition, which sets
                    	// iBillWeight to 1. sr keeps whatever SIG_Rollcall starts with.
                    	SIG.SIG_Rollcall sr = new SIG.SIG_Rollcall();
                        //   bill determined from session rollcall
                        sr.sBill = cr.sType + cr.sNumber;
                        sr.sPosition = v.sValue;
                        sr.sRoll = sRollId;
                        
                        // save it, keyed by the rollcall id
                        sig.hRollcalls.put(sr.sRoll, sr);
                    }
                }
            }
        }
    }
	
	/**
	 * Event on dialog exit.
	 */
	public void onClick(View view) {
		boolean bOkProcessed = false;

		// Ok?
		if (view == btnOk) {
			// getSig may return null. The exception that follows is caught, and the listener is
			// told false.
			try {
				// Get the selected sig
				SIG sig = getSig();

				// determine whether we'll be assigning the representative or
				// senator given the chamber/type given this congressperson
				String sRole = person.vRoles.firstElement().sType;
				// The chamber comes from the first role's type. A leading 'r' makes this person
				// the House advocate, and anything else the Senate advocate.
				char cRole = sRole.charAt(0);
				// determine which advocacy: representative, or senator
				if (cRole == 'r') {
					// assign designated representative to this sig
					sig.sHouseAdvocate = sPerson;
				} else {
					// assign designated senator to this sig
					sig.sSenateAdvocate = sPerson;
				}
				
				// what is the state of "realign bill positions"?
				if (ckbAlignBillPos.isChecked()) {
					// force sig's bill positions to be like those of the person
					alignBillPositions(sig, person);
				} else if (ckbAdoptBillPos.isChecked()) {
				    // this deletes all positions in the SIG for the specified
				    // congressional chamber
				    boolean bHouseVotes = person.isRepresentative();
				    // Clearing happens only when align is unchecked. With both boxes checked,
				    // positions are aligned and then adopted without clearing. After clearing,
				    // adoption rebuilds this chamber from the person's votes.
				    removeChamberBillPositions(sig, bHouseVotes);
				}

				// make sig adopt the person's (specified congressman) bill positions?
				if (ckbAdoptBillPos.isChecked())
					adoptBillPositions(sig, person);
				
				// finally, save the sig
				SIG.saveSig();
				// Reached only after the save, so any earlier exception leaves the result false.
				bOkProcessed = true;
			} catch (Exception e) {
				System.out.println("handleAssignSig:Ok" + String.valueOf(e.getClass())
						+ e.getMessage());
				e.printStackTrace();
			}
		}

		// do call listener
		if (listener != null)
			listener.onDialogExit(this, bOkProcessed);
		// done
		dismiss();
	}

	/**
	 * Nothing to do on selection changes.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Nothing to do when the selection is cleared.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
