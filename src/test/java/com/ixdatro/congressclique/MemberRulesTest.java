/*
 * Checks the model behind the member screens against the data that startApp loads. It covers
 * parsing of the people file and its links to committees, and the power index, party and district
 * derived from a member's roles. It also covers both person sort orders, SIG compliance counts,
 * the advocate dialog's position edits and the roll call vote view. Members are fetched by id
 * through person(). Some tests edit SIG objects from SIG.findSIG in place, and each later
 * assertion depends on the edits before it in that test.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the member screens rest on, checked on the shipped data as start-up loads it. */
public class MemberRulesTest extends AppTestCase {

	@Before
	public void start() {
		startApp();
	}

	static CongressPerson person(String id) {
		return CongressPerson.getCongressSessionPeople().get(id);
	}

	@Test
	public void peopleAndCommitteesAreCrossLinked() {
		CongressPerson adams = person("400001");
		assertEquals("113", CongressPerson.getCongressSessionPeople().sSession);
		assertEquals("Beth", adams.sMiddleName);
		assertEquals("http://adams.house.example/", adams.vRoles.get(0).sUrl);
		// Memberships are compared as sets, so their order in the file does not matter. Chair
		// lists are compared as strings, where order does matter.
		assertEquals(new HashSet<String>(Arrays.asList("HSAG", "HSBU")), new HashSet<String>(adams.vCommitteeMemberships));
		assertEquals("[HSBU]", adams.vCommitteeChair.toString());
		assertEquals("[Livestock]", adams.vSubCommitteeChair.toString());
		// Holding no ranking seat leaves this list null rather than empty, just as 300004's
		// memberships are null below.
		assertNull(adams.vCommitteeRankingMember);
		assertEquals("[HSAG]", person("400002").vCommitteeRankingMember.toString());
		// "Chairman" counts as chair.
		assertEquals("[SSFI]", person("300001").vCommitteeChair.toString());
		assertNull(person("300004").vCommitteeMemberships);
		CongressCommittee agriculture = CongressCommittee.getAllCommittees().get("HSAG");
		assertEquals("member", agriculture.hMembers.get("400003"));
		assertEquals("Livestock", agriculture.vSubCommitteeChair.get(0).first);

		// A child other than a role is skipped, and the people after it are still read.
		CongressPerson.CongressSessionPeople people = CongressPerson.loadCongressSession(new java.io.ByteArrayInputStream((
				"<people><person id=\"1\"><note>x</note><role type=\"rep\"/></person><person id=\"2\"/></people>").getBytes()));
		// Two people are read. Person 1 keeps only the role, because the note element adds
		// nothing.
		assertEquals(2, people.size());
		assertEquals(1, people.get("1").vRoles.size());
		// A file cut short inside a person ends the reading there.
		people = CongressPerson.loadCongressSession(new java.io.ByteArrayInputStream(
				"<people><person id=\"1\"><role type=\"rep\"/>".getBytes()));
		// The person opened before the cut still counts, so a truncated file yields what was read
		// up to that point instead of an error.
		assertEquals(1, people.size());
	}

