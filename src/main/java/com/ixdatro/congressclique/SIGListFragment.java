package com.ixdatro.congressclique;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A list fragment representing a list of SIGs. This fragment also supports
 * tablet devices by allowing list items to be given an 'activated' state upon
 * selection. This helps indicate which item is currently being viewed in a
 * {@link SIGDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class SIGListFragment extends ListFragment implements Dlg_DeleteSIG.Dlg_DeleteSIGListener, Dlg_CreateSIG.Dlg_CreateSIGListener, Dlg_EditSIG.Dlg_EditSIGListener 
{

  /**
   * The serialization (saved instance state) Bundle key representing the
   * activated item position.
   */
  private static final String STATE_ACTIVATED_POSITION = "activated_position";

  /**
   * The fragment's current callback object, which is notified of list item
   * clicks.
   */
  private Callbacks mCallbacks = sDummyCallbacks;


  /**
   * Holds INVALID_POSITION while no row is activated; onSaveInstanceState saves it only otherwise.
   */
  private int mActivatedPosition = ListView.INVALID_POSITION;
  /**
   * The item whose SIG the edit and delete menu actions act on. It is null until a row is clicked
   * or a dialog picks one.
   */
  DummyContent.DummyItem lastSelectedItem = null;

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
   * A dummy implementation of the {@link Callbacks} interface that does nothing.
   * Used only when this fragment is not attached to an activity.
   */
  private static Callbacks sDummyCallbacks = new Callbacks() {
    @Override
    public void onItemSelected(String id) {
    }
  };
  
  public SIGListFragment() 
  {			
	// Without this, onCreateOptionsMenu is never called and the sig_list menu does not appear.
	setHasOptionsMenu( true ) ;	
  }

  /**
   * Created once by updateAdapter over DummyContent.ITEMS itself, so later refreshes only need
   * notifyDataSetChanged.
   */
  ArrayAdapter<DummyContent.DummyItem> myArrayAdapter = null;

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    
    updateAdapter() ;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) 
  {
    super.onViewCreated(view, savedInstanceState);

  // Restore the previously serialized activated item position.
    if (savedInstanceState != null&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
      setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
    }
  }
 
  @Override
  public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
  {
	  inflater.inflate( R.menu.sig_list, menu ) ;
	  super.onCreateOptionsMenu( menu, inflater ) ;
  }
  
  @Override
  public boolean onOptionsItemSelected( MenuItem item )
  {
	boolean bRtn = true ;
	
	int id = item.getItemId() ;
	
	// Stays null when no row has been selected; the edit and delete dialogs are then given a null
	// SIG.
	SIG sig = null;
	if (null != lastSelectedItem) {
	  sig = lastSelectedItem.sig;
	}
	
	switch (id) 
		{
			case R.id.sig_list_newsig :
			    
			    Dlg_CreateSIG dlgCreate = new Dlg_CreateSIG( getActivity(), this );
			    AppProperties.adjustDlgForSmallScreen(dlgCreate);
			    dlgCreate.show();
			    
			    break ;
		
		case R.id.sig_list_editnames:
				Dlg_EditSIG dlgEdit = new Dlg_EditSIG( getActivity(), sig, this ) ;
				AppProperties.adjustDlgForSmallScreen(dlgEdit);
				dlgEdit.show();
			break;
				
		case R.id.sig_list_deletesig :
		    Dlg_DeleteSIG dlgDelete = new Dlg_DeleteSIG( getActivity(), sig, this ) ;
		    AppProperties.adjustDlgForSmallScreen(dlgDelete);
		    dlgDelete.show();
		break;

        case R.id.sig_list_ranking:
        {
            Intent i = new Intent(getActivity(), SigRankPersonActivity.class);
            startActivity(i);
            // no break: the default handling runs as well
        }

			
		default :
			bRtn = super.onOptionsItemSelected( item ) ;
		break ;
		}
	
	return bRtn ;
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
  public void onListItemClick(ListView listView, View view, int position, long id) {
    super.onListItemClick(listView, view, position, id);

    // The position indexes DummyContent.ITEMS directly, which holds because the adapter is backed
    // by that same list.
    lastSelectedItem = DummyContent.ITEMS.get(position);
    // Notify the active callbacks interface (the activity, if the
    // fragment is attached to one) that an item has been selected.
    mCallbacks.onItemSelected(lastSelectedItem.id);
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
   * INVALID_POSITION unchecks the previously activated row instead of checking a new one.
   */
  private void setActivatedPosition(int position) {
    if (position == ListView.INVALID_POSITION) {
      getListView().setItemChecked(mActivatedPosition, false);
    } else {
      getListView().setItemChecked(position, true);
    }

    mActivatedPosition = position;
  }
  
  /**
   * Refills the shared static lists in place, then either builds the adapter over them or tells
   * the existing one they changed. Replacing ITEMS with a new list object would leave the adapter
   * showing the old one.
   */
  void updateAdapter()
  {
	    DummyContent.updateContent() ;
	  
	    if (null == myArrayAdapter)
	    {
	    	myArrayAdapter = 
    	      new ArrayAdapter<DummyContent.DummyItem>(
    	      getActivity(),
    	      android.R.layout.simple_list_item_activated_1,
    	      android.R.id.text1,
    	      DummyContent.ITEMS) ;
            
            setListAdapter( myArrayAdapter ) ;
	    }
	    else
	    {
	    	myArrayAdapter.notifyDataSetChanged() ;
	    }
  }

  /**
   * Holds the list items for all SIGs, sorted by name.
   */
  public static class DummyContent {

    /**
     * The list items.
     */
    public static List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    /**
     * The list items, by ID.
     */
    public static Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

    static {
      // Fills the lists the first time the class is used, before any fragment asks for them.
      updateContent();
    }
    
    public static void updateContent()
    {
        // Both are cleared so SIGs that no longer exist disappear from the list and the map.
        ITEMS.clear() ;
        ITEM_MAP.clear() ;
        
        Vector<SIG> vSIGs = SIG.getAllSIGs() ;
        
        // Uses SIG's own ordering, so row order is whatever its compareTo defines.
        Collections.sort(vSIGs) ;
        
        for (SIG sig : vSIGs) 
        {
            // The name serves as both id and label. A duplicate name keeps both rows in ITEMS, but
            // ITEM_MAP holds only the later one.
            addItem(new DummyItem(sig.sName, sig.sName, sig ));
        }
    }

    private static void addItem(DummyItem item) {
      ITEMS.add(item);
      ITEM_MAP.put(item.id, item);
    }

    /**
     * A list item representing a SIG.
     */
    public static class DummyItem {
      public String id;
      public String content;
      public SIG    sig;

      public DummyItem(String id, String content, SIG theSig) {
        this.id = id;
        this.content = content;
        sig = theSig;
      }

      @Override
      public String toString() {
        return content;
      }
    }
  }

  
  // Dlg_DeleteSIGListener/Dlg_CreateSIGListener/Dlg_EditSIGListener
  @Override
  public void onDialogExit( Dlg_CreateSIG dialog, boolean bOkProcessed )
  {
	  if (bOkProcessed)
	  {
		  // Reloads first so the new SIG is in ITEMS before it is searched for.
		  updateAdapter() ;
		  SIG newSig = dialog.sig ;
		  
		  // find the first item that matches that SIG and
		  // select it
		  for (int i = 0; i < DummyContent.ITEMS.size() ; i++)
		  {
			  DummyContent.DummyItem item = DummyContent.ITEMS.get(i) ;
			  // Compares by reference, so only the same SIG object that the reload put in the list
			  // matches.
			  if (newSig == item.sig)
			  {
				  getListView().setItemChecked(i, true) ;
				  lastSelectedItem = item;
				  break ;
			  }
		  }
		  // Runs even when no row matched, still passing the SIG's name as the id.
		  mCallbacks.onItemSelected(newSig.sName) ;		  
	  } 
  }

  @Override
  public void onDialogExit( Dlg_EditSIG dialog, boolean bOkProcessed )
  {
	  if (bOkProcessed)
	  {
		  updateAdapter() ;
		  SIG editedSig = dialog.sig ;
		  
		  // find the first item that matches that SIG and
		  // select it
		  for (int i = 0; i < DummyContent.ITEMS.size() ; i++)
		  {
			  DummyContent.DummyItem item = DummyContent.ITEMS.get(i) ;
			  if (editedSig == item.sig)
			  {
				  getListView().setItemChecked(i, true) ;
                  lastSelectedItem = item;
				  break ;
			  }
		  }
		  mCallbacks.onItemSelected(editedSig.sName) ;		  
	  }
	  
  }
  
  @Override
  public void onDialogExit( Dlg_DeleteSIG dialog, boolean bOkClicked )
  {
	  if (bOkClicked)
	  {
		  updateAdapter() ;
		  // Cleared first so it stays null when no row is still checked after the deletion.
		  lastSelectedItem = null;
		  // find the checked SIG item in our local data structure
		  ListView lv = getListView() ;
		  // The ListView's checked position from before the refresh picks the new selection, which
		  // may now be a different SIG.
		  for (int i = 0; i < DummyContent.ITEMS.size() ; i++)
		  {
			  if (lv.isItemChecked(i))
			  {
				  lastSelectedItem = DummyContent.ITEMS.get(i) ;
				  break ;
			  }
		  }

		// Passes a null id when no row remains checked.
		mCallbacks.onItemSelected(null == lastSelectedItem ? null : lastSelectedItem.id) ;
	  }
  }
}
