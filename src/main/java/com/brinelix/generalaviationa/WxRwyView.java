/*
 * Draws a runway-and-wind diagram: a runway strip turned to the compass heading in rwyHdgi, a
 * windsock arrow coming in from windDiri, and a box showing the number of the runway end that
 * faces the wind. Below the box it shows headwind, crosswind and gust-crosswind values, each in a
 * box colored against limits from the default shared preferences. All input sits in
 * package-visible fields, and onDraw reads them and recomputes recipID and all geometry on every
 * pass. commonInit, called by each constructor, sets the defaults: runway 35/17 on heading 350,
 * with windDiri 370 meaning no wind data. Every size scales from the view width, and the height is
 * used only for the outer border.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.text.DecimalFormat;

/**
 * onDraw replaces ImageView's drawing without calling super, so any image set on the view is not
 * shown and only the background color from commonInit shows through.
 */
public class WxRwyView extends ImageView {

	/**
	 * Shared by every line, circle and rectangle, so stroke width, color, style and path effect
	 * carry over from one step to the next; each step sets the values it relies on.
	 */
	Paint paint = new Paint();
	/**
	 * Text paint; each right-aligned wind value is followed by a reset to LEFT so the labels and
	 * the runway numbers start at their x.
	 */
	public Paint mTextPaint = new Paint();
	static final String TAG = "WxRwyView";

	/**
	 * "0" rounds wind components to whole knots, and "00" pads runway numbers, e.g. 9 becomes
	 * "09".
	 */
	DecimalFormat mZeroPlace = new DecimalFormat("0");
	DecimalFormat mZeroZeroPlace = new DecimalFormat("00");
	DecimalFormat mOnePlace = new DecimalFormat("0.0");

	String rwyID;
	String recipID;

	String baseRLC;
	String recipRLC;

	int rwyHdgi; // heading in degrees on the compass of rwyID
	int rcpIDi; // runway number of recipID

	int windDiri; // wind direction in degrees, 370 when there is no wind data
	int ptX;
	int ptY;

	int windSpdi; // windspeed in knots
	/**
	 * Gust speed, used only for the XGust crosswind value.
	 */
	int windGust;

