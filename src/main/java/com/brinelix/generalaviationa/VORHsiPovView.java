/*
 * Draws a horizontal situation indicator for a VOR. A compass card turns so the heading sits under
 * a fixed lubber line at the top, over a fixed aircraft symbol. A course pointer, deviation dots,
 * a deviation needle and a to/from triangle turn together to the selected course. The public
 * fields acHdg, mObs and relBrg (degrees) are set from outside and read by onDraw on each pass.
 * Every size scales from lCentR, half the smaller view side, and the dial is centred at (lCentR,
 * lCentR).
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VORHsiPovView extends ImageView {
    private static final String TAG = "VORHsiPovView";

	/**
	 * One paint is shared by every draw step, so color, style and stroke width are set again
	 * before each element.
	 */
	Paint paint = new Paint();
	Point mWtPt1,mWtPt2,mWtPt3;
    RectF mBackgroundRect;
    public boolean m_NS = false;
    
    /**
     * The dial centre is overwritten with lCentR on every draw, so values set from outside do not
     * survive a draw.
     */
    public float  cx = 0;
    public float  cy = 0;
    /**
     * Inputs read by onDraw, in degrees: relBrg feeds the to/from and deviation logic, mObs is the
     * selected course, and acHdg turns the card.
     */
    public float relBrg = 0;
    public int mObs = 270;
    public int acHdg = 90;
    public int rwyId,rcpId;
    public double m_Xwind = 0;
    public double m_Hwind = 0;
    public int windDir; 
    public int windSpd;
    
  	Point mYlPt1,mYlPt2,mYlPt3,mYlPt4,mMidPt,mStabPt;
  	Path mPath1,mPath2;

	public VORHsiPovView(Context context) {
	        super(context);
	        commonInit(); }
	public VORHsiPovView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        commonInit(); }
	public VORHsiPovView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        commonInit(); }
	
    /**
     * All three constructors call this, so the reused points and paths exist before the first
     * draw.
     */
    public void commonInit() {
    	mYlPt1 = new Point(0,0); mYlPt2 = new Point(0,0);
    	mYlPt3 = new Point(0,0); mYlPt4 = new Point(0,0); mMidPt = new Point(0,0); mStabPt = new Point(0,0);
    	mPath1 = new Path(); mPath2 = new Path();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        Resources res = getResources();
        
      	// Resource colors are skipped in the layout editor preview.
      	if (!isInEditMode()) {
          	int myBorderColor = res.getColor(R.color.myBlue);
          	setBackgroundColor(myBorderColor);
      	}
        mWtPt1 = new Point(0,0);
        mWtPt2 = new Point(0,0);
        mWtPt3 = new Point(0,0);
        // Width and height are still 0 during construction, so this rect is only a placeholder;
        // onDraw sets its edges from the current size each time.
        mBackgroundRect = new RectF(2,2,(getWidth() - 2),(getHeight() - 2));
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	Resources res = getResources();
        mBackgroundRect.left = 2;
        mBackgroundRect.top =  2;
        // Right and bottom are inset by 4 while left and top use 2, so the black rounded rect
        // leaves a border of the background color around it.
        mBackgroundRect.right = getWidth() - 4;
        mBackgroundRect.bottom =  getHeight() - 4;
        
        float rectRad = 12;
        
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mBackgroundRect, rectRad,rectRad, paint);
        
      	if (!isInEditMode()) {
    		float lCentR = 0;
    		// Integer division happens before the cast, so an odd width of 301 gives 150, not
    		// 150.5.
    		float l_w = (float)(getWidth()/2); 
    		float l_h = (float)(getHeight()/2);
    		// The radius is the smaller half; e.g. a 400 by 300 view gives l_w 200, l_h 150 and
    		// lCentR 150, so the dial fits the short side.
    		if (l_h < l_w) {
    			lCentR = l_h;
    	    } else {
    	        lCentR = l_w;
    	    }
        	paint.setColor(Color.WHITE);
    		
    		float l_off1 = (float)(lCentR*.01f);
    		float l_off2 = (float)(lCentR*.015f);
    		float l_offNum = (float)(lCentR*0.08f);
    		
    		// Three nested radii, 0.98, 0.97 and 0.84 of lCentR, place the border, the outer ends
    		// of the ticks and the label anchors.
    		float l_r1 = lCentR - (2*l_off1);
    		float l_r2 = lCentR - (2*l_off2);
    		float l_r3 = lCentR - (2*l_offNum);
    		
    		cx = lCentR; cy = lCentR;
    		// white round border
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float)(lCentR * .008f));
            canvas.drawCircle((float) lCentR, (float) cy, (float) l_r1, paint);
            // lubber line
            float l_LLen = (float)(lCentR * .18f);
            // The cos of this angle is about 0 and its sin about -1, so the lubber line runs
            // straight up from the centre to the top of the dial.
            double l_LLubPt = 4.71238898038469;
            float l_llX1 = (float)(cx + ((l_r2) * Math.cos(l_LLubPt)));
            float l_llY1 = (float)(cy + ((l_r2) * Math.sin(l_LLubPt)));
            float l_llX2 = (float)(cx + ((l_r2-l_LLen) * Math.cos(l_LLubPt)));
            float l_llY2 = (float)(cy + ((l_r2-l_LLen) * Math.sin(l_LLubPt)));
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth((float)(lCentR * .035f));
            canvas.drawLine(l_llX1, l_llY1, l_llX2, l_llY2, paint);
            // draw 5 degree tick marks around the circle
    		float l_LnLen = (float)(lCentR*.024f);

    		double l_LnPt = 0;
    		float l_90wyX1 = 0;
    		float l_90wyY1 = 0;
    		float l_90wyX2 = 0;
    		float l_90wyY2 = 0;

    		double l_relCnc = 0;
    		
    		for (float l_f = 0 ; l_f < 360 ; l_f = l_f + 5) {
    			// Turning the card by minus the heading puts the heading at the top; with acHdg 90
    			// this is 270, so north (l_f 0) lands at 0 - 90 + 270 = 180 degrees on screen, the
    			// left side, and east sits under the lubber line.
    			l_relCnc = 360 - acHdg; // no mag var correction
    			// Only a negative heading can push this over 360.
    			if (l_relCnc > 360) {
    				l_relCnc = 360;
    			}
    			// Subtracting 90 makes compass 0 point up, because screen angle 0 points right and
    			// y grows downward.
    			l_LnPt = ((l_f - 90) + l_relCnc) * 0.017453292519943295d;
    			l_90wyX1 = (float)(cx + (l_r2 * Math.cos((l_LnPt))));
    			l_90wyY1 = (float)(cy + (l_r2 * Math.sin(l_LnPt)));
    			l_90wyX2 = (float)(cx + ((l_r2-l_LnLen) * Math.cos((l_LnPt))));
    			l_90wyY2 = (float)(cy + ((l_r2-l_LnLen) * Math.sin(l_LnPt)));
    			paint.setColor(Color.WHITE);
    			paint.setStrokeWidth((float)(lCentR * .008f));
    			canvas.drawLine(l_90wyX1, l_90wyY1, l_90wyX2, l_90wyY2, paint);
    		}
    		
    		// This second pass doubles tick length and width every 10 degrees, drawing over the 5
    		// degree ticks at those points.
    		l_LnLen = (float)(lCentR*.048f);
    		for (float l_f = 0 ; l_f < 360 ; l_f = l_f + 10) { 
                l_relCnc = 360 - acHdg; // no mag var correction
                if (l_relCnc > 360) {
                    l_relCnc = 360;
                }
                l_LnPt = ((l_f - 90) + l_relCnc) * 0.017453292519943295d;
               
                l_90wyX1 = (float)(cx + (l_r2 * Math.cos((l_LnPt))));
                l_90wyY1 = (float)(cy + (l_r2 * Math.sin(l_LnPt)));
                l_90wyX2 = (float)(cx + ((l_r2-l_LnLen) * Math.cos((l_LnPt))));
                l_90wyY2 = (float)(cy + ((l_r2-l_LnLen) * Math.sin(l_LnPt)));
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth((float)(lCentR * .016f));
                canvas.drawLine(l_90wyX1, l_90wyY1, l_90wyX2, l_90wyY2, paint);
            }

    		// text label the compass headings around the circle
    		float l_TLen = (float)(lCentR*.1f);
    		paint.setColor(Color.WHITE);
    		paint.setTextSize(l_TLen); 
        	paint.setTypeface(Typeface.MONOSPACE);

    		l_relCnc = 360 - acHdg; // no mag var correction
			if (l_relCnc > 360) {
				l_relCnc = 360;
			}
    		// draw heading numbers/letters every 30 degrees around the circle
    		for (float l_f = 0 ; l_f < 360 ; l_f = l_f + 30) {
    			l_LnPt = ((l_f - 90) + l_relCnc) * 0.017453292519943295d;

    			l_90wyX1 = (float)(cx + (l_r3 * Math.cos((l_LnPt))));
    			l_90wyY1 = (float)(cy + (l_r3 * Math.sin((l_LnPt))));

    			// label is the heading in tens, cardinal points as letters
    			int l_Pt = (int) l_f;
    			// The label is the heading divided by 10, so 30 shows "3" and 330 shows "33".
    			l_Pt = l_Pt/10;
    			String l_PtStr = Integer.toString(l_Pt);
    			if (l_f == 0)   { l_PtStr = "N"; }
    			if (l_f == 90)  { l_PtStr = "E"; }
    			if (l_f == 180) { l_PtStr = "S"; }
    			if (l_f == 270) { l_PtStr = "W"; }

    			// The anchor moves left by half the text size and down 4 pixels, so the text sits
    			// roughly centred on the point.
    			canvas.drawText(l_PtStr, (float)(l_90wyX1-(l_TLen/2)),(float)(4+l_90wyY1),paint);
    		}

    		// The aircraft symbol does not turn; the fuselage runs from 0.08 lCentR above the
    		// centre to 0.14 below, so the nose points at the lubber line.
    		float l_apLenUp = (float)(lCentR * .08f);
    		float l_apLenDown = (float)(lCentR * .14f);
    		float l_wingLen = (float)(lCentR * .08f);
    		float l_wingAngle = 110;
    		float l_stabLen = (float)(lCentR * .04f);
    		float l_stabAngle = 110;
    		float l_apUDX1 =  cx;
    		float l_apUDY1 = (float)(cy - l_apLenUp);
    		float l_apUDX2 = cx;
    		float l_apUDY2 = (float)(cy + l_apLenDown);
        	paint.setColor(res.getColor(R.color.myLtOrange));
        	paint.setStrokeWidth((float)(lCentR * .016f));
        	canvas.drawLine(l_apUDX1, l_apUDY1, l_apUDX2, l_apUDY2, paint);
        	
    		mMidPt.x = (int) cx; mMidPt.y = (int) cy;
    		// The stabiliser hub sits 6 pixels above the tail end of the fuselage.
    		mStabPt.x = (int) cx; mStabPt.y = (int) (cy + l_apLenDown - 6);
    		// draw aircraft wings and stab, etc.
        	Point wing1Pt = GetPointOnCircle(l_wingLen, l_wingAngle, mMidPt);
        	Point wing2Pt = GetPointOnCircle(l_wingLen, -l_wingAngle, mMidPt);
        	paint.setStrokeWidth((float)(lCentR * .02f));
			canvas.drawLine(cx, cy, wing1Pt.x, wing1Pt.y, paint);
			canvas.drawLine(cx, cy, wing2Pt.x, wing2Pt.y, paint);
        	// draw stab
        	Point stab1Pt = GetPointOnCircle(l_stabLen, l_stabAngle, mStabPt);
        	Point stab2Pt = GetPointOnCircle(l_stabLen, -l_stabAngle, mStabPt);
        	paint.setStrokeWidth((float)(lCentR * .02f));
			canvas.drawLine(cx, mStabPt.y, stab1Pt.x, stab1Pt.y, paint);
			canvas.drawLine(cx, mStabPt.y, stab2Pt.x, stab2Pt.y, paint);
			
			// cdi dot marks, rotated with the selected course
            int l_bg1 = (int)(.12f*lCentR);
            paint.setColor(res.getColor(R.color.all_white));
            paint.setStrokeWidth((float)(lCentR * .03f));
            // Rotating by mObs minus acHdg, modulo 360, turns the upward pointer onto the selected
            // course on the card; e.g. acHdg 90 with mObs 270 gives 540, a half turn, and
            // everything drawn until the rotation is undone turns with it.
            float l_crsDifAngle = 360 -(acHdg - mObs);
            canvas.rotate(l_crsDifAngle, cx, cy);

            float l_cdiLnLen = (float)(lCentR * .015f);

    		// Five dots sit on each side, l_bg1 (0.12 lCentR) apart, and the needle offset below
    		// uses the same scale.
    		for (int i = 1 ; i < 6 ; i++) {
    			canvas.drawLine(cx-(i*l_bg1),(float)(cy-l_cdiLnLen),cx-(i*l_bg1),(float)(cy+l_cdiLnLen),paint);
    			canvas.drawLine(cx+(i*l_bg1),(float)(cy-l_cdiLnLen),cx+(i*l_bg1),(float)(cy+l_cdiLnLen),paint);
    		}
   		
    		// This is the bearing measured from the selected course, wrapped once; e.g. relBrg 45
    		// with mObs 270 gives 135, and results still outside 0 to 360 fall to 'A'.
    		double l_relBrgAmbiguity = relBrg + (360 - mObs);
    		if (l_relBrgAmbiguity > 360) {
    			l_relBrgAmbiguity = l_relBrgAmbiguity - 360;
    		}

    		char l_FromTo = 'A';
    		// Within 88 degrees of the course gives F, 92 to 268 gives T, and the 4 degree bands
    		// around 90 and 270 leave 'A', which draws no triangle; the 135 above gives T.
    		if (((l_relBrgAmbiguity >= 0) && (l_relBrgAmbiguity <= 88))||(l_relBrgAmbiguity > 272) && (l_relBrgAmbiguity <= 360)) {
    			l_FromTo = 'F';
    		} else if ((l_relBrgAmbiguity > 92) && (l_relBrgAmbiguity < 268)) {
    			l_FromTo = 'T';
    		}
    		
    		// The sign places the triangle: F puts it below the centre in the rotated frame, T
    		// above, with the tip twice as far out as the base.
    		int l_TFFactor = -1;
    		if (l_FromTo == 'F') { l_TFFactor = 1; }

    		float l_wtW = (float)(.05f*lCentR);
    		float l_wtL = (float)(.07f*lCentR);
    		mWtPt1.x = (int) (cx - l_wtW);  mWtPt2.x = (int) cx;  mWtPt3.x = (int) (cx + l_wtW);   
    		mWtPt1.y = (int) (cy + (l_wtL*l_TFFactor)); mWtPt2.y = (int) (cy + (l_wtL*l_TFFactor*2));;  
    		mWtPt3.y = (int) (cy + (l_wtL*l_TFFactor));
    	    // From To indicator triangle
            if (l_FromTo != 'A') {
                // The triangle is drawn in the white left over from the dots, and this fill style
                // stays set for the course pointer, which is only lines.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPath1.reset();
                mPath1.moveTo(mWtPt1.x,mWtPt1.y);
                mPath1.lineTo(mWtPt2.x,mWtPt2.y);
                mPath1.lineTo(mWtPt3.x,mWtPt3.y);
                mPath1.lineTo(mWtPt1.x,mWtPt1.y);
                mPath1.close();
                canvas.drawPath(mPath1,paint);
            }
            // course pointer
            paint.setColor(res.getColor(R.color.myYellow));

    		float l_ysL1 = (float)(.2f*lCentR); // inner
            float l_ysL2 = (float)(.6f*lCentR); // larger
            // The head runs from 0.2 to 0.6 lCentR above the centre and the tail mirrors it below,
            // leaving a gap where the needle moves.
            mYlPt1.x = (int) cx; mYlPt1.y = (int) (cy - l_ysL1);  mYlPt2.x = (int) cx; mYlPt2.y = (int) (cy - l_ysL2);   
    		
            int l_ArrowDim = (int) (.08f*lCentR);
            float l_ysW = (float)(.03f*lCentR);
            paint.setStrokeWidth(l_ysW);
            canvas.drawLine(mYlPt1.x,mYlPt1.y,mYlPt2.x,mYlPt2.y,paint);
            // arrowhead on the course pointer
            canvas.drawLine((float)(mYlPt2.x-(l_ysW/8)),mYlPt2.y,mYlPt2.x+(l_ArrowDim/2),mYlPt2.y+l_ArrowDim,paint);
            canvas.drawLine((float)(mYlPt2.x+(l_ysW/8)),mYlPt2.y,mYlPt2.x-(l_ArrowDim/2),mYlPt2.y+l_ArrowDim,paint);
            // tail of the course pointer
            paint.setStrokeWidth(l_ysW);
            mYlPt3.x = (int) cx; mYlPt3.y = (int) (cy + l_ysL1);  mYlPt4.x = (int) cx; mYlPt4.y = (int) (cy + l_ysL2);   
            mPath2.reset();
            mPath2.moveTo(mYlPt3.x,mYlPt3.y);
            mPath2.lineTo(mYlPt4.x,mYlPt4.y);
            canvas.drawPath(mPath2,paint);
            
            // course deviation from relative bearing and OBS
            double l_RBrg = relBrg;
            // The reset is needed because this variable still holds the card rotation from the
            // label pass; a bearing of exactly 0 matches no branch and keeps 0.
            l_relCnc = 0;
            l_RBrg = l_RBrg + (360 - mObs);
            if (l_RBrg > 360) {
                l_RBrg = l_RBrg - 360;
            }

            // The four branches fold the bearing into its angle from the nearer end of the course
            // line, 0 to 90; e.g. 135 gives 45 and 350 gives 10.
            if (l_RBrg > 0 && l_RBrg <= 90) {  // deflection off the selected course
                l_relCnc = l_RBrg;
            }
            if (l_RBrg > 90 && l_RBrg <= 180) {
                l_relCnc = (180 - l_RBrg);
            }
            if (l_RBrg > 180 && l_RBrg <= 270) {
                l_relCnc = l_RBrg - 180;
            }
            if (l_RBrg > 270 && l_RBrg <= 360) {
                l_relCnc = 360 - l_RBrg;
            }
            // Bearings from just over 0 up to 180 deflect the needle left; e.g. 4 becomes -4 and
            // 135 becomes -45.
            if (l_RBrg > 0 && l_RBrg <= 180) {
                l_relCnc = l_relCnc * -1; 
            }
            // full scale is 10 degrees, two degrees per dot
            float l_TurnPt = (float)(l_relCnc);
            if (l_TurnPt > 10) { l_TurnPt  = 10; }
            if (l_TurnPt < -10) { l_TurnPt = -10; }
            
    		// This is the offset in pixels: -4 gives -2 dots, -2 l_bg1, and -45 clamped to -10
    		// gives -5 dots, the outermost left dot.
    		float l_cdiOffset = l_TurnPt / 2 * l_bg1;
    		
    		// The needle spans only the gap between the pointer head and tail, shifted sideways in
    		// the rotated frame.
    		mYlPt1.x = (int) (l_cdiOffset + cx);  mYlPt1.y = (int) (cy - l_ysL1);  mYlPt2.x = (int) (l_cdiOffset + cx); mYlPt2.y = (int) (cy + l_ysL1);   
    		canvas.drawLine(mYlPt1.x,mYlPt1.y,mYlPt2.x,mYlPt2.y,paint);

    		canvas.rotate(-l_crsDifAngle, cx, cy); // undo the course rotation
      	}
	}

    /**
     * Returns the point range pixels from fromPnt at an angle clockwise from straight up; e.g. 90
     * gives a point range pixels to the right, and the result is truncated to whole pixels.
     */
    public Point GetPointOnCircle(float range,double angleDegreesClockwise,Point fromPnt) {
        double lRadians = ((angleDegreesClockwise - 90) * 0.017453292519943295d);
        float xd = (float)(fromPnt.x + (range * Math.cos(lRadians)));
        float yd = (float)(fromPnt.y + (range * Math.sin(lRadians)));
        Point pRet = new Point((int)xd,(int)yd);
        return pRet;
    }   	
}
