package com.ixdatro.congressclique;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A fragment representing a single CongressBills detail screen. This fragment is
 * either contained in a {@link CongressBillsListActivity} in two-pane mode (on
 * tablets) or a {@link CongressBillsDetailActivity} on handsets.
 */
public class CongressBillsDetailFragment extends Fragment implements
	View.OnClickListener, Dlg_AddBillPosition.Dlg_AddBillPositionListener,
	Dlg_CreateSIG.Dlg_CreateSIGListener,
	AdapterView.OnItemClickListener {
	
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * The dummy content this fragment is presenting.
	 */
	private CongressBillsListFragment.DummyContent.DummyItem mItem;
	
	View btnGovTrack = null;
	Button btnHouseVote = null;
	Button btnSenateVote = null;
	ListView listSigs = null;
	List<String> sigItemList = null;

	/**
	 * Public no-argument constructor for the fragment manager to instantiate
	 * the fragment (e.g. upon screen orientation changes).
	 */
	public CongressBillsDetailFragment() {
		// The flag is also set in onCreate; setting it twice has no extra effect.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Both hosts set arguments before adding this fragment, so getArguments() is not null
		// here. If the id is not in ITEM_MAP, mItem stays null and onCreateView leaves every view
		// unbound.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			// Load the dummy content specified by the fragment
			// arguments.
			mItem = CongressBillsListFragment.DummyContent.ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));
		}
	}
	
    //=== HANDLE MENU EVENTS
    //Intercept menu handling for the Congress Bill Detail
	//   (must be defined within the Fragment)
    @Override 
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    { 
        // This will populate the Action Bar with the actions 
        // that you have defined for this particular fragment 
        inflater.inflate(R.menu.congress_bill_detail, menu); 
          
        //Call parent after adding the menu items 
        super.onCreateOptionsMenu(menu, inflater); 
    } 
      
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) 
    { 

       // Both menu actions still fall through to super, so the return value is whatever the parent
       // reports. Assigning needs a loaded bill.
       if (item.getItemId() == R.id.sig_assign && mItem != null)
       {
    	   handleAssignSig();
       }
       else if(item.getItemId() == R.id.sig_create)
       {
    	   handleCreateSig();
       }
       
      //Finally, call parents implementation
      return super.onOptionsItemSelected(item);
    }
    
    /**
     * Rebuilds the names of SIGs with at least one rollcall that references this bill. Each
     * matching SIG is listed once, however many of its rollcalls match, in the order getAllSIGs()
     * returns them. Needs mItem and listSigs, so call it only after onCreateView has bound the
     * views.
     */
    void updateSigList()
    {
		sigItemList = new ArrayList<String>();
		Vector<SIG> sigs = SIG.getAllSIGs();
		for(SIG sig: sigs)
		{
			boolean bFoundReference = false;
			
			Enumeration<SIG.SIG_Rollcall> enumr = sig.hRollcalls.elements();
			while(enumr.hasMoreElements())
			{
				SIG.SIG_Rollcall sigRollcall = enumr.nextElement();
				
				if(mItem.id.equals(sigRollcall.sBill))
				{
					bFoundReference = true;
				}
			}
			
			if (bFoundReference)
			{
				String displayName = sig.sName;
				sigItemList.add(displayName);
			}
		}
		
		// A new adapter is made on each refresh. onItemClick reads sigItemList by position, so the
		// list and the adapter must stay in step.
		ArrayAdapter<String> adapter = 	//Use Standard Android list layout
				new ArrayAdapter<String>(this.getActivity(), 
						android.R.layout.simple_list_item_1, android.R.id.text1,
						sigItemList);
		listSigs.setAdapter(adapter);
    }

    void handleCreateSig()
    {
    	Dlg_CreateSIG dlgAdd = new Dlg_CreateSIG(this.getActivity(), this);
    	AppProperties.adjustDlgForSmallScreen(dlgAdd);
    	dlgAdd.show();
    }
    
    /**
     * Uses mItem.id, so this needs a bill to be loaded.
     */
    void handleAssignSig()
    {
    	Dlg_AddBillPosition dlgAdd = new Dlg_AddBillPosition(this.getActivity(),
    				mItem.id, this);
    	AppProperties.adjustDlgForSmallScreen(dlgAdd);
    	dlgAdd.show();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_congressbills_detail2,
				container, false);

		TextView txtTag;
		TextView txtTitle;
		
		// Show the dummy content as text in a TextView.
		if (mItem != null)
		{
			// Views are looked up and listeners attached only when a bill was found; otherwise the
			// fields stay null.
			CongressBill bill = mItem.bill;
			
			txtTag =
					(TextView) rootView.findViewById(R.id.congressbills_detail);
			txtTitle =
					(TextView) rootView.findViewById(R.id.congressbills_detail_officaltitle);

			btnHouseVote =
					(Button) rootView.findViewById(R.id.congressbills_detail_housevote);
			btnSenateVote =
					(Button) rootView.findViewById(R.id.congressbills_detail_senatevote);

			btnGovTrack =
					rootView.findViewById(R.id.congressbills_detail_govtrack);
			listSigs =
					(ListView) rootView.findViewById(R.id.congressbills_detail_sigs);
			
			txtTag.setText(bill.getFancyTagName());
			txtTitle.setText(bill.sOfficalTitle);
			
			// Buttons start disabled and are enabled only when a rollcall exists. Their tag is
			// then always set, which onClick relies on.
			btnHouseVote.setEnabled(false);
			btnSenateVote.setEnabled(false);
			
			Hashtable<String, CongressRollCall> rollcalls = 
								CongressRollCallVote.getAllRollcalls();
			CongressBill.BillVote latestHouse = 
						mItem.bill.getLatestHouseRollcallVote();
			
			if(latestHouse != null)
			{
				CongressRollCall vote = rollcalls.get(latestHouse.getRollcallId());
				
				btnHouseVote.setText(vote.getFormattedDate());
				btnHouseVote.setEnabled(true);
				// The tag carries the rollcall to onClick, which opens the vote list.
				btnHouseVote.setTag(vote);
			}
			else
			{
				// No House rollcall: the button shows the bill's status text and stays disabled.
				btnHouseVote.setText(mItem.bill.getVoteStatus('h'));
			}

			CongressBill.BillVote latestSenate = 
						mItem.bill.getLatestSenateRollcallVote();
			
			if(latestSenate != null)
			{
				CongressRollCall vote = rollcalls.get(latestSenate.getRollcallId());
				
				btnSenateVote.setText(vote.getFormattedDate());
				btnSenateVote.setEnabled(true);
				btnSenateVote.setTag(vote);
			}
			else
			{
				// Same fallback for the Senate button.
				btnSenateVote.setText(mItem.bill.getVoteStatus('s'));
			}
			
			updateSigList();
			
			btnGovTrack.setOnClickListener(this);
			btnHouseVote.setOnClickListener(this);
			btnSenateVote.setOnClickListener(this);
			listSigs.setOnItemClickListener(this);
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		if(v == btnGovTrack)
		{
			// Nominations get a message instead of a GovTrack page.
			if (mItem.bill instanceof CongressNomination)
			{
				Toast.makeText(this.getActivity(), 
						"Sorry: no GovTrack for nominations.",
						Toast.LENGTH_LONG).show();
			}
			else
			{
				// The congress number 113 is fixed in the path; only the file tag name varies.
				String url = "https://www.govtrack.us/congress/bills/113/" + 
						mItem.bill.getFileTagName();
				Intent intent = 
					new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getActivity().startActivity(intent);
			}
		}
		else if((v == btnHouseVote) || (v == btnSenateVote))
		{
			Intent intent = new Intent(this.getActivity(), 
									CongressBillsDetailRollcallActivity.class);
			
			// Only enabled buttons can be clicked, and only those carry a tag.
			CongressRollCall rollcall = (CongressRollCall) v.getTag();
			
			String rollcallId = rollcall.getRollcallId();
			intent.putExtra(CongressBillsDetailRollcallActivity.ROLLCALL_ID, 
								rollcallId);
			
			//bill vote list box will be different if in list vs. 
			//   detail context. If detail context, we want to return
			//   directly to detail scene hence will return to either
			//   List activity or Detail Activity differently
			//   (list activity returns to its list, while detail activity
			//    returns to next higher-level detail appropriate to 
			//    its context).
			Boolean bListMode = 
					this.getActivity() instanceof CongressBillsListActivity;
			// True when the host is the two-pane list activity. The rollcall screen then returns
			// Up to the list; otherwise it returns to the detail activity.
			intent.putExtra(CongressBillsDetailRollcallActivity.ARG_RETURN_MODE, 
					bListMode);
			
			this.startActivity(intent);
		}
	}
	
	@Override
	public void onDialogExit(Dlg_AddBillPosition dialog, boolean bOkProcessed) {
		// The list is refreshed only when the dialog ended with OK.
		if(bOkProcessed)
		{
			updateSigList();
		}
	}

	@Override
	public void onDialogExit(Dlg_CreateSIG dialog, boolean bOkProcessed) {
		if(bOkProcessed)
		{
			updateSigList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), SIGDetailActivity.class);
		// The SIG is identified by its display name, taken from the same position in sigItemList.
		intent.putExtra("item_id",
				sigItemList.get(position));
		
		//Pass the selected bill along to the SIG detail screen.
		intent.putExtra("item_id_bill",
				mItem.id);

		startActivity(intent);
	}
}
