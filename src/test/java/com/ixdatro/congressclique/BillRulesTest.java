/*
 * Checks bill, nomination and roll call rules on the shipped data, after startApp has loaded it
 * the same way start-up does. Some tests read bills from the loaded map. Others build bills and
 * votes in memory with the helpers below, so that a single rule can be tested without changing the
 * assets. The in-memory bills are never added to the shared map unless a test does so itself.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The rules the bill screens rest on, checked on the shipped data as start-up loads it. */
public class BillRulesTest extends AppTestCase {

	@Before
	public void start() {
		startApp();
	}

	/**
	 * Looks up a loaded bill by its id, such as h100 or pn123.
	 */
	static CongressBill bill(String id) {
		return CongressBill.getCongressBills().get(id);
	}

	/**
	 * Sets only the chamber, roll number and timestamp; a null roll models a vote that has no roll
	 * number.
	 */
	static CongressBill.BillVote vote(String where, String roll, String dateTime) {
		CongressBill.BillVote vote = new CongressBill.BillVote();
		vote.sWhere = where;
		vote.sRoll = roll;
		vote.sDateTime = dateTime;
		return vote;
	}

	/**
	 * The bill is not registered anywhere; with no votes passed, vVotes is empty and the bill
	 * counts as still in committee.
	 */
	static CongressBill billWithVotes(String type, String number, CongressBill.BillVote... votes) {
		CongressBill bill = new CongressBill();
		bill.sType = type;
		bill.sNumber = number;
		bill.vVotes = new Vector<CongressBill.BillVote>(java.util.Arrays.asList(votes));
		return bill;
	}

	@Test
	public void billParsingKeepsTheOfficialTitleVotesAndState() {
		CongressBill farm = bill("h100");
		assertEquals("To reauthorize agricultural programs through 2018.", farm.sOfficalTitle);
		assertEquals("ENACTED:SIGNED", farm.sState);
		assertEquals(2, farm.vVotes.size());
		// The id joins a year, the chamber letter and the roll number, as in 2013h12.
		assertEquals("2013h12", farm.vVotes.get(0).getRollcallId());
		assertEquals("2013s20", farm.vVotes.get(1).getRollcallId());
		// A vote without a roll number has no roll call id.
		assertNull(bill("s50").vVotes.get(1).getRollcallId());
		assertEquals("H.R. 100", farm.getFancyTagName());
		assertEquals("hr100", farm.getFileTagName());
		assertEquals("H.R.100", farm.getBillTagName());
		// An unknown type such as xx yields " ? " instead of a tag.
		assertEquals(" ? ", CongressBill.getBillTagName("xx", "1"));
	}

	@Test
	public void progressStateFollowsTheChambersThatVoted() {
		// h100 has a House vote, a Senate vote and an enacted state, so it reaches the president;
		// s50 has been voted on in both chambers; h200 has been voted on in the House only.
		assertEquals(CongressBill.PROGRESS_STATE_PRESIDENT, bill("h100").getProgressState());
		assertEquals(CongressBill.PROGRESS_STATE_HOUSESENATE, bill("s50").getProgressState());
		assertEquals(CongressBill.PROGRESS_STATE_HOUSE, bill("h200").getProgressState());
		assertEquals(CongressBill.PROGRESS_STATE_SENATE,
				billWithVotes("s", "1", vote("s", "5", "2014-01-15")).getProgressState());
		// A bill with no votes at all stays in committee.
		assertEquals(CongressBill.PROGRESS_STATE_COMMITTEE, billWithVotes("s", "2").getProgressState());
		// A bill file without actions has no votes.
		assertEquals(CongressBill.PROGRESS_STATE_COMMITTEE, new CongressBill().getProgressState());
		assertNull(new CongressBill().getLatestHouseRollcallVote());
	}

