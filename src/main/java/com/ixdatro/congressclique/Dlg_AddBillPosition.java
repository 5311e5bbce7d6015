package com.ixdatro.congressclique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 
 * SIG-Bill assignment dialog.
 *
 * Allows assignment of a bill to a SIG, with a given position.
 * 
 */
public class Dlg_AddBillPosition 
extends Dialog 
implements View.OnClickListener,
AdapterView.OnItemSelectedListener {

	// Our parent's listener.
	Dlg_AddBillPositionListener listener = null;

	// The bill to be assigned to the SIG
	String sBillId = null;
	CongressBill bill = null;

	// The sig drop-down choices.
	Vector<SIG> sigList = null;

	// main controls
	Spinner spinSig = null;
	Spinner spinRollcall = null;
	Spinner spinVoteOptions = null;
	TextView txtAdvocate = null;
	Button btnOk = null;
	Button btnCancel = null;

	// The vector of rollcalls being voted in the bill (subset of bill
	// rollcalls)
	Vector<CongressBill.BillVote> vAvailableBillVotes = new Vector<CongressBill.BillVote>();

	/**
	 * Dialog exit event listener. Our parent will implement this class so we
	 * can communicate with them.
	 */
	public static interface Dlg_AddBillPositionListener {
		public void onDialogExit(Dlg_AddBillPosition dialog, boolean ok);
	}

	/**
	 * Creates a new Bill-SIG-Assignment Dialog.
	 * 
	 * @param context
	 *            The context (parent)
	 * @param billId
	 *            Which bill do we assign?
	 * @param listener
	 *            Our listener when we exit.
	 */
	public Dlg_AddBillPosition(Context context, String billId,
			Dlg_AddBillPositionListener listener) {
		super(context);
		this.sBillId = billId;
		this.listener = listener;
		// billId must name a bill in the CongressBill registry, because bill is used below without
		// a null check.
		this.bill = CongressBill.getCongressBills().get(sBillId);

		setTitle("SIG: Assign Bill Position");
		setContentView(R.layout.dlg_billpos_add);

		// get handles to our main controls
		spinSig = (Spinner) findViewById(R.id.billassignsig_sig);
		spinRollcall = (Spinner) findViewById(R.id.billassignsig_rollcall);
		spinVoteOptions = (Spinner) findViewById(R.id.billassignsig_position);
		txtAdvocate = (TextView)findViewById(R.id.billassignsig_advocate);
		btnOk = (Button) findViewById(R.id.billassignsig_ok);
		btnCancel = (Button) findViewById(R.id.billassignsig_cancel);

		// Set Sig choices
		setupSigChoices();

		// set the bill name
		String name = bill.getFancyTagName();
		name += ": rollcall";
		((TextView) findViewById(R.id.billassignsig_billname)).setText(name);

		// set the available bill-rollcalls
		setupBillRollcallChoices();

		// populate our options
		handlePopulateOptions();

		// set listeners
		spinSig.setOnItemSelectedListener(this);
		// Both spinners share this listener. Changing either the SIG or the rollcall rebuilds the
		// vote options and the advocate text.
		spinRollcall.setOnItemSelectedListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Adds the SIG choices to the SIG list.
	 */
	void setupSigChoices() {
		// The spinner entries follow sigList's order. getSig and onClick find the SIG by matching
		// its name against this list.
		sigList = SIG.getAllSIGs();
		List<String> choices = new ArrayList<String>();

		// Add the SIG entries
		for (SIG sig : sigList)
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
	 * Populates the bill rollcall list. Extracts the rollcalls this bill
	 * specifies that are known in our session.
	 */
	void setupBillRollcallChoices() {
		// get bill rollcalls
		Vector<CongressBill.BillVote> votes = bill.vVotes;
		List<String> choices = new ArrayList<String>();
		Hashtable<String, CongressRollCall> h = CongressRollCallVote
				.getAllRollcalls();
		// keep our own index
		vAvailableBillVotes.clear();

		// vAvailableBillVotes is filled in step with choices, so spinner position i is
		// vAvailableBillVotes.get(i). Bill votes whose rollcall is not loaded in the session are
		// skipped and cannot be chosen.
		for (CongressBill.BillVote vote : votes) {
			// get the rollcall id of this bill vote
			String rollId = vote.getRollcallId();
			// known in our session?
			boolean bRollFound = rollId != null && h.get(rollId) != null;
			if (bRollFound) {
				// yes
				vAvailableBillVotes.add(vote);
				// display
				String sWhere = "[House] ";
				// Any vote not flagged as a Senate vote is labelled House.
				if (vote.isSenateVote())
					sWhere = "[Senate] ";
				choices.add(sWhere + vote.sDateTime);
			}
		}

		// Done scanning
		// display
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item, choices);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinRollcall.setAdapter(dataAdapter);
	}

	/**
	 * Handles the large part of displaying voting options on a rollcall. When a
	 * new rollcall is selected, provide its voting options and highlight the
	 * designated advocate's advocacy on this rollcall.
	 */
	void handlePopulateOptions() {
		// get the selected bill rollcall
		int iRoll = spinRollcall.getSelectedItemPosition();
		if (iRoll < 0)
			return;
		// display it's options
		CongressBill.BillVote vote = vAvailableBillVotes.get(iRoll);
		// The lookup above needs a selected rollcall. With no available bill votes the spinner
		// position is -1 and the method returns before it.
		handlePopulateVoteOptions(vote.getRollcallId());
	}

	/**
	 * Now update valid vote options for the specified rollcall.
	 * 
	 * @param sRoll
	 *            The rollcall id.
	 */
	void handlePopulateVoteOptions(String sRoll) {
		// get the appropriate rollcall
		CongressRollCall cr = CongressRollCallVote.getAllRollcalls()
				.get(sRoll);
		if (cr == null) {
			System.out.println("handlePopulateVoteOptions: error: rollcall was null");
		} else {
			// Create the arrayadapter
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item,
					cr.vOptions);
			spinVoteOptions.setAdapter(dataAdapter);
		}

		// pre-select the SIG's current position, else the advocate's vote
		String sChoice = getCurrentPosition(), sAdvocate = getAdvocateVote();
		// The SIG's stored position comes first, then the advocate's vote. If neither is among the
		// options, the spinner keeps the first option that setAdapter selected.
		if (sChoice == null)
			sChoice = sAdvocate;
		if (sChoice != null) {
			int idx = cr.vOptions.indexOf(sChoice);
			if (idx != -1)
				spinVoteOptions.setSelection(idx);
		}
		
		// display advocacy position if available
		{
			// GONE hides the advocate line and frees its space whenever the advocate has no vote
			// on this rollcall.
			int visibility = View.GONE;
			if (sAdvocate != null)
			{
				visibility = View.VISIBLE;
				String sFmt = "[advocate: " + sAdvocate + "]";
				txtAdvocate.setText(sFmt);
			}
			txtAdvocate.setVisibility(visibility);
		}
	}

	/**
	 * Looks up the position the currently-selected SIG takes on the
	 * currently-selected bill rollcall.
	 * 
	 * Used for pre-selection of options.
	 * 
	 * @return The SIG's position for the current rollcall. Null if nothing.
	 */
	String getCurrentPosition() {
		// get sig and its bill-position
		SIG sig = getSig();
		// get the rollcall
		CongressBill.BillVote vote = vAvailableBillVotes.get(spinRollcall
				.getSelectedItemPosition());
		// default as null
		String sPosition = null;

		// proceed? (positions are keyed by the rollcall id, as onClick stores them)
		if (sig != null && vote != null) {
			String sRollcallId = vote.getRollcallId();
			SIG.SIG_Rollcall sr = sig.hRollcalls.get(sRollcallId);
			// take the SIG's stored position
			if (sr != null)
				sPosition = sr.sPosition;
		}
		return sPosition;
	}

	/**
	 * Gets the current SIG in the spinner.
	 * 
	 * @return The selected SIG, or null if none.
	 */
	SIG getSig() {
		// get our choice back
		TextView tv = (TextView) spinSig.getSelectedView();
		// getSelectedView is null while the spinner shows no selection, and then no SIG is
		// returned.
		if (tv != null) {
			// get SIG name
			String sSig = (String) tv.getText();
			// grab the requested sig
			for (int iSig = 0; iSig < sigList.size(); iSig++) {
				SIG sig = sigList.get(iSig);
				// SIGs are matched by display name, so names must be unique. Dlg_CreateSIG rejects
				// duplicate names when a SIG is created.
				if (sig.sName.equals(sSig))
					return sig;
			}
		}
		return null;
	}

	/**
	 * Gets the current bill-rollcall in the spinner.
	 * 
	 * @return The selected rollcall.
	 */
	CongressRollCall getRollcall() {
		// get the rollcall
		CongressBill.BillVote vote = vAvailableBillVotes.get(spinRollcall
				.getSelectedItemPosition());
		// get the index
		String sRollcallId = vote.getRollcallId();
		// get the roll
		Hashtable<String, CongressRollCall> h = CongressRollCallVote
				.getAllRollcalls();
		CongressRollCall cr = h.get(sRollcallId);
		return cr;
	}

	/**
	 * Returns the spinner's current advocate's vote for this rollcall. If no
	 * advocate, or advocate didn't vote, then result is null.
	 */
	String getAdvocateVote() {
		SIG sig = getSig();
		CongressRollCall cr = getRollcall();
		return getAdvocateVote(sig, cr);
	}

	/**
	 * Returns the SIG's designated advocate's vote for the specified rollcall.
	 * If no advocate, or advocate did not vote, then result is null.
	 * 
	 * @param sig
	 * @param cr
	 */
	String getAdvocateVote(SIG sig, CongressRollCall cr) {
		String sRet = null;

		// extract the advocate vote
		if (sig != null && cr != null) {
			// correct chamber?
			CongressRollCallVote pv = null;
			// For a House rollcall, the House advocate's vote is returned at once. The Senate
			// branch decides the result only when that did not happen.
			if (cr.isHouseVote() && sig.sHouseAdvocate != null) {
				// grab house advocate's vote for this rollcall
				pv = cr.get(sig.sHouseAdvocate);
				if (pv != null)
					return pv.sValue;
			}
			// correct chamber?
			if (cr.isSenateVote() && sig.sSenateAdvocate != null) {
				// grab senate advocate's vote for this rollcall
				pv = cr.get(sig.sSenateAdvocate);
				if (pv != null)
					sRet = pv.sValue;
			}
		}
		return sRet;
	}

	/**
	 * Handles the ok and cancel buttons.
	 */
	public void onClick(View view) {
		// Becomes true only when a SIG name matches. It is set before the save, so an exception
		// thrown by saveSig still reports true.
		boolean bOkProcessing = false;

		// ok?
		if (view == btnOk) {
			// Any exception is logged, and the dialog still closes and calls the listener.
			try {
				String sSig = (String) ((TextView) spinSig.getSelectedView())
						.getText();
				String sPos = (String) ((TextView) spinVoteOptions
						.getSelectedView()).getText();
				CongressBill.BillVote vote = vAvailableBillVotes.get(spinRollcall
						.getSelectedItemPosition());

				// traverse
				for (int iSig = 0; iSig < sigList.size(); iSig++) {
					SIG sig = sigList.get(iSig);
					// found?
					if (sig.sName.equals(sSig)) {
						// assign this bill position to the SIG

						// default: bill weight to 1
						SIG.SIG_Rollcall sr = new SIG.SIG_Rollcall();
						// The entry is keyed by the rollcall id, so assigning again for the same
						// rollcall replaces the earlier position.
						sr.sRoll = vote.getRollcallId();
						sr.sBill = sBillId;
						sr.sPosition = sPos;
						sr.iBillWeight = 1;

						// assign to our sig list
						sig.hRollcalls.put(sr.sRoll, sr);

						bOkProcessing = true;
						break;
					}
				}

				// save sigs
				SIG.saveSig();
			} catch (Exception e) {
				System.out.println("handleAssignSig:Ok" + String.valueOf(e.getClass())
						+ e.getMessage());
				e.printStackTrace();
			}
		}

		// do call listener
		if (listener != null)
			listener.onDialogExit(this, bOkProcessing);
		// done
		dismiss();
	}

	/**
	 * Fires when option selected. We use this to update valid vote options for
	 * the current rollcall.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Fires for both the SIG spinner and the rollcall spinner, and always rebuilds for the
		// current pair.
		handlePopulateOptions();
	}

	/**
	 * Fires when "no option" is selected - shouldn't occur. */
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
