/*
 * Draws a scatter plot of one station's trend values onto an ImageView canvas. Callers fill
 * theTrendPlots, valMin/valMax, lbl1-lbl3, ttl, currMetarIdx and the flags before the view draws.
 * onDraw sizes the margins from the current view size and calls drawGrayLines for the axes, grid
 * and labels. It then plots each entry, placing the first list entry at the right edge and the
 * later ones toward the left. It writes each point's pixel position back into that entry's x1/y1.
 * The margins are fields that both drawing methods share, so they must be set before drawGrayLines
 * reads them.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class TrendView extends ImageView {	
	//******************************************************************************************
    // Class that plots trend values for one station
	//******************************************************************************************
	 static final String TAG = "TrendView"; 
	 Paint paint = new Paint();
	 public Paint mTextPaint = new Paint();
	 Rect mBounds = new Rect();
	 Point mTtlPt = new Point();
	 Point mLnPt1 = new Point();
	 Point mLnPt2 = new Point();
	 /**
	  * Bounds of the vertical scale; values outside them are clamped to these edges before
	  * plotting, so valMax should not be below valMin.
	  */
	 int valMax;
	 int valMin;
	 /**
	  * Printed beside the three horizontal grid lines, lbl1 at the top line and lbl3 at the bottom
	  * one; they are drawn as given and are not derived from valMin/valMax.
	  */
	 int lbl1;
	 int lbl2;
	 int lbl3;
	 /**
	  * Only a value of 2 turns on the red second point (val2) per entry; any other value plots
	  * just the blue val.
	  */
	 int valCnt;
	 int val2PlotNeg;
	 float mLeftMargin;
	 float mBottomMargin;
	 float mRightMargin;
	 float mTopMargin;
	 String ttl;
	 public ArrayList<TrendPlot> theTrendPlots;
	 /**
	  * Position in theTrendPlots, counted from the rightmost point, where a red vertical marker is
	  * drawn; an index that matches no entry draws no marker.
	  */
	 long currMetarIdx;
	 boolean isForForecast;
		
	public TrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit();
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public TrendView(Context context) {
        super(context);
        commonInit();
    }
    
    
    /**
     * Shared by all three constructors so that every way of building the view starts with the same
     * defaults.
     */
    public void commonInit() {
		paint.setAntiAlias(true);
		theTrendPlots = new ArrayList<TrendPlot>();
		ttl = "Graph Title Here";
		isForForecast = false;
		valCnt = 1;
		val2PlotNeg = 0;		// 1 means plot val2 even when it is not positive
        mTextPaint.setAntiAlias(true);
    }
	    
    
    @Override
    public void onDraw(Canvas canvas) {
		int plotVal;
		Resources res = this.getResources();
		
		// define margins and rectangle sizes
		mTopMargin = 0.12f * (float)getHeight();			// 12% of height is top title margin
		// Margins are recomputed on every draw from the current size and kept in fields because
		// drawGrayLines reads them.
		mLeftMargin = 0.15f * (float)getWidth();			// 15% of width is left margin
		mBottomMargin = 0.10f * (float)getHeight();			// 10% of height is bottom margin
		mRightMargin = 5f;
		float margin = 0.02f;		// 2% off from the edges
		float rectWidth = (1.0f - margin) * (float)getWidth();
		float rectHeight = (1.0f - margin) * (float)getHeight();

		// Runs after the margins are set and before the points, so the data draws over the grid.
		drawGrayLines(canvas);
		
		// draw title 15% inward, 9% of height down from corner
		float textHeight = 0.09f * rectHeight;
		// For a 300 px tall view, rectHeight is 294, so the title text is about 26.5 px.
		mTextPaint.setTextSize(textHeight);
		mTtlPt.x = (int)(0.15f * rectWidth);
		mTtlPt.y = (int)(2.0f + textHeight);
		mTextPaint.setColor(0xff000000); // black
		canvas.drawText(ttl, mTtlPt.x, mTtlPt.y , mTextPaint);
		
		double maxMinDif = (double)(valMax - valMin);
		double plotWidth = (double)getWidth() - mRightMargin - mLeftMargin;
		double plotHeight = (double)getHeight() - mBottomMargin - mTopMargin;
		double height1 = getHeight() - mBottomMargin - 1;
		// The width is split into size()+1 steps, so there is a gap after the last point; for
		// example, 9 entries over 300 px give 30 px per entry.
		double pixPerMetar = plotWidth / (double)(theTrendPlots.size() + 1);
		// Maps valMin..valMax onto the plot height in 1+range steps; for example, valMin 0, valMax
		// 99 and a plot height of 200 give 2 px per unit, so a value of 50 sits 100 px above
		// height1.
		double pixPerPct = plotHeight / (1.0 + maxMinDif);
		
		double xPos = (double)getWidth() - mRightMargin;
		int tpIdx = 0;
		for (TrendPlot tp: theTrendPlots) {
			if (tpIdx == currMetarIdx) {
				// draw line at the current metar
				mLnPt1.x = (int)xPos;
				mLnPt1.y = (int)mTopMargin;
				mLnPt2.x = (int)xPos;
				mLnPt2.y = (int)height1;
				paint.setStrokeWidth(2.0f);
				// In the layout editor the resource color lookup is skipped and the paint keeps
				// whatever color it already had.
				if (!isInEditMode()) {
					paint.setColor(res.getColor(R.color.myRed));
				}
				canvas.drawLine((float)mLnPt1.x, (float)mLnPt1.y, (float)mLnPt2.x, (float)mLnPt2.y, paint);
				
			}	
			
			// draw value2 only when valCnt is 2 and either val2PlotNeg is 1 or value2 is positive
			if ((valCnt == 2) && (val2PlotNeg == 1) || (valCnt == 2) && (tp.val2 > 0)) {
				plotVal = tp.val2;
				if (plotVal < valMin) {
					plotVal = valMin;
				}
				if (plotVal > valMax) {
					plotVal = valMax;
				}
				// x1/y1 are overwritten by the val plotting below, so after the draw they hold the
				// position of the blue point.
				tp.x1 = (float)xPos;
				tp.y1 = (float)(height1 - ((plotVal - valMin) * pixPerPct));
				paint.setStrokeWidth(3.0F);
				if (!isInEditMode()) {
					paint.setColor(res.getColor(R.color.myRed));
				}
				canvas.drawRect(tp.x1 - 1f, tp.y1 - 1f, tp.x1 + 1f, tp.y1 + 1f, paint);
				
			}
			
			plotVal = tp.val;
			if (plotVal < valMin) {
				plotVal = valMin;
			}
			if (plotVal > valMax) {
				plotVal = valMax;
			}
			tp.x1 = (float)xPos;
			tp.y1 = (float)(height1 - ((plotVal - valMin) * pixPerPct));
			// draw value point
			paint.setStrokeWidth(3.0F);
			if (!isInEditMode()) {
				paint.setColor(res.getColor(R.color.myBlue));
			}
			canvas.drawRect(tp.x1 - 1f, tp.y1 - 1f, tp.x1 + 1f, tp.y1 + 1f, paint);
					
			
			// Steps left one slot per entry.
			xPos -= pixPerMetar;
			tpIdx += 1;
		}
		
		// draw outer rectangle on top
		float left = 0;
		float top = 0;
		float right = getWidth();
		float bottom = getHeight();
		paint.setStrokeWidth(1f);
		if (!isInEditMode()) {
			paint.setColor(res.getColor(R.color.myBlack));
		}
		// The STROKE style stays set on the shared paint for later draws.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left, top, right, bottom, paint);
				
	}
    
    
    /**
     * Draws the left and bottom axes, two vertical and three horizontal grid lines, and their
     * text, using the margins that onDraw stored.
     */
    void drawGrayLines(Canvas canvas) {
		Resources res = this.getResources();
		
		// define plot edges and sizes
		float height1 = getHeight() - mBottomMargin;
		float width1 = getWidth() - mRightMargin;
		float plotWidth = getWidth() - mRightMargin - mLeftMargin;
		float plotHeight = getHeight() - mBottomMargin - mTopMargin;
		float width2 = 100f;
		
		// determine highest font size that fits
        mTextPaint.setTextSize(width2);
        mTextPaint.setAntiAlias(true);
    	mTextPaint.getTextBounds("8", 0, 1, mBounds);
    	// Font fitting: "8" is measured at size 100, the left margin must hold six such characters
    	// and the bottom margin one character height, and 100 is scaled by the smaller ratio. For
    	// example, if "8" is 55x72 px, a 60 px left margin gives 60/330≈0.18 and a 40 px bottom
    	// margin gives ≈0.56, so the font size is about 18.
    	float szForCharsW = (float)mBounds.width() * 6.0f;
    	float szForCharsH = (float)mBounds.height();
    	float pctW = (float)mLeftMargin / (float)szForCharsW;
    	float pctH = (float)mBottomMargin / (float)szForCharsH;
    	float pctFont;
    	pctFont = pctW;
    	if (pctFont > pctH) {
    		pctFont = pctH;
    	}
       	width2 = 100.0f * pctFont;
       	mTextPaint.setTextSize(width2);
      	
		Point lnPt1 = new Point(); 
		Point lnPt2 = new Point();
		lnPt1.x = (int)mLeftMargin;
		lnPt1.y = (int)(mTopMargin);
		lnPt2.x = (int)mLeftMargin;
		lnPt2.y = (int)height1;
		paint.setStrokeWidth(2.0F);
		if (!isInEditMode()) {
			paint.setColor(res.getColor(R.color.myBlack));
		}
		canvas.drawLine((float)lnPt1.x, (float)lnPt1.y, (float)lnPt2.x, (float)lnPt2.y, paint);
		
		lnPt1.x = (int)width1;
		lnPt1.y = (int)height1;
		canvas.drawLine((float)lnPt2.x, (float)lnPt2.y, (float)lnPt1.x, (float)lnPt1.y, paint);
		
		paint.setStrokeWidth(1f);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(0xffffff00); // yellow
		if (!isInEditMode()) {
			paint.setColor(res.getColor(R.color.myPurple));
		}
		mTextPaint.setColor(0xff0000ff); // blue
		// Runs for idx 1 and 2, which puts the vertical lines at about one third and two thirds of
		// the plot width.
		for(double idx = 1.0; idx < 3.0; idx += 1.0) {
			lnPt1.x = (int)(mLeftMargin + (plotWidth * (0.333 * idx)));
			lnPt1.y = (int)mTopMargin;
			lnPt2.x = (int)(mLeftMargin + (plotWidth * (0.333 * idx)));
			lnPt2.y = (int)height1; 
			canvas.drawLine((float)lnPt1.x, (float)lnPt1.y, (float)lnPt2.x, (float)lnPt2.y, paint);
			// draw text
			String ttl2 = "-24";
			if (idx == 2.0) {
				ttl2 = "-12";
			}
			// Forecast mode replaces both labels, giving +18 at the first line and +39 at the
			// second.
			if (isForForecast) {
				ttl2 = "+18";
			}
			if ((isForForecast) && (idx == 2.0)) {
				ttl2 = "+39";
			}
			// With RIGHT alignment the text ends width2 px right of the line and sits width2 px
			// below the bottom axis.
			mTtlPt.x = (int)((float)lnPt1.x + width2);
			mTtlPt.y = (int)((float)lnPt2.y + width2);
			canvas.drawText(ttl2, mTtlPt.x, mTtlPt.y , mTextPaint);			
		}
		
		int lblx;
		paint.setStrokeWidth(1f);
		// Three horizontal lines at 25%, 50% and 75% of the plot height, measured from the top.
		for(double idx = 1.0; idx < 4.0; idx += 1.0) {
			lnPt1.x = (int)mLeftMargin;
			lnPt1.y = (int)(mTopMargin + (plotHeight * (0.25 * idx)));
			lnPt2.x = (int)width1;
			lnPt2.y = (int)(mTopMargin + (plotHeight * (0.25 * idx)));
			canvas.drawLine((float)lnPt1.x, (float)lnPt1.y, (float)lnPt2.x, (float)lnPt2.y, paint);
			// draw text on the line
			if (idx == 1.0) {
				lblx = lbl1;
			} else if (idx == 2.0) {
				lblx = lbl2;
			} else {
				lblx = lbl3;
			}
			String ttl2 = "" + lblx;
			mTtlPt.x = lnPt1.x - 4;
			// Each label is right-aligned 4 px left of the axis and shifted down half the font
			// size so it lines up with its line.
			mTtlPt.y = (int)((float)lnPt2.y + (width2 / 2f));
			canvas.drawText(ttl2, mTtlPt.x, mTtlPt.y , mTextPaint);
		}
		
		// Restores LEFT alignment because onDraw draws the title with this same paint.
		mTextPaint.setTextAlign(Paint.Align.LEFT);
    }
    
}
