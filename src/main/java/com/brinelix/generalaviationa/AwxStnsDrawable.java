/*
 * Paints a weather marker for each station of the shared WxArea onto a canvas laid over a Google
 * map. draw reads the map's projection and zoom once, then drawAStn converts each station's
 * latitude and longitude to a screen point, skips points off the canvas and picks a color from the
 * flight category of the station's first METAR. Below zoom 7 a station is a bare colored box; from
 * zoom 7 up it is a translucent block of monospaced text whose width scales with the shorter
 * canvas side and the zoom, holding the name, temperature and dew point, sky layers, visibility,
 * wind, weather tokens and report time. Units and whether stations without a METAR appear come
 * from default shared preferences.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

/* Render the station METARs of the area onto the map canvas          */

public class AwxStnsDrawable extends Drawable {
    static final String TAG = "AwxStnsDrawable";

    /**
     * paint fills the colored blocks; mTextPaint draws all text and has its color, size and
     * typeface set again before each text block.
     */
    Paint paint = new Paint();
    Paint mTextPaint = new Paint();
    String mApId;
    boolean mShowWx = false;
    /**
     * Cached from the camera in draw and read by every drawAStn call of the same pass.
     */
    float mZoomLevel;

    /**
     * draw requires this map, and only the GoogleMap constructor sets it.
     */
    GoogleMap mGMap;

    public AwxStnsDrawable(Context context, AttributeSet attrs) {
        commonInit();
    }

    public AwxStnsDrawable(Context context, AttributeSet attrs, int defStyle) {
        commonInit();
    }

    /* Alt constructor with overlay GoogleMap   */
    public AwxStnsDrawable(Context context, GoogleMap pGMap) {

        mGMap= pGMap;
        commonInit();
    };

    public void commonInit()
    {
        paint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        WxArea theArea = GAApp.getInstance().mGlobals.theArea;    // Get globals

        // Projection and zoom are read once per draw so every station in a pass uses the same
        // camera state.
        Projection theProj = mGMap.getProjection();
        mZoomLevel = mGMap.getCameraPosition().zoom;

        int idx;    // Draw all of the airports
        // Stations are drawn in list order, so later ones paint over earlier ones where blocks
        // overlap.
        for (idx=0; idx<theArea.theStnsInArea.size(); ++idx)
        {
            NewAirport ap=theArea.theStnsInArea.get(idx);
            drawAStn(canvas, ap, theProj);
        }
    }
    
