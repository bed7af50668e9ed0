/*
 * Draws a takeoff-and-landing runway diagram from the TLRwyResult in mRslt, scaled so the full
 * runway length spans 80% of the view width. onDraw places the takeoff strip at 15% and the
 * landing strip at 65% of the height. It draws a red runway-id bar with the length and width under
 * it, then the runway markings, then translucent rectangles for each roll and 50-foot distance
 * with their labels. The Paint, Rect and text objects are fields reused on every draw and restyled
 * step by step, so the order of setColor, setAlpha and setPathEffect calls matters. The distance
 * unit and colour thresholds are read from default shared preferences on each draw, and mRslt must
 * be set before the view is drawn.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.text.DecimalFormat;

public class TLRwyView extends ImageView
{
static final String TAG = "TLRwyView";

/**
 * Source of runway length, width, id and computed distances; onDraw reads it on every pass and may
 * write mRslt.mRwyLen.
 */
TLRwyResult mRslt;

Paint paint = new Paint(); Paint mTextPaint = new Paint();
Rect mDistRect = new Rect(); Rect mTkofRwyRect = new Rect();
Rect mLandRwyRect = new Rect(); Rect mColrRwyRect = new Rect();
Rect mBounds = new Rect();
/**
 * Dashes of 15 pixels with gaps of 10 pixels, used only for the two centerlines.
 */
DashPathEffect mDashPath = new DashPathEffect(new float[]{15,10},1);
/**
 * Whole numbers with grouping separators, e.g. 3048.0 shows as 3,048 in a locale that groups with
 * commas.
 */
DecimalFormat mZeroPlace  = new DecimalFormat("##,##0");
public TLRwyView(Context pContext) { super(pContext); commonInit(); }
public TLRwyView(Context pContext, AttributeSet attrs)
{ super(pContext, attrs); commonInit(); }
public TLRwyView(Context pContext, AttributeSet attrs, int defStyle)
{ super(pContext, attrs, defStyle); commonInit(); }
/**
 * Shared by all three constructors: sets a software layer, enables antialiasing and fills the
 * background with the light gray resource colour that shows around the drawing.
 */
public void commonInit()
{
  int myBorderColor;
  setLayerType(View.LAYER_TYPE_SOFTWARE ,null);
  paint.setAntiAlias(true);

  mTextPaint.setAntiAlias(true);
  Resources res = getResources(); myBorderColor = res.getColor(R.color.myLterGray);
  setBackgroundColor(myBorderColor);
  }

/**
 * Recomputes every position from the current width and height on each draw, so the layout follows
 * any view size without caching.
 */
