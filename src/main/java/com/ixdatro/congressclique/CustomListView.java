/*
 * Draws a scrollable list as rows of cells, with alternating row backgrounds, a highlighted
 * selected row and a scrollbar on the right. Its columns come from the attached header's
 * ColumnOrdering, so nothing but a message is drawn until setHeaders is called. onSizeChanged sets
 * rowHeight and maxRowDisplayCount from the view size, and drawing, row picking and scrolling all
 * depend on them. A touch selects the row under the finger and then scrolls in one of four modes
 * picked at ACTION_DOWN. The view is also the Comparator used to sort items by the display string
 * of one column.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class CustomListView extends View implements Comparator<Object>
{
	// ************************************************************
	// CONSTANTS
	// ************************************************************
	static final int SM_ABSOLUTE_BIG 		= 0;
	/**
	 * Picked in onTouchEvent on ACTION_DOWN and read by handleTouchMotionEvent to turn finger
	 * movement into a new top row.
	 */
	static final int SM_RELITIVE_FAST 		= 1;
	static final int SM_RELITIVE_SLOW 		= 2;
	static final int SM_ABSOLUTE_SMALL 		= 3;
	
	static final int COLUMN_PADDING			= 5;
	static final int ROW_COUNT_LANDSCAPE	= 5;
	static final int ROW_COUNT_PORTRAIT		= 10;
	static final int ROW_HEIGHT_LANDSCAPE	= 25;
	static final int ROW_HEIGHT_PORTRAIT	= 20;
	static final int scrollBarWidth			= 10;
 
	// ************************************************************
	// MEMBERS
	// ************************************************************
	int sortColumn = 0;
	boolean bControlsInitialized = false;
	Vector<Object> filteredListItems = new Vector<Object>();
	CustomListHeaderView headers = null;
	int iTopRow = 0;
	int iSelectedRow = 0;
	boolean bNarrowOption = false;
	/**
	 * Fractional number of rows that fit the height. It stays 0 until onSizeChanged, and while it
	 * is 0 setSelectedRowEffects never scrolls down.
	 */
	float maxRowDisplayCount = 0;
	int minimumRowCount = 10;
	float rowHeight = 0;
	
	// ************************************************************
	// GUI
	// ************************************************************
	Paint pDefaultText = new Paint();
	int cDefaultTextColor = Color.BLACK;
	Paint pSelectedText = new Paint();

	Paint pRowBackgroundEven = new Paint();
	int cRowBackgroundEven = Color.WHITE;
	
	Paint pRowBackgroundOdd = new Paint();
	int cRowBackgroundOdd = Color.rgb(240,240,240); // grey
	
	Paint pHeaderBackground = new Paint();
	int cHeaderBackground = Color.DKGRAY; // dark grey
	
	Paint pRowSelection = new Paint();
	int cRowSelectionColor = Color.YELLOW;
	
	RectF rectGreybar = new RectF();
	
	// ************************************************************
	// TOUCH CONTROL
	// ************************************************************
	int scrollmode= SM_ABSOLUTE_BIG;
	MotionEvent downEvent = null;
	float startX = 0;
	float startY = 0;
	int startRow = 0;
	
	// ************************************************************
	// Library Client API
	// ************************************************************
	boolean bEnableColumnSorting = true;
	
	// ************************************************************
	// Error:
	// ************************************************************
	String strNoItems = "-- no list items --";
	
	// ************************************************************
	// CODE
	// ************************************************************
	public CustomListView(Context context) {
		super(context);
		initGui();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGui();
	}
	
	void initGui()
	{
		// setup the paints and styles
		pDefaultText.setColor(cDefaultTextColor);
		pSelectedText.setColor(cDefaultTextColor);
		
		pRowBackgroundEven.setColor(cRowBackgroundEven);
		pRowBackgroundOdd.setColor(cRowBackgroundOdd);
		pHeaderBackground.setColor(cHeaderBackground);
		pRowSelection.setColor(cRowSelectionColor);
		
		// The list starts with three strings, which are shown until setFilteredListItems replaces
		// the vector.
		filteredListItems.add("Item1");
		filteredListItems.add("Item2");
		filteredListItems.add("Item3");
		
	}
	
	public void setHeaders(CustomListHeaderView h)
	{
		headers = h;
	}
	
	public void setFilteredListItems(Vector<Object> vObjects)
	{
		// The given vector itself is kept, so a later column sort reorders the caller's vector.
		filteredListItems = vObjects;
		this.setSelectionRow(0);
		this.postInvalidate();
	}
	

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Example: 800 x 600 is narrow (800 < 1024), so rowHeight is 20, and landscape, so
		// minimumRowCount is 5. Since 600 / 5 = 120 is not below 20, rowHeight stays 20 and
		// maxRowDisplayCount becomes 30.
		bNarrowOption = w < 1024;
		boolean bPortrait = h > w;
		if (bPortrait)
		{	
			this.minimumRowCount = ROW_COUNT_PORTRAIT;
		}
		else
		{
			this.minimumRowCount = ROW_COUNT_LANDSCAPE;
		}
		if (bNarrowOption)
		{	
			this.rowHeight = ROW_HEIGHT_PORTRAIT;
		}
		else
		{
			this.rowHeight = ROW_HEIGHT_LANDSCAPE;
		}
		// Integer division: for h = 80, 80 / 5 = 16 < 20 shrinks rowHeight to 16, so at least
		// minimumRowCount rows fit.
		if (h / minimumRowCount < rowHeight)
			rowHeight = h / minimumRowCount;
		
		this.pDefaultText.setTextSize(rowHeight);
		this.pSelectedText.setTextSize(rowHeight);
		this.pSelectedText.setTypeface(Typeface.DEFAULT_BOLD);
		this.maxRowDisplayCount = ((float)h) / rowHeight;
		setSelectedRowEffects();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	void setSelectionRow(int idx)
	{
		if (filteredListItems == null || filteredListItems.size() == 0)
			return;
		if (idx < 0)
			idx = 0;
		else if (idx >= filteredListItems.size())
			idx = filteredListItems.size() - 1;
	
		this.iSelectedRow = idx;
		setSelectedRowEffects();
	}
	
	void setSelectedRowEffects()
	{
		// top row
		if (iSelectedRow < iTopRow)
			iTopRow = iSelectedRow;
		else
		if (maxRowDisplayCount > 0)
		{
			// Example: with 30 visible rows, top 0 and selection 40, the top becomes 40 - 30 + 2 =
			// 12, which puts the selected row near the bottom of the window.
			if (iSelectedRow >= iTopRow + (int)(this.maxRowDisplayCount))
			{
				iTopRow = (int) (iSelectedRow - this.maxRowDisplayCount + 2);
			}
		}
		postInvalidate();
	}
	
	/**
	 * draws scrollbar on right hand side of list
	 * @param c
	 * @param totalRowCount
	 * @param firstRowDisplayed
	 * @param displayRowCount
	 */
	void drawScrollBar(Canvas c, int totalRowCount, int firstRowDisplayed, int displayRowCount)
	{
		float 	canvasHeight 		= getHeight();
		float 	canvasWidth  		= getWidth();
		
		Paint p = new Paint();
		p.setColor(Color.LTGRAY);
		
		RectF r = new RectF(canvasWidth - scrollBarWidth, 0, canvasWidth, canvasHeight);
		c.drawRect(r, p);
		
		// The thumb's top and length are proportional to the first visible row and the visible
		// count. With 100 rows, first 20, 30 shown and height 600, the thumb runs from 120 to 300.
		r.top = ((float)firstRowDisplayed / totalRowCount) * canvasHeight;
		r.bottom = r.top + ((float)displayRowCount / totalRowCount)*canvasHeight;
		p.setColor(Color.BLUE);
		c.drawRect(r, p);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// If no headers are attached, or the list is null or empty, the no-items message is drawn
		// instead.
		if (headers != null && this.filteredListItems != null && filteredListItems.size() > 0)
		{
			//
			//	local refs
			Vector<Object> ourFilteredItems = filteredListItems;
			int ourTopRow = this.iTopRow;
			CustomListHeaderView.ColumnOrdering currentColumnOrdering = headers.currentColumnOrdering;
			
			//
			//	init
			float 	canvasWidth  		= getWidth();
			
			float 	iXRemaining 		= canvasWidth - currentColumnOrdering.marginLeft - currentColumnOrdering.marginRight;
			int columnCount = currentColumnOrdering.getColumnCount();
			int totalRowCount = ourFilteredItems.size();
			
			// The loop limit is the fractional maxRowDisplayCount, so with 30.5 it draws 31 rows
			// and the last one runs past the bottom edge. The grey bar starts one row above the
			// view so that the first shift places row one at 0 to rowHeight.
			float   iYBase 				= rowHeight;
			rectGreybar.set(0, -iYBase, canvasWidth, 0);

			//
			//	draw each row
			for (int j = ourTopRow; j < ourTopRow + maxRowDisplayCount && j < totalRowCount; j++)
			{
				// ********************************************************************
				// init:
				// ********************************************************************

				// ledger cell background
				Paint p = this.pDefaultText;
				rectGreybar.top += rowHeight;
				rectGreybar.bottom += rowHeight;
				// left and right are reset here because the column loop below narrows them for
				// clipping.
				rectGreybar.left = 0;
				rectGreybar.right = canvasWidth;
				if (j == iSelectedRow)
				{
					canvas.drawRect(rectGreybar, this.pRowSelection);
					p = pSelectedText;
				}
				else
				if (j%2 == 0)
					canvas.drawRect(rectGreybar, this.pRowBackgroundEven);
				else
					canvas.drawRect(rectGreybar, this.pRowBackgroundOdd);
				
				// data item
				Object o = ourFilteredItems.get(j);
				
				// note, user x is adjusted for each column in the loop
				float   iX 					= currentColumnOrdering.marginLeft;
				
				// ********************************************************************
				//	draw each column
				// ********************************************************************
				for (int i = 0 ; i < columnCount; i ++)
				{
					int 	iCol 		= currentColumnOrdering.columnOrderWeight[i][0];
					String s = getCellDisplayValue(o, iCol);
					float 	iWidthPcent = currentColumnOrdering.getWidthPerCent(i);
					float 	iWidth 		= iXRemaining * iWidthPcent;
					
					//
					//	draw the cell text, clipped to its column
					canvas.save();
					rectGreybar.left = iX;
					// Each cell's text is clipped to its column minus COLUMN_PADDING, so long text
					// stops 5 pixels before the next column starts.
					rectGreybar.right = iX + iWidth - COLUMN_PADDING;
					canvas.clipRect(rectGreybar, Region.Op.INTERSECT);
					
					// iYBase is the bottom of the current row, so the baseline sits 2 pixels above
					// it.
					canvas.drawText(s, iX, iYBase - 2, p);
					canvas.restore();

					//
					//	and move to the right
					iX += iWidth;
				}
				
				// ********************************************************************
				//	draw next row:
				// ********************************************************************
				iYBase+=rowHeight;
			}
			
			drawScrollBar(canvas, totalRowCount, ourTopRow, (int) maxRowDisplayCount);
		}
		else drawNoItems(canvas);
	}
	
	/**
	 * Maps a column id to display text: the item's position, its class string, or its toString. An
	 * unknown id gives an empty string.
	 */
	String getCellDisplayValue(Object o, int iCol)
	{
		String s = "";
		switch (iCol)
		{
		case CustomListHeaderView.COL_INDEX:
			// indexOf returns the first element equal to o, so equal items all show the same
			// index.
			s = "" + filteredListItems.indexOf(o);
			break;
			
		case CustomListHeaderView.COL_NAME:
			s = o.getClass().toString();
			break;
			
		case CustomListHeaderView.COL_VALUE:
			s = o.toString();
			break;
		}
		return s;
	}
	
	void drawNoItems(Canvas c)
	{
		Paint p = new Paint();
		p.setColor(Color.RED);
		p.setTextSize(getHeight()/10);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText(strNoItems, getWidth()/2, getHeight()/2, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		boolean bCallBacked = true;
		boolean bSomthingToScroll = false;
		if (this.filteredListItems != null && this.filteredListItems.size() > 0)
		{
			bSomthingToScroll = true;
		}
		if (!bSomthingToScroll)
		{
			bCallBacked = super.onTouchEvent(e);
		}
		else
		{
			final int action = e.getAction();
		    switch (action & MotionEvent.ACTION_MASK) 
		    {
			    case MotionEvent.ACTION_DOWN:
			    {
			    	// hold on to click
			    	downEvent = e;
			    	startX = e.getX();
			    	startY = e.getY(); 
			    	startRow = iTopRow;
			    	// The row under the finger is the top row plus the number of whole rows above
			    	// the touch point.
			    	setSelectionRow(iTopRow + (int)(startY / rowHeight));
			    	// set scroll mode
			    	if ((getWidth() - e.getX()) < 50) // near the scroll bar
			    	{
			    		// Within 50 pixels of the right edge, the list jumps at once to the
			    		// touched position.
			    		scrollmode = SM_ABSOLUTE_BIG;
			    		handleTouchMotionEvent(e);
			    	}
			    	else
			    	if ((getWidth() - e.getX()) < getWidth()/2 && (filteredListItems.size()/10 > maxRowDisplayCount))
			    	{
			    		// Example: 400 items with 30 visible rows gives 400 / 10 = 40 > 30, so
			    		// fast mode applies in the right half. Since 400 / 20 = 20 is not above
			    		// 30, a touch further left falls through to absolute-small mode.
			    		scrollmode = SM_RELITIVE_FAST;
			    	}
			    	else
			    	if (e.getX() > 50 && (filteredListItems.size()/20 > maxRowDisplayCount))
			    	{
			    		scrollmode = SM_RELITIVE_SLOW;
			    	}
			    	else
			    	{
			    		scrollmode = SM_ABSOLUTE_SMALL;
			    	}
			    	break;
			    		
			    }
			    case MotionEvent.ACTION_MOVE:
			    {
			    	handleTouchMotionEvent(e);
			        break;
			    }
			    case MotionEvent.ACTION_UP:
			    {
			    	downEvent = null;
			        break; 
			    }
			    default:
			    {
			    	bCallBacked = super.onTouchEvent(e);
			    }
		    }
		}
	    return bCallBacked;
	}
	
	void handleTouchMotionEvent(MotionEvent e)
	{
		float canvasHeight = getHeight();
		float percentageAlongLength = e.getY();
		
		int tmpTop;

		if (scrollmode == SM_ABSOLUTE_BIG)
		{
			// Maps y directly to a row: y = 300 on a height of 600 with 400 items gives top row
			// 200.
			tmpTop = (int) (percentageAlongLength / canvasHeight * filteredListItems.size());
		}
		else
		{
			int ldi = 10;
			if (scrollmode == SM_RELITIVE_SLOW) ldi = 20;  // less jumpy
			// This chain reduces to dRowNo = size / ldi rows for a full-height drag. For 400 items
			// in fast mode that is 40, so dragging up half the height moves the top 20 rows
			// forward.
			float dLogical = filteredListItems.size() * this.pDefaultText.getTextSize(); // this value represents 100% of the view
			float dLDI = dLogical / ldi; // this is the required size as passed in for full view scroll
			float dRowNo = dLDI / this.pDefaultText.getTextSize();
			// Absolute-small mode moves about one screen of rows per full-height drag, since the
			// text size equals rowHeight.
			if (scrollmode == SM_ABSOLUTE_SMALL) dRowNo = getHeight() / this.pDefaultText.getTextSize();
			float percentageAway = (startY - e.getY()) / canvasHeight;
			tmpTop = (int) (startRow + (percentageAway * dRowNo));
		}
		
		// The top row is clamped to a valid index, so it never goes below 0 or past the last item.
		if (tmpTop < 0) tmpTop = 0;
		if (tmpTop >= filteredListItems.size()) tmpTop = filteredListItems.size() - 1;
		
		iTopRow = tmpTop;
		postInvalidate();
	}
	
	void onSortColumn(int iCol)
	{
		Object selectedValue = null;
		// The selected object is saved before sorting so the highlight can follow it to its new
		// position.
		if (this.iSelectedRow >= 0 && iSelectedRow < filteredListItems.size())
			selectedValue = filteredListItems.get(iSelectedRow);
		
		this.sortColumn = iCol;
		Collections.sort(filteredListItems, this);
		// indexOf finds the first equal element, so with duplicate items the highlight may move to
		// another copy.
		if (selectedValue != null)
			this.setSelectionRow(filteredListItems.indexOf(selectedValue));
		
		this.postInvalidate();
	}
	
	@Override
	public int compare(Object lhs, Object rhs)
	{
		String sLhs = this.getCellDisplayValue(lhs, this.sortColumn);
		String sRhs = this.getCellDisplayValue(rhs, this.sortColumn);
		// Plain String comparison, so in the index column "10" sorts before "9".
		return sLhs.compareTo(sRhs);
	}
}
