/*
 * Drives the member screens end to end with Robolectric. These are the member list with its sort
 * menu, and the detail screen with its photo, committee list and link buttons. They also include
 * the advocate dialog opened from the detail menu and the voting record screen with its summary
 * and per-SIG panels. openMember builds a CongressPersonDetailActivity from an intent carrying the
 * member id. Started activities are read back from the shadow with getNextStartedActivity rather
 * than launched. Results are checked through MainActivity.dbProperties, SIGs found by name, the
 * saved SIG file through BillsTest.savedSigs, and rows built by each adapter's getView.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The member list, member detail, advocates and the voting record. */
public class MembersTest extends AppTestCase {

	@Before
	public void start() {
		startApp();
	}

	@Test
	public void memberListShowsDistrictsAndIconsAndKeepsTheSort() {
		CongressPersonListActivity list = Robolectric.buildActivity(CongressPersonListActivity.class).setup().get();
		ListView listView = listFragment(list).getListView();
		// ITEMS holds "Last, First" entries in name order on the first open.
		assertEquals("[Adams, Alice B., Baker, Bob, Chen, Carol, Diaz, Dan, Evans, Eve, Fisher, Frank, "
				+ "Green, Grace, Hill, Henry, Ito, Irene]", CongressPersonListFragment.DummyContent.ITEMS.toString());
		// A House row shows state and district, with "-0" for district 0. A senator's row shows
		// the state followed by "-S".
		assertRow(listView, 0, "OH-8", R.drawable.pi_house_rep_chair);
		assertRow(listView, 1, "CA-12", R.drawable.pi_house_dem);
		assertRow(listView, 4, "VT-0", R.drawable.pi_house_ind);
		assertRow(listView, 5, "MA-S", R.drawable.pi_senate_dem_chair);
		assertRow(listView, 7, "ME-S", R.drawable.pi_senate_ind);

		// Sorting by state stores index "1" under ARG_SORT_INDEX.
		shadowOf(list).clickMenuItem(R.id.person_state);
		assertEquals("1", MainActivity.dbProperties.getProperty(CongressPersonListFragment.ARG_SORT_INDEX));
		// After the state sort, row 2 is 300004. The tap starts the detail activity for that id
		// and also remembers it under ARG_PERSON_ID.
		listView.performItemClick(null, 2, 2);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CongressPersonDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("300004", detail.getStringExtra(CongressPersonDetailFragment.ARG_ITEM_ID));
		assertEquals("300004", MainActivity.dbProperties.getProperty(CongressPersonListFragment.ARG_PERSON_ID));

		// The next visit rebuilds the list and sorts it by state again.
		Robolectric.buildActivity(CongressPersonListActivity.class).setup();
		assertEquals("[Baker, Bob, Green, Grace, Ito, Irene, Fisher, Frank, Hill, Henry, Chen, Carol, "
				+ "Adams, Alice B., Diaz, Dan, Evans, Eve]", CongressPersonListFragment.DummyContent.ITEMS.toString());
	}

	static CongressPersonListFragment listFragment(CongressPersonListActivity list) {
		return (CongressPersonListFragment) list.getSupportFragmentManager().findFragmentById(R.id.congressperson_list);
	}

