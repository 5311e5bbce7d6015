package com.ixdatro.congressclique;

import java.util.Vector;

public class CongressNomination extends CongressBill {

	static final String MSG_NO_NOMINATION_INFO = "Sorry: no GovTrack for nominations.";
	
	
	/**
	 * Create Nominations based on those that were voted on. We place the Nomination 
	 * in the same list as the bills so that they can be looked up normally.
	 */
	static void createNominations() {
		// Only nomination votes are added, keyed by bill id, replacing any bill already stored
		// under the same key.
		Vector<CongressRollCall> votes = CongressRollCallVote.getCriticalRollcallVotes();
		
        for (int i = 0; i < votes.size(); i++) {
    		CongressRollCall vote = votes.get(i);
        	CongressNomination nomination = null;
        	if (vote.isNomination()) {
   
	        	nomination = new CongressNomination(vote);
	        	String key = nomination.getNominationId();
	        	CongressBill.getCongressBills().put(key, nomination);
        	}
        }
	}
	
	
	
	/**
	 * We create a special Congress Bill called a Nomination, which actually is put in the 
	 * normal bill list because otherwise we would need to manage special behaviour for every 
	 * location that process bills elsewhere 
	 */
	CongressNomination(CongressRollCall vote) {
		
		// This sets sType and sNumber, which are copied back onto the vote below.
		this.parseQuestion(vote.sQuestion);
		// set the rollcall session number
		this.sSession = vote.sSession;
		
		// set the state
		this.sState = "n/a"; 
		
		// Create the a vector which has just one vote.
		this.vVotes = this.createBillVote(vote);
		
		// Update the information in the rollcall to reflect the bill 
		// number that was determined in this Vote (which wasn't known at creation)
		vote.sType = this.sType;
		// createBillVote above has already copied the vote's original sType, before it was
		// overwritten here.
		vote.sNumber = this.sNumber;
	}
	
	// The question has the form "On the Nomination: <description>"; the text after
	// the colon becomes the title and the number follows the last " PN" before it.
	void parseQuestion(String sQuestion) {
		// For example, "On the Nomination PN123: Some Title" gives title "Some Title" and number
		// "123". A question without a colon throws StringIndexOutOfBoundsException.
		int index = sQuestion.indexOf(':');
		this.sOfficalTitle = sQuestion.substring(index + 1).trim();
		
		String sResolution = sQuestion.substring(0, index);
		this.sType = "pn";
		this.sNumber = sResolution.substring(sResolution.lastIndexOf(" PN") + 3);
	}
	
	// A nomination has a single Senate roll call vote.
	Vector<BillVote> createBillVote(CongressRollCall vote) {
		BillVote billvote = new BillVote();
		
		billvote.sDescription = vote.sQuestion;
		billvote.sDateTime = vote.sDatetime;
		billvote.sHow = "roll";
		billvote.sResult = vote.sResult;
		billvote.sState = "n/a";
		billvote.sType = vote.sType;
		// The chamber is always "s".
		billvote.sWhere = "s";
		billvote.sRoll = vote.sRoll;
		
		Vector<BillVote>vVotes = new Vector<BillVote>();
		vVotes.add(billvote);
		return vVotes;
	}
	
	/**
	 * A nomination is either pending or confirmed, based on the result of its vote.
	 */
	@Override
	int getProgressState() {
		// Relies on the single vote from the constructor. Only an exact, case-sensitive
		// "Nomination Confirmed" counts as confirmed.
		boolean bConfirmed = vVotes.firstElement().sResult.equals("Nomination Confirmed"); 
		int state = PROGRESS_STATE_NOMINATION;
		if (bConfirmed) {
			state = PROGRESS_STATE_NOMINATION_CONFIRMED;
		}
		return state;
	}

	// Nomination Id.
	String getNominationId() {
		return this.getBillId();
	}
}
