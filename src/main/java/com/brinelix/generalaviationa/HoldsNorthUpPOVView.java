package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Draws a north-up holding pattern diagram: red holding course line, cyan line, green and orange
 * turn arcs, blue and yellow legs, and a dashed purple aircraft heading arrow. All angles are in
 * degrees clockwise from the top of the view.
 */
public class HoldsNorthUpPOVView extends ImageView {
	
	private static final String TAG = "HoldsNorthUpPOVView";
	Paint paint = new Paint();
	public boolean m_NS = false;
	RectF mRect = new RectF( 0, 0, 5, 5 );		// rectangle for round corner rectangle outline around the whole POV
	RectF mGrnRect = new RectF( 0, 0, 5, 5 );		// rectangle for green arc (ie inbound track)
	RectF mOrgRect = new RectF( 0, 0, 5, 5 );		// rectangle for orange arc (ie outbound turn)
	PointF mMidRef = new PointF( 0,0 );			// we use this to pt. for orange and the blue/yel
	PointF mGrnArc1 = new PointF( 0,0 );			// the two points to form the green arc
	PointF mGrnArc2 = new PointF( 0,0 );
	PointF mOrgArc1 = new PointF( 0,0 );			// the two points to form the orange arc
	PointF mOrgArc2 = new PointF( 0,0 );
	PointF mBluPt1 = new PointF( 0,0 );			// the two points to form the blue line
	PointF mBluPt2 = new PointF( 0,0 );
	PointF mYelPt1 = new PointF( 0,0 );			// the two points to form the yellow line
	PointF mYelPt2 = new PointF( 0,0 );
	PointF mAcHdgPt1 = new PointF( 0,0 );			// the dashed line indicating ac hdg  (just a line from the ac to outside edge of pattern)
	DashPathEffect mDashPath = new DashPathEffect( new float[]{20, 5}, 1 );
	public float cx = 0.0f;
	public float cy = 0.0f;
	public int holdCrs = 360;
	public int acHdg = 90;
	public double m_Xwind = 0.0d, m_Hwind = 0.0d;
	public int windSpd, windDir;
	public int rwyId, rcpId;

	public HoldsNorthUpPOVView(Context context) {
	       super(context);
	       commonInit();
	}
	
	public HoldsNorthUpPOVView(Context context, AttributeSet attrs) {
	       super(context, attrs);
	       commonInit();
	}

	public HoldsNorthUpPOVView(Context context, AttributeSet attrs, int defStyle) {
	       super(context, attrs, defStyle);
	       commonInit();
	}

	public void commonInit()
	{
		// Software layer so the dash path effect and arcs render the same on every device.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//set the initial color
		paint.setColor( 0xFFFFFFFF);
		paint.setAntiAlias(true);
		
		Resources res = this.getResources();

		// The colour resource lookup is skipped in the layout editor.
		if( !isInEditMode() )// When you're running the code on tablet or emulator, use this
		{
			int myBorderColor = res.getColor(R.color.myBlue);
			setBackgroundColor(myBorderColor);
		}
	}