	/**
	 * Builds the row straight from the adapter, so rows are checked whether or not the ListView
	 * has laid them out.
	 */
	static void assertRow(ListView listView, int position, String district, int icon) {
		View row = listView.getAdapter().getView(position, null, listView);
		assertEquals(district, ((TextView) row.findViewById(R.id.congressPerson_list_district)).getText().toString());
		// The icon is identified by the resource id it was created from, which the Robolectric
		// shadow records.
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void memberDetailShowsPhotoCommitteesAndLinks() {
		CongressPersonDetailActivity adams = openMember("400001");
		assertEquals("Rep. Alice Adams [R, OH-8]", BillsTest.text(adams, R.id.congressperson_detail));
		Drawable photo = ((ImageView) adams.findViewById(R.id.congressperson_detail_image)).getDrawable();
		// Any resource other than the fallback means a photo was found for this member.
		assertTrue(shadowOf(photo).getCreatedFromResId() != R.drawable.no_photo_200px);
		// The chaired committee comes first, with the chair icon.
		assertEquals("[House Committee on the Budget " + R.drawable.icon_chair + ", House Committee on Agriculture -1]",
				committees(adams).toString());
		// Each button must start an ACTION_VIEW intent on the member's address, as checked in
		// assertLink.
		assertLink(adams, R.id.congressperson_detail_link_web, "http://adams.house.example/");
		assertLink(adams, R.id.congressperson_detail_link_youtube, "http://www.youtube.com/RepAliceAdams");
		assertLink(adams, R.id.congressperson_detail_link_twitter, "http://www.twitter.com/RepAliceAdams");
		assertLink(adams, R.id.congressperson_detail_link_govtrack, "https://www.govtrack.us/congress/members/alice_adams/400001");

		CongressPersonDetailActivity chen = openMember("400003");
		// 400003 has no photo and gets no_photo_200px. The ranking seat's committee comes second,
		// so only a chaired committee is moved to the top.
		assertEquals(R.drawable.no_photo_200px, shadowOf(((ImageView) chen.findViewById(
				R.id.congressperson_detail_image)).getDrawable()).getCreatedFromResId());
		assertEquals("[House Committee on Agriculture -1, House Committee on the Budget " + R.drawable.icon_rankingmember + "]",
				committees(chen).toString());
		// Each missing link shows a toast instead of starting anything, which the null next
		// activity at the end confirms.
		chen.findViewById(R.id.congressperson_detail_link_web).performClick();
		assertEquals("This congressperson does not have a web page.", ShadowToast.getTextOfLatestToast());
		chen.findViewById(R.id.congressperson_detail_link_youtube).performClick();
		assertEquals("This congressperson does not have YouTube account.", ShadowToast.getTextOfLatestToast());
		chen.findViewById(R.id.congressperson_detail_link_twitter).performClick();
		assertEquals("This congressperson does not have a Twitter account.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(chen).getNextStartedActivity());
	}

	/**
	 * Renders each committee row as its title and icon resource. -1 stands for an icon whose
	 * BitmapDrawable has no bitmap.
	 */
	static List<String> committees(CongressPersonDetailActivity detail) {
		ListView listView = (ListView) detail.findViewById(R.id.congressperson_detail_committees);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			Drawable icon = ((ImageView) row.findViewById(R.id.imgIcon)).getDrawable();
			rows.add(((TextView) row.findViewById(R.id.txtTitle)).getText() + " "
					+ (((BitmapDrawable) icon).getBitmap() == null ? -1 : shadowOf(icon).getCreatedFromResId()));
		}
		return rows;
	}

	static void assertLink(CongressPersonDetailActivity detail, int id, String url) {
		detail.findViewById(id).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void assignAdvocateAlignsOrAdoptsPositionsAndSaves() throws Exception {
		// 400002 sits in the House, so the dialog header offers the House advocate.
		CongressPersonDetailActivity baker = openMember("400002");
		shadowOf(baker).clickMenuItem(R.id.congressperson_assignadvocate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		idle();
		assertEquals("Assign House Advocate:", ((TextView) dialog.findViewById(R.id.dlg_sig_advocate_header1)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.dlg_sig_advocate_alignbillpos)).setChecked(true);
		dialog.findViewById(R.id.dlg_sig_advocate_ok).performClick();
		assertFalse(dialog.isShowing());
		SIG farm = SIG.findSIG("Farmers & Ranchers");
		assertEquals("400002", farm.sHouseAdvocate);
		assertEquals("No", farm.hRollcalls.get("2013h12").sPosition);
		assertEquals("Yea", farm.hRollcalls.get("2013s20").sPosition);
		// The saved file now holds the new House advocate next to the Senate advocate already
		// there.
		assertTrue(BillsTest.savedSigs().contains("houseadvocate=\"400002\" senateadvocate=\"300002\""));

		CongressPersonDetailActivity hill = openMember("300003");
		shadowOf(hill).clickMenuItem(R.id.congressperson_assignadvocate);
		dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.dlg_sig_advocate_sig)).setSelection(1);
		idle();
		((CheckBox) dialog.findViewById(R.id.dlg_sig_advocate_adoptbillpos)).setChecked(true);
		dialog.findViewById(R.id.dlg_sig_advocate_ok).performClick();
		SIG tax = SIG.findSIG("Taxpayers Union");
		assertEquals("300003", tax.sSenateAdvocate);
		// The Senate positions are now Hill's yea and nay votes; the House position stays.
		assertEquals("[2013s20 h100 Nay, 2014h7 h200 Aye, 2014s5 s50 Yea, 2014s8 pn123 Yea]", positions(tax));

		// An unknown member has no one to assign, and no dialog opens.
		shadowOf(openMember("999")).clickMenuItem(R.id.congressperson_assignadvocate);
		// The latest dialog is still the one from 300003, so no new dialog opened for 999.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	/**
	 * Sorted "roll bill position" lines, so comparisons do not depend on the iteration order of
	 * hRollcalls.
	 */
	static String positions(SIG sig) {
		List<String> list = new ArrayList<String>();
		for (SIG.SIG_Rollcall position : sig.hRollcalls.values())
			list.add(position.sRoll + " " + position.sBill + " " + position.sPosition);
		java.util.Collections.sort(list);
		return list.toString();
	}

	@Test
	public void votingRecordSummarySwitchesToTheTappedSigPanel() {
		CongressPersonDetailActivity chen = openMember("400003");
		// The voting record entry starts the rollcall activity for this member with
		// ARG_RETURN_MODE false.
		chen.findViewById(R.id.congressperson_detail_votingrecord).performClick();
		Intent intent = shadowOf(chen).getNextStartedActivity();
		assertEquals("400003", intent.getStringExtra(CongressPersonRollcallActivity.ARG_PERSON_ID));
		assertFalse(intent.getBooleanExtra(CongressPersonRollcallActivity.ARG_RETURN_MODE, true));

		// The captured intent is fed into a new activity to build the voting record screen.
		CongressPersonRollcallActivity record =
				Robolectric.buildActivity(CongressPersonRollcallActivity.class, intent).setup().get();
		idle();
		assertEquals("Rep. Carol Chen [D, NY-5]", record.getTitle().toString());
		// The panel options are the summary first, then one entry per SIG.
		assertEquals("[*Summary*, Farmers & Ranchers, Taxpayers Union]", java.util.Arrays.toString(record.aPanelOptions));
		RollcallSummaryFragment summary = (RollcallSummaryFragment)
				record.getSupportFragmentManager().findFragmentById(R.id.container);
		// Chen agrees with Taxpayers Union on 1 of 1 votes, with Farmers & Ranchers on 0 of 1.
		assertEquals("Taxpayers Union", summary.listSigCompliance.get(0).sig.sName);
		assertEquals("[0, 1]", java.util.Arrays.toString(summary.listSigCompliance.get(1).aCompliance));

		ListView rows = (ListView) summary.getView().findViewById(R.id.congress_person_rollcall_summary);
		// Summary row 1 is the farm SIG. The screen switches to navigation index 1, which
		// aPanelOptions also lists as that SIG, and puts a RollcallSigFragment in the container.
		rows.performItemClick(null, 1, 1);
		idle();
		assertEquals(1, record.getActionBar().getSelectedNavigationIndex());
		RollcallSigFragment panel = (RollcallSigFragment)
				record.getSupportFragmentManager().findFragmentById(R.id.container);
		CongressRollcallVoteView votes = panel.viewVotes;
		assertEquals("[2013h12]", votes.filteredListItems.toString());
		// The first four cells of the 2013h12 row, joined with spaces.
		assertEquals("1 H.R. 100 No Aye", votes.getCellDisplayValue("2013h12", 0) + " "
				+ votes.getCellDisplayValue("2013h12", 1) + " " + votes.getCellDisplayValue("2013h12", 2) + " "
				+ votes.getCellDisplayValue("2013h12", 3));
		assertEquals("To reauthorize agricultural programs through 2018.", panel.txtDocline.getText().toString());
		// btnGovTrack starts a view intent on the bill's page, built from session 113 and bill
		// hr100.
		panel.btnGovTrack.performClick();
		assertEquals("https://www.govtrack.us/congress/bills/113/hr100", shadowOf(record).getNextStartedActivity().getDataString());
	}

	/**
	 * Works for any id, including one missing from the data such as "999", and calls idle() before
	 * returning.
	 */
	CongressPersonDetailActivity openMember(String id) {
		Intent intent = new Intent().putExtra(CongressPersonDetailFragment.ARG_ITEM_ID, id);
		CongressPersonDetailActivity detail =
				Robolectric.buildActivity(CongressPersonDetailActivity.class, intent).setup().get();
		idle();
		return detail;
	}
}
