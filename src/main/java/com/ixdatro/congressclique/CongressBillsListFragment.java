package com.ixdatro.congressclique;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A list fragment representing a list of CongressBills that have been voted on
 * that represent either a bill or nomination. This list can sorted by name or
 * progress. This fragment also supports tablet devices by allowing list items
 * to be given an 'activated' state upon selection. This helps indicate which
 * item is currently being viewed in a {@link CongressBillDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class CongressBillsListFragment extends ListFragment {

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position. Only used on tablets.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * Key under which the chosen sort is stored in MainActivity.dbProperties, as the decimal
     * string of SORT_NAME or SORT_PROGRESS.
     */
    static final String ARG_SORT_INDEX = "CongressBillsListFragment.SORT_INDEX";
    

	/**
	 * These values are also passed to CongressBill.CongressBillComparator and are written to
	 * dbProperties, so changing them changes how a stored sort is read back.
	 */
	static final int SORT_NAME = 0;
	static final int SORT_PROGRESS = 1;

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
    public CongressBillsListFragment() {
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the sort menu never appears.
		setHasOptionsMenu(true);

        // Present the voted-on bills and nominations through the bill list adapter.
		CongressBillListAdapter array = new CongressBillListAdapter(
				getActivity(),
				R.layout.activity_congressbill_list_item,
				R.id.txtTag,
				DummyContent.ITEMS);

        // The adapter wraps the shared static DummyContent.ITEMS, so sorting that list in place
        // reorders the display once the adapter is notified.
        setListAdapter(array);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // The key is written only when a position was activated, so a fresh start leaves
            // nothing activated.
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.congress_bill, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.bill_sort_name) {
			handleSortByName();
		}
		else  if (item.getItemId() == R.id.bill_sort_progress) {
			handleSortByProgress();
		}
		// The super result is returned even when a sort item was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Failing fast here keeps onListItemClick from casting later; every host activity must
            // implement Callbacks.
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
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Positions index DummyContent.ITEMS directly, so the adapter and that list must stay in
        // the same order.
        setActivatedPosition(position);

        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        mCallbacks.onItemSelected(DummyContent.ITEMS.get(position).id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }
    
    /**
     * Any value other than SORT_NAME or SORT_PROGRESS is ignored.
     */
    void handleSort(int sort) {
    	if (sort == SORT_NAME) {
    		handleSortByName();
    	} 
    	else if (sort == SORT_PROGRESS) {
    		handleSortByProgress();
    	}
    }
    
    void handleSortByName() {
        // This sorts the shared static list in place, then persists the choice; the adapter must
        // be told, or the list shows stale rows.
        Collections.sort(DummyContent.ITEMS, new DummyContent.DummyItemSorter(SORT_NAME));
        ((CongressBillListAdapter) this.getListAdapter()).notifyDataSetChanged();
        if (MainActivity.dbProperties != null) {
        	MainActivity.dbProperties.setProperty(ARG_SORT_INDEX, "" + SORT_NAME);
        }
    }

    void handleSortByProgress() {
        // Same as sorting by name, but by progress; the choice is stored as "1".
        Collections.sort(DummyContent.ITEMS, new DummyContent.DummyItemSorter(SORT_PROGRESS));
        ((CongressBillListAdapter) this.getListAdapter()).notifyDataSetChanged();
        if (MainActivity.dbProperties != null) {
        	MainActivity.dbProperties.setProperty(ARG_SORT_INDEX, "" + SORT_PROGRESS);
        }
    }


	/**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            // INVALID_POSITION unchecks the previously activated row rather than a new one.
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
        // The id of the activated item is stored under "item_id" so the selection can be found
        // again; nothing is stored for INVALID_POSITION.
        if (MainActivity.dbProperties != null && mActivatedPosition != ListView.INVALID_POSITION) {
        	DummyContent.DummyItem item = (DummyContent.DummyItem)this.getListView().getAdapter().getItem(mActivatedPosition);
        	if (item != null) {
        		MainActivity.dbProperties.setProperty("item_id", item.id);
        	}
        }
    }

    /**
     * The list content: one item per bill or nomination that has a critical
     * roll call vote, keyed by bill id.
     */
    public static class DummyContent {

    	/**
    	 * The critical roll call votes the items are built from.
    	 */
        static Vector<CongressRollCall> votes = CongressRollCallVote.getCriticalRollcallVotes();
        
        /**
         * Filled once in the static block below, one entry per bill id, in the same order as
         * ITEM_MAP's values were added.
         */
        public static List<DummyItem> ITEMS = new ArrayList<DummyItem>();

        /**
         * A map of the items, by ID.
         */
        public static Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

        static {
            Hashtable<String, CongressBill> bills = CongressBill.getCongressBills();
            
            // Any vote whose bill id is missing from bills fails on the null bill and is only
            // logged, so items built here always have a bill.
            for (int i = 0; i < votes.size(); i++) {
            	try {
	            	CongressRollCall vote = votes.get(i);
	            	
	            	String id = vote.getBillId();
	            	
	            	CongressBill bill = bills.get(id);
	            	
	            	String billName =  bill.getFancyTagName();
	            	DummyItem item = ITEM_MAP.get(id);
	            	// The first vote for a bill creates the item; later votes for the same bill
	            	// are added to that item.
	            	if (item == null) {
	            		item = new DummyItem(id, billName, vote, bill);
	            		addItem(item);
	            	}
	            	else {
	            		item.votes.put(vote.getRollcallId(), vote);
	            	}
            	}
            	catch (Exception e) {
            		System.out.println("CongressBillListFragment Content: " + e.getMessage());
            	}
            }
            
            // The initial order is by progress until the user picks another sort.
            Collections.sort(DummyContent.ITEMS, new DummyItemSorter(SORT_PROGRESS));
        }
        
        private static void addItem(DummyItem item) {
            ITEMS.add(item);
            ITEM_MAP.put(item.id, item);
        }

        /**
         * An item representing a bill and its roll call votes.
         */
        public static class DummyItem {
            public String id;
            public String content;
            public CongressBill bill;
            public Hashtable<String, CongressRollCall> votes = new Hashtable<String, CongressRollCall>();

            public DummyItem(String id, String content, CongressRollCall vote, CongressBill bill) {
                this.id = id;
                this.content = content;
                this.bill = bill;
                // The key is the chamber code followed by the roll number.
                votes.put(vote.sWhere + vote.sRoll, vote);
            }

            @Override
            public String toString() {
                return content;
            }
        }
        
        static class DummyItemSorter implements Comparator<DummyItem> {

			CongressBill.CongressBillComparator comp = null;
			
			DummyItemSorter(int sortType) {
				comp = new CongressBill.CongressBillComparator(sortType);
				
			}

			@Override
			public int compare(DummyItem object1, DummyItem object2) {
				// Items with a bill come first, sorted by the bill comparator; items without one
				// come last, ordered by id.
				int result = -1;
				if (object1.bill != null && object2.bill != null) {
					result = this.comp.compare(object1.bill, object2.bill);
				}
				else {
					// items with a bill come before those without one.
					if (object1.bill != null) {
						result = -1;
					}
					else if (object2.bill != null) {
						result = 1;
					}
					else {
						result = object1.id.compareTo(object2.id);
					}
				}
				return result;
			}
        	
        }
        
    }
}
