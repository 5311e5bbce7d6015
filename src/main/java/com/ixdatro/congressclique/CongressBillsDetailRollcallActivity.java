/*
 * Shows every member vote of one rollcall, found by the id in the launching intent, in a custom
 * list view paired with a column header view. onCreate links the header and list views to each
 * other before filling the list, then titles the screen with the bill's tag and rollcall number.
 * The Up button goes back either to the bills list or to the bill's detail screen, chosen by a
 * boolean extra, and passes along a bill id built from the rollcall.
 */
package com.ixdatro.congressclique;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

public class CongressBillsDetailRollcallActivity extends Activity {
	public static final String ROLLCALL_ID =
			"com.ixdatro.congressclique.ROLLCALL_ID";
	public static final String ROLLCALL_FILENAME =
			"com.ixdatro.congressclique.ROLLCALL_FILENAME";
	/**
	 * Carries true when the launching fragment sits inside the bills list activity, false when it
	 * sits in the detail activity.
	 */
	static final String ARG_RETURN_MODE =
			"CongressBillsDetailRollcallActivity.ReturnMode";
	
	/**
	 * Defaults to true, so a missing extra sends Up back to the bills list.
	 */
	boolean bReturnListMode = true;
	
	CongressRollCall congressRollCall = null;
	CongressBillsDetailRollcallListHeaders headerView = null;
	CongressBillsDetailRollcallListView voteView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_congress_bills_detail_rollcall);

		headerView = 
				(CongressBillsDetailRollcallListHeaders) 
						this.findViewById(R.id.congressBillsDetailRollcallListHeaders);
		voteView = 
				(CongressBillsDetailRollcallListView)
						this.findViewById(R.id.congressBillsDetailRollcallListView);

		// The two views hold references to each other, so both links are set before any votes are
		// loaded.
		voteView.setHeaders(headerView);
		headerView.setHostListView(voteView);
		
		//Show the Up button in the action bar
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();
		String rollcallId = intent.getStringExtra(ROLLCALL_ID);
		
		congressRollCall = CongressRollCallVote.getAllRollcalls().get(rollcallId);

		voteView.setRollcallVotes(this.congressRollCall);
		
		String billId = this.congressRollCall.getBillId();
		CongressBill bill = 
				CongressBill.getCongressBills().get(billId);
		
		//Update main title to describe rollcall context
		String title = bill.getFancyTagName();
		title += 
				"[rollcall #" + congressRollCall.getRollcallId() + "]";
		this.setTitle(title);
		
		bReturnListMode = 
				intent.getExtras().getBoolean(ARG_RETURN_MODE,
											bReturnListMode);
	}

	//Always add up button
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) 
	{ 
	   boolean handled; 

	   switch (item.getItemId()) 
	   { 
	      case android.R.id.home: 
	    	 Class<?> classReturn = CongressBillsListActivity.class;
	    	 // False means the rollcall was opened from the handset detail screen, so Up returns
	    	 // there.
	    	 if(!bReturnListMode)
	    	 {
	    		 //Simply return to bill's detail page
	    		 classReturn = CongressBillsDetailActivity.class;
	    	 }
	         Intent intent = new Intent(this, classReturn);
	         // The id is type followed by number; the list and detail screens look bills up by
	         // this id.
	         String sCongressBillId = this.congressRollCall.sType + congressRollCall.sNumber;
	         intent.putExtra(CongressBillsDetailFragment.ARG_ITEM_ID, sCongressBillId);
	         NavUtils.navigateUpTo(this, intent); 
	         handled = true; 
	         break; 

	      default: 
	          handled = super.onOptionsItemSelected(item); 
	   } 
	   
	   return(handled); 
	}
}
