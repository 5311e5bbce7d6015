/*
 * Checks the SIG data layer and the custom list views. It covers reading and writing the SIG file
 * in AppProperties.sigDir(), SigPerson ordering and SIGListView cells. It also covers column
 * sorting and row selection in CongressBillsDetailRollcallListView with its header. The file tests
 * overwrite the SIG file directly and reload it with getAllSIGs. The list view test links header
 * and list to each other both ways and lays the header out at a fixed width, which the x positions
 * passed to handleSort depend on.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The rules the SIG screens rest on: the SIG file, SigPerson order and the custom list views. */
public class SigRulesTest extends AppTestCase {

	@Before
	public void start() {
		startApp();
	}

	@Test
	public void parsingAddsTheYearToShortRollsAndDefaultsTheWeight() throws Exception {
		File dir = new File(AppProperties.sigDir());
		// Replaces the SIG file with one SIG holding three positions.
		FileWriter writer = new FileWriter(new File(dir, SIG.sSigFileName));
		writer.write("<SIGs><SIG name=\"One\" short=\"1\"><bill id=\"h100\" roll=\"h12\" position=\"Aye\"/>"
				+ "<bill id=\"h200\" roll=\"2014h7\" position=\"No\" weight=\"heavy\"/>"
				+ "<bill id=\"s50\" roll=\"2014s5\" position=\"Yea\" weight=\"4\"/></SIG></SIGs>");
		writer.close();
		// The roll "h12" has no year and is stored under "2013h12". Weight "heavy" is not a number
		// and becomes 1, while "4" is kept.
		SIG one = SIG.getAllSIGs(AppProperties.sigDir()).get(0);
		assertEquals("h100 Aye 1", position(one, "2013h12"));
		assertEquals("h200 No 1", position(one, "2014h7"));
		assertEquals("s50 Yea 4", position(one, "2014s5"));
		assertEquals('h', one.hRollcalls.get("2013h12").getVoteChamber());

		// A file with a parse error partway is not written back, so the SIGs after the error are not lost.
		String broken = "<SIGs><SIG name=\"One\" short=\"1\"/><x></y><SIG name=\"Three\" short=\"3\"/></SIGs>";
		writer = new FileWriter(new File(dir, SIG.sSigFileName));
		writer.write(broken);
		writer.close();
		SIG.getAllSIGs(AppProperties.sigDir());
		// The file on disk must still match the broken text exactly.
		assertEquals(broken, new String(Files.readAllBytes(new File(dir, SIG.sSigFileName).toPath()), "UTF-8"));
	}

	static String position(SIG sig, String roll) {
		SIG.SIG_Rollcall position = sig.hRollcalls.get(roll);
		return position.sBill + " " + position.sPosition + " " + position.iBillWeight;
	}

	@Test
	public void savedSigsReadBackTheSame() throws Exception {
		SIG sig = new SIG();
		// The name, description and comment carry &, quotes, < and >. Saving must escape them and
		// reading must restore them.
		sig.sName = "Fish & \"Game\" <Club>";
		sig.sShortName = "F&G";
		sig.sDescription = "Rivers & <lakes>";
		sig.sHouseAdvocate = "400003";
		sig.sSenateAdvocate = "300003";
		SIG.SIG_Rollcall position = new SIG.SIG_Rollcall();
		position.sBill = "s50";
		position.sRoll = "2014s5";
		position.sPosition = "Yea";
		position.sComment = "Keep > 3 & \"open\"";
		position.iBillWeight = 2;
		sig.hRollcalls.put(position.sRoll, position);
		// The reload below must find this SIG, so adding it has to reach the SIG file.
		SIG.addSIG(sig);

		SIG.getAllSIGs(AppProperties.sigDir());
		SIG read = SIG.findSIG(sig.sName);
		// Three SIGs: the two in the loaded data plus the one added.
		assertEquals(3, SIG.getAllSIGs().size());
		assertEquals("F&G", read.sShortName);
		assertEquals("Rivers & <lakes>", read.sDescription);
		assertEquals("400003 300003", read.sHouseAdvocate + " " + read.sSenateAdvocate);
		assertEquals("s50 Yea 2", position(read, "2014s5"));
		assertEquals("Keep > 3 & \"open\"", read.hRollcalls.get("2014s5").sComment);
		// An existing SIG's comment survives the same save and reload.
		assertEquals("Backs the nominee for the farm district court.",
				SIG.findSIG("Farmers & Ranchers").hRollcalls.get("2014s8").sComment);
	}

