/*
 * Fills the shared list view with one row per vote of a rollcall and turns each vote into the text
 * of one column. Columns are picked by the header class's COL_ ids, and member details come from
 * the session people map, keyed by the vote's member id.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Collection;
import java.util.Vector;

public class CongressBillsDetailRollcallListView extends CustomListView {
	
	public CongressBillsDetailRollcallListView(Context context)
	{
		super(context);
	}

	public CongressBillsDetailRollcallListView(Context context,
	     AttributeSet attrs)
	{
		super(context, attrs);
	}

	//Fills the list with the votes of the given rollcall
	void setRollcallVotes(CongressRollCall rollcall)
	{
		Vector<Object> filteredVotes = new Vector<Object>();
		Collection<CongressRollCallVote> cVotes = rollcall.values(); 
		
		for(CongressRollCallVote congressRollCallVote : cVotes)
		{
			filteredVotes.add(congressRollCallVote); 
		}
		
		this.setFilteredListItems(filteredVotes);
	}
	
	@Override
    String getCellDisplayValue(Object object, int columnId)
    {
		CongressRollCallVote vote = (CongressRollCallVote) object;
		String s;
		
		switch(columnId)
		{
		case CongressBillsDetailRollcallListHeaders.COL_INDEX:
			// The row number is the vote's position in the filtered items plus one, so the first
			// vote shows 1; indexOf searches the list for every such cell.
			s = "" + (filteredListItems.indexOf(object)+1); 
			break;
		case CongressBillsDetailRollcallListHeaders.COL_NAME:
			CongressPerson person = 
					CongressPerson.getCongressSessionPeople().get(vote.sId);
			// A vote whose member id is not in the session map prints the id and shows "unknown"
			// instead of a name.
			if (person == null)
			{
				System.out.println("CongressBillsRollcallListView Bad Member " +
							"ID " + vote.sId);
				s = "unknown";
			}
			else
			{
				s = person.sLastName + ", " + person.sFirstName;
			}
			break;
		case CongressBillsDetailRollcallListHeaders.COL_PARTY:
			person = CongressPerson.getCongressSessionPeople().get(vote.sId);
			s = "";
			// Only the first character of the first role's party is shown; an unknown member
			// leaves the cell empty.
			if(person != null && person.vRoles.firstElement() != null)
			{
				s += person.vRoles.firstElement().sParty.charAt(0);
			}
			break;
		case CongressBillsDetailRollcallListHeaders.COL_DISTRICT:
			person = CongressPerson.getCongressSessionPeople().get(vote.sId);
			// An unknown member gives an empty district.
			s = person == null ? "" : person.getStateDistrict();
			break;
		case CongressBillsDetailRollcallListHeaders.COL_VOTE:
			s = vote.sValue;
			break;
			
		default:
			// A column id outside the five known ones shows empty text.
			s = "";
			break;
		}
		
		return(s);
	}
}
