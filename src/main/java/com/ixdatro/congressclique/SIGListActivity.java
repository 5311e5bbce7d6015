package com.ixdatro.congressclique;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * An activity representing a list of SIGs. This activity has different presentations for handset and tablet-size devices.
 * On handsets, the activity presents a list of items, which when touched, lead to a {@link SIGDetailActivity}
 * representing item details. On tablets, the activity presents the list of items and item details side-by-side using two
 * vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a {@link SIGListFragment} and the item details (if
 * present) is a {@link SIGDetailFragment}.
 * <p>
 * This activity also implements the required {@link SIGListFragment.Callbacks} interface to listen for item selections.
 */
public class SIGListActivity extends FragmentActivity implements SIGListFragment.Callbacks {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet device.
	 */
	private boolean mTwoPane;

	/**
	 * Property key holding the id of the last selected SIG between runs.
	 */
	static final String PROP_SIGLIST_SELECTION = "SIG_List_Selection";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sig_list);
		
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Two-pane mode depends only on whether the inflated layout has the detail container.
		if (findViewById(R.id.sig_detail_container) != null) {
			// The detail container view will be present only in the large-screen layouts. If this view is present, then the activity should be in
			// two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the 'activated' state when touched.
			SIGListFragment fragList = (SIGListFragment) getSupportFragmentManager().findFragmentById(R.id.sig_list);
			fragList.setActivateOnItemClick(true);
			// Set selection from last run
			if (!SIGListFragment.DummyContent.ITEMS.isEmpty()) {
				int position = 0;
				if (MainActivity.dbProperties != null) {
					String selection = MainActivity.dbProperties.getProperty(SIGListActivity.PROP_SIGLIST_SELECTION);
					if (selection != null) {
						Object obj = SIGListFragment.DummyContent.ITEM_MAP.get(selection);
						if (obj != null) {
							int historicalPosition = SIGListFragment.DummyContent.ITEMS.indexOf(obj);
							if (historicalPosition != -1) position = historicalPosition;
						}
					}
				}
				fragList.setSelection(position);
				if (mTwoPane) {
					// Fills the detail pane for the restored item and marks its row as checked and selected.
					fragList.lastSelectedItem = SIGListFragment.DummyContent.ITEMS.get(position);
					onItemSelected(SIGListFragment.DummyContent.ITEMS.get(position).id);
					fragList.getListView().setItemChecked(position, true);
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = true;
		Intent intent;
		switch (item.getItemId()) {
			case android.R.id.home:
				// This ID represents the Home or Up button. In the case of this
				// activity, the Up button is shown. Use NavUtils to allow users
				// to navigate up one level in the application structure.
				intent = new Intent(this, MainActivity.class);
				NavUtils.navigateUpTo(this, intent);
				return true;
			default:
				bResult = super.onOptionsItemSelected(item);
				break;
		}
		return bResult;
	}

	/**
	 * Callback method from {@link SIGListFragment.Callbacks} indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		// A null id removes the detail fragment, if any, leaving the pane empty in two-pane mode; in single-pane mode it starts nothing.
		if (mTwoPane ) {
			Fragment fragment;
			if (id == null) {
				// Kill the fragment
				fragment = getSupportFragmentManager().findFragmentById(R.id.sig_detail_container);
				if (fragment != null) getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
			else {
				// In two-pane mode, show the detail view in this activity by adding or replacing the detail fragment using a fragment transaction.
				Bundle arguments = new Bundle();
				arguments.putString(SIGDetailFragment.ARG_ITEM_ID, id);
				fragment = new SIGDetailFragment();
				fragment.setArguments(arguments);
				// Replace rather than add, so the container holds at most one detail fragment.
				getSupportFragmentManager().beginTransaction().replace(R.id.sig_detail_container, fragment).commit();
			}
		}
		else if (id != null) {
			// In single-pane mode, simply start the detail activity for the selected item ID.
			Intent detailIntent = new Intent(this, SIGDetailActivity.class);
			detailIntent.putExtra(SIGDetailFragment.ARG_ITEM_ID, id);
			startActivity(detailIntent);
		}
		// Remember the selection for the next run
		if (MainActivity.dbProperties != null) MainActivity.dbProperties.setProperty(PROP_SIGLIST_SELECTION, id);
	}
}