	public WxRwyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonInit();
	}

	public WxRwyView(Context context) {
		super(context);
		commonInit();
	}

	public WxRwyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
	}

	/**
	 * Sets the values shown before any data is assigned, plus the background color.
	 */
	public void commonInit() {
		paint.setAntiAlias(true);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTypeface(Typeface.MONOSPACE);
		rwyID = "35";
		recipID = "17";
		rwyHdgi = 350; // default value for runway heading 350 degrees
		rcpIDi = 17;
		windDiri = 370; // marker for no wind data

		// In the layout editor preview a fixed GREEN replaces the app color resource; the same
		// isInEditMode guard comes before every res.getColor in onDraw.
		if (this.isInEditMode()) {
			setBackgroundColor(Color.GREEN);
		} else {
			int myBorderColor = getResources().getColor(
					R.color.myLtGreen);
			setBackgroundColor(myBorderColor);
		}
	}

	// -------------------------------------------------------------------

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		Resources res = getResources();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(20);
		float wind_offset = 4;
		float borderWid = getWidth() - wind_offset;
		// total drawing width of the runway and textbox area

		float rwyLen = (float) (borderWid * 0.45); // runway length as fraction of width

		float windSockLen = (float) (rwyLen / 6.0); // windsock length beyond the runway circle

		// Example: width 404 gives borderWid 400, rwyLen 180, windSockLen 30 and r1 90, so the
		// runway circle centered at (120,120) lands on screen at (284,128) after adding l_xBase
		// 164 and l_yBase 8.
		double l_xBase = borderWid * 0.40 + wind_offset;
		double l_yBase = wind_offset * 2;
		// offset of the runway drawing within the view

		// ------------------------------------------------------
		// reciprocal runway direction and number

		int rwydir = rwyHdgi;

		// Example: 350 gives 530, wrapped to 170; heading 180 gives 360, which stays because only
		// values above 360 wrap.
		int rcpdir = rwydir + 180;
		if (rcpdir > 360)
			rcpdir -= 360;

		// Rounds to the nearest ten: 170 gives 17, while heading 184 gives 364, wrapped to 4, then
		// (4+5)/10 = 0, which becomes 36.
		int rcpIdi = (int) ((rcpdir + 5) / 10);
		if (rcpIdi == 0)
			rcpIdi = 36; // catch the 0 degrees wrap case
		recipID = mZeroZeroPlace.format(rcpIdi); // reciprocal runway number for display

		int headwindRwy = rwydir; // presume the base runway faces the wind

		// Trace with wind 10, runway 350, reciprocal 170: the differences 340 and 160 become
		// 340-320 = 20 and 160, so the base runway is kept; wind 190 gives 160 and 20, so the
		// reciprocal wins.
		int rwydif = Math.abs(windDiri - rwydir);
		int rcpdif = Math.abs(windDiri - rcpdir);

		// A difference above 180 is reduced by twice the other difference, and the second test
		// already uses the reduced rwydif.
		if (rwydif > 180)
			rwydif -= (rcpdif * 2);
		if (rcpdif > 180)
			rcpdif -= (rwydif * 2);

		// On a tie the base runway stays as the headwind runway.
		if (rcpdif < rwydif)
			headwindRwy = rcpdir; // use recipID as headwind

		// ------------------------------------------------------
		// draw the runway centerline

		Point rwyPt1 = new Point();
		Point rwyPt2 = new Point();

		// The heading is used here as a screen angle without the -90 turn applied to the strip
		// below, so this thin line crosses the strip's center at right angles to it.
		double rDird = rwydir * (Math.PI / 180); // base direction
		double r1 = rwyLen / 2;
		// Both points circle the center (r1+windSockLen, r1+windSockLen), which leaves a
		// windSockLen margin for the windsock outside the runway circle.
		rwyPt1.x = (int) (r1 * Math.cos(rDird) + r1 + windSockLen);
		rwyPt1.y = (int) (r1 * Math.sin(rDird) + r1 + windSockLen);

		rDird = rcpdir * (Math.PI / 180); // recip direction
		rwyPt2.x = (int) (r1 * Math.cos(rDird) + r1 + windSockLen);
		rwyPt2.y = (int) (r1 * Math.sin(rDird) + r1 + windSockLen);

		paint.setStrokeWidth(1);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myRed));
		}

		canvas.drawLine((float) (rwyPt1.x + l_xBase),
				(float) (rwyPt1.y + l_yBase),
				(float) (rwyPt2.x + l_xBase),
				(float) (rwyPt2.y + l_yBase), paint);

		// runway strip, rotated to compass orientation
		rDird = (rwydir - 90) * (Math.PI / 180); // base end
		r1 = rwyLen / 2;
		rwyPt1.x = (int) (r1 * Math.cos(rDird) + r1 + windSockLen);
		rwyPt1.y = (int) (r1 * Math.sin(rDird) + r1 + windSockLen);

		// Subtracting 90 turns a compass heading into a canvas angle: heading 0 becomes -90,
		// straight up because canvas y grows downward, and heading 90 points right.
		rDird = (rcpdir - 90) * (Math.PI / 180); // recip end
		rwyPt2.x = (int) (r1 * Math.cos(rDird) + r1 + windSockLen);
		rwyPt2.y = (int) (r1 * Math.sin(rDird) + r1 + windSockLen);

		// The same strip line is drawn three times: wide gray, then a thin dashed light-gray
		// center marking, then the end dots.
		paint.setStrokeWidth(12);
		paint.setColor(Color.GRAY);

		canvas.drawLine((float) (rwyPt1.x + l_xBase),
				(float) (rwyPt1.y + l_yBase),
				(float) (rwyPt2.x + l_xBase),
				(float) (rwyPt2.y + l_yBase), paint);

		paint.setStrokeWidth(3);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myLtGray));
		}

		// This style is never reset, so the end dots and every later rectangle are filled as well
		// as stroked.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		DashPathEffect dashPath = new DashPathEffect(new float[] { 20, 5 }, 1);
		paint.setPathEffect(dashPath);

		canvas.drawLine((float) (rwyPt1.x + l_xBase),
				(float) (rwyPt1.y + l_yBase),
				(float) (rwyPt2.x + l_xBase),
				(float) (rwyPt2.y + l_yBase), paint);

		// reset to not dash the things 1st, then show circle dots
		paint.setPathEffect(null);
		paint.setStrokeWidth(3);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myWhite));
		}

		// The dot radius scales with width, e.g. 22 px when borderWid is 400.
		float dotRad = borderWid * 0.055F;
		canvas.drawCircle((float) (rwyPt1.x + l_xBase),
				(float) (rwyPt1.y + l_yBase), dotRad, paint);
		canvas.drawCircle((float) (rwyPt2.x + l_xBase),
				(float) (rwyPt2.y + l_yBase), dotRad, paint);

		// --------------------------------------------------------
		// label both runway ends, the headwind end in red
		// --------------------------------------------------------

		Point ttlPt = new Point();
		int colFix = (int) (0.055F * borderWid);
		int rowFix = (int) (0.027F * borderWid);
		// rwyID goes at rwyPt2, the reciprocal end, and recipID at rwyPt1, so each number sits at
		// the end an aircraft on that heading starts from; colFix and rowFix move the text
		// baseline left and down from the dot center.
		ttlPt.x = (int) (rwyPt2.x - colFix + l_xBase);
		ttlPt.y = rwyPt2.y + rowFix + (int) l_yBase;

		float idFontSz = borderWid * 0.09F;
		mTextPaint.setTextSize(idFontSz);
		mTextPaint.setColor(Color.BLUE);
		// Red marks the end chosen as the headwind runway; the other end stays blue.
		if (headwindRwy == rwydir)
			mTextPaint.setColor(Color.RED);
		String ttl = rwyID;
		canvas.drawText(ttl, ttlPt.x, ttlPt.y, mTextPaint);

		ttlPt.x = (int) (rwyPt1.x - colFix + l_xBase);
		ttlPt.y = rwyPt1.y + rowFix + (int) l_yBase;

		mTextPaint.setColor(Color.BLUE);
		if (headwindRwy == rcpdir)
			mTextPaint.setColor(Color.RED);
		ttl = recipID;
		canvas.drawText(ttl, ttlPt.x, ttlPt.y, mTextPaint);

		// --------------------------------------------------------
		// draw the windsock arrow shaft at appropriate angle to compass radius
		// --------------------------------------------------------

		Point wsPt1 = new Point();
		Point wsPt2 = new Point();
		Point wsPt3 = new Point();
		Point wsPt4 = new Point();

		// arrow head len
		int ahl = 8;

		double wDird = (windDiri - 90) * (Math.PI / 180); // compass direction
															// turned by -90 to
															// screen angle

		double r2 = r1 + windSockLen;
		wsPt1.x = (int) (r2 * Math.cos(wDird) + r2 + 0);
		wsPt1.y = (int) (r2 * Math.sin(wDird) + r2 + 0);

		wsPt2.x = (int) (r1 * Math.cos(wDird) + r1 + windSockLen);
		wsPt2.y = (int) (r1 * Math.sin(wDird) + r1 + windSockLen);

		// The two head points sit 4 degrees to either side at radius r1+8 and meet at wsPt2, so
		// the tip points inward, the way the wind blows.
		wDird = (windDiri - 90 - 4) * (Math.PI / 180); // one side of the
														// arrow head

		r1 = rwyLen / 2;
		wsPt3.x = (int) ((r1 + ahl) * Math.cos(wDird) + r1 + windSockLen);
		wsPt3.y = (int) ((r1 + ahl) * Math.sin(wDird) + r1 + windSockLen);

		wDird = (windDiri - 90 + 4) * (Math.PI / 180); // other side of the
														// arrow head

		r1 = rwyLen / 2;
		wsPt4.x = (int) ((r1 + ahl) * Math.cos(wDird) + r1 + windSockLen);
		wsPt4.y = (int) ((r1 + ahl) * Math.sin(wDird) + r1 + windSockLen);

		// draw out the windsock base shaft before the arrow head

		paint.setStrokeWidth(7);
		paint.setColor(Color.YELLOW);

		canvas.drawLine((float) (wsPt1.x + l_xBase),
				(float) ((int) l_yBase + wsPt1.y),
				(float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y), paint);

		// yellow arrow head showing the wind direction

		paint.setStrokeWidth(6);
		paint.setColor(Color.YELLOW);

		canvas.drawLine((float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y),
				(float) (wsPt3.x + l_xBase),
				(float) ((int) l_yBase + wsPt3.y), paint);

		canvas.drawLine((float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y),
				(float) (wsPt4.x + l_xBase),
				(float) ((int) l_yBase + wsPt4.y), paint);

		// orange arrow head and shaft over the yellow outline

		paint.setStrokeWidth(4);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myOrange));
		}

		canvas.drawLine((float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y),
				(float) (wsPt3.x + l_xBase),
				(float) ((int) l_yBase + wsPt3.y), paint);

		canvas.drawLine((float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y),
				(float) (wsPt4.x + l_xBase),
				(float) ((int) l_yBase + wsPt4.y), paint);

		paint.setStrokeWidth(5);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myOrange));
		}

		canvas.drawLine((float) (wsPt1.x + l_xBase),
				(float) ((int) l_yBase + wsPt1.y),
				(float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y), paint);

		paint.setStrokeWidth(1);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myRed));
		}

		canvas.drawLine((float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y),
				(float) (wsPt3.x + l_xBase),
				(float) ((int) l_yBase + wsPt3.y), paint);

		canvas.drawLine((float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y),
				(float) (wsPt4.x + l_xBase),
				(float) ((int) l_yBase + wsPt4.y), paint);

		paint.setStrokeWidth(1);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myRed));
		}

		canvas.drawLine((float) (wsPt1.x + l_xBase),
				(float) ((int) l_yBase + wsPt1.y),
				(float) (wsPt2.x + l_xBase),
				(float) ((int) l_yBase + wsPt2.y), paint);

		// --------------------------------------------------------
		// draw the runway number box, 25% of the width
		// --------------------------------------------------------

		Point txtPt = new Point();
		// The headwind number box sits at (8,8) with sides of 0.25 × borderWid, filled red because
		// of the FILL_AND_STROKE style.
		txtPt.x = 8;
		txtPt.y = 8;

		float boxWidth = (float) (borderWid * 0.25);

		paint.setStrokeWidth(1);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myRed));
		}

		canvas.drawRect(txtPt.x, txtPt.y, txtPt.x + boxWidth,
				txtPt.y + boxWidth, paint);

		// 3d light / dark edge lining

		paint.setStrokeWidth(2);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myBlack));
		}

		// Black top and left edges with white bottom and right edges give the raised look.
		canvas.drawLine(txtPt.x, txtPt.y, txtPt.x + boxWidth, txtPt.y, paint);
		canvas.drawLine(txtPt.x, txtPt.y, txtPt.x, txtPt.y + boxWidth, paint);

		paint.setStrokeWidth(2);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myWhite));
		}

		canvas.drawLine(txtPt.x + boxWidth, txtPt.y + boxWidth, txtPt.x,
				txtPt.y + boxWidth, paint);

		canvas.drawLine(txtPt.x + boxWidth, txtPt.y + boxWidth, txtPt.x
				+ boxWidth, txtPt.y, paint);

		// --------------------------------------------------------
		// draw the headwind runway number in the box
		// --------------------------------------------------------

		float rwyFontSz = borderWid * 0.18F;
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(rwyFontSz);

		txtPt.x = 16;
		// drawText places the baseline at y, so adding the font size keeps the digits inside the
		// box.
		txtPt.y = (int) (16 + rwyFontSz);

		String rwyIdx;
		if (headwindRwy == rwydir)
			rwyIdx = rwyID;
		else
			rwyIdx = recipID;
		canvas.drawText(rwyIdx, txtPt.x, txtPt.y, mTextPaint);

		// --------------------------------------------------------
		// calc and draw wind components in red/yellow/green boxes
		// --------------------------------------------------------

		double wDir = windDiri;
		double wSpd = windSpdi;
		double gSpd = windGust;
		// The angle uses the displayed runway number times ten, not rwyHdgi; the number must parse
		// as a Double, so an ID with a letter would throw NumberFormatException.
		double wdd = Double.valueOf(rwyIdx) * 10 - wDir;

		// Example: runway 35 with wind 10 at 20 kt gives wdd 340, sin -0.342 and cos 0.940, so
		// crosswind -6.8 and headwind 18.8; after negation they show as "7" and "19". A tailwind
		// gives a negative headwind.
		double m_Xwind = Math.sin(wdd * (Math.PI / 180)) * wSpd;
		double m_Gwind = Math.sin(wdd * (Math.PI / 180)) * gSpd;
		double m_Hwind = Math.cos(wdd * (Math.PI / 180)) * wSpd;

		// negate the crosswind components for display
		m_Xwind *= -1;
		m_Gwind *= -1;
		String xwd = mZeroPlace.format(m_Xwind);
		String hwd = mZeroPlace.format(m_Hwind);
		String gwd = mZeroPlace.format(m_Gwind);

		// fallback colors for the layout editor
		int myGrn = Color.GREEN;
		int myRed = Color.RED;
		int myYel = Color.YELLOW;
		if (!this.isInEditMode()) {
			myGrn = res.getColor(R.color.myGreen);
			myRed = res.getColor(R.color.myLtRed);
			myYel = res.getColor(R.color.myYellow);
		}

		int wndColor = (myGrn);
		int gstColor = (myGrn);
		int xwdColor = (myGrn);

		// The casts truncate toward zero, so 14.9 becomes 14 for the color checks while the text
		// shows "15".
		int xWindi = (int) m_Xwind;
		int gWindi = (int) m_Gwind;

		// Without wind data all three boxes stay green.
		if (!(windDiri == 370)) {

			GAApp lApp = GAApp.getInstance();
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

			// Preference strings are parsed with Integer.valueOf, which throws on non-integer
			// text; the signed headwind is compared, so a tailwind never turns yellow or red.
			if (Integer.valueOf(lPrefs.getString("MaxWnd", "20")) <= m_Hwind) {
				wndColor = (myRed);
			} else if (Integer.valueOf(lPrefs.getString("WarnWnd", "15")) <= m_Hwind) {
				wndColor = (myYel);
			}

			// Gust and steady crosswind share the MaxXWd and WarnXWd limits.
			if (Integer.valueOf(lPrefs.getString("MaxXWd", "15")) <= Math.abs(gWindi)) {
				gstColor = (myRed);
			} else if (Integer.valueOf(lPrefs.getString("WarnXWd", "12")) <= Math.abs(gWindi)) {
				gstColor = (myYel);
			}

			if (Integer.valueOf(lPrefs.getString("MaxXWd", "15")) <= Math.abs(xWindi)) {
				xwdColor = (myRed);
			} else if (Integer.valueOf(lPrefs.getString("WarnXWd", "12")) <= Math.abs(xWindi)) {
				xwdColor = (myYel);
			}
		}

		// The rows start 16 px below the number box, each row myHeight+10 below the previous one.
		txtPt.x = 4;
		txtPt.y = (int) (16 + boxWidth);

		float spdHdFontSz = borderWid * 0.065F;
		float spdFontSz = borderWid * 0.09F;

		float HdWidth = borderWid * 0.19F;

		float minimumWidth = borderWid * 0.2F;

		float myHeight = spdFontSz + 4;

		// A stroke width of 10 with the fill style makes each box extend 5 px past its coordinates
		// on every side.
		paint.setStrokeWidth(10);
		paint.setColor(wndColor);

		canvas.drawRect(8 + (txtPt.x + HdWidth), txtPt.y, txtPt.x + HdWidth
				+ minimumWidth, txtPt.y + myHeight, paint);

		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(spdHdFontSz);
		canvas.drawText("HWind", txtPt.x, txtPt.y + spdFontSz, mTextPaint);

		mTextPaint.setTextSize(spdFontSz);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		// The value text stays black from its label unless the box is red, in which case it turns
		// yellow.
		if (wndColor == myRed)
			mTextPaint.setColor(Color.YELLOW);

		canvas.drawText(hwd, txtPt.x + HdWidth + minimumWidth, txtPt.y
				+ spdFontSz, mTextPaint);
		mTextPaint.setTextAlign(Paint.Align.LEFT);

		txtPt.x = 4;
		txtPt.y = (int) (txtPt.y + myHeight + 10);

		paint.setColor(xwdColor);
		canvas.drawRect(8 + (txtPt.x + HdWidth), txtPt.y, txtPt.x + HdWidth
				+ minimumWidth, txtPt.y + myHeight, paint);

		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(spdHdFontSz);
		canvas.drawText("XWind", txtPt.x, txtPt.y + spdFontSz, mTextPaint);

		mTextPaint.setTextSize(spdFontSz);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		if (xwdColor == myRed)
			mTextPaint.setColor(Color.YELLOW);

		canvas.drawText(xwd, txtPt.x + HdWidth + minimumWidth, txtPt.y
				+ spdFontSz, mTextPaint);
		mTextPaint.setTextAlign(Paint.Align.LEFT);

		txtPt.x = 4;
		txtPt.y = (int) (txtPt.y + myHeight + 10);

		paint.setColor(gstColor);
		canvas.drawRect(8 + (txtPt.x + HdWidth), txtPt.y, txtPt.x + HdWidth
				+ minimumWidth, txtPt.y + myHeight, paint);

		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(spdHdFontSz);
		canvas.drawText("XGust", txtPt.x, txtPt.y + spdFontSz, mTextPaint);

		mTextPaint.setTextSize(spdFontSz);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		if (gstColor == myRed)
			mTextPaint.setColor(Color.YELLOW);

		canvas.drawText(gwd, txtPt.x + HdWidth + minimumWidth, txtPt.y
				+ spdFontSz, mTextPaint);
		mTextPaint.setTextAlign(Paint.Align.LEFT);

		// --------------------------------------------------------
		// border the full view
		// --------------------------------------------------------
		paint.setStrokeWidth(1);
		if (!this.isInEditMode()) {
			paint.setColor(res.getColor(R.color.myBlack));
		}

		// The 1 px black border is drawn last, over everything else.
		canvas.drawLine(0, 0, 0, getHeight(), paint); // left
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint); // bottom
		canvas.drawLine(getWidth(), getHeight(), getWidth(), 0, paint); // right
		canvas.drawLine(getWidth(), 0, 0, 0, paint); // top

	}
}
