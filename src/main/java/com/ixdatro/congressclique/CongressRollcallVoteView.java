package com.ixdatro.congressclique;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CongressRollcallVoteView extends CustomListView implements View.OnClickListener {

	Hashtable<String,CongressRollCall> hRollcallVotes = null;
	Vector<Object> vRollcallVoteKeys = null;
	String sPersonId = null;
	SIG filterSig = null;
	TextView txtDocline = null;
	ImageButton btnGovTrack = null;
	RollcallSigFragment host = null;
	

	public CongressRollcallVoteView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public CongressRollcallVoteView(Context context) {
		super(context);
	}

	/**
	 * Call this before any row is selected, because setSelectedRowEffects and onClick use these
	 * views.
	 */
	void setAssociatedViews(RollcallSigFragment theHost, CongressRollcallVoteHeaderView headers, TextView docline, ImageButton govTrack) {
		setHeaders(headers);
		host = theHost;
		txtDocline = docline;
		btnGovTrack = govTrack;
		txtDocline.setBackgroundColor(Color.WHITE);
		btnGovTrack.setOnClickListener(this);
	}

	
	
	@Override
	void setSelectedRowEffects() {
		super.setSelectedRowEffects();
		// The bounds check ignores a selection that is out of range for the current filtered list.
		if ( txtDocline != null && iSelectedRow >=0 && iSelectedRow < filteredListItems.size() ) {
			String sRollcall = filteredListItems.get(iSelectedRow).toString();
			// Cleared first, so a row without a loaded bill shows no other row's bill.
			txtDocline.setText("");
			btnGovTrack.setTag(null);
			CongressRollCall rollcall = hRollcallVotes.get(sRollcall);
			if ( rollcall != null ) {
				String sBill = rollcall.sType + rollcall.sNumber;
				CongressBill bill = CongressBill.getCongressBills().get(sBill);
				if ( bill != null ) {
					txtDocline.setText(bill.sOfficalTitle);
					// The bill is kept on the button so a click opens the selected row's bill.
					// While no such row is selected, the tag is unset and a click does nothing.
					btnGovTrack.setTag(bill);
				}
			}
		}
	}
	
	/**
	 * Keeps only rolls where the person has a vote. With a SIG, it keeps only those that also
	 * appear in the SIG's hRollcalls. Row order follows Hashtable enumeration, which is
	 * unspecified.
	 */
	void setRollcallVotes(String sPersonId, Hashtable<String,CongressRollCall> hRollcallVotes, SIG theSig) {
		this.sPersonId = sPersonId;
		this.hRollcallVotes = hRollcallVotes;
		this.filterSig = theSig;
		
		// filter votes to exclude those rolls to which the SIG (if any) didn't vote!
		Enumeration<String> eRolls = hRollcallVotes.keys();
		vRollcallVoteKeys = new Vector<Object>();
		while ( eRolls.hasMoreElements() ) {
			String sRoll = eRolls.nextElement(); 
			CongressRollCall rollcall = hRollcallVotes.get(sRoll);

			// Person vote recorded?
			if ( rollcall.get(sPersonId) != null ) { 
				boolean bInclude = true; // include by default
				if ( filterSig != null ) // filter possible
					bInclude = ( filterSig.hRollcalls.get(sRoll) != null ); // O.K. if SIG matches
				if ( bInclude ) 
					vRollcallVoteKeys.add(sRoll);
			}
		}
		
		setFilteredListItems(vRollcallVoteKeys);
	}

	@Override
	String getCellDisplayValue(Object object, int columnId) {
		String sValue = null;
		
		CongressRollCall rollcall = hRollcallVotes.get(object);
		
		switch (columnId) {
		case CongressRollcallVoteHeaderView.COL_INDEX:
			// The 1-based row number is found by a linear search for every cell.
			sValue = "" + (vRollcallVoteKeys.indexOf(object)+1);
			break;
		case CongressRollcallVoteHeaderView.COL_NAME:
			String sBill = rollcall.sType + rollcall.sNumber;
			CongressBill bill = CongressBill.getCongressBills().get(sBill);
			// Without a loaded bill, the bill id itself is shown.
			sValue = bill != null ? bill.getFancyTagName() : sBill;
			break;
		case CongressRollcallVoteHeaderView.COL_POSITION:
			if ( rollcall.get(sPersonId) != null ) {
				CongressRollCallVote vote = rollcall.get(sPersonId);
				sValue = vote.sValue;
				break;
			}
			// no vote recorded for the person: falls through to the SIG comparison
		case CongressRollcallVoteHeaderView.COL_SIG_POSITION:
			String personVote = null;
			sValue = null;
			if ( rollcall.get(sPersonId) != null ) {
				CongressRollCallVote vote = rollcall.get(sPersonId);
				personVote = vote.sValue;
			}
			// "*" means the person and the SIG voted the same. Otherwise the SIG's position is
			// shown, or "??" when either vote is missing.
			if ( filterSig != null ) {
				String rollcallId = rollcall.getRollcallId();
				// Looks up by getRollcallId, while filtering used the table key. The two agree
				// when the table was built by getAllRollcalls(String).
				SIG.SIG_Rollcall sigRollcallVote = filterSig.hRollcalls.get(rollcallId);
				if ( sigRollcallVote != null )
					sValue = sigRollcallVote.sPosition;		
				
				// compare votes!
				if ( personVote != null && sValue != null ) {
					if ( personVote.equals(sValue) ) sValue = "*";
				} else
					sValue = "??";
				break;
			}
			// no SIG filter: falls through to an empty value
		default:
			sValue = "";
		}
			
		return (sValue);		
	}

	void handleStartGovTrack(CongressBill bill) {
		// Nominations have no GovTrack bill page.
		if ( bill instanceof CongressNomination ) {
			Toast.makeText(getContext(), "Sorry: no GovTrack for nominations.", Toast.LENGTH_LONG).show();
		}   else {
    		String sUrl = "https://www.govtrack.us/congress/bills/113/" + bill.getFileTagName();
	    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
		    host.getActivity().startActivity(browserIntent);
		}
	}
	@Override
	public void onClick(View v) {
		if ( v == btnGovTrack ) {
			Object obj = btnGovTrack.getTag();
			if ( obj instanceof CongressBill ) {
				handleStartGovTrack( (CongressBill) obj );
			}
		}
	}
}
