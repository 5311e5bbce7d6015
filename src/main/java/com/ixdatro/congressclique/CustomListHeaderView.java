/*
 * Draws a header strip with one heading per column and turns a tap on it into a request to sort
 * the list by the tapped column. Both onDraw and handleSort lay out columns the same way: they
 * start at the left margin and give each column a share of the remaining width, using the weights
 * in currentColumnOrdering. CustomListView.onDraw reads that same ordering, so the headings and
 * the list cells line up. Sorting only happens after setHostListView has linked a list.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomListHeaderView extends View
{
	static final int COL_INDEX 	= 0;
	static final int COL_NAME 	= 1;
	static final int COL_VALUE 	= 2;
	
	/**
	 * Headings are indexed by the COL_ constants, so each array needs an entry for every column id
	 * that a ColumnOrdering uses.
	 */
	String[] COL_NAMES_LANDSCAPE =
		{ 
			"#", 
			"Name",
			"Value"
			};
	String[] COL_NAMES_PORTRAIT 	= 
		{ 
			"#", 
			"Name", 
			"Value"
		};
	String[] columnNames =  COL_NAMES_LANDSCAPE;
	
	/**
	 * Pairs column ids with integer weights. A column's share of the width is its weight divided
	 * by the sum of all weights, so 15, 50, 50 (sum 115) gives about 0.13, 0.43 and 0.43.
	 */
	class ColumnOrdering
	{
        int 	columnOrderWeight[][] 	= null;
        float 	totalWeight 			= 0;
        float 	marginLeft 				= 0;
        float 	marginRight 			= 10;

        /**
         * weights needs at least as many entries as columns, because weights[i] is read for every
         * column i.
         */
        ColumnOrdering(int columns[], int weights[])
        {
                columnOrderWeight = new int [columns.length] [2];
                for (int i = 0 ; i < columns.length ; i ++)
                {
                        columnOrderWeight[i][0] = columns[i];
                        columnOrderWeight[i][1] = weights[i];
                        totalWeight += weights[i];
                }
        }

        int getColumnCount(){ return columnOrderWeight.length;}
        float getWidthPerCent(int i){ return columnOrderWeight[i][1] / totalWeight; } // fraction of the available width
	}
	
	ColumnOrdering landscapeColumnOrdering 	= new ColumnOrdering
		(
			new int[]
			{ 	
				COL_INDEX,
				COL_NAME,
				COL_VALUE
			},
			new int[]
			{ 	
				15, // weight
				50, // weight
				50  // weight
			}
		);
	
	ColumnOrdering portraitColumnOrdering 	= new ColumnOrdering
	(
		new int[]
		{ 	
			COL_INDEX,
			COL_NAME,
			COL_VALUE
		},
		new int[]
		{ 	
			15, // weight
			50, // weight
			50  // weight
		}
	);
	
	ColumnOrdering currentColumnOrdering = landscapeColumnOrdering;
	
	Paint pDefaultText 		= new Paint();
	Paint pBackgroundRect 	= new Paint();
	RectF rectBackground 	= new RectF();
	
	CustomListView hostListView = null;

	public CustomListHeaderView(Context context) {
		super(context);
	}

	public CustomListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	void setHostListView(CustomListView v)
	{
		hostListView = v;
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//
		//	init
		float 	canvasHeight 		= getHeight();
		float 	canvasWidth  		= getWidth();
		float 	iXRemaining 		= canvasWidth - currentColumnOrdering.marginLeft - currentColumnOrdering.marginRight;
		float   iX 					= currentColumnOrdering.marginLeft;
		float   iTextYBaseline 		= canvasHeight - 4;  
		
		//
		//	draw each column
		for (int i = 0 ; i < currentColumnOrdering.getColumnCount() ; i ++)
		{
			int 	iCol 		= currentColumnOrdering.columnOrderWeight[i][0];
			float 	iWidthPcent = currentColumnOrdering.getWidthPerCent(i);
			// With a width of 400 and margins of 0 and 10, 390 pixels remain: the first column
			// gets 390 * 15 / 115, about 50.9, and each of the others about 169.6.
			float 	iWidth 		= iXRemaining * iWidthPcent;
			String 	sHeading 	= this.columnNames[iCol];
			
			//
			//	draw the background rect
			if (i != 0)
			{
				pBackgroundRect.setColor(Color.GRAY);
				float dHalfSpaceHalfHeight = this.pDefaultText.getTextSize()/2;
				float iTextWidth = this.pDefaultText.measureText(sHeading);
				float iRoundingRadius = 20;
				
				rectBackground.set(iX - dHalfSpaceHalfHeight, 0, iX + iTextWidth + dHalfSpaceHalfHeight, canvasHeight);
				canvas.drawRoundRect(rectBackground, iRoundingRadius, iRoundingRadius, pBackgroundRect);
			}

			//
			//	draw the header text
			canvas.drawText(sHeading, iX, iTextYBaseline, pDefaultText);

			//
			//	and move to the right
			iX += iWidth;
		}
	}
	
	/**
	 * Adds each column's width to a running right edge until x falls to the left of it. In the
	 * 390-pixel example, x = 100 passes the edge at about 50.9 and stops at about 220.4, so
	 * COL_NAME is sorted. A touch to the right of the last edge does nothing.
	 */
	void handleSort(float x)
	{
		//
		//	init
		float 	canvasWidth  		= getWidth();
		float 	iXRemaining 		= canvasWidth - currentColumnOrdering.marginLeft - currentColumnOrdering.marginRight;
		float   iX 					= currentColumnOrdering.marginLeft;
		if (x < iX) // in margin or outside of columns
			return;

		//
		//	find the column under x
		for (int i = 0 ; i < currentColumnOrdering.getColumnCount() ; i ++)
		{
			int 	iCol 		=  currentColumnOrdering.columnOrderWeight[i][0];
			float 	iWidthPcent =  currentColumnOrdering.getWidthPerCent(i);
			float 	iWidth 		= iXRemaining * iWidthPcent;

			iX+=iWidth;
			if (x < iX)
			{
				if (this.hostListView != null && this.hostListView.bEnableColumnSorting)
					this.hostListView.onSortColumn(iCol);
				return;
			}
		}	
	}
	   
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		boolean bCallBacked = true;
		// Returning true on ACTION_DOWN lets the view receive the matching ACTION_UP. The white
		// background shows the press, and the release restores light grey and triggers the sort.
		final int action = e.getAction();
	    switch (action & MotionEvent.ACTION_MASK) 
	    {
		    case MotionEvent.ACTION_DOWN:
		    {
		    	setBackgroundColor(Color.WHITE);
		        break;
		    }
		    case MotionEvent.ACTION_UP:
		    {
		    	setBackgroundColor(Color.LTGRAY);
		    	handleSort(e.getX());
		        break;
		    }
		    case MotionEvent.ACTION_MOVE:
		    {
		    	break;
		    }
		    default:
		    {
		    	bCallBacked = super.onTouchEvent(e);
		    }
	    }
	    return bCallBacked;
	}
	
}
