/*
 * Custom Button that paints a wind indicator: a shaded dial with twelve tick marks, the wind speed
 * (or Calm/Unk) with an optional gust figure, and an arrowhead at the wind direction. Callers set
 * the public wind fields, and onDraw repaints everything from them on each pass. The text size is
 * recomputed on every draw by adjustTextSize, which overrides whatever commonInit set. Positions
 * on the dial come from GetPointOnCircle, which puts 0 degrees at the top and turns clockwise.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * DrawAllocation is suppressed because onDraw builds a new SweepGradient, Rects and Points on
 * every frame.
 */
@SuppressLint("DrawAllocation") public class WindArrow extends Button {
	final static String TAG = "WindArrow";

	public Paint mGradientPaint = new Paint();
	public Paint mTextPaint = new Paint();
	public Paint paint = new Paint();
	public float mTextBaseline = 0.0f;
	
	/**
	 * Wind direction in degrees, passed unchanged to GetPointOnCircle, so 360 and 0 both put the
	 * arrow at the top.
	 */
	public int windDiri = 360;
	public int windSpdi = 1;
	/**
	 * Only values above zero draw the G line and lift the speed text, so -1 means no gust.
	 */
	public int windGust = -1;
	/**
	 * Checked for "unk" only when the speed is 0, to show Unk instead of Calm.
	 */
	public String windUnkS = "";
	public int mGradientColor = Color.BLUE;
	public int mBackColor = Color.WHITE;
	public int mTextColor = Color.BLACK;
	
	public WindArrow(Context context) {
		super(context);
		commonInit();
	}

