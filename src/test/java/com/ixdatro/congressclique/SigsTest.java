/*
 * Robolectric tests that drive the SIG screens through their menus and dialogs and then check both
 * what is on screen and the static SIG data behind it. start() runs before every test: it calls
 * startApp() and builds a fresh SIGListActivity whose ListView the tests click. The helpers
 * openSig, deleteSig, rows and ranked build activities and dialogs or turn their contents into
 * sorted strings, so that each assertion compares one literal. Saved changes are checked through
 * BillsTest.savedSigs(). Each test calls idle() after building an activity or dialog and before
 * reading its views.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SIG list and its dialogs, SIG detail, positions and the ranking. */
public class SigsTest extends AppTestCase {

	SIGListActivity list;
	ListView listView;

	@Before
	public void start() {
		startApp();
		list = Robolectric.buildActivity(SIGListActivity.class).setup().get();
		// The ListView comes from the fragment with id sig_list inside the activity just built, so
		// each test clicks rows of its own list activity.
		listView = ((SIGListFragment) list.getSupportFragmentManager().findFragmentById(R.id.sig_list)).getListView();
	}

	@Test
	public void sigListOpensTheTappedSigAndItsMenuOpensTheRanking() {
		// The expected strings list the names alphabetically, so the new "Anglers" is expected
		// first after it is created, not last.
		assertEquals("[Farmers & Ranchers, Taxpayers Union]", SIGListFragment.DummyContent.ITEMS.toString());
		// Position 1 is "Taxpayers Union", which reaches the detail activity as its item id and is
		// also stored as the list selection in dbProperties.
		listView.performItemClick(null, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(SIGDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Taxpayers Union", detail.getStringExtra(SIGDetailFragment.ARG_ITEM_ID));
		assertEquals("Taxpayers Union", MainActivity.dbProperties.getProperty(SIGListActivity.PROP_SIGLIST_SELECTION));

		shadowOf(list).clickMenuItem(R.id.sig_list_ranking);
		assertEquals(SigRankPersonActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Confirming the new-SIG dialog both adds "Anglers" to ITEMS and starts a detail activity
		// for it.
		shadowOf(list).clickMenuItem(R.id.sig_list_newsig);
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.dlg_createsig_name)).setText("Anglers");
		((EditText) create.findViewById(R.id.dlg_createsig_shortname)).setText("Fish");
		create.findViewById(R.id.dlg_createsig_ok).performClick();
		assertEquals("[Anglers, Farmers & Ranchers, Taxpayers Union]", SIGListFragment.DummyContent.ITEMS.toString());
		assertEquals("Anglers", shadowOf(list).getNextStartedActivity().getStringExtra(SIGDetailFragment.ARG_ITEM_ID));

		// The new SIG has no positions, so there is no bill to edit or remove.
		SIGDetailFragment anglers = openSig("Anglers", null);
		// Both menu items report the same toast when no row is selected; the reset before each
		// click stops the second check from passing on the first toast.
		for (int menu : new int[] { R.id.sig_detail_editpos, R.id.sig_detail_deletebill }) {
			ShadowToast.reset();
			shadowOf(anglers.getActivity()).clickMenuItem(menu);
			assertEquals("There is no seleted bill.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void editSigRefusesEmptyOrTakenNamesThenRenames() throws Exception {
		// Row 0 is selected first so that the edit dialog opens prefilled with "Farmers &
		// Ranchers".
		listView.performItemClick(null, 0, 0);
		shadowOf(list).clickMenuItem(R.id.sig_list_editnames);
		Dialog dialog = ShadowDialog.getLatestDialog();
		idle();
		EditText name = (EditText) dialog.findViewById(R.id.dlg_editsig_name);
		EditText shortName = (EditText) dialog.findViewById(R.id.dlg_editsig_shortname);
		View ok = dialog.findViewById(R.id.dlg_editsig_ok);
		assertEquals("Farmers & Ranchers", name.getText().toString());

		// The checks run in this order: empty name, then a taken name, then a taken short name
		// ("Tax" is expected to clash); after each refusal the dialog stays open.
		name.setText("");
		ok.performClick();
		assertEquals("The name fields cannot be empty.", ShadowToast.getTextOfLatestToast());
		name.setText("Taxpayers Union");
		ok.performClick();
		assertEquals("A SIG with this name already exists.", ShadowToast.getTextOfLatestToast());
		name.setText("Growers");
		shortName.setText("Tax");
		ok.performClick();
		assertEquals("A SIG with this short name already exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// A free short name closes the dialog, renames the SIG in the list and writes the new
		// names to the saved XML.
		shortName.setText("Grow");
		ok.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[Growers, Taxpayers Union]", SIGListFragment.DummyContent.ITEMS.toString());
		assertTrue(BillsTest.savedSigs().contains("<SIG name=\"Growers\" short=\"Grow\""));
	}

	@Test
	public void deleteSigNeedsAChoiceThenRemovesAndSaves() throws Exception {
		// Spinner row 0 leaves OK disabled, while row 2 removes "Taxpayers Union", so SIG rows
		// start at 1 in list order.
		View ok = deleteSig(list, 0);
		assertFalse(ok.isEnabled());
		// A second call opens a new delete dialog; the first one is not reused.
		deleteSig(list, 2).performClick();
		assertEquals("[Farmers & Ranchers]", SIGListFragment.DummyContent.ITEMS.toString());
		assertFalse(BillsTest.savedSigs().contains("Taxpayers Union"));
		// No row is checked on a phone, so no SIG detail is opened afterwards.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** Opens the delete dialog, picks the given spinner row and returns the dialog's OK button. */
	static View deleteSig(SIGListActivity list, int choice) {
		shadowOf(list).clickMenuItem(R.id.sig_list_deletesig);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// idle() runs after the dialog opens and again after the spinner selection, so OK's
		// enabled state reflects the choice before it is returned.
		idle();
		((Spinner) dialog.findViewById(R.id.dlg_deletesig_sig)).setSelection(choice);
		idle();
		return dialog.findViewById(R.id.dlg_deletesig_ok);
	}

	@Test
	public void sigDetailShowsPositionsAdvocatesAndThePreselectedBill() {
		SIGDetailFragment farm = openSig("Farmers & Ranchers", null);
		assertEquals("Farmers & Ranchers", BillsTest.text(farm.getActivity(), R.id.sig_detail));
		// Each row reads "name position advocate", sorted by rows(); the "*" advocate cells and
		// the nomination row come from the Farmers data.
		assertEquals("[H.R. 100 Aye *, H.R. 100 [Senate] Yea *, Nomination 123 Yea Nay]", rows(farm.vSIG).toString());
		assertEquals("Advocates[Adams/Green]", farm.txtAdvocates.getText().toString());

		// Passing "h200" as the bill extra preselects that row, and the doc line and the GovTrack
		// button follow the selected bill.
		SIGDetailFragment tax = openSig("Taxpayers Union", "h200");
		assertEquals("[H.R. 200 Aye No, S 50 Yea n/a]", rows(tax.vSIG).toString());
		assertEquals("Advocates[Baker/]", tax.txtAdvocates.getText().toString());
		assertEquals("h200", ((SIG.SIG_Rollcall) tax.vSIG.filteredListItems.get(tax.vSIG.iSelectedRow)).sBill);
		assertEquals("To set the Federal budget for fiscal year 2015.", tax.txtDocline.getText().toString());
		tax.btnBillGovTrack.performClick();
		assertEquals("https://www.govtrack.us/congress/bills/113/hr200",
				shadowOf(tax.getActivity()).getNextStartedActivity().getDataString());
	}

	/** Gives the SIG a position on a House roll call that is not loaded, on a bill that is not either. */
	static SIG.SIG_Rollcall addUnloadedPosition(SIG sig) {
		SIG.SIG_Rollcall position = new SIG.SIG_Rollcall();
		position.sBill = "h999";
		position.sRoll = "2014h999";
		position.sPosition = "Aye";
		// The position is keyed by its roll id, the same key later tests use to look it up in
		// hRollcalls.
		sig.hRollcalls.put(position.sRoll, position);
		return position;
	}

	@Test
	public void aPositionOnARollCallThatIsNotLoadedShowsItsIdsAndCountsForNothing() {
		addUnloadedPosition(SIG.findSIG("Taxpayers Union"));
		SIGDetailFragment tax = openSig("Taxpayers Union", "h999");
		// With neither the bill nor the roll call loaded, the row shows the raw ids, with the roll
		// id in the advocate column.
		assertEquals("[H.R. 200 Aye No, S 50 Yea n/a, h999 Aye 2014h999]", rows(tax.vSIG).toString());
		// Its position has no options to choose from, so OK keeps it.
		shadowOf(tax.getActivity()).clickMenuItem(R.id.sig_detail_editpos);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_billpos_edit_ok).performClick();
		assertEquals("Aye", SIG.findSIG("Taxpayers Union").hRollcalls.get("2014h999").sPosition);

		// The ranking for "Taxpayers Union" still lists all 9 loaded members, so the unloaded
		// position adds no one.
		SigRankPersonActivity ranking = Robolectric.buildActivity(SigRankPersonActivity.class).setup().get();
		idle();
		ranking.getActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("Taxpayers Union", ranking.listSigPersons.get(0).sig.sName);
		assertEquals(9, ranking.listSigPersons.size());
	}

	/**
	 * The rows are sorted, so assertions do not depend on the order the view displays them in.
	 */
	static List<String> rows(SIGListView view) {
		List<String> rows = new ArrayList<String>();
		for (Object row : view.filteredListItems)
			rows.add(view.getCellDisplayValue(row, SIGListHeaderView.COL_NAME) + " "
					+ view.getCellDisplayValue(row, SIGListHeaderView.COL_POSITION) + " "
					+ view.getCellDisplayValue(row, SIGListHeaderView.COL_ADVOCATE));
		java.util.Collections.sort(rows);
		return rows;
	}

	@Test
	public void editAndRemoveThePositionOfTheSelectedRow() throws Exception {
		// "s50" preselects the row whose position is stored under roll "2014s5"; the spinner opens
		// on its current "Yea", and choice 1 is expected to be "Nay".
		SIGDetailFragment tax = openSig("Taxpayers Union", "s50");
		shadowOf(tax.getActivity()).clickMenuItem(R.id.sig_detail_editpos);
		Dialog edit = ShadowDialog.getLatestDialog();
		Spinner position = (Spinner) edit.findViewById(R.id.dlg_billpos_edit_position);
		assertEquals("Yea", position.getSelectedItem());
		assertEquals(4, position.getAdapter().getCount());
		position.setSelection(1);
		edit.findViewById(R.id.dlg_billpos_edit_ok).performClick();
		SIG sig = SIG.findSIG("Taxpayers Union");
		assertEquals("Nay", sig.hRollcalls.get("2014s5").sPosition);
		assertTrue(BillsTest.savedSigs().contains("roll=\"2014s5\" position=\"Nay\""));

		// Removing the position leaves one of the two rows, and the roll id disappears from the
		// saved XML.
		shadowOf(tax.getActivity()).clickMenuItem(R.id.sig_detail_deletebill);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_billpos_remove_ok).performClick();
		assertNull(sig.hRollcalls.get("2014s5"));
		assertEquals(1, tax.vSIG.filteredListItems.size());
		assertFalse(BillsTest.savedSigs().contains("2014s5"));

		// Add-bill opens a stub dialog whose OK only closes it.
		shadowOf(tax.getActivity()).clickMenuItem(R.id.sig_detail_addbill);
		Dialog stub = ShadowDialog.getLatestDialog();
		assertTrue(stub instanceof Dlg_AddBillPosition_Stub);
		stub.findViewById(R.id.dlg_billpos_addok).performClick();
		assertFalse(stub.isShowing());
	}

	@Test
	public void rankingOrdersMembersBySupportNameOrDistrictAndOpensAMember() {
		SigRankPersonActivity ranking = Robolectric.buildActivity(SigRankPersonActivity.class).setup().get();
		idle();
		assertEquals(0, ranking.getActionBar().getSelectedNavigationIndex());
		// Sorting by name first matters: the support sort keeps the name order within ties.
		shadowOf(ranking).clickMenuItem(R.id.sig_rank_list_sort_name);
		shadowOf(ranking).clickMenuItem(R.id.sig_rank_list_sort_support);
		// Full agreement first, then half, then none; ties keep name order.
		assertEquals("[Adams 1/1, Diaz 1/1, Fisher 2/2, Ito 2/2, Green 1/2, Hill 1/2, Baker 0/1, Chen 0/1, Evans 0/1]",
				ranked(ranking));
		shadowOf(ranking).clickMenuItem(R.id.sig_rank_list_sort_district);
		assertEquals("[Baker 0/1, Green 1/2, Ito 2/2, Fisher 2/2, Hill 1/2, Chen 0/1, Adams 1/1, Diaz 1/1, Evans 0/1]",
				ranked(ranking));

		// After the district sort the first row is Baker at 0/1, so its summary view is expected
		// to show compliance 0 with the SIG hidden.
		ListView rows = (ListView) ranking.findViewById(R.id.sig_rank_person_list);
		SigPersonSummaryView row = (SigPersonSummaryView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.frag_sigperson_compliance2);
		assertFalse(row.sigperson.bShowSig);
		assertEquals(0f, row.compliance, 0f);
		// Tapping a member opens the person detail with that member's id and ARG_ALT_RETURN set to
		// true.
		rows.performItemClick(null, 0, 0);
		Intent member = shadowOf(ranking).getNextStartedActivity();
		assertEquals("400002", member.getStringExtra(CongressPersonDetailFragment.ARG_ITEM_ID));
		assertTrue(member.getBooleanExtra(CongressPersonDetailActivity.ARG_ALT_RETURN, false));

		// Another SIG in the dropdown ranks the members again.
		ranking.getActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("Taxpayers Union", ranking.listSigPersons.get(0).sig.sName);
	}

	/**
	 * Each entry is the last name plus the raw counts, e.g. "Green 1/2".
	 */
	static String ranked(SigRankPersonActivity ranking) {
		List<String> names = new ArrayList<String>();
		for (SigPerson p : ranking.listSigPersons)
			names.add(p.person.sLastName + " " + p.aCompliance[0] + "/" + p.aCompliance[1]);
		return names.toString();
	}

	/**
	 * The bill extra is added only when it is given; the fragment is read from
	 * sig_detail_container after idle().
	 */
	SIGDetailFragment openSig(String name, String bill) {
		Intent intent = new Intent().putExtra(SIGDetailFragment.ARG_ITEM_ID, name);
		if (bill != null)
			intent.putExtra(SIGDetailFragment.ARG_ITEM_BILL, bill);
		SIGDetailActivity detail = Robolectric.buildActivity(SIGDetailActivity.class, intent).setup().get();
		idle();
		return (SIGDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.sig_detail_container);
	}
}
