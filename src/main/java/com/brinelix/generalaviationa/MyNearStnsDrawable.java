/*
 * Paints a marker for each station in GAGlobals.theNear at the station's projected screen point on
 * a GoogleMap. draw reads the map projection and camera zoom once per pass and keeps the zoom in
 * mZoomLevel. drawAStn then uses that zoom to choose between a small plain yellow square (zoom
 * below 7) and a labelled box whose font scales with the canvas size and the zoom. The label is
 * either the station ID alone or ID, type and name together, chosen by the "NrstFullNmOrID"
 * preference. The two Paint objects are shared by every station, so attributes set for one station
 * carry over to the next unless a branch resets them.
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

/**
 * Draw the nearest stations on the map.
 *
 * e.g., draw a Yellow Rectangle, with a station's identifier (e.g., KDEN, ...)
 *
 */
public class MyNearStnsDrawable extends Drawable {
    static final String TAG = "MyNearStnsDrawable";

    String mApId;
    Paint paint = new Paint();
    Paint mTextPaint = new Paint();
    GoogleMap mGMap;
    float mZoomLevel;
    boolean mShowWx = false;

    /**
     * Only the GoogleMap constructor sets mGMap, and draw requires it.
     */
    public MyNearStnsDrawable(Context context, AttributeSet attr) {
        commonInit();
    }

    public MyNearStnsDrawable(Context context, AttributeSet attr, int defStyleAttr) {
        commonInit();
    }
    public MyNearStnsDrawable(Context context, GoogleMap pGMap ) {
        mGMap = pGMap;
        commonInit();
    }