	public WindArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
	}

	public WindArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonInit();
	}

	public void commonInit() {
		// A transparent background keeps the Button's default drawable from covering the dial
		// painted in onDraw.
		setBackgroundColor(Color.TRANSPARENT);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		
		mTextPaint.setAntiAlias(true);
		// The layout editor preview uses a fixed size of 20 instead of the resource value.
		if (this.isInEditMode())
		{
			mTextPaint.setTextSize(20);
		}else{
			mTextPaint.setTextSize(this.getResources().getInteger(R.integer.max_button_text_fontsz));
		}
	}
	

	@Override
	public void onDraw(Canvas canvas) {
		Resources res = getResources();
		
		float lWidth = (float) ((float) getWidth() * .9);
		float lHeight = (float) ((float) getHeight() * .9);
		float halfWidth = getWidth() / 2;
		float halfHeight = getHeight() / 2;
		
		if (this.isInEditMode())
        {
			mGradientColor = Color.MAGENTA;
        }
        else{
        	mGradientColor = res.getColor(R.color.myPurple);
        }
		// The sweep gradient turns from the purple color (magenta in preview) to mBackColor around
		// the point at 90% of the width and height, which gives the fill its shading.
		mGradientPaint.setShader(new SweepGradient(lWidth,lHeight,mGradientColor,mBackColor));
		
		// The radius follows the height only, less 2 px so the 2 px outline stays inside the view;
		// a view wider than tall leaves side margins.
		float radius = getHeight() / 2 - 2;
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mGradientPaint);
		paint.setColor(Color.BLACK);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
		
		float cx = halfWidth;
		float cy = halfHeight;
		// Subtracting 90 moves 0 to the top. For example, idx 0 gives 270 degrees, with cos 0 and
		// sin -1, a point straight above the center. Each tick runs inward from the rim for 15% of
		// the radius.
		for (float idx = 0; idx < 360; idx += 30) {
			double radians = (idx - 90 + 360) * (Math.PI / 180);

			float lnLen = radius * .15f;
			float lnPt = radius;
			float r90wyX1 = (float) (cx + (lnPt * Math.cos(radians)));
			float r90wyY1 = (float) (cy + (lnPt * Math.sin(radians)));
			lnPt = radius - lnLen;
			float r90wyX2 = (float) (cx + (lnPt * Math.cos(radians)));
			float r90wyY2 = (float) (cy + (lnPt * Math.sin(radians)));
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2);
			canvas.drawLine(r90wyX1, r90wyY1, r90wyX2, r90wyY2, paint);
		}
		
		String lText = "" + windSpdi;
		if (windSpdi == 0)
		{
			if (windUnkS.equals("unk"))
				lText = "Unk";
			else
				lText = "Calm";
		}
		adjustTextSize(lText);
		// With a gust, single-digit speeds shrink to 80%, because adjustTextSize scales one narrow
		// digit up more than two digits.
		if (this.windGust > 0 && windSpdi < 10)
		{
			float lSz = mTextPaint.getTextSize();
			float fontPctAdj = .80f;
	
			mTextPaint.setTextSize(lSz * fontPctAdj);
		}
		// Calm is then enlarged to 1.6 times its fitted size.
		if (lText.equals("Calm"))
		{
			float lSz = mTextPaint.getTextSize();
			float fontPctAdj = 1.6f;
	
			mTextPaint.setTextSize(lSz * fontPctAdj);
		}

	    Rect bounds = new Rect();
        mTextPaint.getTextBounds(lText, 0, lText.length(), bounds);
        int h = bounds.bottom - bounds.top;
        int w = bounds.right - bounds.left;
        int vertBorder = this.getHeight() - h;
        int horzBorder = this.getWidth() - w;
        
        int gAdjust = 0;
        if (this.windGust > 0)
        {
        	float lGAdj = mTextPaint.getTextSize() * .30f;
        	 gAdjust = (int) lGAdj;
        }
        
        // The baseline is centered using 0.7 of the text size as an approximate ascent; with a
        // gust it moves up 30% of the size to leave room below. Example: 300 px high, text 60 px
        // tall at size 90: 240/2 + 63 = 183, or 156 with a gust.
        int textRow = (int) ((vertBorder / 2) + (mTextPaint.getTextSize() * 0.7f)) - gAdjust;
        int textCol = horzBorder / 2;
        
        mTextPaint.setColor(Color.GRAY);
        // A gray copy offset one pixel up and left, with the main color drawn on top, gives a drop
        // shadow.
        canvas.drawText(lText, textCol-1, textRow-1, mTextPaint);
        mTextPaint.setColor(mTextColor);
        canvas.drawText(lText, textCol, textRow, mTextPaint);

	    if (this.windGust > 0)
	    {
	    	String lTextGust = "G" + windGust;
	    	// The gust label is fitted on its own, which also replaces the text size used for the
	    	// speed.
	    	adjustTextSize(lTextGust);
	    	
	    	float lGustFontSz = mTextPaint.getTextSize();
	    	Rect boundsG = new Rect();
	        mTextPaint.getTextBounds(lTextGust, 0, lTextGust.length(), boundsG);
	        int wg = boundsG.right - boundsG.left;
	        // The gust baseline sits one font size plus 2 px below the center, under the speed
	        // text.
	        int textRowg = (int) ((this.getHeight() / 2) + (lGustFontSz)) + 2;
	        int textColg = (this.getWidth() / 2) - (wg / 2);
	        
	        mTextPaint.setColor(Color.GRAY);
	        canvas.drawText(lTextGust, textColg-1, textRowg-1, mTextPaint);
	        mTextPaint.setColor(mTextColor);
	        canvas.drawText(lTextGust, textColg, textRowg, mTextPaint);
	    }

	    Point wsPt1 = new Point();
	    Point wsPt2 = new Point();
	    Point wsPt3 = new Point();
	    // The arrow tip sits at 60% of the radius toward windDiri. The two barbs end 4 px outside
	    // the rim at windDiri plus and minus 4 degrees, so the V points inward from the wind's
	    // side.
	    double ptPixFromMid = radius * .6;
	    wsPt2 = GetPointOnCircle(ptPixFromMid,windDiri);
	    wsPt3 = GetPointOnCircle(4.0f+radius,windDiri + 4);
	    Point wsPt4 = GetPointOnCircle(4.0f+radius,windDiri - 4);

		// Each barb is drawn twice, wide orange and then narrow white on top, for an outlined
		// arrow; in the preview both passes keep the black set earlier.
		paint.setStrokeWidth(6);
		if (!this.isInEditMode())
			paint.setColor(res.getColor(R.color.myOrange));
		canvas.drawLine(wsPt2.x, wsPt2.y, wsPt3.x, wsPt3.y, paint);
		canvas.drawLine(wsPt2.x,wsPt2.y,wsPt4.x,wsPt4.y, paint);
		paint.setStrokeWidth(3);
		if (!this.isInEditMode())
			paint.setColor(res.getColor(R.color.myWhite));
		canvas.drawLine(wsPt2.x, wsPt2.y, wsPt3.x, wsPt3.y, paint);
		canvas.drawLine(wsPt2.x,wsPt2.y,wsPt4.x,wsPt4.y, paint);
		
	}
	
	//
	// Get coordinates for a direction and distance from the center
	public Point GetPointOnCircle(double radius, double angle)
	{
		// Integer division halves the size before widening, so odd sizes round down. Example: in a
		// 300x300 view, radius 100 at angle 90 gives 0 radians and the point (250,150).
		double halfWidth = getWidth()/2;
		double halfHeight = getHeight()/2;
		
		double cx = halfWidth;
		double cy = halfHeight;
		
		double lRadians = (angle - 90) * (Math.PI / 180);
		int xd,yd;
		xd = (int) (cx + (radius * Math.cos(lRadians)));
		yd = (int) (cy + (radius * Math.sin(lRadians)));
		Point pRet = new Point(xd,yd);
		return (pRet);
	}
	//
	// Size the text so it fits the target share of the view
	void adjustTextSize(String pText)
	{
		//Okay adjust the text size appropriately
		//Based on our width and our height put to best advantage.
		float fontSz = 100;
		// Measures the text at size 100, then scales it to fill at most 33% of the width and 40%
		// of the height, taking the smaller ratio. Example: text 110 x 72 px in a 300x300 view
		// gives ratios 0.9 and 1.67, so size 90.
		mTextPaint.setTextSize(fontSz);
		mTextPaint.setTextScaleX(1);

	    Rect bounds = new Rect();
        mTextPaint.getTextBounds(pText, 0, pText.length(), bounds);
        float rect100h = bounds.bottom - bounds.top;
        float rect100w = bounds.right - bounds.left;
        
        float targetw = this.getWidth() * .33f; 
        float targeth = this.getHeight() * .40f;
        float sizePctW = targetw  / rect100w;
        float sizePctH = targeth / rect100h;
        
        float sizePct = sizePctW;
        if (sizePct > sizePctH)
        	sizePct = sizePctH;
        fontSz = fontSz * sizePct;
        mTextPaint.setTextSize(fontSz);
        
	    return;
	}
	/**
	 * Places a view at an absolute left/top inside a RelativeLayout by using margins, with the
	 * given width and height.
	 */
	public static RelativeLayout.LayoutParams GetRelativeParam(int iLeft,int iTop,int iWidth,int iHeight)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iWidth,iHeight);
		params.leftMargin = iLeft;
		params.topMargin = iTop;
		return (params);
	}
	
     }