@Override public void onDraw(Canvas pCanvas)
{
int idx;

Resources res = getResources();
mTextPaint.setAntiAlias(true); mTextPaint.setTextSize(20);

float lMaxWd, lMaxHt, lIdW, lIdH, lBndWd, lBndHt;
float lmarginWidth, lRwyLeft, lPixPerFt;
float lRwyLenPct, lRwyLeftPct, lRwyHeightPct, lmarginPct, lRwyLenPix, lRwyHeight;
float pt150Feet, pt500Feet, pt650Feet, pt1000Feet, pt1150Feet;
float lToRwyTopPct, lLandRwyTopPct, lToRwyTop, lLandRwyTop;
float lIdX1, lIdY1, lIdX2, lIdY2, lIdTextX, lIdTextY, lIdFont;
float lShadowSz, lTryFont, lFontPct, lFontPctH;
float lRTtlFontSz, lMaxRTtlFontSz, lRmnFontSz;
float lLenWidFontSz, lMaxLenWidFontSz, lwCol, lwRow;
float theCol;
float lDistFontSz, lDistMinFont;
float lBegTkof, lBegLand, rwyRed, rwyYlw, ltkofDistance, ltkofDistance50Ft, llandDistance, llandDistance50Ft;
float tkofDistCol, tkof50FtCol, tkofRow, landDistCol, land50FtCol, landRow;

float ptTkofRollBegPix, ptTkofRollEndPix, ptTkof50EndPix;
float ptLandRollBegPix, ptLandRollEndPix, ptland50EndPix;
float rwyMid, lnNext, rwyTop, colLeft, ln3Incr, ln3Start, ln3Row1, ln3Row2;
float ln2Incr, ln2Row1, ln2Row2;
float ln1Row1, ln1Row2, ln1000Width, ln1000Width2, ln1KRow1, ln1KRow2;
float startLnsLen;
float rectSz, toFeetLeft, landFeetLeft;
String lLen, lWid, lRwyId, distLabel, tkofStr;
SharedPreferences lPrefs = null;
String distUnit = "Feet";
float rwyLenCvt, rwyWidCvt;
float lTkofTtlEndCol;


  lMaxWd = (float) getWidth();
  lMaxHt = (float) getHeight();
  lmarginPct = (float) 0.01;
  lmarginWidth = lMaxWd * lmarginPct;
  lToRwyTopPct = (float) 0.15; lLandRwyTopPct = (float) 0.65;

  lRwyLeftPct = (float) 0.18; lRwyLenPct = (float) 0.80; lRwyHeightPct = (float) 0.25;
  lRwyLeft = lMaxWd * lRwyLeftPct;
  lRwyLenPix = lMaxWd * lRwyLenPct; lRwyHeight = lMaxHt * lRwyHeightPct;

  // Guards the feet-to-pixel division below; a zero length becomes 1 and is stored back into the
  // result object.
  if (mRslt.mRwyLen == 0) mRslt.mRwyLen = 1;

  // Example: a 1000-pixel view gives an 800-pixel runway; for 4000 ft, lPixPerFt is 0.2, so 1000
  // ft spans 200 px and 150 ft spans 30 px.
  lPixPerFt = lRwyLenPix / mRslt.mRwyLen;
  pt150Feet = (float) 150.0 * lPixPerFt; pt500Feet = (float) 500.0 * lPixPerFt;
  pt650Feet = (float) 650.0 * lPixPerFt; pt1000Feet = (float) 1000.0 * lPixPerFt;
  pt1150Feet = (float) 1150.0 * lPixPerFt;

  lToRwyTop = lMaxHt * lToRwyTopPct; lLandRwyTop = lMaxHt * lLandRwyTopPct;

  // Both strips share the same left and right edges (180 to 980 px in the 1000-pixel example) and
  // differ only in their top.
  mTkofRwyRect.top = (int) lToRwyTop; mTkofRwyRect.left = (int) lRwyLeft;
  mTkofRwyRect.right = (int) (lRwyLenPix + lRwyLeft);
  mTkofRwyRect.bottom = (int) (lRwyHeight + lToRwyTop);

  mLandRwyRect.top = (int) lLandRwyTop; mLandRwyRect.left = (int) (lRwyLeft);
  mLandRwyRect.right = (int) (lRwyLenPix + lRwyLeft);
  mLandRwyRect.bottom = (int) (lRwyHeight + lLandRwyTop);

  // draw top line (id number)
  lIdW = lRwyLeft - (2.0F * lmarginWidth); lIdH = (float) (lMaxHt * 0.50);
  // The id bar is a single vertical line whose stroke width fills the space left of the runways,
  // running from y 4 to half the view height.
  lIdX1 = lmarginWidth + lIdW / 2.0F; lIdY1 = (float) 4.0;
  lIdX2 = lIdX1; lIdY2 = 4 + lIdH;
  paint.setStrokeWidth(lIdW);
  lShadowSz = 2; // pixels

  // Black is drawn first and the red bar 2 px lower and further right on top, leaving a thin black
  // edge along the top and left as a shadow.
  paint.setColor(res.getColor(R.color.myBlack));
  pCanvas.drawLine (lIdX1, lIdY1, lIdX2, lIdY2, paint);
  paint.setColor(res.getColor(R.color.myRed));
  pCanvas.drawLine (lIdX1 + lShadowSz, lIdY1 + lShadowSz,
  lIdX2 + lShadowSz, lIdY2 + lShadowSz, paint);

  lTryFont = (float) 50.0;
  mTextPaint.setTextSize(lTryFont);
  mTextPaint.setTypeface(Typeface.MONOSPACE);

    mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    mTextPaint.setColor(res.getColor(R.color.myWhite));
  lRwyId = new StringBuilder().append(mRslt.mRwyId).append(mRslt.baseRLC).toString();
  // scale the id font to fit the id bar
  mTextPaint.getTextBounds(lRwyId, 0, lRwyId.length(), mBounds);
  // Measured at the trial size of 50; zero sizes are raised to 1 so an empty id does not divide by
  // zero.
  lBndWd = (float) mBounds.width(); lBndHt = (float) mBounds.height();
  if (lBndWd == 0) lBndWd = 1;
  if (lBndHt == 0) lBndHt = 1;
  lFontPct = lIdW / lBndWd; lFontPctH = lIdH / lBndHt;
  // The smaller of the width and height ratios wins, and 0.75 leaves a margin; e.g. text 100 px
  // wide in a 160 px bar gives 50 × 1.6 × 0.75 = 60 if the height ratio is larger.
  if (lFontPct > lFontPctH) lFontPct = lFontPctH;
  lIdFont = lTryFont * lFontPct * 0.75F;
  mTextPaint.setTextSize(lIdFont);
  mTextPaint.getTextBounds(lRwyId, 0, lRwyId.length(), mBounds);
  lIdTextX =  lmarginWidth + (float) 4.0;
  lIdTextY = lIdFont + (lIdH / 2 - (mBounds.height() * 0.7F));
  pCanvas.drawText(lRwyId, lIdTextX, lIdTextY, mTextPaint);

  // Title size is 4.4% of the view width, capped at 24.
  lRTtlFontSz = lMaxWd * (float) 0.044; lMaxRTtlFontSz = (float) 24.0;
  if (lRTtlFontSz > lMaxRTtlFontSz) lRTtlFontSz = lMaxRTtlFontSz;
  mTextPaint.setTextSize(lRTtlFontSz);
  mTextPaint.setColor(Color.BLUE);
  tkofStr = "Takeoff";
  pCanvas.drawText(tkofStr, lRwyLeft, lToRwyTop -
  ((float) 0.32 * lRTtlFontSz),mTextPaint);

  pCanvas.drawText("Landing", lRwyLeft,
  lLandRwyTop - ((float) 0.34 * lRTtlFontSz), mTextPaint);


  // Column where the "Takeoff" title ends; remaining-distance boxes left of it are skipped so they
  // do not cover the title.
  mTextPaint.getTextBounds(tkofStr, 0, tkofStr.length(), mBounds);
  lTkofTtlEndCol = lRwyLeft + (float) mBounds.width();

  // lenth, width titles
  lLenWidFontSz = lMaxWd * (float) 0.044; lMaxLenWidFontSz = (float) 24.0;
  if (lLenWidFontSz > lMaxLenWidFontSz) lLenWidFontSz = lMaxLenWidFontSz;
  mTextPaint.setTextSize(lLenWidFontSz);
  mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

  lPrefs = null;
    if (GAApp.getInstance() != null)
	    lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());

  // Any preference value other than "Meters" is treated as feet.
  distUnit = "Feet";
  if (lPrefs != null)
  distUnit = lPrefs.getString("TLDistanceUnit", "Feet");
  rwyLenCvt = mRslt.mRwyLen; rwyWidCvt = mRslt.mRwyWidth;

    if (distUnit.equals("Meters"))
  {
    // Feet to meters for the displayed text only; the drawing itself keeps working in feet.
    rwyLenCvt *= (float) 0.3048;
    rwyWidCvt *= (float) 0.3048;
  }

  lLen = mZeroPlace.format(rwyLenCvt);
  lWid = "x " + mZeroPlace.format(rwyWidCvt);
  lwCol = lmarginWidth + (float) 2.0;
  // The length and width lines start just below the bottom of the id bar.
  lwRow = 4 + lIdY2 + lLenWidFontSz;
  pCanvas.drawText(lLen, lwCol, lwRow, mTextPaint);
  lwRow += lLenWidFontSz;
  pCanvas.drawText(lWid, lwCol, lwRow, mTextPaint);

  // thousands of feet remaining markers above the takeoff runway
  lRmnFontSz = lMaxWd * (float) 0.025;
  // Starts one 1000-ft step left of the runway end, so label n marks n thousand feet remaining.
  // For 4000 ft at width 1000, lRmnFontSz is 25 and theCol = 980 - 25 + 2 - 200 = 757, then 557
  // and 357 for labels 1, 2 and 3.
  theCol = (float) ((float) mTkofRwyRect.right - lRmnFontSz + (float) 2.0) - pt1000Feet;
  // Runs at most len/1000 - 1 times, 3 for 4000 ft; the break below stops earlier once the column
  // falls under 10 label sizes (250 px in the example, reached at 157).
  for (idx = 0; idx < ((mRslt.mRwyLen / (float) 1000) - 1); ++idx)
  {
    paint.setColor(res.getColor(R.color.myBlack));
    rectSz = lRmnFontSz;
    mDistRect.top = (int) (mTkofRwyRect.top - rectSz - 4);
    mDistRect.left = (int) (theCol); mDistRect.bottom = mTkofRwyRect.top - 4;
    mDistRect.right = (int) (theCol + rectSz);
    if (theCol > lTkofTtlEndCol) pCanvas.drawRect(mDistRect, paint);
    distLabel = "" + (idx + 1);
    mTextPaint.setTextSize(lRmnFontSz);
    mTextPaint.setColor(Color.WHITE);
    if (theCol > lTkofTtlEndCol) pCanvas.drawText(distLabel,
    mDistRect.left + 2, mDistRect.top + lRmnFontSz - 2,  mTextPaint);

    theCol -= pt1000Feet;

    if (theCol < (10 * lRmnFontSz)) break;
  }

  paint.setColor(res.getColor(R.color.myBlack));
  paint.setStyle(Paint.Style.FILL);
  paint.setStrokeWidth(1);
  // The strips are filled after the remaining-distance boxes but before all the markings, which
  // are drawn over them.
  pCanvas.drawRect(mTkofRwyRect, paint); pCanvas.drawRect(mLandRwyRect, paint);

  paint.setStrokeWidth(3);
  paint.setColor(res.getColor(R.color.myWhite));

  paint.setStyle(Paint.Style.FILL_AND_STROKE);
  paint.setPathEffect(mDashPath);
  // The centerline begins after the threshold-bar zone, which is 4% of the runway length.
  startLnsLen = lRwyLenPix * (float) 0.04;
  rwyMid = (mTkofRwyRect.top + mTkofRwyRect.bottom) / 2;
  pCanvas.drawLine(mTkofRwyRect.left + startLnsLen, rwyMid,
  mTkofRwyRect.right, rwyMid, paint);

  rwyMid = (mLandRwyRect.top + mLandRwyRect.bottom) / 2;
  pCanvas.drawLine(mLandRwyRect.left + startLnsLen, rwyMid,
  mLandRwyRect.right, rwyMid, paint);

  // Cleared so that the later marking lines are solid.
  paint.setPathEffect(null);

  paint.setColor(res.getColor(R.color.myWhite));
  paint.setStyle(Paint.Style.FILL_AND_STROKE);

  // runway markings, once for the takeoff and once for the landing runway
  for (int rwyIdx = 0; rwyIdx < 2; ++rwyIdx)
  {
    // Both passes use the takeoff strip's left edge, which equals the landing strip's.
    rwyTop = mTkofRwyRect.top;
    if (rwyIdx == 1) rwyTop = mLandRwyRect.top;
    lnNext = lRwyHeight / 8;

    colLeft = mTkofRwyRect.left; paint.setStrokeWidth(2);
    // Eight threshold bars spaced one eighth of the runway height apart, starting at the top edge.
    for (idx = 0; idx < 8; ++idx)
    {
      pCanvas.drawLine(colLeft, rwyTop,
      colLeft + startLnsLen, rwyTop, paint);
      rwyTop += lnNext;
    }

    // reset for other small marks
    rwyTop = mTkofRwyRect.top;
    if (rwyIdx == 1) rwyTop = mLandRwyRect.top;
    colLeft = mTkofRwyRect.left;

    // 500 ft markers
    ln3Incr = lRwyHeight * (float) 0.1;
    // Each group draws bars in pairs, one near the top and one near the bottom of the strip,
    // stepping down by 10% of the height; every bar is 150 ft long and starts at its stated
    // distance.
    ln3Start = lRwyHeight * (float) 0.1;
    ln3Row1 = rwyTop + ln3Start;
    ln3Row2 = rwyTop + lRwyHeight * (float) 0.7;
    ln2Incr = lRwyHeight * (float) 0.1;
    ln2Row1 = rwyTop + lRwyHeight * (float) 0.15;
    ln2Row2 = rwyTop + lRwyHeight * (float) 0.75;

    paint.setStrokeWidth(2);
    for (idx = 0; idx < 3; ++idx)
    {
      pCanvas.drawLine(colLeft + pt500Feet, ln3Row1, colLeft + pt650Feet, ln3Row1, paint);
      pCanvas.drawLine(colLeft + pt500Feet, ln3Row2, colLeft + pt650Feet, ln3Row2, paint);

      ln3Row1 += ln3Incr; ln3Row2 += ln3Incr;
    }

    /* 1500 and 2000 ft markers */
    for (idx = 0; idx < 2; ++idx)
    {
      pCanvas.drawLine(colLeft + (float) 3.0 * pt500Feet, ln2Row1,
      colLeft + (float) 3.0 * pt500Feet + pt150Feet, ln2Row1, paint);
      pCanvas.drawLine(colLeft + (float) 3.0 * pt500Feet, ln2Row2,
      colLeft + (float) 3.0 * pt500Feet + pt150Feet, ln2Row2, paint);

      pCanvas.drawLine(colLeft + (float) 4.0 * pt500Feet, ln2Row1,
      colLeft + (float) 4.0 * pt500Feet + pt150Feet, ln2Row1, paint);
      pCanvas.drawLine(colLeft + (float) 4.0 * pt500Feet, ln2Row2,
      colLeft + (float) 4.0 * pt500Feet + pt150Feet, ln2Row2, paint);
      ln2Row1 += ln2Incr; ln2Row2 += ln2Incr;
    }

    /* 2500 and 3000 ft markers */
    ln1Row1 = rwyTop + lRwyHeight * (float) 0.20;
    // A single pair at 2500 and 3000 ft, placed at 20% and 80% of the height.
    ln1Row2 = rwyTop + lRwyHeight * (float) 0.80;
    pCanvas.drawLine(colLeft + (float) 5.0 * pt500Feet, ln1Row1,
    colLeft + (float) 5.0 * pt500Feet + pt150Feet, ln1Row1, paint);
    pCanvas.drawLine(colLeft + (float) 5.0 * pt500Feet, ln1Row2,
    colLeft + (float) 5.0 * pt500Feet + pt150Feet, ln1Row2, paint);

    pCanvas.drawLine(colLeft + (float) 6.0 * pt500Feet, ln1Row1,
    colLeft + (float) 6.0 * pt500Feet + pt150Feet, ln1Row1, paint);
    pCanvas.drawLine(colLeft + (float) 6.0 * pt500Feet, ln1Row2,
    colLeft + (float) 6.0 * pt500Feet + pt150Feet, ln1Row2, paint);

       /* 1000 ft markers */
    ln1000Width = lRwyHeight * (float) 0.15; ln1000Width2 = ln1000Width / 2;
    // Each 1000-ft bar is one stroke 15% of the height thick; because the stroke is centred on the
    // line, the half-width offset makes it span 5% to 20% and 80% to 95% of the height.
    paint.setStrokeWidth(ln1000Width);
    ln1KRow1 = rwyTop + ln1000Width2 + (lRwyHeight * (float) 0.05);
    ln1KRow2 = rwyTop + ln1000Width2 + (lRwyHeight * (float) 0.80);
    pCanvas.drawLine(colLeft + pt1000Feet, ln1KRow1, colLeft + pt1150Feet, ln1KRow1, paint);
    pCanvas.drawLine(colLeft + pt1000Feet, ln1KRow2, colLeft + pt1150Feet, ln1KRow2, paint);
  }
  // ready to draw colored rectangles
  paint.setStyle(Paint.Style.FILL);
  paint.setStrokeWidth(1);
  // Paint.setColor also replaces alpha, so 128 (about half opacity) is set again after every
  // colour choice below.
  paint.setAlpha(128);
  lBegTkof = (float) 0.0; lBegLand = (float) 1000.0;
  rwyYlw = (float) 1000.0; rwyRed = (float) 500.0;
  // Without preferences the defaults are begin 0 and 1000, yellow 1000 and red 500; with
  // preferences but no stored keys they are 0, 1000, 2000 and 1000.
  if (lPrefs != null)
  {
      lBegTkof = Float.parseFloat(lPrefs.getString("ToRollBegin", "0"));
      lBegLand = Float.parseFloat(lPrefs.getString("LandRollBegin", "1000"));
      rwyYlw = Float.parseFloat(lPrefs.getString("TLDistanceRwyYlw", "2000"));
      rwyRed = Float.parseFloat(lPrefs.getString("TLDistanceRwyRed", "1000"));
  }

  ltkofDistance = mRslt.mTakeoffRoll;
  ltkofDistance50Ft = mRslt.mTakeoffClr50;
  llandDistance = mRslt.mLandingRoll; llandDistance50Ft = mRslt.mLandingClr50;

  // tk off color
  paint.setColor(res.getColor(R.color.myGreen));
  // Runway left after the roll picks the colour: red below the red threshold, yellow below the
  // yellow one, else green. With 4000 ft, begin 0, roll 1800 and thresholds 2000/1000, 2200 left
  // gives green; 1500 gives yellow and 800 red.
  toFeetLeft = mRslt.mRwyLen - (lBegTkof + ltkofDistance);
  if (toFeetLeft < rwyRed) paint.setColor(res.getColor(R.color.myRed));
  else if (toFeetLeft < rwyYlw) paint.setColor(res.getColor(R.color.myYellow));
  paint.setAlpha(128);

  ptTkofRollBegPix = (float) (lBegTkof * lPixPerFt);
  ptTkofRollEndPix = (float) ((lBegTkof + ltkofDistance) * lPixPerFt);
  ptTkof50EndPix = (float) ((lBegTkof + ltkofDistance50Ft) * lPixPerFt);

  mColrRwyRect.top = mTkofRwyRect.top; mColrRwyRect.bottom = mTkofRwyRect.bottom;
  mColrRwyRect.left = (int) (mTkofRwyRect.left + ptTkofRollBegPix);
  mColrRwyRect.right = (int) (mTkofRwyRect.left + ptTkofRollEndPix);
  pCanvas.drawRect(mColrRwyRect, paint);

  // take off 50' color
  paint.setColor(res.getColor(R.color.myBlue));
  paint.setAlpha(128);

  // change left, right to 50' points

  mColrRwyRect.top = mTkofRwyRect.top; mColrRwyRect.bottom = mTkofRwyRect.bottom;
  // Starts where the roll rectangle ended, so it must follow the draw that set mColrRwyRect.right.
  mColrRwyRect.left = mColrRwyRect.right;
  mColrRwyRect.right = (int) (mTkofRwyRect.left + ptTkof50EndPix);
  pCanvas.drawRect(mColrRwyRect, paint);

  // landing roll color
  ptLandRollBegPix = (float) (lBegLand  * lPixPerFt);
  // Landing positions are offset from the runway start by the landing roll begin distance.
  ptLandRollEndPix = (float) ((lBegLand + llandDistance) * lPixPerFt);
    ptland50EndPix = (float) ((lBegLand + llandDistance50Ft) * lPixPerFt);

  mColrRwyRect.top = mLandRwyRect.top; mColrRwyRect.bottom = mLandRwyRect.bottom;
  mColrRwyRect.left = (int) (mLandRwyRect.left + ptLandRollBegPix);
  mColrRwyRect.right = (int) (mLandRwyRect.left + ptLandRollEndPix);
  paint.setColor(res.getColor(R.color.myGreen));
  landFeetLeft = mRslt.mRwyLen - (lBegLand + llandDistance);
  if (landFeetLeft < rwyRed) paint.setColor(res.getColor(R.color.myRed));
  else if (landFeetLeft < rwyYlw) paint.setColor(res.getColor(R.color.myYellow));

  paint.setAlpha(128);
  pCanvas.drawRect(mColrRwyRect, paint);

  // landing 50 foot distance  paint it blue
  paint.setColor(res.getColor(R.color.myBlue));
  paint.setAlpha(128);

  mColrRwyRect.top = mLandRwyRect.top; mColrRwyRect.bottom = mLandRwyRect.bottom;
  // Same chaining as for takeoff: the blue 50-ft segment begins at the landing roll end.
  mColrRwyRect.left = mColrRwyRect.right;
  mColrRwyRect.right = (int) (mLandRwyRect.left + ptland50EndPix);
  pCanvas.drawRect(mColrRwyRect, paint);

  // distance labels are shown in the chosen unit
  if (distUnit.equals("Meters"))
  {
    // Converted only after all pixel positions were computed in feet, so the labels change unit
    // while the geometry does not.
    ltkofDistance   *= (float) 0.3048;
    ltkofDistance50Ft *= (float) 0.3048;
    llandDistance   *= (float) 0.3048;
    llandDistance50Ft *= (float) 0.3048;
  }

  // draw the distances at the end of the colored rectangles:
  // takeoff distances on the top runway, landing distances on the bottom one
  lDistFontSz = lMaxWd * (float) 0.025;
    // Label size is 2.5% of the view width with a floor of 14.
    if (lDistFontSz < (lDistMinFont = (float) 14.0)) lDistFontSz = lDistMinFont;
  mTextPaint.setTextSize(lDistFontSz);
  mTextPaint.setColor(Color.YELLOW);

  tkofDistCol = mTkofRwyRect.left + ptTkofRollEndPix;
  tkof50FtCol = mTkofRwyRect.left + ptTkof50EndPix;
  // Roll labels sit near the strip top at the end of each roll, and the 50-ft labels sit half a
  // runway height lower at the end of their segments.
  tkofRow = mTkofRwyRect.top + lDistFontSz - 4;
  pCanvas.drawText(mZeroPlace.format(ltkofDistance), tkofDistCol,
  tkofRow, mTextPaint);

  pCanvas.drawText(mZeroPlace.format(ltkofDistance50Ft), tkof50FtCol,
  tkofRow + lRwyHeight / (float) 2.0, mTextPaint);

  landDistCol = mLandRwyRect.left + ptLandRollEndPix;
  land50FtCol = mLandRwyRect.left + ptland50EndPix;
  landRow = mLandRwyRect.top + lDistFontSz - 4;

  pCanvas.drawText(mZeroPlace.format(llandDistance), landDistCol,
  landRow, mTextPaint);
  pCanvas.drawText(mZeroPlace.format(llandDistance50Ft), land50FtCol,
  landRow + lRwyHeight / (float) 2.0, mTextPaint);
}
}
