/*
 * Draws a compass card with a course line and a racetrack-shaped figure, turned so that the
 * heading in acHdg sits at the top. Callers set the public fields holdCrs, acHdg and m_NS, and the
 * next onDraw paints them. Outside edit mode the layers are drawn in order: a rounded black face,
 * the bitmap, the ring, the heading-turned ticks and labels, fixed ticks, and then the coloured
 * figures and an arrowhead. onDraw stores the dial centre in cx and cy before its first
 * GetPointOnCircle call, and that helper reads them. Several figures are drawn on a canvas rotated
 * about the centre, and each rotation is undone right after.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HoldsCockpitPOVView extends ImageView {
    private static final String TAG = "HoldsCockpitPOVView";

    Paint paint = new Paint();
    /**
     * Decoded once per view from a drawable resource; each onDraw scales it into the middle third
     * of the dial square.
     */
    Bitmap mAirplaneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dgap);
	public int rcpId, windDir, windSpd, rwyId;
	
	/**
	 * When true, the figure is mirrored: the cyan offset becomes 70 instead of 110 degrees, and
	 * the arcs and the yellow leg move to the other side of the blue leg.
	 */
	public boolean m_NS = false;
	
    RectF mRect = new RectF(0,0,5,5);
    Rect mSrcRect = new Rect (0,0,5,5);
    Rect mDstRect = new Rect (0,0,5,5);
    RectF mGrnRect = new RectF(0,0,5,5);
    RectF mOrgRect = new RectF(0,0,5,5);
    PointF mMidRef = new PointF(0,0);
    PointF mGrnArc1 = new PointF(0,0);
    PointF mGrnArc2 = new PointF(0,0);
    PointF mOrgArc1 = new PointF(0,0);
    PointF mOrgArc2 = new PointF(0,0);
    PointF mBluPt1 = new PointF(0,0);
    PointF mBluPt2 = new PointF(0,0);
    PointF mYelPt1 = new PointF(0,0);
    PointF mYelPt2 = new PointF(0,0);
	
    /**
     * Dial centre, written by onDraw as (halfMinR, halfMinR) and read by GetPointOnCircle; both
     * stay 0 until the first draw.
     */
    public float cx = 0;
    public float cy = 0;
    /**
     * Degrees. Every turned figure uses holdCrs + (360 - acHdg), so the heading reads at the top;
     * with these defaults that is 630, reduced to 270, which points left.
     */
    public int holdCrs = 360;
    public int acHdg = 90;
	public double m_Xwind = 0, m_Hwind = 0; 

	public HoldsCockpitPOVView(Context context) {
		super(context);

		commonInit();
	}
	
	public HoldsCockpitPOVView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		commonInit();
	}

	public HoldsCockpitPOVView(Context context, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle);
		commonInit();
	}

	public void commonInit() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias (true);
        
        Resources res = getResources();
        
        int myBorderColor;

	    // Sets no background colour in edit mode; otherwise this blue shows as a 2-pixel border
	    // around the black face that onDraw paints.
	    if (!isInEditMode()) {
	        myBorderColor = res.getColor(R.color.myBlue);
	        setBackgroundColor(myBorderColor);
	    }
		
	}

	 @Override 
	  public void onDraw (Canvas canvas) {
		
		 float halfMinR = 0;
		 float szMin;
		 int szMinI;
		 
	     if (!isInEditMode()) {
	    	 
	    	   Resources res = getResources();
		    
	           // Draw the background.
	          
	    	   float rectRad;
		       // Inset by 2 px on each side so the background set in commonInit stays visible
		       // around the rounded face.
		       mRect.left = 2;
		       mRect.top = 2;
		       mRect.right = getWidth() - 2;
		       mRect.bottom = getHeight() - 2;
		       rectRad = 12;
		       paint.setColor(Color.BLACK);
		       paint.setStyle(Style.FILL);
		       canvas.drawRoundRect(mRect,rectRad,rectRad, paint);
		    
		       //Draw some circles
 	    	   float halfWidth, halfHeight;
		       float radius;
		       float radius2;
		       float radius3;
		       float bigCircleTickRadius;
		       float idx;
		       float r90wyX1;
		       float r90wyY1;
		       float r90wyX2;
		       float r90wyY2;
		       
		       // Integer division happens before widening to float. halfMinR is half the smaller
		       // side and serves as both the centre coordinate and the radius base, so the dial
		       // fills the top-left square of the view.
		       halfWidth = getWidth() / 2;
		       halfHeight = getHeight() / 2;
		       halfMinR = halfWidth;
		       if (halfHeight < halfMinR) {
		       	   halfMinR = halfHeight;
		       } 
		      
		       szMin = getWidth();
		       if (getHeight() < szMin) {
		       	   szMin = getHeight();
		       }
		       
		       szMinI = (int)szMin;
		       
	 	       mSrcRect.left = 0;
	 	       mSrcRect.top = 0;
			   mSrcRect.right = mAirplaneBitmap.getWidth();
	 	       mSrcRect.bottom = mAirplaneBitmap.getHeight();
	 	       // For szMinI = 300 the destination runs from 100 to 200 on both axes: the middle
	 	       // third, centred on (150, 150), which equals (cx, cy).
	 	       mDstRect.left = szMinI / 3;
	 	       mDstRect.top = szMinI / 3;
	 	       mDstRect.right = szMinI / 2 + szMinI / 6;
	 	       mDstRect.bottom = szMinI / 2 + szMinI / 6;
           	   canvas.drawBitmap(mAirplaneBitmap, mSrcRect, mDstRect, null);
		       
		       //Draw the outer wind ring circle
		       paint.setColor(Color.WHITE);
		       // Example with halfMinR = 150: the outer ring is 147, the tick ring 137.5, the
		       // label ring 121 and the fixed-tick ring 79.
		       radius = halfMinR - halfMinR * 0.02f;
		       radius2 = halfMinR - halfMinR * 0.03f - 8;
		       radius3 = halfMinR - halfMinR * 0.16f - 5;
		       
		       bigCircleTickRadius = halfMinR / 2.0f + 4.0f;
		       
		       cx = halfMinR;
		       cy = halfMinR;
		       paint.setStyle(Style.STROKE);
		       paint.setStrokeWidth(halfMinR * 0.016f * 0.5f);
		       canvas.drawCircle(halfMinR, halfMinR, radius, paint);
		     
		       //Draw wind tick marks
		       for(idx = 0; idx < 360; idx = idx + 5){
		       	float lnLen = 5;
		      	
		       	// hdg turns the card so the heading is up. With acHdg = 90, hdg = 270, so tick 0
		       	// falls at 180 screen degrees (left of centre) and tick 90 at the top. The clamp
		       	// changes hdg only when acHdg is negative.
		       	double hdg = 360 - acHdg;
		       	if (hdg > 360) hdg = 360;
		       	double radians = (idx - 90 + hdg) * (Math.PI / 180.0);
		       	r90wyX1 = (float)(cx + radius2 * Math.cos(radians));
		       	r90wyY1 = (float)(cy + radius2 * Math.sin(radians));
		       	
		       	//Drop the tick down...
		       	r90wyX2 = (float)(cx + (radius2 - lnLen) * Math.cos(radians));
		       	r90wyY2 = (float)(cy + (radius2 - lnLen) * Math.sin(radians));
		          
		       	paint.setColor(Color.WHITE);
		       	paint.setStrokeWidth(halfMinR * 0.016f * 0.5f);
		       	canvas.drawLine(r90wyX1, r90wyY1, r90wyX2, r90wyY2, paint);
		       }
		      
		       // Longer, thicker ticks every 10 degrees, drawn over the 5-degree ticks at the same
		       // angles.
		       for(idx = 0; idx < 360; idx = idx + 10){
		       	float lnLen = 10;
		      	
		       	double hdg = 360 - acHdg;
		       	if (hdg > 360) hdg = 360;
		       	double radians = (idx - 90 + hdg) * (Math.PI / 180.0);
		       	r90wyX1 = (float)(cx + radius2 * Math.cos(radians));
		       	r90wyY1 = (float)(cy + radius2 * Math.sin(radians));
		       	
		       	//Drop the tick down...
		       	r90wyX2 = (float)(cx + (radius2 - lnLen) * Math.cos(radians));
		       	r90wyY2 = (float)(cy + (radius2 - lnLen) * Math.sin(radians));
		          
		       	paint.setColor(Color.WHITE);
		       	paint.setStrokeWidth(halfMinR * 0.016f);
		       	canvas.drawLine(r90wyX1, r90wyY1, r90wyX2, r90wyY2, paint);
		       }
		       
		     //Add the numbers
	           float textSz = halfMinR * 0.10f;
	           Typeface face = Typeface.MONOSPACE;
	           int idxI;
	           String l_PtStr;
	           paint.setColor(Color.WHITE);
	           paint.setTextSize(textSz);
	           paint.setTypeface(face);
	           for(idx = 0; idx < 360; idx = idx + 30){
	          	
	           	double hdg = 360 - acHdg;
	           	if (hdg > 360) hdg = 360;
	           	double radians = (idx - 90 + hdg) * (Math.PI / 180.0);
	           	r90wyX1 = (float)(cx + radius3 * Math.cos(radians));
	           	r90wyY1 = (float)(cy + radius3 * Math.sin(radians));
	           	
	           	// Labels show tens of degrees, so 30 becomes "3"; the four cardinal angles are
	           	// replaced by letters.
	           	idxI = (int)idx / 10;
	           	l_PtStr = Integer.toString(idxI);
	           	if (idx == 0)
	           		l_PtStr = "N";
	           	if (idx == 90)
	           		l_PtStr = "E";
	           	if (idx == 180)
	           		l_PtStr = "S";
	           	if (idx == 270)
	           		l_PtStr = "W";
	           	// Shifted left by half the text size and down by 4 px to roughly centre the glyphs
	           	// on the point.
	           	canvas.drawText(l_PtStr, r90wyX1 - textSz / 2, r90wyY1 + 4, paint);
	           }
		       
	           //Magnetic Indicators North, East, South, West...
	           float lnLen = halfMinR * 0.08f;
		       // These four marks have no heading term, so they stay at top, right, bottom and
		       // left while the card turns.
		       for(idx = 0; idx < 360; idx = idx + 90){
		       	
		       	double radians = (idx - 90) * (Math.PI / 180.0);
		       	r90wyX1 = (float)(cx + bigCircleTickRadius * Math.cos(radians));
		       	r90wyY1 = (float)(cy + bigCircleTickRadius * Math.sin(radians));
		       	
		       	//Drop the tick down...
		       	r90wyX2 = (float)(cx + (bigCircleTickRadius - lnLen) * Math.cos(radians));
		       	r90wyY2 = (float)(cy + (bigCircleTickRadius - lnLen) * Math.sin(radians));
		          
		       	paint.setColor(Color.WHITE);
		       	paint.setStrokeWidth(halfMinR * 0.024f);
		       	canvas.drawLine(r90wyX1, r90wyY1, r90wyX2, r90wyY2, paint);
		       }

		       //Draw the hold course line
		       double drawRedLnAngle = (double)this.holdCrs + (360 - this.acHdg);
		       if (drawRedLnAngle > 360) drawRedLnAngle = drawRedLnAngle - 360;
		       Point crs1 = GetPointOnCircle(radius2, drawRedLnAngle);
		       Point crs2 = GetPointOnCircle(radius2, drawRedLnAngle + 180);
		       paint.setColor(Color.RED);
		       paint.setStrokeWidth(halfMinR * 0.048f);
		       canvas.drawLine(crs1.x, crs1.y, crs2.x, crs2.y, paint);
		         
		       //draw the actual course
		       float drawLBLnAngle = this.holdCrs + (360 - this.acHdg) + 110;
		       if (this.m_NS) {
		    	     drawLBLnAngle = this.holdCrs + (360 - this.acHdg) + 70;
		       }
		       Point blu1 = GetPointOnCircle(radius, drawLBLnAngle);
		       Point blu2 = GetPointOnCircle(radius, drawLBLnAngle + 180);
		       paint.setColor(res.getColor(R.color.myCyan)); //Cyan
		       paint.setStrokeWidth(halfMinR * 0.024f);
		       canvas.drawLine(blu1.x, blu1.y, blu2.x, blu2.y, paint);         
		      
		       // Angle 180 lies straight below the centre at 60% of the outer radius. Its x
		       // truncates to about cx, and it marks the far end of the racetrack before rotation.
		       float skewRefRadWY = radius * 0.60f;
		       Point skewPtWY = GetPointOnCircle(skewRefRadWY, 180 );
		         
		       mMidRef.x = cx;
		       mMidRef.y = cy;
		       
		       float arcWidth = halfMinR * 0.24f;
		       float arcHeight = halfMinR * 0.24f;
		       float lArcStrokeWidth;
		       
		       lArcStrokeWidth = halfMinR * 0.048f;
		       int grnLnAngle = this.holdCrs + (360 - this.acHdg);
		       if (grnLnAngle > 360)
		    	   grnLnAngle -= 360;
		       // A clockwise rotation by grnLnAngle carries the downward direction to grnLnAngle +
		       // 180, so the racetrack is built pointing down and then turned.
		       canvas.rotate(grnLnAngle, cx, cy);
		      
		       // The oval spans arcWidth to the right of centre (to the left when m_NS is set),
		       // with its bottom on the skew point. A sweep from 0 to 180 draws its lower half,
		       // running clockwise from 3 o'clock.
		       if (!this.m_NS) {
		    	   mGrnArc1.x = skewPtWY.x;
		    	   mGrnArc1.y = skewPtWY.y - arcHeight;
		    	   mGrnArc2.x = skewPtWY.x + arcWidth;
		    	   mGrnArc2.y = skewPtWY.y;
		       }
		       else {
		    	   mGrnArc1.x = skewPtWY.x - arcWidth;
		    	   mGrnArc1.y = skewPtWY.y - arcHeight;
		    	   mGrnArc2.x = skewPtWY.x;
		    	   mGrnArc2.y = skewPtWY.y;	    	   
		       }
		       mGrnRect.left = mGrnArc1.x;
		       mGrnRect.top = mGrnArc1.y;
		       mGrnRect.right = mGrnArc2.x;
		       mGrnRect.bottom = mGrnArc2.y;
		       paint.setColor(Color.GREEN); //Green
		       paint.setStyle(Style.STROKE);
		       paint.setStrokeWidth(lArcStrokeWidth);
		       canvas.drawArc(mGrnRect,0,180, false, paint);
		       canvas.rotate(-grnLnAngle, cx, cy);
		        
		       // The extra 180 degrees flips this frame against the green one. An oval left of
		       // centre here lands on the right in the green frame, and its lower half becomes the
		       // turn at the centre end. The result is kept between 0 and 360.
		       int orgLnAngle = this.holdCrs + 180 + (360 - acHdg);
		       if (orgLnAngle > 360)
		    	      orgLnAngle = orgLnAngle - 360;
		       if (orgLnAngle < 0)
		    	      orgLnAngle = orgLnAngle + 360;
		       canvas.rotate(orgLnAngle, cx, cy);
		         
		       if (!this.m_NS) {
		    	   mOrgArc1.x = mMidRef.x - arcWidth;
		    	   mOrgArc1.y = mMidRef.y - arcHeight / 2;
		    	   mOrgArc2.x = mMidRef.x;
		    	   mOrgArc2.y = mMidRef.y + arcHeight / 2;
		       }
		       else {	    	   
		    	   mOrgArc1.x = mMidRef.x;
		    	   mOrgArc1.y = mMidRef.y - arcHeight / 2;
		    	   mOrgArc2.x = mMidRef.x + arcWidth;
		    	   mOrgArc2.y = mMidRef.y + arcHeight / 2;
		       }
		       mOrgRect.left = mOrgArc1.x;
		       mOrgRect.top = mOrgArc1.y;
		       mOrgRect.right = mOrgArc2.x;
		       mOrgRect.bottom = mOrgArc2.y;
		       paint.setColor(res.getColor(R.color.myLtOrange)); //Orange
		       paint.setStyle(Style.STROKE);
		       paint.setStrokeWidth(lArcStrokeWidth);
		       canvas.drawArc(mOrgRect,0,180, false, paint);
		       canvas.rotate(-orgLnAngle, cx, cy);
		      
		       // The blue leg runs from the centre to the green oval's midline along one edge, and
		       // the yellow leg runs arcWidth beside it. Together they meet the ends of both arcs
		       // and close the racetrack.
		       mBluPt1.x = cx;
		       mBluPt1.y = cy;
		       mBluPt2.x = skewPtWY.x;
		       mBluPt2.y = skewPtWY.y - arcHeight / 2;
		         
		       if (!this.m_NS) {
		    	   mYelPt1.x = cx + arcWidth;
		    	   mYelPt1.y = cy;
		    	   mYelPt2.x = skewPtWY.x + arcWidth;
		    	   mYelPt2.y = skewPtWY.y - arcHeight / 2;
		       }
		       else {
		    	   mYelPt1.x = cx - arcWidth;
		    	   mYelPt1.y = cy;
		    	   mYelPt2.x = skewPtWY.x - arcWidth;
		    	   mYelPt2.y = skewPtWY.y - arcHeight / 2;
		       }
		        
		       // The legs are drawn in the green frame so that their endpoints match the arcs.
		       // Undoing the rotation afterwards keeps later GetPointOnCircle points in screen
		       // coordinates.
		       canvas.rotate(grnLnAngle, cx, cy);
		       paint.setColor(Color.BLUE);
		       paint.setStrokeWidth(lArcStrokeWidth);
		       canvas.drawLine(mBluPt1.x, mBluPt1.y, mBluPt2.x, mBluPt2.y, paint);
		   
		       paint.setColor(Color.YELLOW);
		       canvas.drawLine(mYelPt1.x, mYelPt1.y, mYelPt2.x, mYelPt2.y, paint);
		       canvas.rotate(-grnLnAngle, cx, cy);
		        
		         //Draw the arrow head...
		       float ahLen = halfMinR * 0.144f, ahAngle = 22f;
		       Point bluPt3 = GetPointOnCircle(ahLen, (this.holdCrs + 180 - ahAngle) + (360 - this.acHdg));
		       Point bluPt4 = GetPointOnCircle(ahLen, (this.holdCrs + 180 + ahAngle) + (360 - this.acHdg));
		       paint.setColor(Color.BLUE);
		       canvas.drawLine(mBluPt1.x, mBluPt1.y, bluPt3.x, bluPt3.y, paint);
		       canvas.drawLine(mBluPt1.x, mBluPt1.y, bluPt4.x, bluPt4.y, paint);
	     }
	     else
	     {		  
	    	   // In the layout editor only a small red square is drawn.
	    	   mRect.left = 5;
		       mRect.top = 5;
		       mRect.right = 20;
		       mRect.bottom = 20;
		       paint.setColor(Color.RED); 
		       paint.setStyle(Style.FILL);
		       canvas.drawRect(mRect,paint);   
	     }
	   }
	
	/**
	 * Converts a dial angle into pixels around (cx, cy): 0 points up, 90 right and 180 down. For
	 * example, radius 100 and angle 90 with centre (150, 150) give radians 0, so the point is
	 * (250, 150). The result is truncated to int, and a new Point is allocated on each call.
	 */
	public Point GetPointOnCircle(float radius, double angle) {
        //An angle of 0 degrees points up and angles grow clockwise;
        //the y axis increases toward the bottom of the screen.
        
        double lRadians = (angle - 90) * (Math.PI / 180);
        float xd = (float)(cx + radius * Math.cos(lRadians));
        float yd = (float)(cy + radius * Math.sin(lRadians));
        
        Point pRet = new Point((int)xd, (int)yd);
        return pRet;
		        
	}
}
