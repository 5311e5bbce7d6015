package com.ixdatro.congressclique;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.util.Vector;

/**
 * Shows the roll-call votes of a single Congress person. The action bar's
 * dropdown list selects either a summary panel or a panel filtered by one SIG.
 */
public class CongressPersonRollcallActivity extends FragmentActivity implements
        ActionBar.OnNavigationListener {

	static final String ARG_PERSON_ID = "personId";
	String[] aPanelOptions = null;

	String sPersonId = null;

	boolean bReturnListMode = true;

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * current dropdown position.
	 */
	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	static final String ARG_RETURN_MODE = "returnMode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_congress_person_rollcall);

		// Show the Up button in the action bar.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The launching intent must carry extras with ARG_PERSON_ID, because getExtras() returns
		// null when there are none.
		sPersonId = getIntent().getExtras().getString(ARG_PERSON_ID);
		CongressPerson.CongressSessionPeople congressPeople = CongressPerson
				.getCongressSessionPeople();
		CongressPerson p = congressPeople.get(sPersonId);
		setTitle(p.sName);

		// When the extra is absent, Up goes back to the list activity.
		bReturnListMode = getIntent().getExtras()
				.getBoolean(ARG_RETURN_MODE, bReturnListMode);
		Vector<SIG> vSigs = SIG.getAllSIGs();
		// One slot more than there are SIGs: position 0 is the summary entry and position i+1 is
		// SIG i. onNavigationItemSelected relies on this mapping, so keep the two in step.
		aPanelOptions = new String[vSigs.size() + 1];
		aPanelOptions[0] = "*Summary*";
		for (int i = 0; i < vSigs.size(); i++) {
			aPanelOptions[i + 1] = vSigs.get(i).sName;
		}
		
		
		// With this activity as the listener, every dropdown choice replaces the panel in
		// onNavigationItemSelected.
		actionBar.setListNavigationCallbacks(
				new ArrayAdapter<String>(
						actionBar.getThemedContext(),
						android.R.layout.simple_list_item_1,
						android.R.id.text1, aPanelOptions), this);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore the previously serialized current dropdown position.
		if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			// The adapter was set in onCreate, so the saved index can be reselected here.
			getActionBar().setSelectedNavigationItem(
					savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Serialize the current dropdown position.
		outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, getActionBar()
				.getSelectedNavigationIndex());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bHandled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			Class<?> classReturn = CongressPersonListActivity.class;
			// With returnMode false, Up goes to the detail view instead of the list. "item_id"
			// carries the person so the target reopens on the same person.
			if (!bReturnListMode) {
				classReturn = CongressPersonDetailActivity.class;
			}

			Intent i = new Intent(this, classReturn);
			i.putExtra("item_id", sPersonId);

			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpTo(this, i);
			break;
		default:
			bHandled = super.onOptionsItemSelected(item);
			break;
		}

		return bHandled;
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		Fragment fragment = null;
		// Position 0 passes the person id under "PersonId". Every other position passes the SIG
		// name stored at that same index of aPanelOptions.
		if (position == 0) {
			fragment = new RollcallSummaryFragment();

			Bundle arguments = new Bundle();
			arguments.putString("PersonId",
					sPersonId);
			fragment.setArguments(arguments);
		} else {
			fragment = new RollcallSigFragment();
			Bundle arguments = new Bundle();
			arguments.putString("filter_name",
					aPanelOptions[position]);
			fragment.setArguments(arguments);
		}

		// replace keeps one panel in the container. Without a back stack entry, Back does not step
		// through earlier dropdown choices.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		return true;
	}
}
