/*
 * Fills list rows through ArrayAdapter's normal view creation, then hands the row's SigPerson and
 * name-bar width to the row's summary view if the layout contains one.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class SigPersonAdapter extends ArrayAdapter<SigPerson>
{
    float fNameBarPercent = 0.3f ;
    List<SigPerson>  listSigCompliance = null ;
	public SigPersonAdapter(Context context, int resource,
			int textViewResourceId, List<SigPerson> objects, float nameBarPercent ) 
	{
		super(context, resource, textViewResourceId, objects);
		// The same list given to ArrayAdapter is kept, so a row position indexes both.
		this.listSigCompliance = objects ;
		fNameBarPercent = nameBarPercent ;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = super.getView(position, convertView, parent);

        SigPersonSummaryView viewSigSummary = (SigPersonSummaryView) v.findViewById(R.id.frag_sigperson_compliance2) ;

        if ((viewSigSummary != null) && (this.listSigCompliance != null))
        {
            // The percentage is set before setSigPerson because that call recalculates the layout
            // from it.
            viewSigSummary.fNameBarPercent = fNameBarPercent ;
            viewSigSummary.setSigPerson( listSigCompliance.get(position));
        }
         
        return v;
    }

}
