/*
 * Holds four points (start, two controls, end), a selected-point index, two flags, a type, a title
 * and a value for one chart line, and lets a caller replace whichever point is selected.
 */
package com.brinelix.generalaviationa;

import android.graphics.PointF;

public class myChartLine {
    public PointF ptStart = new PointF();
    public PointF ptCtl1 = new PointF();
    public PointF ptCtl2 = new PointF();
    public PointF ptEnd = new PointF();
    public boolean loLn = false;
    public boolean hiLn = false;
    public int selectedPt = -1; // handles
    public String m_typ = "";
    public String mTitle = "";
    public float mValue = 0;
    
    /**
     * Index 0..3 picks start, first control, second control or end; -1 or any other index changes
     * nothing. The passed PointF object itself is stored, so later edits to it move the line
     * point.
     */
    public void setSelectedPoint(PointF pPt)
    {
    if ( selectedPt == 0 )
    	{
        ptStart = pPt;
    	}
    else if ( selectedPt == 1 )
    	{
        ptCtl1 = pPt;
    	}
    else if ( selectedPt == 2 )
    	{
        ptCtl2 = pPt;	
    	}
    else if ( selectedPt == 3 )
    	{
        ptEnd = pPt;	
    	}
    }    
    
}
