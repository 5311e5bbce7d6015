package com.ixdatro.congressclique;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * An activity representing a single SIG detail screen. This activity is only
 * used on handset devices. On tablet-size devices, item details are presented
 * side-by-side with a list of items in a {@link SIGListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than
 * a {@link SIGDetailFragment}.
 */
public class SIGDetailActivity extends FragmentActivity {

	/**
	 * On a fresh start, builds the detail fragment from the intent extras. After a configuration
	 * change the saved fragment is re-added instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sig_detail);
		
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Savedinstancestate is non-null when there is fragment
		// state saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putString(SIGDetailFragment.ARG_ITEM_ID,
					getIntent().getStringExtra(SIGDetailFragment.ARG_ITEM_ID));
			// The bill is copied only when present, because the fragment tests containsKey to
			// decide whether to preselect a row.
			if (getIntent().hasExtra(SIGDetailFragment.ARG_ITEM_BILL)) {
				arguments.putString(SIGDetailFragment.ARG_ITEM_BILL,
						getIntent().getStringExtra(SIGDetailFragment.ARG_ITEM_BILL));
			}
			SIGDetailFragment fragment = new SIGDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.sig_detail_container, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up always goes back to the SIG list.
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpTo(this, new Intent(this, SIGListActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
