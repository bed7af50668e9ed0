/*
 * Draws a runway result panel on the canvas: a red runway id block with length and width beneath
 * it, then column titles and two rows (takeoff on top, landing below) of headwind and crosswind,
 * roll distance, runway remaining and the >50 distance. All the work happens in onDraw, which
 * reads the TLRwyResult in mRslt and settings from the app's default shared preferences each time
 * it runs. Positions are fixed fractions of the view's width and height, and font sizes come from
 * measuring text at a trial size and scaling it to the space available. The Paint and Rect fields
 * are reused across draws rather than allocated per frame.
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
import android.widget.ImageView;

import java.text.DecimalFormat;

/**
 * Shows the takeoff and landing results for one runway.
 */
public class TLAnswersView extends ImageView {

	static final String TAG = "TLAnswersView";
	
	/**
	 * Result being shown; while it is null, onDraw logs and draws nothing but the background.
	 */
	TLRwyResult mRslt;

    Paint paint = new Paint ();
    Paint mTextPaint = new Paint ();
    Rect mDistRect = new Rect();
    Rect mTkofRwyRect = new Rect();
    Rect mLandRwyRect = new Rect();
    Rect mColrRwyRect = new Rect();
    
    Rect mBounds = new Rect();
    DashPathEffect mDashPath = new DashPathEffect(new float[]{15, 10}, 1);

    /**
     * Both integer formats group thousands with commas; this one is used for runway length and
     * width, zeroPlace for the distances, and onePlace gives winds one decimal.
     */
    DecimalFormat mZeroPlace = new DecimalFormat("##,##0");
    DecimalFormat zeroPlace  = new DecimalFormat("#,##0");
    DecimalFormat onePlace   = new DecimalFormat("#0.0");

    // Need 3 constructors at minimum, so factor out common init into own method.
    public TLAnswersView (Context context) {
        super (context);
        commonInit();
    }
    public TLAnswersView (Context context, AttributeSet attrs) {
        super (context, attrs);
        commonInit();
    }
    public TLAnswersView (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        commonInit();
    }

    /**
     * init common to all constructors
     */
    public void commonInit () {
        // turn off h/w accel on this view.
        //       View.LAYER_TYPE_SOFTWARE = 1.  >= Honeycomb 11
    	setLayerType (1, null);

    	paint.setAntiAlias(true);
        
        // init Text object here so don't have to create for every character drawn.
        mTextPaint.setAntiAlias (true);

        int myBorderColor = getResources().getColor (R.color.myLterGray);
        setBackgroundColor (myBorderColor);
    }
	
