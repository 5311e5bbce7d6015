/*
 * Configures the column set for the SIG roll-call table header, pairing each column id with a
 * title, a display slot and a width percentage. Both constructors call initConfig after the
 * superclass is built, so every header starts with the landscape ordering selected.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.util.AttributeSet;

public class SIGListHeaderView extends CustomListHeaderView
{
	/**
	 * These constants serve both as the column ids given to getCellDisplayValue and as indexes
	 * into each display-order array.
	 */
	static final int COL_INDEX 				= 0 ;
	static final int COL_NAME 				= 1 ;
	static final int COL_POSITION 		= 2 ;
	static final int COL_ADVOCATE 		= 3 ;
  
	public SIGListHeaderView(Context context) 
	{
		super(context);
		initConfig();
	}

	public SIGListHeaderView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initConfig();
	}
	
  void initConfig()
  {
      COL_NAMES_LANDSCAPE = new String[] {"#", "Bill", "Position", "Advocate"} ;
      COL_NAMES_PORTRAIT  = new String[] {"#", "Bill", "Position", "Advocate"} ;
      columnNames         = COL_NAMES_LANDSCAPE ;
      
    // landscape mode
      {
         // Every slot starts at -1 and is then mapped to its own column, giving the order index,
         // name, position, advocate.
         int[]      iDisplayOrder        = new int[] { -1, -1, -1, -1 };
         iDisplayOrder[COL_INDEX]        = COL_INDEX ;
         iDisplayOrder[COL_NAME]         = COL_NAME ;
         iDisplayOrder[COL_POSITION]     = COL_POSITION ;
         iDisplayOrder[COL_ADVOCATE]     = COL_ADVOCATE ;
         // One width per column, in column-id order, handed to ColumnOrdering with the display
         // order.
         int[]      iColWidthPercentages = new int[] {20, 70, 30, 30} ;
        landscapeColumnOrdering = new ColumnOrdering(iDisplayOrder, iColWidthPercentages) ;   
      }
      
    // portrait mode
        {
           // Portrait mode uses the same titles, order and widths as landscape.
           int[]  iDisplayOrder        = new int[] {-1, -1, -1, -1} ;
           iDisplayOrder[COL_INDEX]        = COL_INDEX ;
           iDisplayOrder[COL_NAME]         = COL_NAME ;
           iDisplayOrder[COL_POSITION]     = COL_POSITION ;
           iDisplayOrder[COL_ADVOCATE]     = COL_ADVOCATE ;
           int[]  iColWidthPercentages = new int[] {20, 70, 30, 30} ;
           portraitColumnOrdering = new ColumnOrdering(iDisplayOrder,  iColWidthPercentages) ;
        }

      currentColumnOrdering  = landscapeColumnOrdering ;
  
  }
	
}