    public void drawAStn(Canvas canvas, NewAirport pAp, Projection pProj) {
        Resources res = GAApp.getInstance().getResources();
        Point ptT;

        float cnvWidth = canvas.getWidth();     // Do some scaling based on the map width
        float cnvHeight = canvas.getHeight();

        // minDim is the shorter canvas side and block widths scale from it; a 1080 by 1920 canvas
        // gives 1080.
        float minDim = cnvWidth;    // What is the smallest dimension of the canvas?
        if (minDim>cnvHeight)
            minDim=cnvHeight;

        float fontSz = 24.0f;      	  // Make an initial guess at 24 but will be overridden
        int myBackgroundColor = res.getColor(R.color.myLtYellow);

        if (pAp==null) {     // If given a null pointer, just draw a text with an error message
            paint.setColor(myBackgroundColor);
            paint.setAlpha(128);
            // The placeholder box is 20 font sizes wide and two rows plus 2 px tall at the canvas
            // origin, i.e. 480 by 50 at the default 24.
            canvas.drawRect(0, 0, (20*fontSz)+0, (2*fontSz)+0+2, paint);    // Draw the color

            mTextPaint.setColor(Color.BLACK);
            canvas.drawText("Unknown Station", 0+0, 0+1*fontSz, mTextPaint);    /* Station Name */
            return;
        }

        LatLng llAp = new LatLng(pAp.latDD,pAp.lonDD);

        ptT = pProj.toScreenLocation(llAp);    // This calculates based on the screen width/height

        // Blocks grow right and down from the point, so a point up to 100 px left of or above the
        // canvas is still drawn because its block may reach into view, while anything past the
        // right or bottom edge is skipped; x = -80 draws, x = -120 does not.
        if (ptT.x < -100) {
            return;
        }
        if (ptT.y < -100) {
            return;
        }
        if (ptT.x > cnvWidth) {
            return;
        }
        if (ptT.y > cnvHeight) {
            return;
        }

        Metar2 mtr;
        mtr=null;
        // Only the first METAR in the list is shown; a station with none keeps mtr null and is
        // treated as unknown.
        if (pAp.theMetars.size()>0) {        // Metar to display
            mtr = pAp.theMetars.get(0);
        }

        myBackgroundColor = res.getColor(R.color.myYellow);    // Default to Yellow (unknown or unspecified)

        // The category must match one of these strings exactly; any other value keeps the yellow
        // default.
        if (mtr!=null) {
            if (mtr.aviationFlightCat.equals("VFR")) {
                myBackgroundColor = res.getColor(R.color.myGreen);
            } else if (mtr.aviationFlightCat.equals("IFR")) {
                myBackgroundColor = res.getColor(R.color.myRed);
            } else if (mtr.aviationFlightCat.equals("MVFR")) {
                myBackgroundColor = res.getColor(R.color.myBlue);
            } else if (mtr.aviationFlightCat.equals("LIFR")) {
                myBackgroundColor = res.getColor(R.color.myViolet);
            }
        }

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
        // Stored as a string; any value other than "false" counts as on.
        String showUnk = mPrefs.getString("AWXShowUnk", "false");

        // Zoom is fractional, so 6.9 still takes the small-box branch.
        if (mZoomLevel < 7) {   // draw small color squares instead of bigger objects
            // Stations with a METAR always get a box; ones without get one only when AWXShowUnk is
            // on.
            if ((mtr!=null)||(!showUnk.equals("false"))) {
                paint.setColor(myBackgroundColor);
                paint.setAlpha(192);

                // Box size steps with zoom: 28 from 6 up to 7, 24 from 4 up to 6, 20 below 4; the
                // box is 8 px wider than tall, e.g. 32 by 24 at zoom 5.
                int rectSz = 28;
                if (mZoomLevel < 6) {
                    rectSz = 24;
                }
                if (mZoomLevel < 4) {
                    rectSz = 20;
                }
                canvas.drawRect(ptT.x, ptT.y, ptT.x + rectSz + 8, ptT.y + rectSz, paint);
                // No text for these
            }
        } else {        // Larger rectangles for Color block and text

            // The 3% starting value is kept only from zoom 18 up; each band below raises the share
            // with zoom, e.g. zoom 10.5 on a 1080 px side gives 0.36 x 1080 = 388.8 px.
            float sbwidth = minDim * .03f;     // This is the width of the color block
            if (mZoomLevel < 9) {
                sbwidth = minDim * .32f;
            } else if (mZoomLevel < 10) {
                sbwidth = minDim * .34f;
            } else if (mZoomLevel < 11) {
                sbwidth = minDim * .36f;
            } else if (mZoomLevel < 12) {
                sbwidth = minDim * .38f;
            } else if (mZoomLevel < 13) {
                sbwidth = minDim * .40f;
            } else if (mZoomLevel < 15) {
                sbwidth = minDim * .42f;
            } else if (mZoomLevel < 16) {
                sbwidth = minDim * .44f;
            } else if (mZoomLevel < 18) {
                sbwidth = minDim * .46f;
            }
            // About twenty characters fit the width: 388.8 / 20 gives a 19.44 px font. Below 12
            // px, as at zoom 18 on 1080 px (32.4 / 20 = 1.62), the font is held at 12 and the
            // width reset to 240 px to match.
            fontSz = sbwidth / 20.0f;         // Dynamic sizing based on the available space
            if (fontSz < 12.0f) {
                fontSz = 12.0f;
                sbwidth = 20.0f * fontSz;
            }

            int startx = ptT.x;

            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setAlpha(255);
            mTextPaint.setTextSize(fontSz);
            mTextPaint.setTypeface(Typeface.MONOSPACE);
            mTextPaint.setFakeBoldText(true);

            // Each text row is one font size tall and baselines sit at whole multiples of it, so
            // row k's baseline is at ptT.y + k * fontSz.
            float theRowHeight = fontSz;    // Set a minimum rectangle height that is smaller than possible when conditions or weather available
            float theRectHeight= theRowHeight*3.0f;
            float theRectWidth = sbwidth;   // Set a minimum rectangle width to start with

            // The no-METAR block is three rows tall and sbwidth wide, not widened to fit the name,
            // and is drawn only when AWXShowUnk is on.
            if (mtr==null) {    // If no metar, just draw a rectangle with the name and a message about unavailability
                if (!showUnk.equals("false")) {
                    myBackgroundColor = res.getColor(R.color.myYellow);    // Default to Yellow (unknown or unspecified)
                    paint.setColor(myBackgroundColor);
                    paint.setAlpha(128);
                    canvas.drawRect(ptT.x, ptT.y, ptT.x + theRectWidth, ptT.y + theRectHeight + 2, paint);    // Draw the color

                    mTextPaint.setColor(Color.BLACK);
                    String stnInNmx = pAp.metarId+" "+pAp.apName;
                    canvas.drawText(stnInNmx   , startx+0, ptT.y+1*theRowHeight, mTextPaint);    /* Location */
                    canvas.drawText("No METAR available", startx+0, ptT.y+2*theRowHeight, mTextPaint);
                }
            } else {        // Full station block with the METAR details
                    String stnInNm = pAp.metarId+" "+pAp.apName;
                    Rect apNmBounds = new Rect();
                    mTextPaint.getTextBounds(stnInNm, 0, stnInNm.length(), apNmBounds);
                    float tempWidth = theRectWidth;
                    // The block widens to the measured width of the name line when that is longer
                    // than sbwidth.
                    if (tempWidth < apNmBounds.width()) {    // Minimum width is typically determined by the airport name
                        tempWidth = apNmBounds.width();
                    }
                    int cntLayers = mtr.m_Layers.size();    // Count of the sky conditions differ by Reg Layers and PWS
                    int cntPwxs = mtr.m_Pweathers.size();

                    // Name, titles, data, at least one humidity row and the category row make
                    // five. The first layer sits on row 3, so extra rows come from the later
                    // layers or from weather tokens, whichever count is larger: 3 layers and 1
                    // token give numLoops 2 and rrows 6, while 0 or 1 leaves 5.
                    int rrows = 5;
                    int numLoops = cntLayers - 1;
                    if (cntPwxs > numLoops) {
                        numLoops = cntPwxs;
                    }
                    if (numLoops > 1) {
                        rrows += numLoops -1;
                    }

                    paint.setColor(myBackgroundColor);
                    paint.setAlpha(128);
                    // Height is rrows rows plus 2 px, so the last baseline at ptT.y + rrows *
                    // fontSz stays inside the block.
                    float theRectHeight1 = theRowHeight*rrows;
                    canvas.drawRect(ptT.x, ptT.y, ptT.x + tempWidth, ptT.y + theRectHeight1 + 2, paint);    // Draw the color

                    float lnRow = ptT.y + theRowHeight;    // First text row
                    mTextPaint.setColor(Color.BLACK);
                    canvas.drawText(stnInNm, startx + 0, lnRow, mTextPaint);    /* Line 1 */

                    mTextPaint.setColor(Color.BLUE);
                    lnRow = ptT.y + 2 * theRowHeight;
                    // Column titles are spaced for the monospaced font so row 3's fields fall
                    // under them.
                    String titles = "Temp DewP Sky        Vis   Wind";
                    canvas.drawText(titles, startx + 0, lnRow, mTextPaint);    /* Line 2 */

                    DecimalFormat zeroPlace = new DecimalFormat("0");
                    DecimalFormat onePlace = new DecimalFormat("0.0");
                    mTextPaint.setColor(Color.BLACK);

                    lnRow = ptT.y + 3 * theRowHeight;

                    // Only "Celsius" and "Meters" change the output; any other stored value gives
                    // Fahrenheit and statute-mile text.
                    String lTempUnit = mPrefs.getString("AWXTempSeg", "Fahrenheit");
                    String lDistanceUnit = mPrefs.getString("AWXDistanceSeg", "NM");

                    String tempS;
                    if (lTempUnit.equals("Celsius")) {
                        // zeroPlace rounds to whole degrees, e.g. 21.6 and 18.4 give "22C 18C".
                        tempS = zeroPlace.format(mtr.tempC) + "C " + zeroPlace.format(mtr.dewC) + "C";
                    } else {
                        tempS = zeroPlace.format(mtr.tempF) + "F " + zeroPlace.format(mtr.dewF) + "F";
                    }

                    String tmpVis;
                    // An unreported visibility shows "? SM" whatever the distance unit; visNDV
                    // only adds the NDV suffix to the chosen unit.
                    if (mtr.visNoRpt==1) {
                        tmpVis= "? SM";
                    }
                    else {
                        if (mtr.visNDV == 1) {
                            if (lDistanceUnit.equals("Meters")) {
                                tmpVis = zeroPlace.format((double) mtr.visDMeters) + "M NDV";
                            } else {
                                tmpVis = mtr.visStr + "SM NDV";
                            }
                        } else {
                            if (lDistanceUnit.equals("Meters")) {
                                tmpVis = zeroPlace.format((double) mtr.visDMeters) + "M";
                            } else {
                                tmpVis = mtr.visStr + "SM";
                            }
                        }
                    }

                    String wndDir =mtr.windDirS;
                    double wndSpd =mtr.windSpdD;
                    double wndGst =mtr.windGustD;
                    // A VRB marker replaces the numeric direction text.
                    if (mtr.windVRB.equals("VRB")) {
                        wndDir = "VRB";
                    }

                    String lWindspeedUnit = mPrefs.getString("AWXSpeedSeg", "Knots");
                    String windStr;
                    // A wind direction of 0 that is not VRB is shown as calm unless the unknown
                    // flag is set, whatever the speed.
                    if (mtr.windDir==0 && !mtr.windVRB.equals("VRB")) {
                        if (mtr.windUnkS.equals("unk")) {
                            windStr = "Unk";
                        } else {
                            windStr = "Calm";
                        }
                    } else {
                        if (lWindspeedUnit.equals("MPS")) {           // metric winds
                            // Treats the speeds as knots: dividing by 1.9438444924406 gives meters
                            // per second, so 10 kt becomes 5.14 and prints as 5MPS.
                            wndSpd /= 1.9438444924406;
                            wndGst /= 1.9438444924406;
                            // Whether a gust is shown is decided by windGust, not by the windGustD
                            // value being converted.
                            if (mtr.windGust > 0) {
                                windStr = wndDir + "@" + zeroPlace.format(wndSpd) + "G" + zeroPlace.format(wndGst) + "MPS";
                            } else {
                                windStr = wndDir + "@" + zeroPlace.format(wndSpd) + "MPS";
                            }
                        } else {                // IPS winds
                            // Knots use the METAR's preformatted speed strings, with no unit
                            // suffix.
                            if (mtr.windGust > 0) {
                                windStr = wndDir + "@" + mtr.windSpdS + "G" + mtr.windGustS;
                            } else {
                                windStr = wndDir + "@" + mtr.windSpdS;
                            }
                        }
                    }

                    // Seven spaces keep the sky column width when there is no layer.
                    String theLyr = "       ";
                    if (mtr.m_Layers.size() > 0) {
                        Layer lyr = mtr.m_Layers.get(0);
                        theLyr = lyr.m_Typ + " " + lyr.m_Lvl;
                    }
                    String R3Spaces = " ";
                    // Pads the temperature text so the sky field starts in the same column: "5C
                    // 2C" (5 chars) gets three spaces, "5C -1C" (6) two, and "72F 55F" (7) or
                    // anything longer one.
                    if (tempS.length() < 6) {
                        R3Spaces = "   ";
                    } else if (tempS.length() < 7) {
                        R3Spaces = "  ";
                    } else if (tempS.length() < 8) {
                        R3Spaces = " ";
                    }

                    String row3 = " " + tempS + R3Spaces + theLyr + "   " + tmpVis + " " + windStr;
                    canvas.drawText(row3, startx + 0, lnRow, mTextPaint);    /* Line 3 */

                    mTextPaint.setColor(Color.BLACK);
                    lnRow = ptT.y + 4 * theRowHeight;
                    // With no extra layers or tokens only the humidity row is drawn, and lnRow
                    // then moves down to the category row.
                    if (numLoops == 0) {    // Subsequent rows for the Rel Hum plus sky layers and PWS tokens
                        String row4 = "RH " + zeroPlace.format(mtr.relHum) + "%";
                        canvas.drawText(row4, startx + 0, lnRow, mTextPaint);    /* Line 4 */
                        lnRow += theRowHeight;
                    } else {
                        for (int idx = 0; idx < numLoops; ++idx) {    // Display the additional sky conditions and Pweather tokens

                            String lStr = "       ";
                            String pStr = "";
                            // Row idx shows layer idx + 1, since layer 0 is already on row 3, and
                            // weather token idx; a side with no entry left prints blanks.
                            if ((idx + 2) <= cntLayers) {
                                Layer aLayer = mtr.m_Layers.get(idx + 1);
                                lStr = aLayer.m_Typ + " " + aLayer.m_Lvl;    // These for additional rows
                            }
                            if ((idx + 1) <= cntPwxs) {
                                pStr = mtr.m_Pweathers.get(idx).rawData;
                            }
                            String row4;
                            if (idx == 0) {
                                // A humidity of exactly 100 prints three digits, so one fewer
                                // space keeps the layer column aligned with two-digit values.
                                if (mtr.relHum==100.0) {
                                    row4 = "RH " + zeroPlace.format(mtr.relHum) + "%   " + lStr + " " + pStr;    // This for the first added row
                                } else {
                                    row4 = "RH " + zeroPlace.format(mtr.relHum) + "%    " + lStr + " " + pStr;    // This for the first added row
                                }

                            } else {
                                row4 = "          " + lStr + " " + pStr;    // This is normal
                            }
                            canvas.drawText(row4, startx + 0, lnRow, mTextPaint);    /* Lines 4 and up */
                            lnRow += theRowHeight;
                        }
                    }
                    mTextPaint.setColor(Color.BLACK);
                    // Category, distFromBase to one decimal (12.34 shows 12.3), then the report
                    // day and hour:minute marked Z.
                    String row5 = mtr.aviationFlightCat + "  " + onePlace.format(pAp.distFromBase) + "           " + mtr.metarDay + " " + mtr.metarHH + ":" + mtr.metarMM + " Z";
                    canvas.drawText(row5, startx + 0, lnRow, mTextPaint);    /* Last line */
            }
        }
    }

    // These methods are required by Drawable
    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Alpha is set on the paints for each shape inside drawAStn, so this and setColorFilter leave
     * the drawing unchanged.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
