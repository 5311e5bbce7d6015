package com.ixdatro.congressclique;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * An activity representing a list of CongressBills. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link CongressBillsDetailActivity} representing item details. On tablets, the
 * activity presents the list of items and item details side-by-side using two
 * vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link CongressBillsListFragment} and the item details (if present) is a
 * {@link CongressBillsDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link CongressBillsListFragment.Callbacks} interface to listen for item
 * selections.
 */
public class CongressBillsListActivity extends FragmentActivity implements
		CongressBillsListFragment.Callbacks {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet
	 * device.
	 */
	private boolean mTwoPane;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_congressbills_list);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The list fragment must exist before setActivateOnItemClick can be called on it.
		if (findViewById(R.id.congressbills_detail_container) != null) {
			// The detail container view will be present only in the
			// large-screen layouts. If this view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((CongressBillsListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.congressbills_list)).setActivateOnItemClick(true);
		}

		// Runs before setupDefaultSelection, which takes a position from ITEMS, so that position
		// reflects any reordering done by handleSort.
		setupPreferredSortOrder();

		//if picked directly, then show most recent item.
		//If picked from bill context, then show same bill context.
		setupDefaultSelection();
	}
	
    /**
     * The stored sort index is a string. A missing value, a non-numeric value or no dbProperties
     * leaves the default order.
     */
    void setupPreferredSortOrder()
    {
		CongressBillsListFragment listView = 
			(CongressBillsListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.congressbills_list);            	
    	//get the preferred sort 
    	if (MainActivity.dbProperties != null)
    	{
    		String value;
    		value = MainActivity.dbProperties.
    					getProperty(
    							"CongressBillsListFragment.SORT_INDEX");
    		
    		if(value != null)
    		{
	    		try
	    		{
	    			int sortIndex = Integer.parseInt(value);
	    			listView.handleSort(sortIndex);
	    		}
	    		catch (NumberFormatException ex)
	    		{
	    			//Ignore: index is invalid
	    		}
    		}
    	}
    }

	/**
	 * An id in the intent wins and is saved as the most recent bill; without one, the last saved
	 * id is used. Without dbProperties only the intent counts.
	 */
	void setupDefaultSelection()
    {
		String itemId = null;
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			itemId = extras.getString(
            		CongressBillsDetailFragment.ARG_ITEM_ID);
		}
		
		//Picked from internal navigation within Bills?
		if (MainActivity.dbProperties != null)
		{
			if (itemId == null)
			{
				//NOT FROM INTERNAL NAVIGATION:
				// pick up most recent
				itemId = MainActivity.dbProperties.
						getProperty(
								CongressBillsDetailFragment.ARG_ITEM_ID);
			}
			else
			{
				//must have come from internal navigation through bills:
				//  set the active item
				MainActivity.dbProperties.
					setProperty(
						CongressBillsDetailFragment.ARG_ITEM_ID,
						itemId);
			}
		}
		
		if(itemId != null)
    	{
			CongressBillsListFragment listView = 
				(CongressBillsListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.congressbills_list);            	
			
			//set default selection
			CongressBillsListFragment.DummyContent.DummyItem item =
				CongressBillsListFragment.DummyContent.ITEM_MAP.get(itemId);

			// -1 when the id is unknown or the item is not in ITEMS; then nothing is selected.
			int index = 
				item == null ? -1 :
					CongressBillsListFragment.DummyContent.ITEMS.indexOf(item);
				
			if (index != -1)
			{
				listView.setSelection(index);
				// In single pane the list only scrolls; calling onItemSelected here would start
				// the detail activity right away.
				if(mTwoPane)  //only form complete view
				{
					onItemSelected(itemId);
					listView.getListView().setItemChecked(index, true);
				}
			}
    	}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			Intent intent = new Intent(this, MainActivity.class);
			NavUtils.navigateUpTo(this, intent);
			handled = true;
			break;
			
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Callback method from {@link CongressBillsListFragment.Callbacks}
	 * indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		// replace, not add, so a previously shown detail fragment is discarded instead of stacked.
		if (mTwoPane) {
			// In two-pane mode, show the detail view in this activity by
			// adding or replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putString(CongressBillsDetailFragment.ARG_ITEM_ID, id);
			CongressBillsDetailFragment fragment = new CongressBillsDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.congressbills_detail_container, fragment).commit();

		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this, CongressBillsDetailActivity.class);
			detailIntent.putExtra(CongressBillsDetailFragment.ARG_ITEM_ID, id);
			startActivity(detailIntent);
		}
	}
}
