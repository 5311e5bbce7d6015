/*
 * Configures a list header with four columns for row number, bill, the person's vote and the SIG
 * comparison, using the same names and widths in landscape and portrait.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.util.AttributeSet;

public class CongressRollcallVoteHeaderView extends CustomListHeaderView {

	/**
	 * Column ids that CongressRollcallVoteView.getCellDisplayValue switches on.
	 */
	static final int
		COL_INDEX = 0,
		COL_NAME = 1,
		COL_POSITION = 2,
		COL_SIG_POSITION = 3;
	
	public CongressRollcallVoteHeaderView(Context context) {
		super(context);
		initConfig();
	}
	
	public CongressRollcallVoteHeaderView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initConfig();
	}
	
	/**
	 * Called by both constructors after super, so every instance starts on the landscape ordering.
	 */
	void initConfig() {
		COL_NAMES_LANDSCAPE = new String[] {  "#", "Bill", "Vote", "SIG" };
		COL_NAMES_PORTRAIT = new String[] { "#", "Bill", "Vote", "SIG" };
		columnNames = COL_NAMES_LANDSCAPE;
		landscapeColumnOrdering = new ColumnOrdering( new int[] { COL_INDEX, COL_NAME, COL_POSITION, COL_SIG_POSITION }, new int[] { 15, 50, 50, 50 } );
		portraitColumnOrdering = new ColumnOrdering( new int[] { COL_INDEX, COL_NAME, COL_POSITION, COL_SIG_POSITION }, new int[] { 15, 50, 50, 50 } );
		currentColumnOrdering = landscapeColumnOrdering;
	}	
}
