package com.ixdatro.congressclique;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.ixdatro.congressclique.CongressPersonListFragment.DummyContent;

/**
 * An activity representing a list of CongressPeople. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link CongressPersonDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link CongressPersonListFragment} and the item details (if present) is a
 * {@link CongressPersonDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link CongressPersonListFragment.Callbacks} interface to listen for item selections.
 */
public class CongressPersonListActivity extends FragmentActivity implements
		CongressPersonListFragment.Callbacks {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet
	 * device.
	 */
	private boolean mTwoPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_congressperson_list);

		if (findViewById(R.id.congressperson_detail_container) != null) {
			// The detail container view is present only in the
			// large-screen layouts. If this view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((CongressPersonListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.congressperson_list))
					.setActivateOnItemClick(true);
		}
		
		// Order matters: the sort must be applied before the default selection, because the
		// selection looks up the person's position in the sorted list.
		setupPreferredSortOrder();
		setupDefaultSelection(savedInstanceState);
		
	}

	/**
	 * Reapplies the sort stored in the properties. A missing or non-numeric value leaves the list
	 * in name order, and handleSort ignores numbers other than the two sort constants.
	 */
	void setupPreferredSortOrder() {
		CongressPersonListFragment listView = (CongressPersonListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.congressperson_list);
		if (MainActivity.dbProperties != null) {
			String value = MainActivity.dbProperties
					.getProperty(CongressPersonListFragment.ARG_SORT_INDEX);
			if (value != null) {
				try {
					int sort = Integer.parseInt(value);
					listView.handleSort(sort);
				} catch (NumberFormatException e) {
				}
			}
		}

	}
	
	/**
	 * Selects the person given in the intent, or else the one stored in the properties. An ID from
	 * the intent is also stored, so it becomes the default next time.
	 */
	void setupDefaultSelection(Bundle savedInstanceState) {

		String personId = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			personId = bundle
					.getString(CongressPersonDetailFragment.ARG_ITEM_ID);
		}

		if (MainActivity.dbProperties != null) {
			if (personId == null) {
				personId = MainActivity.dbProperties
						.getProperty(CongressPersonListFragment.ARG_PERSON_ID);
			} else
				MainActivity.dbProperties.setProperty(
						CongressPersonListFragment.ARG_PERSON_ID, personId);
		}

		if (personId != null) {
			CongressPersonListFragment listView = (CongressPersonListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.congressperson_list);

			DummyContent.DummyItem item = DummyContent.ITEM_MAP.get(personId);

			// An unknown ID gives -1, and then nothing is selected.
			int position = -1;
			if (item == null)
				position = -1;
			else
				position = DummyContent.ITEMS.indexOf(item);

			if (position != -1) {
				// On handsets this only scrolls to the row. The detail is shown only in two-pane
				// mode, where the row is also checked.
				listView.setSelection(position);
				if (mTwoPane) {
					onItemSelected(personId);
					listView.getListView().setItemChecked(position, true);
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		CongressPersonListFragment listView = (CongressPersonListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.congressperson_list);
		// The list fragment may be absent, in which case no sort is saved.
		if (listView != null)
			outState.putInt(CongressPersonListFragment.ARG_SORT_INDEX, listView.currentSort);

		super.onSaveInstanceState(outState);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bHandled = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			Intent intent = new Intent(this, MainActivity.class);
			NavUtils.navigateUpTo(this, intent);
			bHandled = true;
			break;

		default:
			bHandled = super.onOptionsItemSelected(item);
			break;
		}

		return bHandled;
	}

	/**
	 * Callback method from {@link CongressPersonListFragment.Callbacks}
	 * indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		if (mTwoPane) {
			// In two-pane mode, show the detail view in this activity by
			// adding or replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putString(CongressPersonDetailFragment.ARG_ITEM_ID, id);
			// The ID goes in the arguments rather than a constructor, so it survives when the
			// fragment manager recreates the fragment.
			CongressPersonDetailFragment fragment = new CongressPersonDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.congressperson_detail_container, fragment)
					.commit();

		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this,
					CongressPersonDetailActivity.class);
			detailIntent.putExtra(CongressPersonDetailFragment.ARG_ITEM_ID, id);
			startActivity(detailIntent);
		}
	}
}
