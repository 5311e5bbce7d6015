package com.ixdatro.congressclique;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ixdatro.congressclique.CongressPerson.CongressPersonComparator;
import com.ixdatro.congressclique.CongressPerson.CongressSessionPeople;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list fragment representing a list of CongressPeople. This fragment also
 * supports tablet devices by allowing list items to be given an 'activated'
 * state upon selection. This helps indicate which item is currently being
 * viewed in a {@link CongressPersonDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class CongressPersonListFragment extends ListFragment {
	
	/**
	 * Keys in the stored properties for the selected person's ID and for the sort order.
	 */
	static final String ARG_PERSON_ID = "CongressPersonList_selection";
	static final String ARG_SORT_INDEX = "CongressPersonList_sort";
	
	/**
	 * Sort orders are stored as their decimal string, so changing these values changes what stored
	 * preferences mean.
	 */
	static final int SORT_NAME = 0;
	static final int SORT_DISTRICT = 1;
	

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position. Only used on tablets.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * The current activated item position. Only used on tablets.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;
	
	/**
	 * Written by the sort handlers and saved by the activity in its state bundle.
	 */
	int currentSort = SORT_NAME;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(String id);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(String id) {
		}
	};

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public CongressPersonListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Rebuilds the shared static ITEMS and ITEM_MAP and leaves ITEMS in name order. The
		// adapter is backed by ITEMS itself, so in-place sorts show after notifyDataSetChanged,
		// and list positions are indices into ITEMS.
		CongressSessionPeople congressSessionPeople = CongressPerson.getCongressSessionPeople();
		DummyContent.setContent(congressSessionPeople);	
		
		CongressPersonListAdapter adapter = new CongressPersonListAdapter(getActivity(), R.layout.activity_congressperson_list_item, R.id.txtTitle, DummyContent.ITEMS);
		setListAdapter(adapter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restore the previously serialized activated item position, in the order it was saved in.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			handleSort(savedInstanceState.getInt(ARG_SORT_INDEX));
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(CongressPersonDetailFragment.ARG_ITEM_ID)) {
			String sLookingAt = savedInstanceState.getString(CongressPersonDetailFragment.ARG_ITEM_ID);
			System.out.println("Was looking at " + sLookingAt);
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.congress_person_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.person_name)   {
			handleSortByName();
		} else if (item.getItemId() == R.id.person_state) {
			handleSortByState();			
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		// Positions index ITEMS directly because the adapter is backed by that list.
		super.onListItemClick(listView, view, position, id);
		setActivatedPosition(position);
		// Notify the active callbacks interface (the activity, if the
		// fragment is attached to one) that an item has been selected.
		mCallbacks.onItemSelected(DummyContent.ITEMS.get(position).id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position, and the order it indexes.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
			outState.putInt(ARG_SORT_INDEX, currentSort);
		}
	}
	
	
	void handleSort(int sort) {
		if (sort == SORT_NAME)
			handleSortByName();
		else if (sort == SORT_DISTRICT)
			handleSortByState();
		
	}

	void handleSortByName() {
		// Sorting reorders the shared ITEMS list, so positions change while IDs stay the same; the
		// activated row follows its person. The chosen order is also persisted for the next start.
		int checked = getListView().getCheckedItemPosition();
		DummyContent.DummyItem activated = checked == ListView.INVALID_POSITION ? null : DummyContent.ITEMS.get(checked);
		Collections.sort(DummyContent.ITEMS, new DummyContent.DummyItemSorter(SORT_NAME));
		((CongressPersonListAdapter)(getListAdapter())).notifyDataSetChanged();
		if (activated != null) setActivatedPosition(DummyContent.ITEMS.indexOf(activated));
		currentSort = SORT_NAME;
		if (MainActivity.dbProperties != null)
			MainActivity.dbProperties.setProperty(ARG_SORT_INDEX, String.valueOf(SORT_NAME));
	}
	
	void handleSortByState() {
		int checked = getListView().getCheckedItemPosition();
		DummyContent.DummyItem activated = checked == ListView.INVALID_POSITION ? null : DummyContent.ITEMS.get(checked);
		Collections.sort(DummyContent.ITEMS, new DummyContent.DummyItemSorter(SORT_DISTRICT));
		((CongressPersonListAdapter)(getListAdapter())).notifyDataSetChanged();
		if (activated != null) setActivatedPosition(DummyContent.ITEMS.indexOf(activated));
		currentSort = SORT_DISTRICT;
		if (MainActivity.dbProperties != null)
			MainActivity.dbProperties.setProperty(ARG_SORT_INDEX, String.valueOf(SORT_DISTRICT));
	}

	
	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	/**
	 * INVALID_POSITION unchecks the previously activated row. For a valid position, the person's
	 * ID is stored so the activity can reselect it on the next start.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
		
		if (MainActivity.dbProperties != null && mActivatedPosition != ListView.INVALID_POSITION) {
			DummyContent.DummyItem item = (DummyContent.DummyItem)getListView().getAdapter().getItem(mActivatedPosition);
			if (item != null) 
				MainActivity.dbProperties.setProperty(ARG_PERSON_ID, item.id);
		}
	}

	/**
	 * Holds the list items, and a lookup of them by ID.
	 */
	public static class DummyContent {
		/**
		 * The list items.
		 */
		public static List<DummyItem> ITEMS = new ArrayList<DummyItem>();

		/**
		 * A map of the items, by ID.
		 */
		public static Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

		/**
		 * Replaces all content. Both collections are cleared first so a reload does not add
		 * duplicate entries. A person with a repeated ID appears twice in ITEMS, but only the last
		 * one is kept in ITEM_MAP.
		 */
		static void setContent(CongressSessionPeople congressSessionPeople) {
			ITEMS.clear();
			ITEM_MAP.clear();

			Collection<CongressPerson> people = congressSessionPeople.values();
			for (CongressPerson person : people) {
				// Example: last name Lee, first name Ann and middle name Bo give "Lee, Ann B.".
				String displayName = person.sLastName + ", " + person.sFirstName;
				if (person.sMiddleName != null) {
					displayName += " " + person.sMiddleName.charAt(0) + ".";
				}
				DummyItem item = new DummyItem(person.sId, displayName, person);
				
				addItem(item);
			}	
			Collections.sort(ITEMS, new DummyItemSorter(SORT_NAME));
		}
		
		private static void addItem(DummyItem item) {
			ITEMS.add(item);
			ITEM_MAP.put(item.id, item);
		}

		/**
		 * A list item representing one congressperson.
		 */
		public static class DummyItem {
			public String id;
			public String content;
			public CongressPerson person;

			public DummyItem(String id, String content, CongressPerson person) {
				this.id = id;
				this.content = content;
				this.person = person;
			}

			/**
			 * ArrayAdapter shows this text in the row's title view.
			 */
			@Override
			public String toString() {
				return content;
			}
		}
		
		/**
		 * Adapts CongressPersonComparator, with the same sort type, to list items.
		 */
		static class DummyItemSorter implements Comparator<DummyItem> {
			CongressPersonComparator comp = null;
			DummyItemSorter(int sortType) {
				comp = new CongressPersonComparator(sortType);
			}

			@Override
			public int compare(DummyItem lhs, DummyItem rhs) {
				return comp.compare(lhs.person, rhs.person);
			}
			
		}
	}
	
}