	@Test
	public void powerPartyAndDistrictFollowTheFirstRole() {
		// These indexes agree with the chair and ranking lists checked above: 400001 chairs HSBU
		// and 400002 is ranking member on HSAG.
		assertEquals(CongressPerson.PI_HOUSE_REPUBLICAN_CHAIR, person("400001").getPowerIndex());
		assertEquals(CongressPerson.PI_HOUSE_DEMOCRAT_RANKINGMEMBER, person("400002").getPowerIndex());
		assertEquals(CongressPerson.PI_HOUSE_INDEPENDENT, person("400005").getPowerIndex());
		assertEquals(CongressPerson.PI_SENATE_DEMOCRAT_CHAIR, person("300001").getPowerIndex());
		assertEquals(CongressPerson.PI_SENATE_REPUBLICAN, person("300004").getPowerIndex());
		// A member with no roles gets PI_UNKNOWN rather than failing.
		CongressPerson noRole = new CongressPerson();
		assertEquals(CongressPerson.PI_UNKNOWN, noRole.getPowerIndex());

		assertEquals(CongressPerson.PARTY_REP, person("400001").getPartyIndex());
		assertEquals(CongressPerson.PARTY_DEM, person("400002").getPartyIndex());
		assertEquals(CongressPerson.PARTY_IND, person("300003").getPartyIndex());

		// House districts are padded to two places with a space, so district 8 reads "OH- 8" while
		// 12 reads "CA-12". A senator shows only the state.
		assertEquals("[OH- 8]", person("400001").getStateDistrict());
		assertEquals("[CA-12]", person("400002").getStateDistrict());
		assertEquals("[MA]", person("300001").getStateDistrict());
		assertTrue(person("300001").isSenator() && person("300001").isOrWasSenator());
		// A role with only its type set satisfies isOrWasRepresentative but not isRepresentative.
		CongressPerson former = new CongressPerson();
		former.vRoles.add(new CongressPerson.Role());
		former.vRoles.get(0).sType = "rep";
		assertTrue(former.isOrWasRepresentative() && !former.isRepresentative());
	}

	@Test
	public void comparatorsSortByNameOrByStateWithSenatorsFirst() {
		// The loaded people plus one with only a last name, who sorts last under both comparators.
		List<CongressPerson> people = new ArrayList<CongressPerson>(CongressPerson.getCongressSessionPeople().values());
		CongressPerson noState = new CongressPerson();
		noState.sLastName = "Zed";
		people.add(noState);
		Collections.sort(people, new CongressPerson.CongressPersonComparator(CongressPerson.FIELD_DISTRICT));
		assertEquals("[Baker, Green, Ito, Fisher, Hill, Chen, Adams, Diaz, Evans, Zed]", lastNames(people));
		Collections.sort(people, new CongressPerson.CongressPersonComparator(CongressPerson.FIELD_NAME));
		assertEquals("[Adams, Baker, Chen, Diaz, Evans, Fisher, Green, Hill, Ito, Zed]", lastNames(people));
	}

	/**
	 * Joins the last names in list order, so one assertion checks a whole ordering.
	 */
	static String lastNames(List<CongressPerson> people) {
		List<String> names = new ArrayList<String>();
		for (CongressPerson p : people)
			names.add(p.sLastName);
		return names.toString();
	}

	@Test
	public void complianceCountsOnlyTheMembersChamberAndCastVotes() {
		// Each result is a pair: the positions matched, then the positions counted, for one member
		// against this SIG.
		SIG farm = SIG.findSIG("Farmers & Ranchers");
		// Adams matches the one House position; the Senate positions are not hers to count.
		assertEquals("[1, 1]", Arrays.toString(SIG.getSigCompliance("400001", farm)));
		// Green voted Yea on s20 and Nay on the nomination the SIG backs.
		assertEquals("[1, 2]", Arrays.toString(SIG.getSigCompliance("300002", farm)));
		// Evans is recorded as "Not Voting" on h12, which counts and does not match.
		assertEquals("[0, 1]", Arrays.toString(SIG.getSigCompliance("400005", farm)));
	}