	@Test
	public void comparatorsOrderByTypeAndNumberOrByProgress() {
		List<CongressBill> bills = new ArrayList<CongressBill>();
		bills.add(billWithVotes("h", "105", vote("h", null, "2013")));
		bills.add(billWithVotes("s", "3", vote("h", null, "2013"), vote("s", null, "2013")));
		bills.add(billWithVotes("h", "12", vote("h", null, "2013")));
		Collections.sort(bills, new CongressBill.CongressBillComparator(CongressBill.FIELD_NAME));
		// The number is compared as a number: 12 comes before 105, although the string "105" sorts
		// before "12".
		assertEquals("H.R. 12, H.R. 105, S 3", names(bills));
		Collections.sort(bills, new CongressBill.CongressBillComparator(CongressBill.FIELD_STATE_PROGRESS));
		// S 3 has votes in both chambers while the other two have House votes only, so progress
		// order puts it first.
		assertEquals("S 3, H.R. 12, H.R. 105", names(bills));
	}

	/**
	 * Joins the fancy tag names with ", " and adds no separator before the first.
	 */
	static String names(List<CongressBill> bills) {
		StringBuilder s = new StringBuilder();
		for (CongressBill bill : bills)
			s.append(s.length() == 0 ? "" : ", ").append(bill.getFancyTagName());
		return s.toString();
	}

	@Test
	public void nominationsComeFromNominationRollCalls() {
		CongressBill nomination = bill("pn123");
		assertEquals("Jane Doe, of Virginia, to be a Judge", nomination.sOfficalTitle);
		assertEquals(CongressBill.PROGRESS_STATE_NOMINATION_CONFIRMED, nomination.getProgressState());
		assertEquals("2014s8", nomination.getLatestSenateRollcallVote().getRollcallId());
		// The roll call now names the nomination as its bill.
		assertEquals("pn123", CongressRollCallVote.getAllRollcalls().get("2014s8").getBillId());
		assertEquals("Confirmation", CongressRollCallVote.getAllRollcalls().get("2014s8").getFancyName());

		CongressRollCall rejected = new CongressRollCall();
		rejected.sQuestion = "On the Nomination PN77: John Roe, to be an Ambassador";
		rejected.sResult = "Nomination Rejected";
		rejected.sDatetime = "2014-05-01T10:00";
		rejected.sRoll = "9";
		// The nomination id pn77 is taken from the PN77 in the question, and a rejected result
		// leaves the plain nomination state rather than the confirmed one.
		CongressNomination pending = new CongressNomination(rejected);
		assertEquals("pn77", pending.getNominationId());
		assertEquals(CongressBill.PROGRESS_STATE_NOMINATION, pending.getProgressState());
	}

	@Test
	public void rollCallIdsDatesAndCategories() {
		CongressRollCall house = CongressRollCallVote.getAllRollcalls().get("2013h12");
		assertEquals("2013h12", house.getRollcallId());
		assertEquals("h100", house.getBillId());
		assertEquals("Mar 12, 2013", house.getFormattedDate());
		assertEquals("H.R. 100", house.getFancyName());
		assertTrue(house.isHouseVote() && house.isCriticalRollcall());
		assertFalse(CongressRollCallVote.getAllRollcalls().get("2013h13").isCriticalRollcall());
		// The shipped roll calls include five that count as critical, and 2013h12 is one of them
		// while 2013h13 is not.
		assertEquals(5, CongressRollCallVote.getCriticalRollcallVotes().size());
		assertEquals("[Aye, No, Present, Not Voting]", house.vOptions.toString());

		CongressRollCall undated = new CongressRollCall();
		undated.sDatetime = "sometime";
		// A timestamp that cannot be parsed is returned unchanged.
		assertEquals("sometime", undated.getFormattedDate());
	}

	@Test
	public void latestRollCallIsTheNewestLoadedOneOfItsChamber() {
		// Roll 13 was voted before roll 12 that day; roll 999 was never loaded.
		CongressBill bill = billWithVotes("h", "100", vote("h", "999", "2013-12-01"),
				vote("h", "12", "2013-03-12"), vote("h", "13", "2013-03-12"));
		assertEquals("12", bill.getLatestHouseRollcallVote().sRoll);
		assertNull(bill.getLatestSenateRollcallVote());
		// A chamber with no vote on the bill reports "<no vote>" as its status.
		assertEquals("<no vote>", bill.getVoteStatus('s'));
		// A bill whose only House vote was never loaded has no latest House roll call.
		assertNull(billWithVotes("h", "1", vote("h", "999", "2013-12-01")).getLatestHouseRollcallVote());
	}
}
