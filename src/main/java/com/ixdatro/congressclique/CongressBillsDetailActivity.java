package com.ixdatro.congressclique;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * An activity representing a single CongressBills detail screen. This activity
 * is only used on handset devices. On tablet-size devices, item details are
 * presented side-by-side with a list of items in a {@link CongressBillsListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than a
 * {@link CongressBillsDetailFragment}.
 */
public class CongressBillsDetailActivity extends FragmentActivity {
	/**
	 * Id of the bill shown, passed back to the list on Up. Set only on a fresh start (no saved
	 * state); otherwise it stays null.
	 */
	String sCongressBillId = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_congressbills_detail);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Read from the launching intent; the same extra is forwarded to the fragment below.
			sCongressBillId = 
					getIntent().getStringExtra(CongressBillsDetailFragment.ARG_ITEM_ID);
			
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putString(CongressBillsDetailFragment.ARG_ITEM_ID, getIntent()
					.getStringExtra(CongressBillsDetailFragment.ARG_ITEM_ID));
			CongressBillsDetailFragment fragment = new CongressBillsDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.congressbills_detail_container, fragment).commit();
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
			Intent intent = new Intent(this, CongressBillsListActivity.class);
			// With no id, the list screen falls back to the last bill remembered in dbProperties.
			if(sCongressBillId != null) {
				intent.putExtra(CongressBillsDetailFragment.ARG_ITEM_ID, sCongressBillId);
			}
			// Up opens the list activity rather than a plain finish, so the list can reselect this
			// bill.
			NavUtils.navigateUpTo(this, intent);
			handled = true;
			break;
			
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
