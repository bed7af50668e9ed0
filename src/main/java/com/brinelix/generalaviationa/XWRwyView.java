/*
 * Draws a runway diagram with a wind sock inside a rounded box, from the public fields windDir,
 * windSpd and rwyId that the hosting activity sets before invalidating the view. Each onDraw first
 * refreshes the crosswind and headwind fields, then sizes everything from the smaller of width and
 * height. Angles are measured clockwise from the top of the view: the code converts degrees to
 * radians and shifts them by 90 so that 0 points up. The runway, its reciprocal labels, a red
 * perpendicular line and the wind arrow all share one centre point.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XWRwyView extends ImageView { 
	private static final String TAG = "XWRwyView";
	/**
	 * Bounds of the rounded background box, reused on every draw; onDraw rewrites all four edges
	 * before drawing.
	 */
	RectF mRect;
	Paint paint = new Paint();
	
	public XWRwyView(Context context) {
		super(context);	
		commonInit();	
	}
	public XWRwyView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		commonInit();
	}
	public XWRwyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonInit();		
	}

	/**
	 * Set directly by the activity; windDir is in degrees, windSpd in the activity's speed units,
	 * and rwyId is the runway number (1 to 36), which is multiplied by 10 to get its heading.
	 */
	public int windDir;
	public int windSpd;
	public int rwyId;
	/**
	 * Written by CalcXwind on each draw: crosswind is positive when the wind comes from the right
	 * of the runway heading, and headwind is negative for a tailwind.
	 */
	public double m_Xwind = 0;
	public double m_Hwind = 0;
	public int rcpId;
	
	/**
	 * Called by all three constructors so the paint and background are set however the view is
	 * inflated.
	 */
	public void commonInit() {
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);

        Resources res = getResources();
		int myBorderColor = Color.BLUE; 
		// The layout editor has no app resources at design time, so the plain blue fallback is
		// kept there.
		if ( !isInEditMode() )
			{
		    myBorderColor = res.getColor(R.color.myBlue);  
			}
		setBackgroundColor(myBorderColor);		
		
		// Width and height are not yet known at construction, so onDraw recomputes these edges
		// before using them.
		mRect = new RectF(2,2,getWidth()-2, getHeight()-2);
    }//commonInit
  	
	@Override 
	public void onDraw(Canvas canvas)
	{
		// Refreshed first so the wind fields match the values being drawn.
		CalcXwind();
		
        Resources res = getResources();
		int myBackgroundColor = Color.GREEN;
		if ( !isInEditMode() ) {
		    myBackgroundColor = res.getColor(R.color.myLtGreen); 
		    }
		
		paint.setColor(myBackgroundColor);
		paint.setStrokeCap(Paint.Cap.ROUND);

		mRect.left = 2;
		mRect.top = 2;
		mRect.right = getWidth() - 2;
		mRect.bottom = getHeight() - 2;
		
		float rectRad = 12;
		canvas.drawRoundRect(mRect, rectRad, rectRad, paint);

		float wDird = windDir;
		
		//
		//		Draw the runway...
		//
		
		float l_Rwy = rwyId * 10;
		String l_RwyStr = Integer.toString(rwyId);

		// The drawing fits a square the size of the shorter side; for example, 400 by 300 gives
		// 297.
		float diameter =  getWidth();
		if ( diameter > (getHeight()-2) )
			{
			diameter = (getHeight() - 2);				
			}
		diameter -= 1;

		int  rDir = (int)l_Rwy;
		// The reciprocal heading wraps past 360: runway 36 (360) gives 540, which becomes 180 and
		// the label "18"; runway 18 gives exactly 360 and the label "36".
		int rDirRecip = rDir + 180;
		if ( rDirRecip > 360 )
			{
			rDirRecip -=360;	
			}
		
		String l_RwyStrRecip = Integer.toString( rDirRecip/10);
		int rwyMinWidth = 10;
		int rwyMaxWidth = 80;
		// Runway stroke is a tenth of the diameter, clamped to 10..80 (297 gives 29); the centre
		// line is a fifth of that, clamped to 1..6 (29 gives 5).
		int rwyWidth = ((int)diameter/10);
		if ( rwyWidth < rwyMinWidth )
			{
			rwyWidth = rwyMinWidth;
			}
		if ( rwyWidth > rwyMaxWidth )
			{
			rwyWidth = rwyMaxWidth;
			}
		float rwyLine_StrokeThickness = (float) rwyWidth;
		int rwyLnMinWidth = 1;
		int rwyLnMaxWidth = 6;
		int rwyLnWidth = (int) (rwyWidth / 5);
		if ( rwyLnWidth < rwyLnMinWidth )
			{
			rwyLnWidth = rwyLnMinWidth;
			}
		if ( rwyLnWidth > rwyLnMaxWidth )
			{
			rwyLnWidth = rwyLnMaxWidth;
			}		
		float rwyMidLine_StrokeThickness = (float) rwyLnWidth;

		// The sock length is kept clear at both ends plus a 4 px gap: with a diameter of 297, the
		// sock is 37.7, the runway is 297 - 75.4 - 4 = 217.6, and the shared centre is at 108.8 +
		// 37.7 + 4 = 150.5 on both axes.
		float windSockLen = (diameter / 10) + 8f;
		float betweenRwyWs = 4f;
		float rwyLen = diameter - (2 * windSockLen)  - betweenRwyWs;
		// line perpendicular to the runway
		double r90DirD = rDir * 0.017453292519943295;
		float r90 = (rwyLen/2);
		// Using the heading without the -90 shift rotates these points a quarter turn, so the red
		// line crosses the runway at right angles through its centre.
		float r90wyX1 = (float) ( r90 + r90 * Math.cos(r90DirD) + windSockLen) + betweenRwyWs;
		float r90wyY1 = (float) ( r90 + r90 * Math.sin(r90DirD) + windSockLen) + betweenRwyWs;
		r90DirD = rDirRecip * 0.017453292519943295;
		float r90wyX2 = (float) ( r90 + r90 * Math.cos(r90DirD) + windSockLen) + betweenRwyWs;
		float r90wyY2 = (float) ( r90 + r90 * Math.sin(r90DirD) + windSockLen) + betweenRwyWs;		
		
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3);					
		canvas.drawLine(r90wyX1, r90wyY1, r90wyX2, r90wyY2, paint);
		
		// the runway itself
		double rDirD = (rDir-90) * 0.017453292519943295;
		
		float r1 = (rwyLen/2);
		// The end at the runway's own heading sits on that compass side of the centre; for runway
		// 35 it is near the top.
		float rwyX1 = (float) ( r1 + r1 * Math.cos(rDirD) + windSockLen) + betweenRwyWs;
		float rwyY1 = (float) ( r1 + r1 * Math.sin(rDirD) + windSockLen) + betweenRwyWs;
		rDirD = (rDirRecip-90) * 0.017453292519943295;
		float rwyX2 = (float) ( r1 + r1 * Math.cos(rDirD) + windSockLen) + betweenRwyWs;
		float rwyY2 = (float) ( r1 + r1 * Math.sin(rDirD) + windSockLen) + betweenRwyWs;		
		
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(rwyLine_StrokeThickness);					
		canvas.drawLine(rwyX1, rwyY1, rwyX2, rwyY2, paint);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(rwyMidLine_StrokeThickness);					
		canvas.drawLine(rwyX1, rwyY1, rwyX2, rwyY2, paint);

		float textSz = diameter*0.065f;
		float circleRadius = diameter*0.060f;
		float rowFix = textSz*0.45f;

		paint.setColor(Color.BLUE);
		canvas.drawCircle(rwyX1, rwyY1,circleRadius, paint);
		paint.setColor(Color.RED);
		canvas.drawCircle(rwyX2, rwyY2,circleRadius, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(textSz);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The end lying toward the heading is the far end for that runway, so it shows the
		// reciprocal number (17 for runway 35) on a blue dot, and the opposite end shows the
		// runway number on a red dot.
		canvas.drawText(l_RwyStrRecip, rwyX1- (textSz/2), rwyY1+rowFix, paint);
		canvas.drawText(l_RwyStr, rwyX2- (textSz/2), rwyY2+rowFix, paint);
		
		//
		//		Draw the wind sock that shows wind direction...
		//
		
		int wsMinWidth = 3;
		int wsMaxWidth = 10;
		float arrowHeadLen = 14;
		float angleLeft = 87;
		float angleRight = 93;
		// Sock stroke is a quarter of the runway width, clamped to 3..10.
		int wsWidth = ( (int) (rwyWidth/4) );
		if ( wsWidth < wsMinWidth )
			{
			wsWidth = wsMinWidth;
			}
		if ( wsWidth > wsMaxWidth )
			{
			wsWidth = wsMaxWidth;
			}		
		
		float wDirD = (float) ( (wDird - 90) * 0.017453292519943295);
		
		// The outer end (radius r2) lies on the wind's compass direction at the edge of the
		// drawing, and the inner end (radius r3) stops 4 px beyond the runway end circle; both are
		// measured from the same centre as the runway.
		float r2 = r1 + windSockLen + betweenRwyWs;
		float wsX1 = (float) ( r2 + r2 * Math.cos(wDirD));
		float wsY1 = (float) ( r2 + r2 * Math.sin(wDirD));
		float r3 = r1 + betweenRwyWs;
		float wsX2 = (float) ( r3 + r3 * Math.cos(wDirD) + windSockLen);
		float wsY2 = (float) ( r3 + r3 * Math.sin(wDirD) + windSockLen);
		// The arrowhead tips sit 14 px further out than the inner end, at 3 degrees either side,
		// so the V points inward toward the runway, in the direction the wind blows.
		float r4 = r1 + betweenRwyWs + arrowHeadLen;
		wDirD = (float) ( (wDird-angleLeft) * 0.017453292519943295);
		float wsX3 = (float) ( r3 + r4 * Math.cos(wDirD) + windSockLen);
		float wsY3 = (float) ( r3 + r4 * Math.sin(wDirD) + windSockLen);
		wDirD = (float) ( (wDird-angleRight) * 0.017453292519943295);
		float wsX4 = (float) ( r3 + r4 * Math.cos(wDirD) + windSockLen);
		float wsY4 = (float) ( r3 + r4 * Math.sin(wDirD) + windSockLen);
		
	    // Each segment is drawn red and 2 px wider first, then yellow on top, which leaves a red
	    // outline; the sock shaft also gets a thin red centre line.
	    paint.setColor(Color.RED);
		paint.setStrokeWidth(wsWidth +2 );		
		canvas.drawLine(wsX2, wsY2, wsX3, wsY3, paint);
		canvas.drawLine(wsX2, wsY2, wsX4, wsY4, paint);
	    paint.setColor(Color.YELLOW);
		paint.setStrokeWidth(wsWidth);		
		canvas.drawLine(wsX2, wsY2, wsX3, wsY3, paint);
		canvas.drawLine(wsX2, wsY2, wsX4, wsY4, paint);
	    paint.setColor(Color.RED);
		paint.setStrokeWidth(wsWidth +2 );		
		canvas.drawLine(wsX1, wsY1, wsX2, wsY2, paint);
		paint.setColor(Color.YELLOW);		
		paint.setStrokeWidth(wsWidth);					
		canvas.drawLine(wsX1, wsY1, wsX2, wsY2, paint);
		paint.setColor(Color.RED);		
		paint.setStrokeWidth(1);					
		canvas.drawLine(wsX1, wsY1, wsX2, wsY2, paint);
	}
	/**
	 * Returns the point at angle degrees (0 at top, clockwise) on a circle of the given radius
	 * centred at (radius, radius), then shifts it by half of each offset.
	 */
	public Point GetPointOnCircle(float radius, int angle, float offsetx, float offsety)
		{
		// radius - Pass the circle radius, or X/Y bounds / 2
		// angle - pass the angle around the radius for the point
		// offsetx - Offset of the text that is to be drawn
		// offsety - Offset of the text that is to be drawn
		
		double wDird = (angle - 90) * 0.017453292519943295;
		double sinD = Math.sin(wDird);
		double cosD = Math.cos(wDird);			
		
		float xd = (float) cosD * radius + radius;
		float yd = (float) sinD * radius + radius;
	
		Point pRet = new Point( (float)(xd), (float)(yd) );
		pRet.x += offsetx/2;
		pRet.y += offsety/2;
		return pRet;		
	}//GetPointOnCircle
	/**
	 * Example: runway 35 (350) with wind 330 at 15 gives a difference of 20 degrees, so the
	 * crosswind is -15 sin 20 = -5.13 (from the left) and the headwind is 15 cos 20 = 14.1.
	 */
	private void CalcXwind()
	{
        double wDir = windDir;
        double wSpd = windSpd;
        double rwy = rwyId * 10;
        double wdd = rwy - wDir;
        m_Xwind = Math.sin(wdd*0.017453292519943295) * (-1*wSpd);
        m_Hwind = Math.cos(wdd*0.017453292519943295) * wSpd;
	}		
	/**
	 * Simple float pair used to return coordinates from GetPointOnCircle.
	 */
	class Point {
	    float x, y;
	    public Point() {  }
	    
	    public Point(float p_x, float p_y) {
	        this.x = p_x;
	        this.y = p_y;
	    }//constructor
	    
	    public String toString() {
	        return x + ", " + y;
	    }//toString
	}//Point class	
}