    public void commonInit() {
        paint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void draw(Canvas canvas) {
        GAApp lApp = GAApp.getInstance();
        GAGlobals gbls   = lApp.mGlobals;

        Projection theProj = mGMap.getProjection();
        // Stored in a field because drawAStn reads it. draw must set it before calling drawAStn.
        mZoomLevel = mGMap.getCameraPosition().zoom;

        for (int idx=0; idx<gbls.theNear.size(); idx++) {
            NewAirportNavSmall ap = gbls.theNear.get(idx);
            drawAStn(canvas, ap, theProj);
        }
    }

    public void drawAStn(Canvas canvas, NewAirportNavSmall pAp, Projection pProj) {
        Resources res = GAApp.getInstance().getResources();
        float cnvWidth  = canvas.getWidth();
        float cnvHeight = canvas.getHeight();
        // minDim is the shorter canvas side. For example, a 1080x1920 canvas gives 1080.
        float minDim    = cnvWidth;
        if (minDim > cnvHeight) { minDim = cnvHeight; }

        float fontSz;
        fontSz = 24;

        int myBackgroundColor = res.getColor(R.color.myYellow);

        // A null station draws a placeholder at the canvas's top-left corner, 480 by 50 pixels at
        // the 24-pixel font size.
        if (pAp == null) {
            paint.setColor(myBackgroundColor);
            paint.setAlpha(128);
            canvas.drawRect(0, 0, 0+(20*fontSz), 0+(2*fontSz)+2, paint);
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText("Unknown Station", 0, 0+(1*fontSz), mTextPaint);

        } else {
            LatLng llAp = new LatLng(pAp.latDD, pAp.lonDD);
            Point startPt = pProj.toScreenLocation(llAp);

            //  Skip stations that are off the map
            if ((startPt.x<-100) || (startPt.y<-100) || (startPt.x>cnvWidth) || (startPt.y>cnvHeight)) { return;}

            // Example: zoom 6.5 gives 28, zoom 5 gives 24 and zoom 3 gives 20. The fill is 8
            // pixels wider than it is tall, and a 3-pixel black outline sits 2 pixels outside it.
            if (mZoomLevel < 7.0) {
                int rectSz = 28;
                if (mZoomLevel < 6.0) {
                    rectSz = 24;
                }
                if (mZoomLevel < 4.0) {
                    rectSz = 20;
                }
                int frameSz = 2;
                //  Not skinny enough for text
                //  ... draw a small square, a few pixels wide
                paint.setColor(Color.BLACK);
                paint.setAlpha(255);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(startPt.x-frameSz, startPt.y-frameSz, startPt.x+8+rectSz+frameSz, startPt.y+rectSz+frameSz, paint);

                paint.setColor(myBackgroundColor);
                paint.setAlpha(223);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(startPt.x, startPt.y, startPt.x+rectSz+8, startPt.y+rectSz, paint);

            } else {
                // Example: minDim 1080 gives 110.16, and at zoom 10.5 the factor 0.36 gives about
                // 39.7. At zoom 18 or above the factor stays 1.0.
                fontSz  = (minDim*0.102f);
                mTextPaint.setTextSize(fontSz);
                float zoomPct  = 1.0f;

                //  Scale the font with the map zoom level
                if (mZoomLevel < 9.0) { zoomPct = 0.32f; }
                else if (mZoomLevel < 10.0) { zoomPct = 0.34f; } else if (mZoomLevel < 11.0) { zoomPct = 0.36f; }
                else if (mZoomLevel < 12.0) { zoomPct = 0.38f; } else if (mZoomLevel < 13.0) { zoomPct = 0.40f; }
                else if (mZoomLevel < 15.0) { zoomPct = 0.42f; } else if (mZoomLevel < 16.0) { zoomPct = 0.44f; }
                else if (mZoomLevel < 18.0) { zoomPct = 0.46f; }

                fontSz *= zoomPct;
                mTextPaint.setTextSize(fontSz);
                float minFont = 14.0f;
                // The 14-pixel floor comes after the size used for measuring is set. The text
                // bounds are therefore measured at the unclamped size, while the drawn text and
                // the box height use the clamped size.
                if (fontSz < minFont) fontSz = minFont;

                Rect apNmBounds = new Rect();

                //  Show either the station ID alone or the full name
                GAApp gapp = GAApp.getInstance( );
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(gapp);

                String lFullOrId = prefs.getString("NrstFullNmOrID", "ID");

                String stnInNmx = "" + pAp.metarId + " " + pAp.navType + " " + pAp.apName;
                if (lFullOrId.equals("ID")) { stnInNmx = pAp.metarId; }

                mTextPaint.getTextBounds(stnInNmx, 0, stnInNmx.length(), apNmBounds);

                //x, y is bottom left of the text.
                float rectwidth  = 1.1f * (apNmBounds.right - apNmBounds.left);

                int startx = startPt.x;

                int textColor = Color.BLACK;
                mTextPaint.setColor(textColor);
                mTextPaint.setAlpha(255);
                mTextPaint.setTextSize(fontSz);
                mTextPaint.setTypeface(Typeface.MONOSPACE);
                mTextPaint.setFakeBoldText(true);

                float theRowHeight  = fontSz;
                float theRectHeight = 1.0f * theRowHeight;
                float theRectWidth  = rectwidth;

                myBackgroundColor   = res.getColor(R.color.myYellow);

                int frameSz = 2;
                paint.setColor(Color.BLACK);
                paint.setAlpha(255);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(startPt.x-frameSz, startPt.y-frameSz, startPt.x+theRectWidth+frameSz, startPt.y+theRectHeight+(2.0f*frameSz), paint);

                paint.setColor(myBackgroundColor);
                paint.setAlpha(128);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(startPt.x, startPt.y, startPt.x+theRectWidth, startPt.y+theRectHeight+2.0f, paint);

                //  Draw the Station ID Text
                mTextPaint.setColor(Color.BLACK);
                // drawText places the baseline at y. Putting it one row height below the box top
                // keeps the text inside the box.
                canvas.drawText(stnInNmx, startx, startPt.y + (1.0f*theRowHeight), mTextPaint);

            }
        }
    }
}