    /**
     * onDraw(Canvas)
     * @param canvas
     */
    public void onDraw (Canvas canvas) {
    	if (mRslt == null) {
    		LogES.e (TAG, "null Result");
    		return;
    	}
    	Resources res = getResources();

    	float fullWidth  = getWidth();
    	float fullHeight = getHeight();

  	    float lmarginPct = 0.01f;
  	    float lmarginWidth  = lmarginPct*fullWidth;
  	    float lmarginHeight = lmarginPct*fullHeight;    	
    	
    	// Column Titles values
    	float lTitlesTop = lmarginHeight;
    	// Rows sit at 30% and 70% of the height and columns at fixed fractions of the width, so
    	// the layout scales with the view.
    	float lValsTkofTop = fullHeight*0.3f;
    	float lValsLandTop = fullHeight*0.7f;
    	
    	// Column Horiz Positions. first horiz index blocks
    	float idwidth = fullWidth*0.18f;
    	float lHXLeft = idwidth+2+lmarginWidth;
    	
    	float lWindLeft = fullWidth*0.30f;

    	float lTkofLeft = fullWidth*0.45f;
 
    	float lRmngLeft = fullWidth*0.65f;
 
    	float lGT50Left = fullWidth*0.85f;
    	// These values apply only when no preferences are available; when preferences exist, their
    	// own defaults apply instead, so the yellow threshold becomes 2000 rather than 1000.
    	float lBegTkof = 0f;
    	float lBegLand = 1000f;
    	
    	float rwyYlw = 1000f; // colors for rwy usage
    	float rwyRed = 500f;

    	// get prefs
        SharedPreferences lPrefs = null;
        if (GAApp.getInstance() != null) {
            lPrefs = PreferenceManager.getDefaultSharedPreferences (GAApp.getInstance());
        }
    	
        if (lPrefs != null) {
        	// Settings are stored as strings and parsed here; a stored value that is not a number
        	// makes parseFloat throw NumberFormatException and the draw fails.
        	lBegTkof = Float.parseFloat(lPrefs.getString("ToRollBegin", "0"));
        	lBegLand = Float.parseFloat(lPrefs.getString("LandRollBegin", "1000"));
        	rwyYlw   = Float.parseFloat(lPrefs.getString("TLDistanceRwyYlw", "2000"));
        	rwyRed   = Float.parseFloat(lPrefs.getString("TLDistanceRwyRed", "1000"));
        }
        
    	// rwy length remaining info
        int lTkofRemain = (int)(mRslt.mRwyLen - mRslt.mTakeoffRoll - lBegTkof);
        // Remaining is runway length minus roll minus the configured roll start, truncated to int
        // and still in feet; for example 5000 - 1500 - 1000 = 2500 for landing, and 5000 - 1200 -
        // 0 = 3800 for takeoff.
        int lLandRemain = (int)(mRslt.mRwyLen - mRslt.mLandingRoll - lBegLand);

        int lTkofColor = res.getColor (R.color.myLtGreen);
        int lLandColor = res.getColor (R.color.myLtGreen);
        int lTkofTextColor = res.getColor (R.color.myBlack);
        int lLandTextColor = res.getColor (R.color.myBlack);

        // Thresholds compare against feet, before any meter conversion; below red gives a red bar
        // with yellow text, otherwise below yellow gives a yellow bar, else green. With red 1000
        // and yellow 2000, 1500 remaining is yellow and 800 is red.
        if (lTkofRemain < rwyRed) {
       		lTkofColor = res.getColor (R.color.myRed);
       		lTkofTextColor = res.getColor (R.color.myYellow);
        }
        else if (lTkofRemain < rwyYlw) {
       		lTkofColor = res.getColor (R.color.myYellow);
        }

        if (lLandRemain < rwyRed) {
       		lLandColor = res.getColor (R.color.myRed);
       		lLandTextColor = res.getColor (R.color.myYellow);
        }
        else if (lLandRemain < rwyYlw) {
       		lLandColor = res.getColor (R.color.myYellow);
        }

        float lBoxheight = fullHeight*0.35f;
        float lBoxwidth  = fullWidth*0.18f;
        // A stroke this wide turns each horizontal drawLine into a filled bar lBoxheight tall,
        // centred on its row.
        paint.setStrokeWidth (lBoxheight);
        
        // draw rwyTkof bars
        float lTRow =  0.5f*lBoxheight + lValsTkofTop - 8;
        float lLRow = 0.5f*lBoxheight  + lValsLandTop - 8;
        float lTLCol       = lTkofLeft - 8;
                
        // The black line sits one pixel up and left of the colored one, leaving a thin dark edge
        // along the top and left.
        paint.setColor (res.getColor (R.color.myBlack));
        canvas.drawLine (lTLCol-1, lTRow-1, lTLCol + lBoxwidth - 1, lTRow-1, paint);
        paint.setColor (lTkofColor);
        canvas.drawLine (lTLCol, lTRow, lTLCol + lBoxwidth, lTRow, paint);
        
        paint.setColor (res.getColor (R.color.myBlack));
        canvas.drawLine (lTLCol-1, lLRow-1, lTLCol + lBoxwidth - 1, lLRow-1, paint);
        paint.setColor (lLandColor);
        canvas.drawLine (lTLCol, lLRow, lTLCol + lBoxwidth, lLRow, paint);

        // measure one char at a big font, then scale to fit
        float tryValsFont = 100f;
        mTextPaint.setTextSize (tryValsFont);
        mTextPaint.setAntiAlias (true);
        mTextPaint.getTextBounds ("8", 0, 1, mBounds);
        float bwidthFor1Char = mBounds.width();
        float bheightFor1Char = mBounds.height();
        // Zero bounds are forced to 1 so the divisions below cannot divide by zero.
        if (bwidthFor1Char == 0) bwidthFor1Char = 1;
        if (bheightFor1Char == 0) bheightFor1Char = 1;
        
        // fit 40 chars across and 4 lines high
        float desiredCharsPerLine = 40f;
        float desiredCharsPerHeight = 4f;
        float pixAvailableForOneCharWid = fullWidth/desiredCharsPerLine;
        float pixAvailableForOneCharHgt = fullHeight/desiredCharsPerHeight;

        float pixPctWid = pixAvailableForOneCharWid/bwidthFor1Char;
        float pixPctHgt = pixAvailableForOneCharHgt/bheightFor1Char;
        float pixPct = pixPctWid;
        // The smaller ratio wins so the text fits both across and down. Example: an 800x200 view
        // allows 20 px per char across and 50 down; if "8" measures 55x72 at size 100, the ratios
        // are 0.36 and 0.69, so values use about 100*0.36*0.95 = 34.5 and titles about 29.
        if (pixPctWid > pixPctHgt) pixPct = pixPctHgt;
        
        // titles a bit smaller than values
        float lTtlFontSz = tryValsFont * pixPct * .8f;
        float lValsFontSz = tryValsFont * pixPct *.95f; 

        mTextPaint.setTextSize (lTtlFontSz);
        mTextPaint.setColor (Color.BLUE);
        mTextPaint.setTypeface (Typeface.DEFAULT_BOLD);
        canvas.drawText ("Wind",     lWindLeft-10, lTitlesTop + .8f*lTtlFontSz, mTextPaint);
        canvas.drawText ("Tkof/Land", lTkofLeft-20, lTitlesTop + .8f*lTtlFontSz, mTextPaint);
        canvas.drawText ("Remaining", lRmngLeft-8, lTitlesTop + .8f*lTtlFontSz, mTextPaint);
        canvas.drawText (" >50",     lGT50Left + 8, lTitlesTop + .8f*lTtlFontSz, mTextPaint);
        canvas.drawText ("H", lHXLeft + 16, lValsTkofTop + 0.9f*lValsFontSz, mTextPaint);
        canvas.drawText ("X", lHXLeft + 16, lValsLandTop + 0.9f*lValsFontSz, mTextPaint);
        
        // values
        mTextPaint.setColor (Color.BLACK);
        mTextPaint.setTextSize (lValsFontSz);
        // With right alignment each x below is the right edge, so numbers of different widths line
        // up at lTkofLeft + lAnsWidth and at the similar column edges.
        mTextPaint.setTextAlign (Paint.Align.RIGHT);

        // wind under Wind header
        float lWindBoxwidth = (lTkofLeft - lWindLeft)*0.70f;
        float lFontHgt      = lValsFontSz*0.8f;
        
        float lAnsWidth = (lRmngLeft - lTkofLeft)*0.82f;

        float lHWind = mRslt.mHWind;
        float lXWind = mRslt.mXwind;
        
        // convert to the units chosen in prefs
        float toRoll  = mRslt.mTakeoffRoll;
        float lRoll   = mRslt.mLandingRoll;
        float toClr50 = mRslt.mTakeoffClr50;
        float lClr50  = mRslt.mLandingClr50;

        String distUnit = "Feet";
        String wSpdUnit = "Knots";

        if (lPrefs != null) {
        	distUnit = lPrefs.getString ("TLDistanceUnit", "Feet");
        	wSpdUnit = lPrefs.getString ("TLSpeedUnit", "Knots");
        }
        
        // Wind arrives in knots: dividing by 1.9438444 gives metres per second and multiplying by
        // 1.15078 gives miles per hour; any other unit string leaves knots.
        if (wSpdUnit.equals("MPS")) {
        	lHWind /= 1.9438444f;
        	lXWind /= 1.9438444f;        	
        }
        else if (wSpdUnit.equals("MPH")) {
        	lHWind *= 1.15078f;
        	lXWind *= 1.15078f;
        }
        
        float rwyLenCvt = mRslt.mRwyLen;
        float rwyWidCvt = mRslt.mRwyWidth;
        // Distances arrive in feet and 0.3048 converts them to metres; the remaining values were
        // already truncated to int, so they are rounded again after scaling. Any unit other than
        // "Meters" leaves feet.
        if (distUnit.equals("Meters")) {
        	toRoll  *= 0.3048f;
        	toClr50 *= 0.3048f;
        	lRoll   *= 0.3048f;
        	lClr50  *= 0.3048f;
        	rwyLenCvt *= 0.3048f;
        	rwyWidCvt *= 0.3048f;
        	lTkofRemain = Math.round(lTkofRemain * 0.3048f);
        	lLandRemain = Math.round(lLandRemain * 0.3048f);
        }
        
        // tkof and land statistics
        canvas.drawText (onePlace.format (lHWind), lWindLeft + lWindBoxwidth, lValsTkofTop+lFontHgt, mTextPaint);
        canvas.drawText (onePlace.format (lXWind), lWindLeft + lWindBoxwidth, lValsLandTop+lFontHgt, mTextPaint);

        mTextPaint.setColor (lTkofTextColor);
        canvas.drawText (zeroPlace.format (toRoll), lTkofLeft + lAnsWidth, lValsTkofTop+lFontHgt, mTextPaint);

        mTextPaint.setColor (lLandTextColor);
        canvas.drawText (zeroPlace.format (lRoll), lTkofLeft + lAnsWidth, lValsLandTop+lFontHgt, mTextPaint);

        mTextPaint.setColor (Color.BLACK);
        canvas.drawText (zeroPlace.format (lTkofRemain), lRmngLeft + lAnsWidth, lValsTkofTop+lFontHgt, mTextPaint);
        canvas.drawText (zeroPlace.format (lLandRemain), lRmngLeft + lAnsWidth, lValsLandTop+lFontHgt, mTextPaint);

        // The >50 column uses a narrower 0.7 share, so its right edge is lGT50Left plus 0.7 of the
        // gap between the roll and remaining columns.
        lAnsWidth = (lRmngLeft - lTkofLeft)*0.7f;
        canvas.drawText (zeroPlace.format (toClr50), lGT50Left + lAnsWidth, lValsTkofTop+lFontHgt, mTextPaint);
        canvas.drawText (zeroPlace.format (lClr50), lGT50Left + lAnsWidth, lValsLandTop+lFontHgt, mTextPaint);
        
        // Reset so the runway id and length text below are drawn from their left x.
        mTextPaint.setTextAlign (Paint.Align.LEFT);       

        // draw rwyID. Rwy id and rlc in bg block same color and bold
        float idHeight = fullHeight*0.44f;
    	float idX1 = lmarginWidth + idwidth/2;
    	float idY1 = 4;
    	float idX2 = idX1;
    	float idY2 = idY1 + idHeight;

    	// As with the bars, a wide stroke on a vertical line draws a filled block idwidth wide
    	// from y 4 down to 4 + idHeight; the red copy is shifted 2 px right and down over the
    	// black one.
    	paint.setStrokeWidth (idwidth);
    	float shadowSz = 2f;
        paint.setColor (res.getColor (R.color.myBlack));
        canvas.drawLine (idX1, idY1, idX2, idY2, paint);
        paint.setColor (res.getColor (R.color.myRed));
        canvas.drawLine (idX1+shadowSz, idY1+shadowSz, idX2+shadowSz, idY2+shadowSz, paint);
        
        // rwyID text
        // measure at a trial font, then scale to fit the block
        float tryFont = 50f;
        mTextPaint.setTextSize (tryFont);
        mTextPaint.setTypeface (Typeface.MONOSPACE);
        mTextPaint.setTypeface (Typeface.DEFAULT_BOLD);
        mTextPaint.setColor (res.getColor (R.color.myWhite));
        // The label joins the runway id with baseRLC before it is measured.
        String lRwyId = mRslt.mRwyId + mRslt.baseRLC;
        mTextPaint.getTextBounds (lRwyId, 0, lRwyId.length(), mBounds);
        
        float bwidth =  mBounds.width();
        float bheight = mBounds.height();

        if (bwidth == 0) bwidth = 1;
        if (bheight == 0) bheight = 1;

        float fontPct  = idwidth/bwidth;
        float fontPctH = idHeight/bheight;
        // The scale is the smaller of the width and height ratios. Example: an 800x200 view gives
        // a block 144 wide and 88 high; if the id measures 90x36 at size 50, the ratios are 1.6
        // and 2.44, so the font becomes 50*1.6*0.85 = 68.
        if (fontPct > fontPctH)  fontPct = fontPctH;

        float idFont = tryFont * fontPct * .85f; // back off on the shrinking 
        
        // draw the id in fit font
        mTextPaint.setTextSize (idFont);
        // The text is remeasured at the final size so the vertical centring below uses the real
        // text height.
        mTextPaint.getTextBounds (lRwyId, 0, lRwyId.length(), mBounds);

        // center text vertically with % of middle
        float idTextX = lmarginWidth + 4;
        float idTextY = idFont + (idHeight/2.0f - mBounds.height()*0.7f);     
        canvas.drawText (lRwyId, idTextX, idTextY, mTextPaint);

        // draw length x width
    	float lLenWidFontSzWid = fullWidth*0.044f;
    	float lLenWidFontSzHgt = fullHeight*0.44f;
    	float lMaxLenWidFontSz = 24f;
    	float lLenWidFontSz = lLenWidFontSzWid;
    	if (lLenWidFontSz > lLenWidFontSzHgt) lLenWidFontSz = lLenWidFontSzHgt;
    	// The font is the smallest of 4.4% of the width, 44% of the height and 24; an 800x200 view
    	// gives 35.2 and 88, so it is capped at 24.
    	if (lLenWidFontSz > lMaxLenWidFontSz) lLenWidFontSz = lMaxLenWidFontSz;
    	mTextPaint.setTextSize (lLenWidFontSz);
        mTextPaint.setColor (Color.BLUE);
        mTextPaint.setTypeface (Typeface.DEFAULT_BOLD);
        String lLen = mZeroPlace.format (rwyLenCvt);
        String lWid = "x " + mZeroPlace.format (rwyWidCvt);
        
        float lwCol = 4 + lmarginWidth;
        // Length and "x width" go on two lines just below the id block, one font size apart.
        float lwRow = 2 + idY2 + lLenWidFontSz;
        canvas.drawText (lLen, lwCol, lwRow, mTextPaint);
        lwRow += lLenWidFontSz;
        canvas.drawText (lWid, lwCol, lwRow, mTextPaint);
    }

    /**
     * Places pVal inside a box of pBoxwidth starting at pLeft so that, with left alignment, it
     * ends 16 px short of the box's right side, but never starts before pLeft + 1. It uses
     * whatever size, color and alignment mTextPaint currently holds, with the baseline 0.8 of
     * pFontSz below pTop.
     */
    public void draw1Number (Canvas canvas, String pVal, float pLeft, float pTop, float pBoxwidth, float pFontSz) {
        mTextPaint.getTextBounds (pVal, 0, pVal.length(), mBounds);
        float leftSpace = pBoxwidth - mBounds.width() - 16f;
        if (leftSpace < 1) leftSpace = 1f;
        canvas.drawText (pVal, pLeft + leftSpace, pTop + 0.8f*pFontSz, mTextPaint);
    }


}