	@Test
	public void advocateDialogRulesAlignRemoveAndRefuseAnUnknownMember() {
		SIG farm = SIG.findSIG("Farmers & Ranchers");
		// Built with a null listener, because the position methods are called directly rather than
		// through the OK button.
		Dlg_AssignAdvocate dialog = new Dlg_AssignAdvocate(main, "400005", null);
		// Align copies whatever Evans has on record, Senate roll calls have none of hers.
		dialog.alignBillPositions(farm, person("400005"));
		assertEquals("[2013h12 h100 Not Voting, 2013s20 h100 Yea, 2014s8 pn123 Yea]", MembersTest.positions(farm));
		// Passing true removes the House positions here: 2013h12 goes, while the Senate ones stay.
		dialog.removeChamberBillPositions(farm, true);
		assertEquals("[2013s20 h100 Yea, 2014s8 pn123 Yea]", MembersTest.positions(farm));
		// Adopt takes her yea and nay votes only, not "Not Voting".
		dialog.adoptBillPositions(farm, person("400005"));
		assertEquals("[2013h13 h100 Aye, 2013s20 h100 Yea, 2014h7 h200 No, 2014s8 pn123 Yea]", MembersTest.positions(farm));

		// A one-element array lets the anonymous listener write back. It starts as true, so the
		// assertion proves that OK reported false.
		final boolean[] result = { true };
		Dlg_AssignAdvocate unknown = new Dlg_AssignAdvocate(main, "999", new Dlg_AssignAdvocate.Dlg_AssignAdvocateListener() {
			@Override
			public void onDialogExit(Dlg_AssignAdvocate dlg, boolean bOk) {
				result[0] = bOk;
			}
		});
		// The toast appears while the dialog is being constructed, before any button is pressed.
		assertEquals("error: no congressperson specified", ShadowToast.getTextOfLatestToast());
		unknown.btnOk.performClick();
		assertTrue(!result[0]);

		// A position on a roll call that is not loaded is kept as it is.
		SIG.SIG_Rollcall unloaded = SigsTest.addUnloadedPosition(farm);
		// Align and remove both run again, yet the roll call that is not loaded keeps its Aye.
		dialog.alignBillPositions(farm, person("400005"));
		dialog.removeChamberBillPositions(farm, true);
		assertEquals("Aye", farm.hRollcalls.get(unloaded.sRoll).sPosition);
	}

	@Test
	public void voteViewMarksAgreementAndFiltersBySig() {
		// setRollcallVotes fills filteredListItems with the roll ids the member voted on. A
		// non-null SIG narrows them to that SIG's roll calls.
		CongressRollcallVoteView view = new CongressRollcallVoteView(main);
		Hashtable<String, CongressRollCall> all = CongressRollCallVote.getAllRollcalls();
		view.setRollcallVotes("400003", all, null);
		List<Object> rolls = new ArrayList<Object>(view.filteredListItems);
		// A null comparator means natural order. The list is sorted so the check does not depend
		// on the view's own order.
		Collections.sort(rolls, null);
		assertEquals("[2013h12, 2013h13, 2014h7]", rolls.toString());
		// With no SIG there is no position to show, so the SIG column is blank.
		assertEquals("", view.getCellDisplayValue("2014h7", CongressRollcallVoteHeaderView.COL_SIG_POSITION));

		SIG tax = SIG.findSIG("Taxpayers Union");
		view.setRollcallVotes("400003", all, tax);
		assertEquals("[2014h7]", view.filteredListItems.toString());
		// The SIG holds a position on 2014h7, so the cell shows "*". Setting that position to null
		// turns it into "??".
		assertEquals("*", view.getCellDisplayValue("2014h7", CongressRollcallVoteHeaderView.COL_SIG_POSITION));
		tax.hRollcalls.get("2014h7").sPosition = null;
		assertEquals("??", view.getCellDisplayValue("2014h7", CongressRollcallVoteHeaderView.COL_SIG_POSITION));

		// A roll call whose bill is not loaded shows the bill id.
		CongressRollCall unloaded = new CongressRollCall();
		unloaded.sType = "h";
		unloaded.sNumber = "999";
		// Copies the loaded table, so the extra roll call does not go into the shared one from
		// getAllRollcalls.
		Hashtable<String, CongressRollCall> more = new Hashtable<String, CongressRollCall>(all);
		more.put("2014h999", unloaded);
		view.setRollcallVotes("400003", more, null);
		assertEquals("h999", view.getCellDisplayValue("2014h999", CongressRollcallVoteHeaderView.COL_NAME));
	}
}
