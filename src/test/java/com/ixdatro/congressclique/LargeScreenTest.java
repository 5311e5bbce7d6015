/*
 * Runs the three list screens under the large-screen qualifier, where each list activity shows a
 * detail fragment in its own container, and checks which item that pane shows. Four of the five
 * tests store a remembered id in MainActivity.dbProperties before building the activity, then read
 * a TextView from the fragment in the detail container through detailText. A tap is simulated with
 * performItemClick and followed by idle() before the pane is read again. The member tests also
 * sort through the menu and recreate the activity, then check that the checked row, the stored id
 * and the pane all come back.
 */
package com.ixdatro.congressclique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** On a large screen each list shows its detail beside it. */
@Config(qualifiers = "large")
public class LargeScreenTest extends AppTestCase {

	@Before
	public void start() {
		startApp();
	}

	/**
	 * Finds whatever fragment is in the container and reads the text of one of its views. It
	 * throws if the container is empty, so the delete test checks for an empty pane with
	 * findFragmentById directly.
	 */
	static String detailText(FragmentActivity activity, int container, int id) {
		return ((TextView) activity.getSupportFragmentManager().findFragmentById(container).getView()
				.findViewById(id)).getText().toString();
	}

	@Test
	public void billListShowsTheRememberedBillThenTheTappedOne() {
		// The bill id is stored before the activity is built, so the pane opens on s50 with no
		// tap.
		MainActivity.dbProperties.setProperty(CongressBillsDetailFragment.ARG_ITEM_ID, "s50");
		CongressBillsListActivity list = Robolectric.buildActivity(CongressBillsListActivity.class).setup().get();
		idle();
		assertEquals("S 50", detailText(list, R.id.congressbills_detail_container, R.id.congressbills_detail));
		ListView listView = ((CongressBillsListFragment) list.getSupportFragmentManager()
				.findFragmentById(R.id.congressbills_list)).getListView();
		// The row position is looked up through ITEM_MAP rather than fixed, so the test follows
		// whatever order the list holds. That index is passed as both position and id.
		int h100 = CongressBillsListFragment.DummyContent.ITEMS.indexOf(CongressBillsListFragment.DummyContent.ITEM_MAP.get("h100"));
		listView.performItemClick(null, h100, h100);
		idle();
		assertEquals("H.R. 100", detailText(list, R.id.congressbills_detail_container, R.id.congressbills_detail));
	}

	@Test
	public void memberListShowsTheRememberedMember() {
		MainActivity.dbProperties.setProperty(CongressPersonListFragment.ARG_PERSON_ID, "300002");
		CongressPersonListActivity list = Robolectric.buildActivity(CongressPersonListActivity.class).setup().get();
		idle();
		assertEquals("Sen. Grace Green [R, KS]",
				detailText(list, R.id.congressperson_detail_container, R.id.congressperson_detail));
	}

	@Test
	public void theCheckedMemberStaysCheckedThroughASortAndARotation() {
		ActivityController<CongressPersonListActivity> controller =
				Robolectric.buildActivity(CongressPersonListActivity.class).setup();
		// Checks row 0, then sorts by state from the menu. The check must stay on 400001 even
		// though the sort moves the rows.
		memberList(controller.get()).performItemClick(null, 0, 0);
		shadowOf(controller.get()).clickMenuItem(R.id.person_state);
		assertEquals("400001", checkedMember(controller.get()));

		// recreate() destroys and rebuilds the activity, as a rotation does. The checked row, the
		// stored person id and the detail pane must all return to 400001 afterwards.
		controller.recreate();
		idle();
		assertEquals("400001", checkedMember(controller.get()));
		assertEquals("400001", MainActivity.dbProperties.getProperty(CongressPersonListFragment.ARG_PERSON_ID));
		assertEquals("Rep. Alice Adams [R, OH-8]",
				detailText(controller.get(), R.id.congressperson_detail_container, R.id.congressperson_detail));
	}

	static ListView memberList(CongressPersonListActivity list) {
		return ((CongressPersonListFragment) list.getSupportFragmentManager()
				.findFragmentById(R.id.congressperson_list)).getListView();
	}

	/**
	 * Maps the checked position back through DummyContent.ITEMS to an id, so the result holds in
	 * any sort order. With nothing checked the position is -1, and ITEMS.get throws.
	 */
	static String checkedMember(CongressPersonListActivity list) {
		return CongressPersonListFragment.DummyContent.ITEMS.get(memberList(list).getCheckedItemPosition()).id;
	}

	@Test
	public void sigListShowsTheRememberedSigWithBothAdvocates() {
		// The SIG is remembered by its name, not by a separate id.
		MainActivity.dbProperties.setProperty(SIGListActivity.PROP_SIGLIST_SELECTION, "Taxpayers Union");
		SIGListActivity list = Robolectric.buildActivity(SIGListActivity.class).setup().get();
		idle();
		assertEquals("Taxpayers Union", detailText(list, R.id.sig_detail_container, R.id.sig_detail));
		assertEquals("Bob Baker", detailText(list, R.id.sig_detail_container, R.id.sig_detail_advocate_house));
		assertEquals("none", detailText(list, R.id.sig_detail_container, R.id.sig_detail_advocate_senate));

		ListView listView = ((SIGListFragment) list.getSupportFragmentManager().findFragmentById(R.id.sig_list)).getListView();
		// Row 0 is the other SIG, whose advocates fill both chamber fields.
		listView.performItemClick(null, 0, 0);
		idle();
		assertEquals("Alice Adams", detailText(list, R.id.sig_detail_container, R.id.sig_detail_advocate_house));
		assertEquals("Grace Green", detailText(list, R.id.sig_detail_container, R.id.sig_detail_advocate_senate));
	}

	@Test
	public void deletingTwoSigsInARowClearsTheDetailPane() {
		MainActivity.dbProperties.setProperty(SIGListActivity.PROP_SIGLIST_SELECTION, "Taxpayers Union");
		SIGListActivity list = Robolectric.buildActivity(SIGListActivity.class).setup().get();
		idle();
		// Deleting the other SIG leaves no row checked, which clears the pane; the next delete finds it empty.
		SigsTest.deleteSig(list, 1).performClick();
		idle();
		assertNull(list.getSupportFragmentManager().findFragmentById(R.id.sig_detail_container));
		SigsTest.deleteSig(list, 1).performClick();
		idle();
		// The second delete runs with the pane already empty and must not put a fragment back.
		// After it, the item list is empty.
		assertEquals("[]", SIGListFragment.DummyContent.ITEMS.toString());
		assertNull(list.getSupportFragmentManager().findFragmentById(R.id.sig_detail_container));
	}
}
