/*
 * Ranks every member of the session by agreement with the SIG picked in the action bar dropdown,
 * one row per member. A dropdown pick rebuilds listSigPersons from scratch and then sorts it with
 * currentSort. A sort menu item sorts the same rows and records the order, so the next SIG pick
 * keeps it. The ListView's adapter is given listSigPersons itself, so every change is made in that
 * list and followed by notifyDataSetChanged. Tapping a row opens that member's detail screen.
 */
package com.ixdatro.congressclique;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Ranks every member by agreement with one SIG. The action bar's dropdown list picks the SIG; each
 * row shows the member with the share of counted votes that match the SIG's positions.
 */
public class SigRankPersonActivity extends Activity implements
		ActionBar.OnNavigationListener, AdapterView.OnItemClickListener {

	/**
	 * These values go to handleSort: SORT_SUPPORT keeps the SigPerson order, SORT_NAME sorts by
	 * member name, and any other value sorts by member district.
	 */
	static final int SORT_NAME = 0;
	static final int SORT_DISTRICT = 1;
	static final int SORT_SUPPORT = 2;

	Vector<SIG> vSigs = null;
	/**
	 * This exact list object is handed to the adapter in onCreate, so it is cleared and refilled
	 * in place rather than reassigned.
	 */
	ArrayList<SigPerson> listSigPersons = new ArrayList<SigPerson>();
	SigPersonAdapter adapter = null;
	/**
	 * Starts as support order and is kept across SIG changes, because onNavigationItemSelected
	 * sorts each new set of rows with it.
	 */
	int currentSort = SORT_SUPPORT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sig_rank_person);

		ListView listPersons = (ListView) findViewById(R.id.sig_rank_person_list);
		adapter = new SigPersonAdapter(this, R.layout.fragment_sigperson_summary,
				R.id.frag_sigperson_signame, listSigPersons, 0.5f);
		listPersons.setAdapter(adapter);
		listPersons.setOnItemClickListener(this);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Dropdown position i is SIG i.
		vSigs = SIG.getAllSIGs();
		String[] aSigNames = new String[vSigs.size()];
		for (int i = 0; i < vSigs.size(); i++) {
			aSigNames[i] = vSigs.get(i).sName;
		}
		// The list stays empty until the dropdown reports a selection through
		// onNavigationItemSelected.
		actionBar.setListNavigationCallbacks(
				new ArrayAdapter<String>(
						actionBar.getThemedContext(),
						android.R.layout.simple_list_item_1,
						android.R.id.text1, aSigNames), this);
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		SIG sig = vSigs.get(position);
		// Clearing first keeps rows from an earlier SIG from piling up when the user switches
		// SIGs.
		listSigPersons.clear();
		for (CongressPerson person : CongressPerson.getCongressSessionPeople().values()) {
			// One row per value in the session map, with compliance computed for this member
			// against the chosen SIG; the map's iteration order is not the display order, which
			// handleSort sets below.
			SigPerson sigPerson = new SigPerson(person.sId, sig, SIG.getSigCompliance(person.sId, sig));
			// Member mode: the row shows the person rather than the SIG.
			sigPerson.person = person;
			sigPerson.bShowSig = false;
			listSigPersons.add(sigPerson);
		}
		handleSort(currentSort);
		return true;
	}

	/**
	 * Support order ranks the highest agreement first, and members with no counted votes last.
	 */
	void handleSort(int sort) {
		// Stored before sorting so that a later SIG pick re-applies this order.
		currentSort = sort;
		Comparator<SigPerson> comparator = new SigPerson();
		if (sort != SORT_SUPPORT) {
			// Example: handleSort(SORT_DISTRICT) passes 1, which is not SORT_SUPPORT and not
			// SORT_NAME, so FIELD_DISTRICT is chosen.
			final CongressPerson.CongressPersonComparator personComparator =
					new CongressPerson.CongressPersonComparator(
							sort == SORT_NAME ? CongressPerson.FIELD_NAME : CongressPerson.FIELD_DISTRICT);
			comparator = new Comparator<SigPerson>() {
				@Override
				public int compare(SigPerson lhs, SigPerson rhs) {
					// Compares the member objects set in onNavigationItemSelected, not the
					// SigPerson fields.
					return personComparator.compare(lhs.person, rhs.person);
				}
			};
		}
		Collections.sort(listSigPersons, comparator);
		// The adapter is not told that the list was reordered in place, so without this call the
		// screen would keep the old order.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sig_rank_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bHandled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up always goes to the SIG list screen, whichever screen opened this one.
			NavUtils.navigateUpTo(this, new Intent(this, SIGListActivity.class));
			break;
		case R.id.sig_rank_list_sort_name:
			handleSort(SORT_NAME);
			break;
		case R.id.sig_rank_list_sort_district:
			handleSort(SORT_DISTRICT);
			break;
		case R.id.sig_rank_list_sort_support:
			handleSort(SORT_SUPPORT);
			break;
		default:
			bHandled = super.onOptionsItemSelected(item);
			break;
		}
		return bHandled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The member detail's Up returns here instead of to the member list.
		Intent intent = new Intent(this, CongressPersonDetailActivity.class);
		// Position indexes listSigPersons directly, which matches the rows shown because the
		// adapter displays that same list.
		intent.putExtra(CongressPersonDetailFragment.ARG_ITEM_ID, listSigPersons.get(position).sPerson);
		intent.putExtra(CongressPersonDetailActivity.ARG_ALT_RETURN, true);
		startActivity(intent);
	}
}
