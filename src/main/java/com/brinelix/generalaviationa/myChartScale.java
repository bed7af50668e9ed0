/*
 * Holds one chart axis: its end points, range, tick count, increment, and descending and vertical
 * flags. updScale writes the coordinates into the existing ptStart and ptEnd objects rather than
 * replacing them, so anyone holding those PointF references sees the new position, and it sets
 * every other field at the same time.
 */
package com.brinelix.generalaviationa;

import android.graphics.PointF;

public class myChartScale {
    public PointF ptStart = new PointF();
    public PointF ptEnd = new PointF();
    public float mIncr=0;
    public float mTicks=5;
    public float mMin=0;
    public float mMax=9;
    public boolean mDesc=false;
    public boolean mVert=false;    
    public String m_typ = "";
    public myChartScale() {
    }
    /**
     * The body is empty, so every field keeps its initial value until updScale or direct
     * assignment sets it.
     */
    public myChartScale(float pStartX, float pStartY, float pEndX, float pEndY,
            float pMin,float pMax,
            String pAscDesc,String pHorzVert) {
    }
    public void updScale(String pTyp, float pStartX, float pStartY, float pEndX, float pEndY, 
            float pMin,float pMax,
            float pTicks,float pIncr,
            boolean pDesc,boolean pVert) {
        m_typ = pTyp;
        ptStart.x = pStartX; ptStart.y = pStartY; ptEnd.x = pEndX; ptEnd.y = pEndY;
        mMin = pMin; mMax = pMax;mTicks=pTicks;mIncr=pIncr;mDesc=pDesc;mVert=pVert;
    }    
    
}
