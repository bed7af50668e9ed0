package com.brinelix.generalaviationa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * North-up map of the VOR screen: the VOR station in the middle, the selected course (mObs) through
 * it and the aircraft at curApPoint pointing along acHdg. Angles are degrees clockwise from the top
 * of the view, y grows downward, the same frame VORActivity computes headings and radials in.
 * In drag mode a touch moves the aircraft.
 */
public class VORGevPovView extends ImageView {
	Paint paint = new Paint();
	Bitmap mVorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vordme);
	RectF mRect = new RectF(0, 0, 5, 5);
	Path mApPath = new Path();

	public VORActivity myParent;
	public Point curApPoint = new Point(0, 0);	// middle of the 12 x 15 px aircraft icon
	public Point curVorPoint = new Point(0, 0);	// the station, placed when the view gets its size
	public int acHdg = 90;
	public int mObs = 270;

	public VORGevPovView(Context context) {
		super(context);
		commonInit();
	}

	public VORGevPovView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
	}

	public VORGevPovView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonInit();
	}

	public void commonInit() {
		paint.setAntiAlias(true);
		if (!isInEditMode()) {
			setBackgroundColor(getResources().getColor(R.color.myBlue));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The VOR sits in the middle of the map
		curVorPoint = new Point(w / 2, h / 2);
	}

	@Override
	public void onDraw(Canvas canvas) {
		mRect.left = 2;
		mRect.top = 2;
		mRect.right = getWidth() - 2;
		mRect.bottom = getHeight() - 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(mRect, 12, 12, paint);

		// Selected course through the VOR, long enough to reach the edges: the radial mObs (FROM
		// side) in green, its reciprocal (TO side) in red.
		float lLen = getWidth() + getHeight();
		Point lFrom = GetPointOnCircle(lLen, mObs, curVorPoint);
		Point lTo = GetPointOnCircle(lLen, mObs + 180, curVorPoint);
		paint.setStrokeWidth(3);
		paint.setColor(getResources().getColor(R.color.myGreen));
		canvas.drawLine(curVorPoint.x, curVorPoint.y, lFrom.x, lFrom.y, paint);
		paint.setColor(Color.RED);
		canvas.drawLine(curVorPoint.x, curVorPoint.y, lTo.x, lTo.y, paint);

		if (mVorBitmap != null) {
			canvas.drawBitmap(mVorBitmap, curVorPoint.x - mVorBitmap.getWidth() / 2, curVorPoint.y - mVorBitmap.getHeight() / 2, null);
		}

		// Aircraft: a 12 x 15 px arrowhead with the middle of its box at curApPoint, turned by acHdg about it
		float lAx = curApPoint.x;
		float lAy = curApPoint.y;
		mApPath.reset();
		mApPath.moveTo(lAx, lAy - 7.5f);
		mApPath.lineTo(lAx + 6, lAy + 7.5f);
		mApPath.lineTo(lAx, lAy + 3.5f);
		mApPath.lineTo(lAx - 6, lAy + 7.5f);
		mApPath.close();
		canvas.rotate(acHdg, lAx, lAy);
		paint.setColor(getResources().getColor(R.color.myPurple));
		canvas.drawPath(mApPath, paint);
		canvas.rotate(-acHdg, lAx, lAy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In random mode the timer moves the aircraft
		if (myParent == null || myParent.isRandom) {
			return super.onTouchEvent(event);
		}
		// The touch is where the aircraft goes; the activity clamps it to the view
		myParent.ckCurApPoint(new Point((int) event.getX(), (int) event.getY()));
		Point lPrv = myParent.prvApPoint;
		Point lCur = myParent.curApPoint;
		// Heading along the drag, up = 0 clockwise as the timer computes it; a touch in place keeps it
		if (!lCur.equals(lPrv)) {
			float lAcHdg = (float) Math.atan2(lCur.x - lPrv.x, lPrv.y - lCur.y) * 57.29578f;
			if (lAcHdg < 0.f) lAcHdg += 360;
			acHdg = (int) lAcHdg;
			myParent.theHsiView.acHdg = acHdg;
			myParent.mSeekAcHdg.setProgress(acHdg);
		}
		curApPoint = new Point(lCur.x, lCur.y);
		myParent.CalcAndRedisplay();
		return true;
	}

	/**
	 * Angle is clockwise from up, in degrees. The result is truncated to whole pixels.
	 */
	public Point GetPointOnCircle(float range, double angleDegreesClockwise, Point fromPnt) {
		double lRadians = ((angleDegreesClockwise - 90) * 0.017453292519943295d);
		return new Point((int) (fromPnt.x + (range * Math.cos(lRadians))), (int) (fromPnt.y + (range * Math.sin(lRadians))));
	}
}
