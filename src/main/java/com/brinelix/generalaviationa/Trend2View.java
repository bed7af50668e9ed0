/*
 * Draws an airport's weather trend panel: a title, a column of row labels, METAR history plotted
 * left of a "now" gap, and MOS forecast columns to its right. Each report or forecast step is a
 * vertical bar colored by flight category, with its values printed beneath. onDraw recomputes all
 * geometry from the view size on every draw and stores it in fields that drawAMetar and drawAValue
 * read, so those helpers depend on onDraw having run first. drawATitle and drawAValue move the
 * passed Point down one row, so successive calls stack text in row order.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.util.Date;

public class Trend2View extends ImageView 
{
	static final String TAG = "Trend2View" ;

	/**
	 * Airport whose METAR list and MOS lines are drawn; only the (Context, NewAirport) constructor
	 * sets it, otherwise onDraw shows "No Airport Data".
	 */
	NewAirport		mAp ;

	Paint			paint = new Paint(), mTextPaint = new Paint(), mTextValPaint = new Paint() ;
	
	/**
	 * Column positions and pixel scale are recomputed in onDraw; the mNNHSecs thresholds are fixed
	 * in commonInit.
	 */
	float			mWMidMargin, mHMidMargin, mFontSz, mNowCol, mMetarEndCol, mMosStartCol, mMetarHours, mMosHours, mTotHours, mPixPerSec, mTtlPix, m06HSecs, m12HSecs, m18HSecs, m24HSecs, m30HSecs, m36HSecs ;
	
	float			mHMargin, mWMargin, mRectWidth, mRectHeight, mApTtlFontSz, mRowHeight, mRowTtlFontSz ;
	
	public Trend2View(Context pContext, AttributeSet pAtrSet, int pDefStyle) {
		super(pContext, pAtrSet, pDefStyle) ;
		commonInit() ;
	}

	public Trend2View(Context pContext, AttributeSet pAtrSet) {
		super(pContext, pAtrSet) ;
		commonInit() ;
	}

	public Trend2View(Context pContext, NewAirport pAp) {
		super(pContext) ;
		mAp = pAp ;
		commonInit() ;
	}
	
	
	/**
	 * Precomputes 6-hour step thresholds in seconds: 21600, 43200, 64800, 86400, 108000 and
	 * 129600, used to pick which METARs get printed values.
	 */
	public void commonInit()
	{
		paint.setAntiAlias(true) ;
		mTextPaint.setAntiAlias(true) ;
		mTextValPaint.setAntiAlias(true) ;
		
		m06HSecs = 6 * 3600 ;
		m12HSecs	= m06HSecs * 2 ;
		m18HSecs	= m12HSecs + m06HSecs ;
		m24HSecs	= m06HSecs * 4 ;
		m30HSecs	= m24HSecs + m06HSecs ;
		m36HSecs	= m06HSecs * 6 ;

		setBackgroundColor(getResources().getColor(R.color.myLterGray)) ;
	}


	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas)
	{
		Resources 	 res = getResources() ;
		float		lApRatio = (float)0.02 ;
		int 		lMtrCt ;
		
		float W = getWidth() ;
		float H = getHeight() ;
		
		// Margins are 2% of each dimension, and the drawable rectangle is the remaining 98%.
		mHMargin = lApRatio * H ;
		mWMargin = lApRatio * W ;

		// 8% of the width is reserved at the left for row titles.
		mTtlPix = (float)0.08 * W ;
		mWMidMargin = mWMargin / 2 ;
		mRectWidth = (1 - lApRatio) * W ;
		mRectHeight = (1 - lApRatio) * H ;
		
		mMetarHours	= 36 ;
		mMosHours	= 48 ;
		mTotHours	= mMetarHours + mMosHours ;
		
		// METAR history runs left of the "now" column, MOS forecast runs right of it.
		float lTotSeconds = (mMetarHours + mMosHours) * 60 * 60 ;
		// Example with W=1000: mWMargin=20, mTtlPix=80, mWMidMargin=10, mRectWidth=980, so
		// 980-80-60-20=820 px spans 84 h (302400 s) and mPixPerSec is about 0.002712.
		float lPixForTrend = mRectWidth - mTtlPix - (3 * mWMargin)  - (2 * mWMidMargin) ;
		mPixPerSec = lPixForTrend / lTotSeconds ;
		
		float lMetarPix = mMetarHours * 60 * 60 * mPixPerSec ;
		
		// Continuing the example, 36 h is about 351.4 px, so mMetarEndCol≈441.4,
		// mMosStartCol≈461.4 and mNowCol≈451.4, centered in the 20 px gap between the two
		// sections.
		mMetarEndCol = mWMargin + mTtlPix + lMetarPix - mWMidMargin ;
		mMosStartCol = mMetarEndCol + (2 * mWMidMargin) ;
		mNowCol = mMetarEndCol + mWMidMargin ;

		// Row height and font sizes.
		mRowHeight = (mRectHeight / (float)9) - 1 ;
		
		// Nine rows fit the height: the title plus the AFC, Wind, Gust, Temp, DewPt, Cig, Vis and
		// Time rows. Each font scales with width but is capped by a fraction of the height.
		mApTtlFontSz = (float)0.035 * mRectWidth ;
		float l2X = (float)0.121 * mRectHeight ;
		if (mApTtlFontSz > l2X)   // Limit the size by the available height
		{
			mApTtlFontSz = l2X ;
		}
	
		mRowTtlFontSz = (float)0.028 * mRectWidth ;
		l2X = (float)0.0898 * mRectHeight ;
		if (mRowTtlFontSz > l2X)   // Limit the size by the available height
		{
			mRowTtlFontSz = l2X ;
		}

		
		mTextPaint.setTextSize(mApTtlFontSz) ;
		
		Point ttlPt = new Point() ;
		ttlPt.x = (int) (mWMargin + 1);
		// Baseline one font size plus 2 px down, so the title sits in the top row.
		ttlPt.y = (int) (mApTtlFontSz + 2) ;
		
		mTextPaint.setColor(Color.BLACK) ;
		if (mAp == null)
		{
			canvas.drawText("No Airport Data", ttlPt.x + 20, ttlPt.y + 20, mTextPaint) ; 
		}
		else
		{
			lMtrCt = mAp.theMetars.size() ;

			String stnCSC = mAp.city + ", " + mAp.stateAbbr + ", " + mAp.cry ;
			// A state that is empty or only one or two spaces gives "city, country"; country "US"
			// gives "city, state"; otherwise all three are shown.
			if ((mAp.stateAbbr.length() < 1) || mAp.stateAbbr.equals("  ") || mAp.stateAbbr.equals(" "))
			{
				stnCSC = mAp.city + ", " + mAp.cry ;
			}
			else if (mAp.cry.equals("US"))
			{
				stnCSC = mAp.city + ", " + mAp.stateAbbr ;
			}
			
			String apIdNm = mAp.metarId + " " + mAp.apName + ", " + stnCSC ;
			canvas.drawText(apIdNm, ttlPt.x, ttlPt.y, mTextPaint) ;
			
			mTextPaint.setTextSize(mRowTtlFontSz) ;
			mTextPaint.setColor(Color.BLUE) ;
			
			int lnHeight = (int) mRowHeight ;
			Point ttlPt2 = new Point() ;
			ttlPt2.x = ttlPt.x ;
			// Labels start one row below the title and must stay in the same order as the values
			// drawn by drawAMetar and the forecast loop.
			ttlPt2.y = ttlPt.y + (int) mRowHeight ;
			drawATitle(canvas, "AFC", ttlPt2, lnHeight) ;
			drawATitle(canvas, "Wind", ttlPt2, lnHeight) ;
			drawATitle(canvas, "Gust", ttlPt2, lnHeight) ;
			drawATitle(canvas, "Temp", ttlPt2, lnHeight) ;
			drawATitle(canvas, "DewPt", ttlPt2, lnHeight) ;
			drawATitle(canvas, "Cig", ttlPt2, lnHeight) ;
			drawATitle(canvas, "Vis", ttlPt2, lnHeight) ;
			drawATitle(canvas, "Time", ttlPt2, lnHeight) ;
			
			Date 	dtTmZ, dtTmZPrev ;

			if (lMtrCt >= 1)
			{
				// The first METAR's time is the reference point; every report's age is measured
				// back from it. A null time falls back to the device's current time.
				Metar2 	lMtr1 = mAp.theMetars.get(0) ;
				dtTmZ = lMtr1.mDtZ ;
				dtTmZPrev = lMtr1.mDtZ ;
				Metar2 		aMetar ;
				float 		esecs, psecs, pesecs ;
				if (dtTmZ ==  null)
				{
					dtTmZ = new Date() ;
				}
				long lNowTime = dtTmZ.getTime() ;
				for (int x = 0; x < mAp.theMetars.size() ; x++)
				{
					aMetar = mAp.theMetars.get(x) ;
					dtTmZ = aMetar.mDtZ ;
					if (dtTmZ ==  null)
					{
						dtTmZ = new Date() ;
					}
					if (dtTmZPrev == null)
					{
						dtTmZPrev = new Date() ;						
					}

					// Ages are whole seconds (long division before conversion to float) plus 1.
					// For the first entry esecs is 1 and is reset to 0 below, so it lands exactly
					// at the "now" edge.
					esecs = (lNowTime - dtTmZ.getTime()) / 1000 + 1 ;
					pesecs = (lNowTime - dtTmZPrev.getTime()) / 1000 + 1 ;
					psecs = (dtTmZPrev.getTime() - dtTmZ.getTime()) / 1000 + 1 ;
					
					if (esecs == 1)
					{
						esecs = 0 ;
					}
					
					float lColInPix = esecs * mPixPerSec ;
					// The bar is 60% of the gap to the previous report, with a minimum of 1 px.
					// Hourly reports give 3601 × 0.002712 × 0.6 ≈ 5.9 px in the example.
					float redLnWidth = psecs * mPixPerSec * (float)(0.6) ;
					if (redLnWidth < 1.0)
					{
						redLnWidth = 1 ;
					}
					// Older reports move left from the METAR end column by their age in pixels.
					int ileft = (int) (mMetarEndCol - lColInPix) ;
					
					Point afcPt1 = new Point() ;
					Point afcPt2 = new Point() ;
					afcPt1.x = ileft ;
					afcPt1.y = (int)(ttlPt.y + 2) ; 
					afcPt2.x = ileft ;
					afcPt2.y = (int)(ttlPt.y + (int)mRowHeight) ; 
					// Yellow remains for any category string other than the four matched below.
					int afcColor = res.getColor(R.color.myYellow) ;
					
					if (aMetar.aviationFlightCat.equals("VFR"))
					{
						afcColor = res.getColor(R.color.myGreen) ;
					}
					else if (aMetar.aviationFlightCat.equals("MVFR"))
					{
						afcColor = res.getColor(R.color.myBlue) ;
					}
					else if (aMetar.aviationFlightCat.equals("IFR"))
					{
						afcColor = res.getColor(R.color.myRed) ;
					}
					else if (aMetar.aviationFlightCat.equals("LIFR"))
					{
						afcColor = res.getColor(R.color.myPurple) ;
					}
					
					paint.setStrokeWidth(redLnWidth);
					paint.setColor(afcColor);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawLine(afcPt1.x, afcPt1.y, afcPt2.x, afcPt2.y, paint);
					
					
					// Values print for the reference report and for the first report that crosses
					// each 6-hour boundary. For example, a previous age of 5h50m and a current age
					// of 6h05m print at the -6 column, which is a fixed hour position rather than
					// the bar's x.
					if (esecs == 0)
					{
						drawAMetar(canvas, aMetar, 0) ;
					}
					else if (esecs >= m06HSecs && pesecs < m06HSecs)
					{
						drawAMetar(canvas, aMetar, (float)-6) ;
					}
					else if (esecs >= m12HSecs && pesecs < m12HSecs)
					{
						drawAMetar(canvas, aMetar, (float)-12) ;
					}
					else if (esecs >= m18HSecs && pesecs < m18HSecs)
					{
						drawAMetar(canvas, aMetar, (float)-18) ;
					}
					else if (esecs >= m24HSecs && pesecs < m24HSecs)
					{
						drawAMetar(canvas, aMetar, (float)-24) ;
					}
					else if (esecs >= m30HSecs && pesecs < m30HSecs)
					{
						drawAMetar(canvas, aMetar, (float)-30) ;
					}
					else if (esecs >= m36HSecs && pesecs < m36HSecs)
					{
						drawAMetar(canvas, aMetar, (float)-36) ;
					}
					
					// Carried into the next iteration so pesecs and psecs compare consecutive
					// reports.
					dtTmZPrev = dtTmZ ;
				}
				
				Point nowPt1 = new Point() ;
				Point nowPt2 = new Point() ;
				// A 2 px purple divider at the forecast start runs from the title baseline to the
				// bottom margin.
				nowPt1.x = (int)(mMosStartCol) ;
				nowPt1.y = (int)(ttlPt.y) ; 
				nowPt2.x = nowPt1.x ;
				nowPt2.y = (int)(mRectHeight - mHMargin);

				paint.setStrokeWidth(2);
				paint.setColor(res.getColor(R.color.myPurple));
				canvas.drawLine(nowPt1.x, nowPt1.y, nowPt2.x, nowPt2.y, paint);

				MOSLine mLnWSP = mAp.GetMOSLine("WSP") ;
				MOSLine mLnTMP = mAp.GetMOSLine("TMP") ;
				MOSLine mLnDPT = mAp.GetMOSLine("DPT") ;
				MOSLine mLnVIS = mAp.GetMOSLine("VIS") ;
				MOSLine mLnCIG = mAp.GetMOSLine("CIG") ;
				
				// CIG is not part of this check, so a missing ceiling line alone still draws the
				// forecast.
				if (mLnWSP == null && mLnTMP == null && mLnDPT == null && mLnVIS == null)
				{
					canvas.drawText("No Forecast Data", (int)(mMosStartCol + 60), (int)(60), mTextPaint) ;
					return ;
				}
				
				String lTempC, lDewC, cig, vis, wnd,  gust ;
				
				// There are 17 forecast steps, 3 hours apart, covering 0 to 48 h, drawn from last
				// to first. Each present line needs at least 17 values, and each must parse as a
				// number.
				for (int y = 16 ; y > -1 ; y--)
				{
					int lWSpd = 0 ;
					if (mLnWSP != null)
					{
						String str = mLnWSP.mVals.get(y) ;
						lWSpd = (int) Integer.parseInt(str) ;
					}
					double lTmp = 0 ;
					if (mLnTMP != null)
					{
						String tmpStr = mLnTMP.mVals.get(y) ;
						lTmp = Double.parseDouble(tmpStr) ;
					}

					double lDewP = 0 ;
					if (mLnDPT != null)
					{
						String dewpStr = mLnDPT.mVals.get(y) ;
						lDewP = Double.parseDouble(dewpStr) ;
					}
					
					int lCigD = 0 ;
					if (mLnCIG != null)
					{
						// Codes 1 to 8 map onto the listed display numbers; any other code leaves
						// 0.
						String cigStr = mLnCIG.mVals.get(y) ;
						Integer cigInt = Integer.parseInt(cigStr) ;
						if (cigInt == 1)
						{
							lCigD = 2 ;						}
						else if (cigInt == 2)
						{
							lCigD = 4 ;						}
						else if (cigInt == 3)
						{
							lCigD = 9 ;						}
						else if (cigInt == 4)
						{
							lCigD = 19 ;						}
						else if (cigInt == 5)
						{
							lCigD = 30 ;						}
						else if (cigInt == 6)
						{
							lCigD = 65 ;						}
						else if (cigInt == 7)
						{
							lCigD = 120 ;						}
						else if (cigInt == 8)
						{
							lCigD = 140 ;						}
					}
					
					int lVisD = 0 ;
					if (mLnVIS != null)
					{
						// Codes 1 to 7 map onto the listed display numbers (1 and 2 both give 0);
						// any other code leaves 0.
						String visStr = mLnVIS.mVals.get(y) ;
						int lVis = Integer.parseInt(visStr) ;
						if (lVis == 1)
						{
							lVisD = 0 ;
						}
						else if (lVis == 2)
						{
							lVisD = 0 ;
						}
						else if (lVis == 3)
						{
							lVisD = 1 ;
						}
						else if (lVis == 4)
						{
							lVisD = 3 ;
						}
						else if (lVis == 5)
						{
							lVisD = 5 ;
						}
						else if (lVis == 6)
						{
							lVisD = 6 ;
						}
						else if (lVis == 7)
						{
							lVisD = 8 ;
						}
					}


					// Step y sits y×3 h to the right; for example, y=4 is 43200 s, about 117 px in
					// the example.
					float eseconds = 60 * 60 * 3 * y ;
					float colInPix = eseconds * mPixPerSec ;
					
					Point afcPt1 = new Point() ;
					Point afcPt2 = new Point() ;
					// The bar width is 2.5 h of pixels truncated to an int (about 24 px in the
					// example), at least 1. The bar is shifted right by that width.
					float mosLnWidth = (int) (60 * 60 * 2.5 * mPixPerSec) ;
					if (mosLnWidth < 1.0)
					{
						mosLnWidth = 1 ;
					}
					afcPt1.x = (int)(mMosStartCol + colInPix + mosLnWidth) ;
					afcPt1.y = ttlPt.y + 2 ;
					afcPt2.x = afcPt1.x ;
					afcPt2.y = ttlPt.y + (int)mRowHeight ;
					
					String aviationFlightCat ;
					// No VIS line gives "?". Otherwise LIFR if cig<5 or vis<1, VFR if cig>=30 and
					// vis>=5, MVFR if cig>=10 and vis>=3, else IFR. For example, cig 19 with vis 5
					// gives MVFR, and a missing CIG line (0) gives LIFR.
					if (mLnVIS == null)
					{
						aviationFlightCat = "?" ;
					}
					else if (lCigD < 5 || lVisD < 1)
					{
						aviationFlightCat = "LIFR" ;
					}
					else if (lCigD >= 10 && lVisD >= 3)
					{
						if (lCigD >= 30 && lVisD >= 5)
						{
							aviationFlightCat = "VFR" ;
						}
						else
						{
							aviationFlightCat = "MVFR" ;
						}
					}
					else
					{
						aviationFlightCat = "IFR" ;
					}
					
					// Green is the default, so "?" is drawn green.
					int afcColor = res.getColor(R.color.myGreen) ;
					if (aviationFlightCat.equals("VFR"))
					{
						afcColor = res.getColor(R.color.myGreen) ;
					}
					else if (aviationFlightCat.equals("MVFR"))
					{
						afcColor = res.getColor(R.color.myBlue) ;
					}
					else if (aviationFlightCat.equals("IFR"))
					{
						afcColor = res.getColor(R.color.myRed) ;
					}
					else if (aviationFlightCat.equals("LIFR"))
					{
						afcColor = res.getColor(R.color.myPurple) ;
					}
					
					paint.setStrokeWidth(mosLnWidth);
					paint.setColor(afcColor);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawLine(afcPt1.x, afcPt1.y, afcPt2.x, afcPt2.y, paint);
					
					// Values are printed every 6 hours (every second 3-hour MOS column).
					if (y == 0 || y == 2 || y == 4 || y == 6 || y == 8 || y == 10 || y == 12 || y == 14 || y == 16)
					{
						mTextValPaint.setColor(Color.BLACK) ;
						DecimalFormat zeroPlaces = new DecimalFormat("###") ;
						Point valPt = new Point() ;
						valPt.x = (int) (mMosStartCol + colInPix) ;
						// The first value lands one row below the bar, in the Wind row.
						valPt.y = afcPt2.y + (int)mRowHeight ;
						wnd = zeroPlaces.format(lWSpd) ;
						drawAValue(canvas, wnd, valPt) ;
							
						// There is no forecast gust, so a blank keeps the following rows aligned.
						gust = "   " ;
						drawAValue(canvas, gust, valPt);
							
						// Fahrenheit to Celsius, formatted with no decimals; for example, 41 gives
						// 5.
						lTempC = zeroPlaces.format((lTmp - 32) * 5 / 9) ;
						drawAValue(canvas, lTempC, valPt);
							
						lDewC = zeroPlaces.format((lDewP - 32) * 5 / 9) ;
						drawAValue(canvas, lDewC, valPt);
						
						cig = zeroPlaces.format(lCigD) ;
						drawAValue(canvas, cig, valPt);
							
						vis = zeroPlaces.format(lVisD) ;
						drawAValue(canvas, vis, valPt);
							
						mTextValPaint.setColor(Color.BLUE) ;
						// Time labels appear only every 12 h, although values print every 6 h.
						if (y == 4)
						{
							drawAValue(canvas, "+12", valPt);
						}
						if (y == 8)
						{
							drawAValue(canvas, "+24", valPt);
						}
						if (y == 12)
						{
							drawAValue(canvas, "+36", valPt);
						}	
						if (y == 16)
						{
							drawAValue(canvas, "+48", valPt);
						}	
					}							
				}
				
				// A 3 px black frame is drawn inset just inside the view edges.
				int borderColor = res.getColor(R.color.myBlack) ;
				paint.setStrokeWidth(3);
				paint.setColor(borderColor);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(2, 2, (float)(W -4), (float)(H - 4), paint) ;							
			}
			else  // No METAR data
			{
				canvas.drawText("No Metar Data", ttlPt.x + 80, ttlPt.y + 40, mTextPaint) ;
			}
		}			
	}


	/**
	 * Draws one row label and moves the caller's point down by pLnHeight, so consecutive calls
	 * stack labels.
	 */
	public void drawATitle(Canvas canvas, String pTtl, Point pTtlPt, int pLnHeight)
	{
		mTextValPaint.setColor(Color.BLACK);
		mTextValPaint.setTextSize(mRowTtlFontSz) ;
		canvas.drawText(pTtl, pTtlPt.x, pTtlPt.y, mTextPaint) ;
		pTtlPt.y += pLnHeight ;
	}
	
	/**
	 * Prints one METAR's values in the column for pHour hours from now (negative means earlier).
	 * The x position is mNowCol plus the hour offset in pixels, minus two font sizes so the padded
	 * 3-character text ends near that column; for example, -6 is about 58.6 px left in the example
	 * scale. Printing starts in the Wind row, two rows below the title baseline. Unknown wind
	 * shows "?", a zero gust is blank, and the Time label is printed only for 0, -12, -24 and -36.
	 */
	public void drawAMetar(Canvas canvas, Metar2 pMtr, float pHour)
	{
		mTextValPaint.setColor(Color.BLACK);
		mTextValPaint.setTextSize(mRowTtlFontSz) ;
		// Monospace makes the 3-character padded values line up across columns.
		mTextValPaint.setTypeface(Typeface.MONOSPACE) ;
		DecimalFormat zeroPlaces = new DecimalFormat("###") ;
		float lStrWidth = 2 * mRowTtlFontSz ;
		float lTmCol = mNowCol + (float)(60 * pHour * 60 * mPixPerSec) - lStrWidth ;
		Point valPt = new Point() ;
		valPt.x = (int) lTmCol ;
		valPt.y = (int) (mApTtlFontSz + 2 + (2 * mRowHeight)) ;
		String wnd = zeroPlaces.format(pMtr.windSpd) ;
		if (pMtr.windUnkS.equals("unk"))
		{
			wnd = "  ?" ;
		}
		drawAValue(canvas, wnd, valPt) ;
			
		String gust = zeroPlaces.format(pMtr.windGust) ;
		if (pMtr.windGust == 0)
		{
			gust = " " ;						
		}
		drawAValue(canvas, gust, valPt);
				
		String lTempC = zeroPlaces.format(pMtr.tempC) ;
		drawAValue(canvas, lTempC, valPt);
				
		String lDewC = zeroPlaces.format(pMtr.dewC) ;
		drawAValue(canvas, lDewC, valPt);
		
		String cig = zeroPlaces.format(pMtr.cigD) ;
		drawAValue(canvas, cig, valPt);
				
		String vis = zeroPlaces.format(pMtr.visD) ;
		drawAValue(canvas, vis, valPt);
		
		mTextValPaint.setColor(Color.BLUE) ;
		if (pHour == 0)
		{
			drawAValue(canvas, "Now", valPt) ;
		}

		if (pHour == -12)
		{
			drawAValue(canvas, "-12", valPt) ;
		}
		
		if (pHour == -24)
		{
			drawAValue(canvas, "-24", valPt) ;
		}

		if (pHour == -36)
		{
			drawAValue(canvas, "-36", valPt) ;
		}

	}
	
	
	/**
	 * Left-pads the value to three characters with spaces (empty becomes three spaces, longer
	 * values are unchanged), draws it, then moves the point down one row.
	 */
	public void drawAValue(Canvas canvas, String pVal, Point pPt)
	{
		String lVal ;

		lVal = pVal ;
		if (pVal.length() == 0)
		{
			lVal = "   " ;
		}
		if (pVal.length() == 1)
		{
			lVal = "  " + pVal ;
		}
		if (pVal.length() == 2)
		{
			lVal = " " + pVal ;
		}
		
		canvas.drawText(lVal, pPt.x, pPt.y, mTextValPaint);
		pPt.y += (int)mRowHeight ;		
	}

	
}
