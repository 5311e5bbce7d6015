/*
 * Custom view for the main screen. It draws a title, a subtitle and three circular buttons with
 * icons, for bills, special interest groups and congress persons, laid out in a row in landscape
 * or a column in portrait. onSizeChanged computes the font sizes, circle centres and scaled icons
 * that onDraw uses; the icons are only created there. Touches move a highlight between circles,
 * and lifting the finger starts the list activity of the highlighted circle through the hosting
 * MainActivity. As startup listener, it ignores touches and shows a red background with a status
 * line while data loads.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MainView extends View implements MainStartupBackground.MainStartupBackgroundListener {

	static final String STATUS_INITIALIZING = "CongressClique is initializing...";
	static final String STATUS_ERROR = "CongressClique initialization error.";
	/**
	 * Null when the context is not a MainActivity; circles still highlight then, but nothing is
	 * launched.
	 */
	MainActivity host = null;
	int cBackground = Color.rgb(0, 0, 0x66);
	int cBackgroundWaiting = Color.RED;
	/**
	 * True from the start of the startup load until it finishes successfully; after a failed load
	 * it stays true, so touches remain ignored.
	 */
	boolean bWaitingForInitialization = false;
	String sTitle = "113th U.S. Congress";
	String sSubTitle = "[2013 - 2014]";
	Paint pTitle = new Paint();
	float fTextSize = 20;
	float fSubTextSize = fTextSize * 0.6f;
	float fTitleX = 100;
	float fTitleY = 100;
	float fSubTitleX = 100;
	float fSubTitleY = 200;
	int cTitleColor = Color.rgb(200, 200, 200);
	Paint pCircle = new Paint();
	int cCircle = Color.WHITE;
	Paint pHighlight = new Paint();
	int cHighlight = Color.CYAN;
	float fBillX = 10;
	float fBillY = 10;
	float fBillRadius = 10;
	/**
	 * All three circles share the pCircle Paint object, so a change to one of these paints changes
	 * every circle.
	 */
	Paint pBill = pCircle;
	float fPersonX = 10;
	float fPersonY = 10;
	float fPersonRadius = 10;
	Paint pPerson = pCircle;
	float fSigX = 10;
	float fSigY = 10;
	float fSigRadius = 10;
	Paint pSig = pCircle;
	boolean bHighlightBill = false;
	boolean bHighlightSig = false;
	boolean bHighlightPerson = false;
	Bitmap iconBillScaled = null;
	Bitmap iconSigScaled = null;
	Bitmap iconPersonScaled = null;
	String sHighlightHintBill = "List Bills";
	String sHighlightHintSig = "List Special Interest Groups";
	String sHighlightHintPerson = "List CongressPersons";
	/**
	 * Drawn at the bottom of the view whenever non-null.
	 */
	String sStatusMessage = null;
	
	public MainView(Context context) {
		super(context);
		if(context instanceof MainActivity)host = (MainActivity) context;
		initGui();
	}
	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(context instanceof MainActivity)host = (MainActivity) context;
		initGui();
	}
	void initGui(){
		setBackgroundColor(cBackground);
		pTitle.setTextAlign(Paint.Align.CENTER);
		pTitle.setTypeface(Typeface.DEFAULT_BOLD);
		pTitle.setColor(cTitleColor);
		pCircle.setColor(cCircle);
		pHighlight.setColor(cHighlight);
		pHighlight.setTextAlign(Paint.Align.CENTER);
	}
	void prepareBitmaps(){
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		//Title font for width
		fTextSize = Math.max(1, w / sTitle.length());
		// The starting size is the width divided by the title length in integer math, at least 1
		// so that growing by 1.1 makes progress; for example w=720 and the 19-character title
		// start at 37. The loop then grows the size by 10% until the measured title is at least
		// 70% of the view width.
		pTitle.setTextSize(fTextSize);
		while(pTitle.measureText(sTitle) < w * 0.7f){
			fTextSize = pTitle.getTextSize() * 1.1f;
			pTitle.setTextSize(fTextSize);
		}
		fTitleX = w / 2;
		// The title baseline sits one text size below the top edge.
		fTitleY = fTextSize;
		//Subtitle for text size
		fSubTextSize = fTextSize * 0.4f;
		// The subtitle uses 40% of the title size, with its baseline 1.5 subtitle sizes below the
		// title's.
		fSubTitleX = fTitleX;
		fSubTitleY = fTitleY + (fSubTextSize * 1.5f);
		//Circles fill the remaining space
		float fUpperMarginY = fSubTitleY + fSubTextSize;
		// The circles get the area below the subtitle, across the full width.
		float fLayoutAreaX = w;
		float fLayoutAreaY = h - fUpperMarginY;
		// The side is the larger of width and remaining height, the gap is 10% of it, and the
		// radius is (side − 4 gaps) / 6, so three diameters plus four gaps span the side exactly;
		// a side of 1000 gives gap 100 and radius 100.
		float fLayoutSide = Math.max(fLayoutAreaX, fLayoutAreaY);
		float fRouteLength = fLayoutSide * 0.1f;
		float fAverageRadius = (fLayoutSide - 4 * fRouteLength) / 6; 
		fBillRadius = fSigRadius = fPersonRadius = fAverageRadius;
		// Hint text is at least subtitle size, or larger when a third of the gap is bigger.
		pHighlight.setTextSize(Math.max(fSubTextSize, fRouteLength / 3));
		// Landscape defaults: the first centre is one gap plus a radius from the left, centres
		// step right by a gap plus a diameter, and all sit at the vertical middle of the area
		// below the subtitle.
		float x = fRouteLength + fBillRadius;
		float yInc = 0;
		float xInc = (fRouteLength + 2 * fAverageRadius);
		float y = fUpperMarginY + (h - fUpperMarginY) / 2;
		// A view taller than wide stacks the circles at horizontal centre, stepping down from one
		// gap plus a radius below the subtitle area.
		if(h > w){
			//Portrait orientation
			x = w / 2;
			yInc = (fRouteLength + 2 * fAverageRadius);
			xInc = 0;
			y = fUpperMarginY + fRouteLength + fBillRadius;
		}
		// Circles are placed in the order bill, SIG, person.
		fBillX = x;
		fBillY = y;
		x += xInc;
		y += yInc;
		fSigX = x;
		fSigY = y;
		x += xInc;
		y += yInc;
		fPersonX = x;
		fPersonY = y;
		//Prepare icons
		//Scale icons to fit inside the circle
		double d = 2*fBillRadius * Math.cos(Math.PI/4); 
		// d = 2r·cos 45° = r√2, the side of the square inscribed in the circle, so each icon fits
		// inside its circle; r=100 gives 141 pixels.
		Bitmap bitmapBill = BitmapFactory.decodeResource(getResources(), R.drawable.icon_main_bill);
		iconBillScaled = Bitmap.createScaledBitmap(bitmapBill, (int)d, (int)d, false);
		// createScaledBitmap can return its source when no scaling is needed, so the source is
		// recycled only when a new bitmap was made, and the kept icon stays usable.
		if(bitmapBill != iconBillScaled)bitmapBill.recycle();
		d = 2*fSigRadius * Math.cos(Math.PI/4); 
		Bitmap bitmapSig = BitmapFactory.decodeResource(getResources(), R.drawable.icon_main_sig);
		iconSigScaled = Bitmap.createScaledBitmap(bitmapSig, (int)d, (int)d, false);
		if(bitmapSig != iconSigScaled)bitmapSig.recycle();
		d = 2*fPersonRadius * Math.cos(Math.PI/4); 
		Bitmap bitmapPerson = BitmapFactory.decodeResource(getResources(), R.drawable.icon_main_congress);
		iconPersonScaled = Bitmap.createScaledBitmap(bitmapPerson, (int)d, (int)d, false);
		if(bitmapPerson != iconPersonScaled)bitmapPerson.recycle();
		//Done
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// pTitle draws the title, the subtitle and the status line, so its size is set before
		// each; the status line uses the subtitle size set last.
		pTitle.setTextSize(fTextSize);
		canvas.drawText(sTitle, fTitleX, fTitleY, pTitle);
		pTitle.setTextSize(fSubTextSize );
		canvas.drawText(sSubTitle, fSubTitleX, fSubTitleY, pTitle);
		// The highlight ring is drawn first, 10 pixels larger, so the circle on top leaves only a
		// cyan rim; the hint text sits just above the ring.
		float fPadding = 10;
		if(bHighlightBill){
			canvas.drawCircle(fBillX, fBillY, fBillRadius + fPadding, pHighlight);
			canvas.drawText(sHighlightHintBill, fBillX, fBillY - ((fBillRadius + fPadding) * 1.1f), pHighlight);
		}
		canvas.drawCircle(fBillX, fBillY, fBillRadius, pBill);
		canvas.drawBitmap(iconBillScaled, fBillX - iconBillScaled.getWidth() / 2, fBillY - iconBillScaled.getHeight() / 2, null);
		if(bHighlightSig){
			canvas.drawCircle(fSigX,  fSigY,  fSigRadius + fPadding,  pHighlight);
			canvas.drawText(sHighlightHintSig, fSigX, fSigY - ((fSigRadius + fPadding) * 1.1f), pHighlight);
		}
		canvas.drawCircle(fSigX,  fSigY,  fSigRadius,  pSig);
		canvas.drawBitmap(iconSigScaled, fSigX - iconSigScaled.getWidth() / 2, fSigY - iconSigScaled.getHeight() / 2, null);
		if(bHighlightPerson){
			canvas.drawCircle(fPersonX,  fPersonY,  fPersonRadius + fPadding,  pHighlight);
			canvas.drawText(sHighlightHintPerson, fPersonX, fPersonY - ((fPersonRadius + fPadding) * 1.1f), pHighlight);
		}
		canvas.drawCircle(fPersonX,  fPersonY,  fPersonRadius,  pPerson);
		canvas.drawBitmap(iconPersonScaled, fPersonX - iconPersonScaled.getWidth() / 2, fPersonY - iconPersonScaled.getHeight() / 2, null);
		// The status line is centred on the middle circle's x, half a subtitle size above the
		// bottom edge.
		if(sStatusMessage != null)canvas.drawText(sStatusMessage, fSigX, getHeight() - (fSubTextSize * 0.5f), pTitle);
	}

	/**
	 * Runs on finger lift right after handleTouchPosition, so it uses the circle under the lift
	 * point. The highlight is cleared afterwards, so the screen returns unhighlighted.
	 */
	void handleLaunchActivity(){
		if(host != null){
			if(bHighlightBill){
				Intent intent = new Intent(host, CongressBillsListActivity.class);
				host.startActivity(intent);
			}else if(bHighlightSig){
				Intent intent = new Intent(host, SIGListActivity.class);
				host.startActivity(intent);
			}else if(bHighlightPerson){
				Intent intent = new Intent(host, CongressPersonListActivity.class);
				host.startActivity(intent);
			}
			bHighlightPerson = bHighlightSig = bHighlightBill = false;
			this.postInvalidate();
		}
	}
	/**
	 * Tests the circles in bill, SIG, person order and takes the first hit; a null event clears
	 * everything. A redraw is posted only when the highlight changes: moving within the already
	 * highlighted bill circle leaves bInvalidate false.
	 */
	void handleTouchPosition(MotionEvent event){
		boolean bThisHighlightBill = false;
		boolean bThisHighlightSig = false;
		boolean bThisHighlightPerson = false;
		boolean bInvalidate = false;
		if(event == null){
			//Unhighlight all
			bInvalidate = bHighlightBill || bHighlightSig || bHighlightPerson;
		}else{
			//Determine new highlight situation
			float eventX = event.getX();
			float eventY = event.getY();
			//Is touch position within radius of one of the items?
			float distanceBill = distance(eventX, eventY, fBillX, fBillY);
			if(distanceBill <= fBillRadius){
				bThisHighlightBill = true;
				bInvalidate = !(bHighlightBill && !bHighlightSig && !bHighlightPerson);
			}else{
				float distanceSig = distance(eventX, eventY, fSigX, fSigY);
				if(distanceSig <= fSigRadius){
					bThisHighlightSig = true;
					bInvalidate = !(!bHighlightBill && bHighlightSig && !bHighlightPerson);
				}else{
					float distancePerson = distance(eventX, eventY, fPersonX, fPersonY);
					if(distancePerson <= fPersonRadius){
						bThisHighlightPerson = true;
						bInvalidate = !(!bHighlightBill && !bHighlightSig && bHighlightPerson);
					}else{
						bInvalidate = bHighlightBill || bHighlightSig || bHighlightPerson;
					}
				}
			}
		}
		// At most one highlight flag ends up set.
		bHighlightPerson = bHighlightSig = bHighlightBill = false;
		if(bThisHighlightPerson)bHighlightPerson = true;
		else if(bThisHighlightSig)bHighlightSig = true;
		else if(bThisHighlightBill)bHighlightBill = true;
		if(bInvalidate){
			this.postInvalidate();
		}
	}
	/**
	 * Plain Euclidean distance between the two points.
	 */
	float distance(float x1, float y1, float x2, float y2){
		return (float)Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		// While data loads, touches get default View handling and never reach the circles.
		if(bWaitingForInitialization){
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if(action == MotionEvent.ACTION_DOWN){
			handleTouchPosition(event);
		}else if(action == MotionEvent.ACTION_MOVE){
			handleTouchPosition(event);
		}else if(action == MotionEvent.ACTION_UP){
			handleTouchPosition(event);
			handleLaunchActivity();
		}else if(action == MotionEvent.ACTION_CANCEL){
			handleTouchPosition(null);
		}
		// Returning true for every action keeps this view receiving the rest of the gesture.
		return ret;
	}
	@Override
	public void startingMainStartupBackground() {
		bWaitingForInitialization = true;
		this.setBackgroundColor(cBackgroundWaiting);
		sStatusMessage = STATUS_INITIALIZING;
		invalidate();
	}
	@Override
	public void finishingMainStartupBackground(boolean bOkToProceed) {
		// On failure the error text replaces the status, but the waiting flag is not cleared; the
		// normal background returns either way.
		if(bOkToProceed){
			sStatusMessage = null;
			bWaitingForInitialization = false;
		}else{
			sStatusMessage = STATUS_ERROR;
		}
		setBackgroundColor(cBackground);
		invalidate();
	}
}
