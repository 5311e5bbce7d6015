/*
 * Draws one compliance row: a label on the left, either the SIG name or the person's state, party
 * dot and name, then a bar whose length shows the compliance ratio with its percentage.
 * calculateSize derives text sizes and the bar's geometry from the view size and the current
 * SigPerson; setSigPerson and onSizeChanged both call it before drawing. A ratio of -1 marks a
 * person with no counted votes, and then no bar is drawn.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SigPersonSummaryView extends View
{
	SigPerson	   sigperson = null ;
	/**
	 * Holds the matched/total ratio from 0 to 1, or -1 when the total is zero.
	 */
	float		   compliance = 0.5f ;
	Paint          pText = new Paint() ;
	float 		   textLocationX = 0.f ;
	float		   textLocationY = 0.f ;
	Paint		   pTextRight = new Paint() ;
	float	   	   textRightLocationX = 0.f ;
	Paint 		   pRect = new Paint() ;
	RectF		   rectCompliance = new RectF() ;
	int            cCompliance = Color.rgb( 100, 150, 150 ) ;
	Paint 		   pTextRect = new Paint() ;
	int			   cTextRectColor = Color.BLACK ;
	Paint		   pPartyColor = new Paint() ;
	float          fPartyDotX = 0.f ;				// x coordinate of the party dot
	float		   fNameBarPercent = 0.3f ;
	
	public SigPersonSummaryView(Context context) 
	{
		super(context);
		initGui() ;
	}

	public SigPersonSummaryView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initGui() ;
	}
	
	void initGui()
	{
		pRect.setColor( cCompliance ) ;
		pRect.setStrokeWidth( 2 ) ;
		pTextRect.setColor( cTextRectColor ) ;
		// Percentage text is centred on its x, and state/district text ends at its x.
		pTextRect.setTextAlign(Paint.Align.CENTER) ;
		pTextRight.setTextAlign(Paint.Align.RIGHT) ;
	}
	
	void setSigPerson( SigPerson sigperson )
	{
		this.sigperson = sigperson ;
		// Before layout the width and height are 0; onSizeChanged later recalculates with the real
		// size.
		calculateSize( getWidth(), getHeight() ) ;
		invalidate() ;
	}
	
	void calculateSize( int w, int h )
	{
	    // Text is 70% of the row height and its baseline is at 1.2 times that, so 84% of the
	    // height.
	    float textSize = h * 0.7f ;
	    // text stuff
		pText.setTextSize(  textSize) ;
		pTextRight.setTextSize( textSize) ;
		pTextRect.setTextSize( textSize * 0.8f) ;
		textLocationX = 0.f ;
		textLocationY = 1.2f * textSize ;
		// rect stuff
		if (null != sigperson) 
		{
			if (sigperson.aCompliance[1] != 0)
			{
				compliance = (1.f * sigperson.aCompliance[0]) / sigperson.aCompliance[1] ;
			}
			else
			{
				compliance = -1.f ;
			}
		}
		
		// The bar starts at the larger of ten W widths and the name-bar share of the width. With w
		// 500 and 0.3, the share is 150; if ten Ws measure less, the bar spans 150 to 150 + 350
		// times compliance, so 325 at 0.5.
		float minTextWidth = pTextRect.measureText( "WWWWWWWWWW" );
		float defaultWidth = w * fNameBarPercent ;

		rectCompliance.left = Math.max(minTextWidth, defaultWidth) ;		
		rectCompliance.top = 0.f ;
		rectCompliance.bottom = h ;
		rectCompliance.right = rectCompliance.left + ((w - rectCompliance.left) * compliance) ;
		// State/district text ends one row height left of the bar, and the party dot is centred
		// half a row height left of it.
		textRightLocationX = rectCompliance.left - h ;
		fPartyDotX = rectCompliance.left - h / 2 ;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		calculateSize(w, h) ;		

		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onDraw (Canvas canvas)
	{
		String sDraw = null ;
		float textWidth ;
		if (null != sigperson)
		{
			if (sigperson.bShowSig)
			{
				sDraw = sigperson.sig.sName ;
				textWidth = pText.measureText(sDraw) ;
				// A SIG name that would run into the bar is swapped for the short name, which is
				// drawn even if it too is long.
				if (textLocationX + textWidth > rectCompliance.left) 
				{
					sDraw = sigperson.sig.sShortName ;
				}
				canvas.drawText( sDraw, textLocationX, textLocationY, pText) ;
			}
			else
			{
				sDraw = sigperson.person.getStateDistrict() ;
				canvas.drawText( sDraw, textRightLocationX, textLocationY, pTextRight) ;
				
				switch (sigperson.person.getPartyIndex())
				{
					case CongressPerson.PARTY_REP:
						pPartyColor.setColor( Color.RED ) ;
					break;
						
					case CongressPerson.PARTY_DEM:
						pPartyColor.setColor( Color.BLUE ) ;
					break;			
					
					case CongressPerson.PARTY_IND:
						pPartyColor.setColor( Color.YELLOW ) ;
					break;			
					
					default:
						pPartyColor.setColor( Color.GRAY ) ;
					break;
				}
				canvas.drawCircle( fPartyDotX, getHeight() / 2, getHeight() / 3, pPartyColor ) ;
				String sText = null ;
				// Small screens in portrait show only the last name; other layouts show last name
				// and first name, and only larger screens add a title in front.
				if (AppProperties.isSmallScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
				{
					// only include last name
					sText = sigperson.person.sLastName ;
				}
				else
				{
					sText = sigperson.person.sLastName + ", " + sigperson.person.sFirstName ;
				
					// check if we should add title on the front
					if (!AppProperties.isSmallScreen() && (null != sigperson.person.sTitle))
					{
						sText = sigperson.person.sTitle + " " + sText ;
					}
				}
			    canvas.drawText( sText, textLocationX, textLocationY, pText) ;
			}			
			if (compliance != -1)
			{
				canvas.drawRect( rectCompliance, pRect ) ;
				// The cast truncates, so 2 of 3 votes shows 66%.
				sDraw = "" + ((int) (compliance * 100)) + "%" ;
	            float fXSpot = (rectCompliance.right + rectCompliance.left ) / 2.f ;
	            textWidth = pTextRect.measureText(sDraw) ;
	            float barWidth = rectCompliance.right - rectCompliance.left ;
	            // If the label is wider than the bar, it is centred half its width past the bar's
	            // end, so it starts where the bar ends.
	            if (textWidth > barWidth)
	            {
	                fXSpot = rectCompliance.right + textWidth / 2.f ;
	            }
				canvas.drawText( sDraw, fXSpot, textLocationY, pTextRect) ;
			}
		}
		super.onDraw(canvas);
	}
}
