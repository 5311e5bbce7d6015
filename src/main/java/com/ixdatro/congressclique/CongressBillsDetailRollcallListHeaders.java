/*
 * Sets up the five rollcall table columns (index, name, party, district, vote) for the shared
 * header view. Both constructors run initConfig, which sets landscape and portrait titles
 * (portrait shortens District to Dist.) and column orderings with widths 20, 100, 15, 50 and 50,
 * then starts in landscape. The COL_ values also pick cell content in the list view.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.util.AttributeSet;

public class CongressBillsDetailRollcallListHeaders 
	extends CustomListHeaderView {

	final static int COL_INDEX = 0;
	final static int COL_NAME = 1;
	final static int COL_PARTY = 2;
	final static int COL_DISTRICT = 3;
	final static int COL_VOTE = 4;
		
	public CongressBillsDetailRollcallListHeaders(Context context) 
	{
		super(context);
		this.initConfig();
	}
	
	public CongressBillsDetailRollcallListHeaders(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.initConfig();
	}
	
	void initConfig()
	{
		COL_NAMES_LANDSCAPE = new String []{"#", "Name", "Party", "District", "Vote"};
		COL_NAMES_PORTRAIT = new String []{"#", "Name", "Party", "Dist.", "Vote"};
        columnNames = COL_NAMES_LANDSCAPE;  //Use landscape to init
		
        landscapeColumnOrdering = new ColumnOrdering(
        		new int []{COL_INDEX, COL_NAME, COL_PARTY, COL_DISTRICT, COL_VOTE},
        		new int []{20, 100, 15,50,50});
        portraitColumnOrdering = new ColumnOrdering(
        		new int []{COL_INDEX, COL_NAME, COL_PARTY, COL_DISTRICT, COL_VOTE},
        		new int []{20, 100, 15,50,50});

        //CURRENT LAYOUT CONFIGURATION:
        currentColumnOrdering = landscapeColumnOrdering;
	}
}
