/*
 * Draws a legend of six colored swatches with labels, arranged in two columns of three rows.
 * onDraw derives the text size and row height from the view size, then calls drawAnAFC once per
 * entry with a start point. drawAnAFC draws a thick vertical bar at that point and writes the
 * label to its right. The shared mTextPaint must have its size set before drawAnAFC reads it.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TrendsKey extends ImageView {	
	 //******************************************************************************************
     // key for Trends screen
    //*******************************************************************************************
	 
     static final String TAG = "TrendsKey";
     // Paint holds the style and color information about how to draw geometries, text and bitmaps. 
     Paint paint = new Paint();
     Paint mTextPaint = new Paint();
     float mHMargin;
     float mWMargin;
     float mWMidMargin;
     float mHMidMargin;
     float mRectHeight;
     float mRectWidth;
     float mFontSz;
     float mNowCol;
     float mMetarEndCol;
     float mMosStartCol;
     float mRowHeight;
     
	public TrendsKey(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit();
    }

    public TrendsKey(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public TrendsKey(Context context) {
        super(context);
        commonInit();
    }
    
    
    public void commonInit() {
		paint.setAntiAlias(true);
	    mTextPaint.setAntiAlias(true);
		setBackgroundColor(getResources().getColor(R.color.myLterGray));
 }
    
    
    @Override
    @SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
    	Resources res = this.getResources();
		   	
    	float pct = 0.02f;
    	float viewWidth = getWidth();
    	float viewHeight = getHeight();
    	
    	mHMargin = pct * viewHeight;
    	mWMargin = pct * viewWidth; 	
    	mWMidMargin = mWMargin / 2f;
    	// rectangle sizes
    	mRectWidth = (1.0f - pct) * viewWidth;
		mRectHeight = (1.0f - pct) * viewHeight;
    	
		// Row height is a third of the inner rectangle less 2 px; for example, a 90 px view gives
		// 88.2/3-2≈27.4 px.
		mRowHeight = (mRectHeight/3f) - 2f;

		float width4, width5;
		// Text size is the smaller of 10% of the width and 17.1% of the height; for example, a
		// 400x90 view gives 39.2 and about 15.1, so about 15.1 is used.
		width4 = 0.1f * mRectWidth;
		width5 = 0.171f * mRectHeight;
		if (width4 > width5) { // text using height will fit better
			width4 = width5;
		}
		
		mTextPaint.setColor(0xff000000); // black
		mTextPaint.setTextSize(width4);
		
		Point afcPt1 = new Point();
		// The left column starts at x 11, y 2; each row step is cast to int, which drops the
		// fraction each time.
		afcPt1.x = 11;
		afcPt1.y = 2;
		drawAnAFC(canvas, "Now", afcPt1, res.getColor(R.color.myPurple));
		afcPt1.y = (int)(afcPt1.y + mRowHeight);
		drawAnAFC(canvas, "VFR", afcPt1, res.getColor(R.color.myGreen));
		afcPt1.y = (int)(afcPt1.y + mRowHeight);
		drawAnAFC(canvas, "MVFR", afcPt1, res.getColor(R.color.myBlue));
		// The right column starts at half the view width.
		afcPt1.x = (int)(viewWidth / 2.0f);   
		afcPt1.y = 2;
		drawAnAFC(canvas, "IFR", afcPt1, res.getColor(R.color.myRed));
		afcPt1.y = (int)(afcPt1.y + mRowHeight);
		drawAnAFC(canvas, "LIFR", afcPt1, res.getColor(R.color.myPurple));
		afcPt1.y = (int)(afcPt1.y + mRowHeight);
		drawAnAFC(canvas, "UNKN", afcPt1, res.getColor(R.color.myYellow));	
		
    }
    
   
    void drawAnAFC(Canvas canvas, String pTitle, Point pPt, int pColor) {
    	// A 20 px stroke over a 20 px line makes a roughly square swatch from x-10 to x+10, since
    	// the stroke is centered on the line.
    	float redLnWidth = 20.0f; 
		Point afcPt2 = new Point();
		afcPt2.x = pPt.x;
		afcPt2.y = pPt.y + (int)redLnWidth;   
		paint.setStrokeWidth(redLnWidth);
		paint.setColor(pColor); 
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine((float)pPt.x, (float)pPt.y, (float)afcPt2.x, (float)afcPt2.y, paint);
		// The label starts 18 px right of the point, 8 px past the swatch; its baseline sits one
		// text size down so the text top is near pPt.y.
		canvas.drawText(pTitle, (float)pPt.x + redLnWidth - 2.0f, (float)pPt.y + mTextPaint.getTextSize(), mTextPaint);
    }
}
