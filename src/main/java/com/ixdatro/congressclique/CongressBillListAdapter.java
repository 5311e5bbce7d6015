/*
 * Fills bill list rows, using the row view ArrayAdapter builds. It records each row's position on
 * SelectionLinearLayout rows, then sets the title text and an icon chosen from the bill's progress
 * state.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CongressBillListAdapter extends ArrayAdapter<CongressBillsListFragment.DummyContent.DummyItem> {

	public CongressBillListAdapter(Context context, int resource,
			int textViewResourceId, List<CongressBillsListFragment.DummyContent.DummyItem> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Stores the position on the row view, so the layout knows which list item it shows.
        if(view instanceof SelectionLinearLayout) { 
            ((SelectionLinearLayout) view).myItemPosition = position;
        }

        ImageView img = (ImageView)view.findViewById(R.id.imgIcon);
    	TextView txt = (TextView)view.findViewById(R.id.txtTitle);
    	CongressBillsListFragment.DummyContent.DummyItem item = getItem(position);
    	// An empty title is shown when the item has no bill or the bill has no official title.
    	String title = "";
    	if (item.bill != null && item.bill.sOfficalTitle != null)
    		title = item.bill.sOfficalTitle;
    	txt.setText(title); 
        // COMMITTEE and any unlisted state keep the gavel. Nomination states share the Senate and
        // President icons, so HOUSESENATE shows the full blue star and PRESIDENT the gold one.
        int defaultIcon = R.drawable.icon_gavel2;
        int iconIndex = item.bill.getProgressState();
        switch (iconIndex) {
        case CongressBill.PROGRESS_STATE_COMMITTEE:
        	break;
        case CongressBill.PROGRESS_STATE_HOUSE:
        	defaultIcon = R.drawable.icon_bluestar_left;
        	break;
        case CongressBill.PROGRESS_STATE_SENATE:
        case CongressBill.PROGRESS_STATE_NOMINATION:
        	defaultIcon = R.drawable.icon_bluestar_right;
        	break;
        case CongressBill.PROGRESS_STATE_HOUSESENATE:
        	defaultIcon = R.drawable.icon_bluestar_full;
        	break;
        case CongressBill.PROGRESS_STATE_NOMINATION_CONFIRMED:
        case CongressBill.PROGRESS_STATE_PRESIDENT:
        	defaultIcon = R.drawable.icon_bluestar_fullgold;
        	break;
        }
        img.setImageResource(defaultIcon);
        
        return view;
    }
}
