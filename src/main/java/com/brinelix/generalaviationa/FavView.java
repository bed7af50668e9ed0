/*
 * Draws one favorite airport as a bordered card. A large first line shows the id (plus the name
 * unless weather is shown) and a smaller blue second line follows. When weather is shown and a
 * METAR is attached, a colored flight-category box and the wind text sit beside the id. All sizes
 * scale with the view height. Without airport data, only the id and a notice are drawn. The border
 * takes the category color, otherwise black.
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
import android.util.AttributeSet;
import android.widget.ImageView;

public class FavView extends ImageView {
	
	static final String TAG = "FavView";  

	Paint paint = new Paint();
	Paint mTextPaint = new Paint();
	NewAirport mAp;
	boolean mShowWx;
	String mApId;
	
	public FavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit();
    }
	
	public FavView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		commonInit();
	}
	
	public FavView(Context context, NewAirport pAp, boolean pShowWx, String pApId) {
		super(context);
		
		mAp = pAp;
		mShowWx = pShowWx;
		mApId = pApId;
	
		commonInit();
	}
	
	public void commonInit() {

		paint.setAntiAlias(true);
		mTextPaint.setAntiAlias(true);

	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {

		Resources res = getResources();

		// The drawing area is 98% of the view. A 500 by 80 view gives rectHeight 78.4, a title
		// font of about 31.4, a second-line font of about 23.5 and a left margin of 9.8.
		float marginPct = .02f; 
		
		float fullWidth = getWidth();
		float fullHeight = getHeight();

		float rectWidth = fullWidth * (1-marginPct);
		float rectHeight = fullHeight * (1-marginPct);
		
		float leftMargin = rectWidth * marginPct;
		
		// write title Ap Id & Name
		float ttlFontSz = rectHeight *.40f;
		mTextPaint.setTextSize(ttlFontSz);
		Point ttlPt = new Point();
		ttlPt.x = (int)(1 + leftMargin);
		// The baseline sits one font size plus 2 pixels down, so the title fits above it. In the
		// 80-pixel example, x is 10 and y is 33.
		ttlPt.y = (int)(ttlFontSz + 2);
		mTextPaint.setColor(Color.BLACK);
		
		if (mAp == null ) {
			canvas.drawText(mApId + " No Airport Data", ttlPt.x, ttlPt.y, mTextPaint);
		} else {
			
			Rect iDbounds = new Rect();

			// iDbounds is measured only in weather mode, where the category box is placed just
			// right of the id.
			if (mShowWx) {
				canvas.drawText(mAp.metarId, ttlPt.x, ttlPt.y, mTextPaint);
				// how big are we
				mTextPaint.getTextBounds(mAp.metarId, 0, mAp.metarId.length(), iDbounds);
			} else {
				String apIdNm = mAp.metarId + " " + mAp.apName;
				canvas.drawText(apIdNm, ttlPt.x, ttlPt.y, mTextPaint);
			}
			
			
			float ttlFontSz2 = rectHeight * .30f;
			mTextPaint.setTextSize(ttlFontSz2);
			Point ttlPt2 = new Point();
			ttlPt2.x = ttlPt.x;
			// The second baseline is one title size lower; in the example, 33 + 32 = 65.
			ttlPt2.y = ttlPt.y + (int)(1 + ttlFontSz);
			mTextPaint.setColor(Color.BLUE);
			
			if (mShowWx) {
				canvas.drawText(mAp.apName, ttlPt2.x, ttlPt2.y, mTextPaint);
			} else {
				String stnCSC = mAp.city + ", " + mAp.stateAbbr + ", " + mAp.cry;
				// A blank or one- or two-space state is dropped. A US airport with a state omits
				// the country, giving "City, ST".
				if (mAp.stateAbbr.length()<1 || mAp.stateAbbr.equals("  ") || mAp.stateAbbr.equals(" ")) {
					stnCSC = mAp.city + ", " + mAp.cry;
				} else {
					if (mAp.cry.equals("US")) {
						stnCSC = mAp.city + ", " + mAp.stateAbbr;
					}					
				}
				canvas.drawText(stnCSC, ttlPt2.x, ttlPt2.y, mTextPaint);
			}
			

			// flight category box
			Metar2 lMtr = mAp.theMetar;

			int borderColor = res.getColor(R.color.myBlack);
			int afcColor = res.getColor(R.color.myBlack);


			if (lMtr!=null) {

				// A missing category becomes "?" on the shared Metar2 object so the checks and
				// measuring below never meet null. "?" and any other unlisted value keep black.
				if (lMtr.aviationFlightCat == null)
					lMtr.aviationFlightCat = "?";

			}

			if (mShowWx && lMtr!=null) {
				if (lMtr.aviationFlightCat.equals("VFR")) {
					borderColor = res.getColor(R.color.myGreen);
					afcColor = res.getColor(R.color.myBlack);
				} else if (lMtr.aviationFlightCat.equals("MVFR")) {
					borderColor = res.getColor(R.color.myBlue);
					afcColor = res.getColor(R.color.myYellow);
				} else if (lMtr.aviationFlightCat.equals("IFR")) {
					borderColor = res.getColor(R.color.myRed);
					afcColor = res.getColor(R.color.myYellow);
				} else if (lMtr.aviationFlightCat.equals("LIFR"))  {
					borderColor = res.getColor(R.color.myPurple);
					afcColor = res.getColor(R.color.myYellow);
				}
			} else {
				borderColor = res.getColor(R.color.myBlack);
				afcColor = res.getColor(R.color.myBlack);
			}

			if (mShowWx && lMtr!=null && mAp != null) {


				// how big are we
				Rect afcbounds = new Rect();
				// The category is measured at the second-line size still set on the paint; the
				// size is then set back to the title size for drawing it.
				mTextPaint.getTextBounds(lMtr.aviationFlightCat, 0, lMtr.aviationFlightCat.length(), afcbounds);


				mTextPaint.setTextSize(ttlFontSz);  // same as ID


				// draw a box

				// box width is the flight category text width plus a font size margin

				paint.setStrokeWidth(3);

				paint.setColor(borderColor);
				paint.setStyle(Paint.Style.FILL);

				float leftEdgeOfColor = ((float)(ttlPt.x + iDbounds.right + 10));  // last bit is a little space
				// The box starts 10 pixels right of the id and spans the category text width plus
				// one title font size. It runs from 5 pixels down to the font size plus 6.
				float rightEdgeOfColor = (float)afcbounds.right + leftEdgeOfColor + ttlFontSz;  // added font size for margin

				canvas.drawRect(leftEdgeOfColor, 5.0f, rightEdgeOfColor, (ttlFontSz + 6.0f), paint);
				mTextPaint.setColor(afcColor);

				canvas.drawText(lMtr.aviationFlightCat, leftEdgeOfColor+6.0f, ttlPt.y, mTextPaint);

				// now write the wind speed
				mTextPaint.setColor(Color.BLACK);

				String theWind = "";
				// A null windUnkS is replaced with an empty string so the equals check below
				// cannot meet null.
				if (lMtr.windUnkS == null)
					lMtr.windUnkS = "";

				// The wind reads as direction@speed, with "G" and the gust added when the gust is
				// positive. A zero speed without gust becomes "Calm", or "Unk" when windUnkS is
				// "unk".
				theWind = lMtr.windDirS + "@" + lMtr.windSpd;

				if (lMtr.windGust > 0) {
					theWind = lMtr.windDirS + "@" + lMtr.windSpd + "G" + lMtr.windGust;
				} else if (lMtr.windSpd == 0) {
					if (lMtr.windUnkS.equals("unk")) {
						theWind="Unk";
					} else {
						theWind="Calm";
					}
				}

				float left = rightEdgeOfColor +20.0f;

				canvas.drawText(theWind, left, ttlPt.y, mTextPaint);

			}


			paint.setStrokeWidth(3);
			paint.setColor(borderColor);
			paint.setStyle(Paint.Style.STROKE);

			// The border is inset 2 pixels at the top-left and 4 at the bottom-right.
			canvas.drawRect((float)2, (float)2, (fullWidth-4), (fullHeight-4), paint);
			
		}
		
		
	}



}