	@Override
	public void onDraw( Canvas canvas)
	{
		
		// The layout editor only gets a small red square, so previews never depend on runtime
		// fields.
		if( isInEditMode() )
		{
			//only used for rendering on development tool
			mRect.left = 5;
			mRect.top = 5;
			mRect.right = 20;
			mRect.bottom = 20;
			paint.setColor(0xFFFF0000);
			paint.setStyle( Paint.Style.FILL );
			canvas.drawRect( mRect, paint);
		}
		else // real device (tablet/phone)
		{
			Resources res = this.getResources();

			float szMax, szMin;
			float rectRad = 12.0f;

			mRect.left = 2;
			mRect.top = 2;
			mRect.right = getWidth()-2;
			mRect.bottom = getHeight()-2;
			
			// first clear whole th thing
			paint.setColor( Color.WHITE );
			paint.setStyle( Paint.Style.FILL );
			canvas.drawRoundRect( mRect, rectRad, rectRad, paint);

			// Integer division happens before the float conversion, so an odd width of 101 gives
			// 50, not 50.5.
			float halfWidth = getWidth()/2;
			float halfHeight = getHeight()/2;

			// szMax is the smaller half size and acts as the radius; szMin is computed but not
			// used below.
			szMax = halfWidth;
			if( halfHeight < szMax )
				szMax = halfHeight;

			szMin = getWidth();
			if( getHeight() < szMin )
				szMin = getHeight();
			
			// All stroke widths scale with szMax; for szMax = 250 the thin line is 6 px and the
			// thick line 12 px.
			float sLineStrokeWidth = szMax * 0.024f;	// 2.4% of the radius
			float lLineStrokeWidth = szMax * 0.048f;	// 4.8% of the radius
			
			float chMarks = 0.01f * szMax;		// margin inside the edge, 1%

			// For szMax = 250: chMarks = 2.5, ring radius = 245 and red line half-length = 242.5.
			float altInMMRad = szMax - 2.0f*chMarks;		// outer ring radius
			float redLen = altInMMRad - chMarks;
			Point crs1, crs2;

			// the drawing is centered on the smaller half size
			cx = szMax;
			cy = szMax;

			// Only values above 360 are wrapped once; 360 itself is kept, which the trigonometry
			// treats the same as 0.
			double drawRedLnAngle = holdCrs;
			if( drawRedLnAngle > 360.0d )
				drawRedLnAngle -= 360.0d;
			
			// red line through the center along the holding course
			crs1 = GetPointOnCircle( redLen, drawRedLnAngle );
			crs2 = GetPointOnCircle( redLen, drawRedLnAngle+180.0d );
			paint.setColor( Color.RED );
			paint.setStrokeWidth( lLineStrokeWidth );
			canvas.drawLine(  crs1.x, crs1.y,  crs2.x, crs2.y, paint );

			// m_NS mirrors the pattern: the cyan line is 110 degrees from the course normally and
			// 70 degrees when m_NS is true.
			float drawLBLnAngle = holdCrs+110;			// start CCW turn
			if( m_NS == true )
				drawLBLnAngle = holdCrs + 70;
			
			// light blue line through the center across the full ring
			Point blu1, blu2;
			blu1 = GetPointOnCircle( altInMMRad, drawLBLnAngle );
			blu2 = GetPointOnCircle( altInMMRad, drawLBLnAngle+180.0f );
			paint.setColor(res.getColor(R.color.myCyan));
			paint.setStrokeWidth( sLineStrokeWidth );
			canvas.drawLine(  blu1.x, blu1.y,  blu2.x, blu2.y, paint );


			float grnLen = altInMMRad * 0.6f;
			// green arc reference point at 60% of the ring radius
			Point grnRef;
			// The green reference point lies straight below the centre at 60% of the ring radius.
			// The canvas rotation that follows swings it onto the holding course.
			grnRef = GetPointOnCircle( grnLen, 180.0d);
			mMidRef.x = cx;
			mMidRef.y = cy;
			
			float arcWidth = szMax * 0.24f;
			float arcHeight = szMax * 0.24f;
			float arcStrokeWidth = szMax * 0.048f;
			int grnLnAngle = holdCrs;
			if( grnLnAngle > (360) )
				grnLnAngle -= 360;
			// The green arc rectangle is built in unrotated coordinates, so this rotation must be
			// undone right after drawing. Otherwise every later drawing call is also rotated.
			canvas.rotate( grnLnAngle, cx, cy);
			if( m_NS == false )
			{
				mGrnArc1.x = grnRef.x;
				mGrnArc1.y = grnRef.y - arcHeight;
				mGrnArc2.x = grnRef.x + arcWidth;
				mGrnArc2.y = grnRef.y;
			}
			else
			{
				mGrnArc1.x = grnRef.x - arcWidth;
				mGrnArc1.y = grnRef.y - arcHeight;
				mGrnArc2.x = grnRef.x;
				mGrnArc2.y = grnRef.y;
			}
			
			mGrnRect.left = mGrnArc1.x;
			mGrnRect.top = mGrnArc1.y;
			mGrnRect.right = mGrnArc2.x;
			mGrnRect.bottom = mGrnArc2.y;
			paint.setColor(0xFF00FF00);
			paint.setStyle( Paint.Style.STROKE );
			paint.setStrokeWidth( arcStrokeWidth );
			// Sweeps 0 to 180 degrees from the right edge clockwise, which is the lower half of
			// the rectangle.
			canvas.drawArc( mGrnRect, 0, 180, false, paint );
			canvas.rotate( -grnLnAngle, cx, cy);
			
			// outbound orange arc
			int orgLnAngle = holdCrs + 180;
			// holdCrs + 180 can exceed 360 by more than 360 only if holdCrs is out of range; one
			// wrap keeps a 0 to 360 input inside 0 to 360.
			if( orgLnAngle > (360) )
				orgLnAngle -= 360;
			if( orgLnAngle < 0 )
				orgLnAngle += 360;
			// The orange arc is a box arcWidth wide and arcHeight tall beside the centre, on the
			// opposite side from the green arc, before rotation.
			canvas.rotate( orgLnAngle, cx, cy);
			if( m_NS == false )
			{
				mOrgArc1.x = mMidRef.x - arcWidth;
				mOrgArc1.y = mMidRef.y - arcHeight/2;
				mOrgArc2.x = mMidRef.x;
				mOrgArc2.y = mMidRef.y + arcHeight/2;
			}
			else
			{
				mOrgArc1.x = mMidRef.x;
				mOrgArc1.y = mMidRef.y - arcHeight/2;
				mOrgArc2.x = mMidRef.x + arcWidth;
				mOrgArc2.y = mMidRef.y + arcHeight/2;
			}
			mOrgRect.left = mOrgArc1.x;
			mOrgRect.top = mOrgArc1.y ;
			mOrgRect.right = mOrgArc2.x;
			mOrgRect.bottom = mOrgArc2.y;
			paint.setColor(res.getColor(R.color.myLtOrange));
			paint.setStyle( Paint.Style.STROKE );
			paint.setStrokeWidth( arcStrokeWidth );
			canvas.drawArc( mOrgRect, 0, 180, false, paint );
			canvas.rotate( -orgLnAngle, cx, cy);
			
			// blue line from cx,cy to grnRef
			mBluPt1.x = cx;
			mBluPt1.y = cy;
			mBluPt2.x = grnRef.x;
			// Both line ends are measured at half the arc height so the legs meet the middle of
			// the green arc.
			mBluPt2.y = grnRef.y - arcHeight/2;
			
			// yel line from beside the center to grn arc
			if( m_NS == false )
			{
				mYelPt1.x = cx + arcWidth;
				mYelPt1.y = cy;
				mYelPt2.x = grnRef.x + arcWidth;
				mYelPt2.y = grnRef.y - arcHeight/2;
			}
			else
			{
				mYelPt1.x = cx - arcWidth;
				mYelPt1.y = cy;
				mYelPt2.x = grnRef.x - arcWidth;
				mYelPt2.y = grnRef.y - arcHeight/2;
			}
			
			// The blue and yellow lines share the green arc's rotation, so they line up with it
			// after the transform.
			canvas.rotate( grnLnAngle, cx, cy);
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth( arcStrokeWidth );
			canvas.drawLine( mBluPt1.x, mBluPt1.y, mBluPt2.x, mBluPt2.y, paint );
			paint.setColor(Color.YELLOW);
			canvas.drawLine( mYelPt1.x, mYelPt1.y, mYelPt2.x, mYelPt2.y, paint );

			canvas.rotate( -grnLnAngle, cx, cy);

			
			// draw blu arrowheads at the outbound blu line mBluPt1
			float ahLen = szMax * 0.144f;
			float ahAngle = 22.0f;
			Point bluPt3, bluPt4;
			// These arrowhead points come from GetPointOnCircle in screen coordinates without
			// canvas rotation. They point from the centre toward holdCrs + 180, plus or minus 22
			// degrees.
			bluPt3 = GetPointOnCircle( ahLen, holdCrs+180-ahAngle );
			bluPt4 = GetPointOnCircle( ahLen, holdCrs+180+ahAngle );
			paint.setColor(Color.BLUE);
			canvas.drawLine(  mBluPt1.x, mBluPt1.y, bluPt3.x, bluPt3.y, paint );
			canvas.drawLine(  mBluPt1.x, mBluPt1.y, bluPt4.x, bluPt4.y, paint );
			

			// draw a ac "hdg" arrow from mAcHdgPt1 (e.g. cx,cy) to a Pt on the outside of the blue/yellow pattern  acHdgPt2
			// and arrowhead lines at acHdg+/-ahAngle
			float acHdgAngle = acHdg + 180;
			if( acHdgAngle > 360.0f)		// correct acHdgAngle if it goes > 360
				acHdgAngle -= 360.0f;
			
			mAcHdgPt1.x = cx;
			mAcHdgPt1.y = cy;
			Point acHdgPt2, acHdgPt3, acHdgPt4;
			// Stops 8 px inside the ring so the dash does not touch the outline.
			acHdgPt2 = GetPointOnCircle( altInMMRad-8, acHdgAngle );
			acHdgPt3 = GetPointOnCircle( ahLen, acHdgAngle-ahAngle );
			acHdgPt4 = GetPointOnCircle( ahLen, acHdgAngle+ahAngle );

			paint.setColor(res.getColor(R.color.myPurple));
			paint.setStrokeWidth( arcStrokeWidth );
			paint.setPathEffect( mDashPath );
			canvas.drawLine( mAcHdgPt1.x, mAcHdgPt1.y,  acHdgPt2.x,  acHdgPt2.y, paint );
			// The path effect must be cleared, or the arrowhead lines and later draws would also
			// be dashed.
			paint.setPathEffect( null );

			canvas.drawLine( mAcHdgPt1.x, mAcHdgPt1.y,  acHdgPt3.x,  acHdgPt3.y, paint );
			canvas.drawLine( mAcHdgPt1.x, mAcHdgPt1.y,  acHdgPt4.x,  acHdgPt4.y, paint );
		}
	}
	

	// returns an (x,y) point on a circle with the specified radius for the specified angle
	// accounts for the fact that the pt at displayed angle == 0 really corresponds to -90degrees as far as math routines go  
	public Point GetPointOnCircle( float pRad, double pDgrs)
	{
		Point pRet;
		float xd, yd;
		double lRadians = (pDgrs - 90.0d) * (Math.PI/180.0d);
		xd = (float) (cx + pRad*Math.cos(lRadians));
		yd = (float) (cy + pRad*Math.sin(lRadians));
		pRet = new Point((int)xd, (int)yd);
		return pRet;
	}

}
