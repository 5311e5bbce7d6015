/*
 * Drives the bill screens through Robolectric against the shipped data, on top of a fresh app
 * started before each test. The tests check list sorting and its stored sort index, the bill
 * detail fields and its links, and the dialogs that assign a SIG position or create a SIG. Those
 * two dialogs write to SIGs.xml on external storage, and savedSigs reads that file back. The last
 * test opens a bill's House roll call and sorts it with a header tap.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bill list, bill detail, bill positions, new SIGs and a bill's roll call. */
public class BillsTest extends AppTestCase {

	/**
	 * Each test starts from a fresh app with an empty property store, so stored sorts and
	 * selections from one test do not reach the next.
	 */
	@Before
	public void start() {
		startApp();
	}

	@Test
	public void billListSortsByMenuKeepsTheSortAndOpensTheTappedBill() {
		// The sort menu reorders the static DummyContent.ITEMS in place and stores the chosen sort
		// index in the property store.
		CongressBillsListActivity list = Robolectric.buildActivity(CongressBillsListActivity.class).setup().get();
		CongressBillsListFragment fragment = (CongressBillsListFragment)
				list.getSupportFragmentManager().findFragmentById(R.id.congressbills_list);
		shadowOf(list).clickMenuItem(R.id.bill_sort_progress);
		// Progress order puts the enacted H.R. 100 first, the confirmed nomination next, then S 50
		// (voted on in both chambers), then H.R. 200 (voted on in the House only).
		assertEquals("[H.R. 100, Nomination 123, S 50, H.R. 200]", CongressBillsListFragment.DummyContent.ITEMS.toString());
		shadowOf(list).clickMenuItem(R.id.bill_sort_name);
		assertEquals("[H.R. 100, H.R. 200, Nomination 123, S 50]", CongressBillsListFragment.DummyContent.ITEMS.toString());
		// Name sort is stored as index "0".
		assertEquals("0", MainActivity.dbProperties.getProperty(CongressBillsListFragment.ARG_SORT_INDEX));

		ListView listView = fragment.getListView();
		// Builds the row for index 1, which is H.R. 200 in name order.
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("H.R. 200", ((TextView) row.findViewById(R.id.txtTag)).getText().toString());
		assertEquals("To set the Federal budget for fiscal year 2015.", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		// The icon is identified by the resource id its drawable was created from.
		assertEquals(R.drawable.icon_bluestar_left,
				shadowOf(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());

		// A tap both starts the detail screen with the bill id and stores that id as the last
		// selected bill.
		listView.performItemClick(row, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CongressBillsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("h200", detail.getStringExtra(CongressBillsDetailFragment.ARG_ITEM_ID));
		assertEquals("h200", MainActivity.dbProperties.getProperty(CongressBillsDetailFragment.ARG_ITEM_ID));

		// The next visit re-applies the stored sort.
		java.util.Collections.reverse(CongressBillsListFragment.DummyContent.ITEMS);
		// ITEMS was reversed just before this, so name order here proves that the new list screen
		// re-applied the stored sort.
		Robolectric.buildActivity(CongressBillsListActivity.class).setup();
		assertEquals("[H.R. 100, H.R. 200, Nomination 123, S 50]", CongressBillsListFragment.DummyContent.ITEMS.toString());
	}

	@Test
	public void billDetailShowsVotesSigsAndLinks() {
		CongressBillsDetailActivity detail = openBill("h100");
		assertEquals("H.R. 100", text(detail, R.id.congressbills_detail));
		assertEquals("To reauthorize agricultural programs through 2018.", text(detail, R.id.congressbills_detail_officaltitle));
		assertEquals("Mar 12, 2013", text(detail, R.id.congressbills_detail_housevote));
		assertEquals("Jun 20, 2013", text(detail, R.id.congressbills_detail_senatevote));
		ListView sigs = (ListView) detail.findViewById(R.id.congressbills_detail_sigs);
		// On h100 only one SIG holds a position.
		assertEquals(1, sigs.getAdapter().getCount());
		assertEquals("Farmers & Ranchers", sigs.getAdapter().getItem(0));

		// The GovTrack button opens the bill's page in the browser, using the file tag name hr100.
		detail.findViewById(R.id.congressbills_detail_govtrack).performClick();
		Intent browse = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://www.govtrack.us/congress/bills/113/hr100", browse.getDataString());

		// Tapping a SIG row opens that SIG's detail screen with both the SIG name and the current
		// bill id.
		sigs.performItemClick(null, 0, 0);
		Intent sig = shadowOf(detail).getNextStartedActivity();
		assertEquals(SIGDetailActivity.class.getName(), sig.getComponent().getClassName());
		assertEquals("Farmers & Ranchers", sig.getStringExtra(SIGDetailFragment.ARG_ITEM_ID));
		assertEquals("h100", sig.getStringExtra(SIGDetailFragment.ARG_ITEM_BILL));

		// Without a House roll call the button shows the vote status and stays off.
		CongressBillsDetailActivity s50 = openBill("s50");
		Button house = (Button) s50.findViewById(R.id.congressbills_detail_housevote);
		// s50 has no House roll call, so the House button shows the vote status text and is
		// disabled.
		assertEquals("<pass by Voice Vote>", house.getText().toString());
		assertFalse(house.isEnabled());
		assertEquals("<no vote>", text(openBill("h200"), R.id.congressbills_detail_senatevote));

		CongressBillsDetailActivity nomination = openBill("pn123");
		// A nomination has no GovTrack page: a toast is shown and no activity is started.
		nomination.findViewById(R.id.congressbills_detail_govtrack).performClick();
		assertEquals(CongressNomination.MSG_NO_NOMINATION_INFO, ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(nomination).getNextStartedActivity());
	}

	@Test
	public void assignBillPositionPreselectsTheStoredPositionAndSaves() throws Exception {
		CongressBillsDetailActivity detail = openBill("h200");
		shadowOf(detail).clickMenuItem(R.id.sig_assign);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner sig = (Spinner) dialog.findViewById(R.id.billassignsig_sig);
		Spinner position = (Spinner) dialog.findViewById(R.id.billassignsig_position);
		// Idling lets the spinner selection callbacks run; these fill in the position spinner and
		// the advocate text.
		idle();
		// Farmers & Ranchers holds no position on H.R. 200: its House advocate's vote is offered.
		assertEquals("Aye", position.getSelectedItem());
		assertEquals("[advocate: Aye]", ((TextView) dialog.findViewById(R.id.billassignsig_advocate)).getText().toString());
		// Taxpayers Union stores "Aye" while its advocate voted "No": the stored position wins.
		sig.setSelection(1);
		idle();
		assertEquals("[advocate: No]", ((TextView) dialog.findViewById(R.id.billassignsig_advocate)).getText().toString());
		assertEquals("Aye", position.getSelectedItem());

		sig.setSelection(0);
		idle();
		// Position index 1 is "No"; the SIG is Farmers & Ranchers at index 0.
		position.setSelection(1);
		idle();
		// OK stores the position under the bill's latest House roll call, 2014h7, writes SIGs.xml
		// and closes the dialog.
		dialog.findViewById(R.id.billassignsig_ok).performClick();
		assertFalse(dialog.isShowing());
		SIG farm = SIG.findSIG("Farmers & Ranchers");
		assertEquals("No", farm.hRollcalls.get("2014h7").sPosition);
		assertEquals("h200", farm.hRollcalls.get("2014h7").sBill);
		assertTrue(savedSigs().contains("<bill id=\"h200\" roll=\"2014h7\" position=\"No\" weight=\"1\"/>"));
		ListView sigs = (ListView) detail.findViewById(R.id.congressbills_detail_sigs);
		// Two SIGs now hold a position on H.R. 200, where the dialog had found only Taxpayers
		// Union's stored one before.
		assertEquals(2, sigs.getAdapter().getCount());

		// A bill that is not in the list has no position to assign, and no dialog opens.
		shadowOf(openBill("h999")).clickMenuItem(R.id.sig_assign);
		// The latest dialog is still the earlier one, so no new dialog was opened.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		// Nor does a bill none of whose roll calls is loaded: OK saves nothing.
		CongressBill.getCongressBills().put("h999", BillRulesTest.billWithVotes("h", "999", BillRulesTest.vote("h", "999", "2014")));
		Dlg_AddBillPosition unloaded = new Dlg_AddBillPosition(detail, "h999", null);
		CongressBill.getCongressBills().remove("h999");
		unloaded.findViewById(R.id.billassignsig_ok).performClick();
		assertFalse(savedSigs().contains("h999"));
	}

	@Test
	public void createSigRefusesEmptyAndDuplicateNames() throws Exception {
		CongressBillsDetailActivity detail = openBill("h100");
		shadowOf(detail).clickMenuItem(R.id.sig_create);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.dlg_createsig_name);
		EditText shortName = (EditText) dialog.findViewById(R.id.dlg_createsig_shortname);
		View ok = dialog.findViewById(R.id.dlg_createsig_ok);

		name.setText("Anglers");
		// Only the name is filled in, and both fields are required.
		ok.performClick();
		assertEquals("You need to fill in the Name field(s).", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		shortName.setText("Tax");
		// The name Anglers is new, so this refusal comes from the short name Tax clashing with an
		// existing SIG's.
		ok.performClick();
		assertEquals("A SIG with this name already exists.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Both refusals left the SIG count at the shipped two.
		assertEquals(2, SIG.getAllSIGs().size());

		shortName.setText("Fish");
		ok.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, SIG.getAllSIGs().size());
		// The new SIG is written to SIGs.xml with its name and short name.
		assertTrue(savedSigs().contains("<SIG name=\"Anglers\" short=\"Fish\">"));
	}

	@Test
	public void houseButtonOpensTheRollCallSortedByAHeaderTap() {
		CongressBillsDetailActivity detail = openBill("h100");
		detail.findViewById(R.id.congressbills_detail_housevote).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("2013h12", intent.getStringExtra(CongressBillsDetailRollcallActivity.ROLLCALL_ID));
		// The default of true is used, so reading false shows that the extra was actually set to
		// false.
		assertFalse(intent.getBooleanExtra(CongressBillsDetailRollcallActivity.ARG_RETURN_MODE, true));

		CongressBillsDetailRollcallActivity rollcall =
				Robolectric.buildActivity(CongressBillsDetailRollcallActivity.class, intent).setup().get();
		idle();
		assertEquals("H.R. 100[rollcall #2013h12]", rollcall.getTitle().toString());
		CongressBillsDetailRollcallListView votes = rollcall.voteView;
		// All five member votes on the roll call are listed.
		assertEquals(5, votes.filteredListItems.size());

		CongressBillsDetailRollcallListHeaders headers = rollcall.headerView;
		// The tap point scales with the header's measured width, so it falls in the same column
		// whatever width the layout gives the header.
		float nameColumn = (headers.getWidth() - 10) * 70f / 235;
		tapHeader(headers, nameColumn);
		List<String> rows = new ArrayList<String>();
		for (Object vote : votes.filteredListItems) {
			rows.add(votes.getCellDisplayValue(vote, 0) + " " + votes.getCellDisplayValue(vote, 1) + " "
					+ votes.getCellDisplayValue(vote, 2) + " " + votes.getCellDisplayValue(vote, 3) + " "
					+ votes.getCellDisplayValue(vote, 4));
		}
		// After the tap the rows are sorted by member name, and the first cell numbers them 1 to 5
		// in that order.
		assertEquals("[1 Adams, Alice R [OH- 8] Aye, 2 Baker, Bob D [CA-12] No, 3 Chen, Carol D [NY- 5] No, "
				+ "4 Diaz, Dan R [TX- 3] Aye, 5 Evans, Eve I [VT- 0] Not Voting]", rows.toString());
	}

	CongressBillsDetailActivity openBill(String id) {
		Intent intent = new Intent().putExtra(CongressBillsDetailFragment.ARG_ITEM_ID, id);
		CongressBillsDetailActivity detail =
				Robolectric.buildActivity(CongressBillsDetailActivity.class, intent).setup().get();
		// Idling lets work that the screen posted during setup finish before the test reads its
		// views.
		idle();
		return detail;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads back the SIG file that the app writes on external storage, decoded as UTF-8.
	 */
	static String savedSigs() throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"CongressClique/SpecialInterestGroups/SIGs.xml").toPath()), "UTF-8");
	}

	/**
	 * A down and an up at the same point, 50 ms apart and 5 pixels from the top, which the header
	 * treats as a tap.
	 */
	static void tapHeader(View header, float x) {
		long now = SystemClock.uptimeMillis();
		header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}
}
