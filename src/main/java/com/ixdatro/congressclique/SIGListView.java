/*
 * Shows a SIG's roll calls as table rows, using the SIGListHeaderView column ids to pick each
 * cell's text. setSIG loads the rows, and setAssociatedViews must be called first to link the
 * header, the docline text and the GovTrack button. When the selected row changes, the docline
 * shows that bill's official title and the bill is stored as the button's tag. onClick reads the
 * tag back to open the bill's GovTrack page.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

public class SIGListView extends CustomListView implements View.OnClickListener
{
	SIG              sig = null ;
	TextView 		 txtDocline = null ;
	ImageButton		 btnGoveTrack = null ;
	SIGDetailFragment host = null ;
	
	public SIGListView(Context context) 
	{
		super(context);
	}

	public SIGListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	void setAssociatedViews( SIGDetailFragment theHost, SIGListHeaderView headers, TextView view, ImageButton btnGovTrack)
	{
		setHeaders( headers ) ;
		host               = theHost ;
		txtDocline         = view ;
		btnGoveTrack       = btnGovTrack ;
		txtDocline.setBackgroundColor( Color.WHITE ) ;
		// The button's click handler is this view, so onClick only needs to check which view
		// fired.
		btnGoveTrack.setOnClickListener(this) ;
	}
	
	@Override
	void setSelectedRowEffects()
	{
		super.setSelectedRowEffects() ;
		
		if (null != txtDocline)
		{
			// The bounds check skips the docline update when no row is selected or the index is
			// stale after a list change.
			if ((iSelectedRow >= 0) && (iSelectedRow < filteredListItems.size()))
			{
				Object thing = filteredListItems.get(iSelectedRow) ;
					
				if (thing instanceof SIG.SIG_Rollcall)
				{
					SIG.SIG_Rollcall sigrollcall = (SIG.SIG_Rollcall) thing ;
					CongressBill     bill        = CongressBill.getCongressBills().get(sigrollcall.sBill) ;
					// When the bill lookup fails, the docline text and button tag are cleared.
					txtDocline.setText( "" ) ;
					btnGoveTrack.setTag(null) ;
					if (null != bill)
					{
						txtDocline.setText( bill.sOfficalTitle ) ;
						btnGoveTrack.setTag(bill) ;
					}
				}
			}
		}
	}
	
	void setSIG( SIG sig )
	{
		this.sig = sig ;
		
		// The rows are the values of the SIG's roll-call map, in the order that map yields them,
		// not sorted here.
		Vector<SIG.SIG_Rollcall> vSigRollcalls = new Vector<SIG.SIG_Rollcall>(sig.hRollcalls.values()) ;
		
		setFilteredListItems( new Vector<Object>(vSigRollcalls) ) ;
	}
	
	void setBillSelection(String sBill )
	{
		// Each item is cast to SIG_Rollcall, so the list must hold only roll calls, as setSIG
		// builds it. Only the first row whose bill matches is selected.
		for (int i = 0; i < filteredListItems.size(); i++ )
		{
			SIG.SIG_Rollcall rollcall = (SIG.SIG_Rollcall) filteredListItems.get(i) ;
			
			if (sBill.equals(rollcall.sBill))
			{
				setSelectionRow(i) ;
				postInvalidate() ;
				break ;
			}
		}	
	}
	
	@Override
	String getCellDisplayValue( Object object, int columnId )
	{
		String sRtn = "" ;
		
		SIG.SIG_Rollcall rollcall = (SIG.SIG_Rollcall) object ;
		char     billChamber = rollcall.getBillChamber() ;
		char     voteChamber = rollcall.getVoteChamber() ;
	
	switch (columnId)
	{
		case SIGListHeaderView.COL_INDEX :
			// The row number is 1-based and found by searching the list, so it follows the current
			// filtered order.
			sRtn = "" + (filteredListItems.indexOf( rollcall ) + 1) ;
		break ;
		
		case SIGListHeaderView.COL_NAME :
			// Without a loaded bill, the bill id itself is shown.
			CongressBill bill = CongressBill.getCongressBills().get(rollcall.sBill) ;
			sRtn = bill != null ? bill.getFancyTagName() : rollcall.sBill ;
			
			// A chamber tag is added only when the vote's chamber differs from the bill's: bill
			// 's' with vote 'h' gives " [House]", bill 'h' with vote 's' gives " [Senate]", and
			// bill 'p' with vote 's' adds nothing.
			if (billChamber != voteChamber)
			{
				if (voteChamber == 'h' )
				{
					sRtn = sRtn + " [House]" ;
				}
				else if (billChamber != 'p')
				{
					sRtn = sRtn + " [Senate]" ;
				}
			}
		break ;

		case SIGListHeaderView.COL_POSITION :
			sRtn = rollcall.sPosition ;
		break ;
		
		case SIGListHeaderView.COL_ADVOCATE :
			// House votes use the SIG's House advocate and any other chamber uses its Senate
			// advocate.
			String personId = sig.sHouseAdvocate ;
			if (voteChamber != 'h') personId = sig.sSenateAdvocate ;
			if (null == personId)
			{
				sRtn = "n/a" ;
			}
			else
			{
				CongressRollCall congressRollcall = CongressRollCallVote.getAllRollcalls().get(rollcall.sRoll) ;
				if (null == congressRollcall)
				{
					sRtn = rollcall.sRoll ;
				}
				else
				{
					CongressRollCallVote vote = congressRollcall.get( personId ) ;
					if (null != vote)
					{
						sRtn = vote.sValue ;
						// An advocate vote that matches the SIG's stated position is shown as "*",
						// so only differing votes show their value.
						if (sRtn.equals(rollcall.sPosition)) sRtn = "*" ;
					}
					else
					{
						sRtn = "n/a" ;
					}
				}
			}
		break ;
	}
	return sRtn ;
	}
	
	void handleStartGovTrack(CongressBill bill)
	{
		if (bill instanceof CongressNomination)
		{
			Toast toast = Toast.makeText( getContext(), "Sorry: no GovTrack for nominations.", Toast.LENGTH_LONG ) ;
			toast.show() ;
		}
        else
        {
            // Opening the page relies on host being set and attached to an activity.
            String url = "https://www.govtrack.us/congress/bills/113/" + bill.getFileTagName() ;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            host.getActivity().startActivity(i);
		}
	}

    // The OnClickListener interface 
    @Override 
    public void onClick(View v) 
    { 
    	if (v == btnGoveTrack)
    	{
    		Object obj = btnGoveTrack.getTag() ;
    		if (obj instanceof CongressBill)
    		{
    			handleStartGovTrack((CongressBill) obj) ;
    		}
    	}
    }
}