	@Test
	public void sigPersonsRankByAgreementThenByName() {
		List<SigPerson> list = new ArrayList<SigPerson>();
		list.add(sigPerson("B", 0, 0));
		list.add(sigPerson("C", 1, 2));
		list.add(sigPerson("D", 3, 4));
		list.add(sigPerson("A", 0, 0));
		list.add(sigPerson("A2", 1, 2));
		// new SigPerson() serves as the comparator. Agreement is matching over counted: D at 3/4
		// leads, A2 and C tie at 1/2 and go by name, and A and B at 0/0 come last, also by name.
		Collections.sort(list, new SigPerson());
		assertEquals("[D, A2, C, A, B]", list.toString());
	}

	static SigPerson sigPerson(String name, int matching, int counted) {
		SIG sig = new SIG();
		sig.sName = name;
		// All share member 400001 and differ only in SIG name and the matching and counted pair.
		return new SigPerson("400001", sig, new int[] { matching, counted });
	}

	@Test
	public void sigListViewTagsTheChamberAndShowsTheAdvocateVote() {
		SIGListView view = new SIGListView(main);
		SIG sig = new SIG();
		// Only a House advocate is set. The position below is for Senate bill s50, voted on in
		// House roll 2014h7.
		sig.sHouseAdvocate = "400002";
		view.setSIG(sig);
		SIG.SIG_Rollcall senateBillInHouse = new SIG.SIG_Rollcall();
		senateBillInHouse.sBill = "s50";
		senateBillInHouse.sRoll = "2014h7";
		senateBillInHouse.sPosition = "No";
		// The label takes its chamber tag from the roll id, so s50 is shown with "[House]".
		assertEquals("S 50 [House]", view.getCellDisplayValue(senateBillInHouse, SIGListHeaderView.COL_NAME));
		assertEquals("*", view.getCellDisplayValue(senateBillInHouse, SIGListHeaderView.COL_ADVOCATE));
		// A roll call that was never loaded shows its id.
		senateBillInHouse.sRoll = "2014h99";
		// For a roll id that is not loaded, the advocate column shows the id itself.
		assertEquals("2014h99", view.getCellDisplayValue(senateBillInHouse, SIGListHeaderView.COL_ADVOCATE));
	}

	@Test
	public void headerTapSortsByTheColumnUnderItAndSelectionFollowsTheRow() {
		CongressBillsDetailRollcallListView list = new CongressBillsDetailRollcallListView(main);
		CongressBillsDetailRollcallListHeaders headers = new CongressBillsDetailRollcallListHeaders(main);
		// The list and header are linked in both directions, so a header tap can sort the list.
		list.setHeaders(headers);
		headers.setHostListView(list);
		// 245 px less the 10 px right margin leaves 235, the sum of the column weights.
		headers.measure(View.MeasureSpec.makeMeasureSpec(245, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
		// The header is measured and laid out at 245 by 30 before any handleSort call, and the x
		// positions below are read against that width.
		headers.layout(0, 0, 245, 30);
		list.setRollcallVotes(CongressRollCallVote.getAllRollcalls().get("2013h12"));
		list.onSortColumn(CongressBillsDetailRollcallListHeaders.COL_NAME);
		// Row 4 of the name-sorted list is selected. The party sort below must keep the selection
		// on the same member.
		list.setSelectionRow(4);
		assertEquals("Evans, Eve", list.getCellDisplayValue(list.filteredListItems.get(4), 1));

		// At this width, x = 130 falls in the party column and x = 200 in the vote column.
		headers.handleSort(130);
		assertEquals(CongressBillsDetailRollcallListHeaders.COL_PARTY, list.sortColumn);
		assertEquals("[D, D, I, R, R]", column(list, CongressBillsDetailRollcallListHeaders.COL_PARTY).toString());
		assertEquals("Evans, Eve", list.getCellDisplayValue(list.filteredListItems.get(list.iSelectedRow), 1));

		headers.handleSort(200);
		assertEquals("[Aye, Aye, No, No, Not Voting]", column(list, CongressBillsDetailRollcallListHeaders.COL_VOTE).toString());
		// Beyond the last column, or with sorting off, a tap sorts nothing.
		headers.handleSort(240);
		list.bEnableColumnSorting = false;
		headers.handleSort(10);
		assertEquals(CongressBillsDetailRollcallListHeaders.COL_VOTE, list.sortColumn);

		// Rows out of range are clamped: 99 becomes 4, the last of five rows, and -3 becomes 0.
		list.setSelectionRow(99);
		assertEquals(4, list.iSelectedRow);
		list.setSelectionRow(-3);
		assertEquals(0, list.iSelectedRow);
	}

	/**
	 * Reads one column's display text for every row, in the current order.
	 */
	static List<String> column(CustomListView list, int column) {
		List<String> values = new ArrayList<String>();
		for (Object row : list.filteredListItems)
			values.add(list.getCellDisplayValue(row, column));
		return values;
	}
}
