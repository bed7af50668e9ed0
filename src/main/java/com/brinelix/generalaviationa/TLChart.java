package com.brinelix.generalaviationa;

import android.graphics.PointF;

import java.util.ArrayList;

// "Chart" objects are comprised of "Curver" bezier curves. A "Chart" object
//   can modeled by a command string of MoveTo,BezierTo,BezierTo,...,MoveTo,...etc.
//   In this program, this string is in an ArrayList.

public class TLChart {
	public String chartOrTable = "c";    // "c" = chart
	public String takeoffOrLand = "t";   // "t" = takeoff, "l" = landing
	public String rollOrBarrier = "r";   // "r" = roll chart, "b" = barrier chart
	public String title = "";
	public String backgroundPicFileNm = ""; 
	public float backgroundPicPointX = 0f;
	public float backgroundPicPointY = 0f;
	/**
	 * This is a percentage, so 100 draws the background picture at its own size.
	 */
	public float picSzPct = 100f; 
	/**
	 * Together with chartWidth, this is the pixel space that all control points are placed in.
	 */
	public int chartHeight = 420;      // Height of chart space, in pixels
	public int chartWidth = 980;       // Width of chart space, in pixels
	public int minWeight = 2200; 
	public int maxWeight = 2550; 
	/**
	 * Only "y" turns the barrier scale on, and any other text means no.
	 */
	public String useBarrierScale = "n";	// "y" means there's a "Barrier Scale" to use
	public float dfltTemp = 15;		//   in addition to the normal "Distance Scale"
	public float dfltPalt = 1000;
	public float dfltWght = 2200;
	public float dfltWind = 5;
	public float dfltBarr = 0;
	public float dfltAnswer = 0;
	public float dfltGndFtPct = 0;
	public String darkVertCount = "10";
	public String darkHorzCount = "7";
	public String lightVertCount = "10";
	public String lightHorzCount = "10";
	// Control Points that define temperature, weight, winds, and barrier input lines
	public PointF mTempPt1;         // Input point Y Values
	public PointF mTempPt2;         //   "on" horizontal Temperature LINE
	public PointF mWghtPt1;         // Input point X values
	public PointF mWghtPt2;			//   "on" vertical Weight LINE
	public PointF mWindPt1;         // Input point Y Values
	public PointF mWindPt2;         //   "on" horizontal Wind LINE
	public PointF mBarrPt1;         // Input point Y Values
	public PointF mBarrPt2;         //   "on" horizontal Barrier LINE
	public PointF mAnswerPt;        // Output point (X and Y Values)
	public float mBarrierInUse;
	public PointF mDAPt1;	// DA = Density Altitude temporary points
	public PointF mDAPt2;
	public PointF mDAPt3;
	public PointF mDAPt4;
	public PointF mDAPt5;
	public PointF mDAPt2Low;
	public PointF mDAPt3Low;
	public PointF mDAPt4Low;
	public PointF mDAPt5Low;
	public PointF mWghtRef;	// ref point (x and y values) for weight

	public ArrayList<myChartLine> mLines = new ArrayList<myChartLine>();
	public ArrayList<myChartScale> mScales = new ArrayList<myChartScale>();
	public myChartScale mTempScale = new myChartScale();	  // Temperature Scale, for input line, etc
	public myChartScale mWghtScale = new myChartScale();	  // Weight Scale, for input line, etc
	public myChartScale mWindScale = new myChartScale();	  // Wind Speed Scale, for input line, etc
	public myChartScale mBarrScale = new myChartScale();   // Barrier Height Scale, for input line, etc
	public myChartScale mDistScale = new myChartScale();	  // Distance Scale, for output line, etc
	public myChartScale mDist2Scale = new myChartScale();  // Distance Scale #2, for complex charts
	public myChartScale mDensAltScale = new myChartScale(); // Density Altitude Scale, for input line, etc

	public int tempValCnt = 0;
	public ArrayList<Number> mTemps = new ArrayList<Number>();
	public ArrayList<Number> mPrsAlts = new ArrayList<Number>();
	public ArrayList<myTableWeight> mTblWeights = new ArrayList<myTableWeight>();
	public ArrayList<myTableWind> mTblWinds = new ArrayList<myTableWind>();
	// Additional calculations and options for the chart
	public float decrPct = 0;       // decrease percent, after core calculation 
	public float decrKnots = 0;		// decrease knots, after core calculation
    public float incrPct = 0;		// increase percent, after core calculation 
    public float incrKnots = 0;		// increase knots, after core calculation
    public float upToKnots = 0;		// "up to" knots, after core calculation
    public float dryGrassPct = 0;	// dex land grs+50%
    /**
     * "r" adds the grass amount to the rollout, and any other value keeps it separate.
     */
    public String dryGrassRollOr50 = "r";   // dex land grs+50%, to go separate or + to rollout
    public float incrTempPct = 0;	// change temperature 1.0 and -1.0 => pct
    public float incrTempF = 0;	    // change temperature 1.0 and -1.0 => degrees F

	// Temporary Objects, used during calculations
	public myChartLine tempIntLn = new myChartLine();  
	public myChartLine wghtIntLn = new myChartLine();
	public myChartLine windIntLn = new myChartLine();
	public myChartLine barrIntLn = new myChartLine();
	/**
	 * wtHi and wtLo stay null until a table calculation picks the bracketing weights.
	 */
	public myTableWeight wtHi = null;
	public myTableWeight wtLo = null;
	public myTableLine wtHiAltLnHi = new myTableLine();
	public myTableLine wtHiAltLnLo = new myTableLine();
	public myTableLine wtLoAltLnHi = new myTableLine();
	public myTableLine wtLoAltLnLo = new myTableLine();
	/**
	 * The temperature indexes bracketing the current input in mTemps are filled in during table
	 * calculations.
	 */
	public int tempIdxLo = 0;
	public int tempIdxHi = 0;
	
	
    
	// ////////////////////////////////////////////////////////////////////////////
	// FIRST AND LAST Cs LINES - by line value
	// ////////////////////////////////////////////////////////////////////////////
	public myChartLine firstCLine(String pTyp) {
		// Search the Line list for lines of type pTyp and return the one with the highest value
		myChartLine ret = null;
		for (myChartLine aLn : mLines) {
			if ((ret == null) && (aLn.m_typ.equals(pTyp))) ret = aLn;
			// The type test comes first, so ret is never read while it is still null. With no line
			// of type pTyp, null is returned.
			if ((aLn.m_typ.equals(pTyp)) && (aLn.mValue > ret.mValue)) ret = aLn;
		}		
		return ret;
	}
	
	public myChartLine lastCLine(String pTyp) {
		// Search the Line list for lines of type pTyp and return the one with the lowest value
		myChartLine ret = null;
		for (myChartLine aLn : mLines) {
			if ((ret == null) && (aLn.m_typ.equals(pTyp))) ret = aLn;
			// Ties keep the earliest line in mLines, because the test is strict.
			if ((aLn.m_typ.equals(pTyp)) && (aLn.mValue < ret.mValue)) ret = aLn;
		}		
		return ret;
	}
	
	public myChartLine loCLine(String pTyp, float pVal) {
		// Search for the lo line matching the passed pTyp. The
		//   passed value (pVal) will be between this lo line and a hi line.
		// This routine is similar to hiCLine, and similar to hiCLineByROw & loCLineByRow
		
    	myChartLine loLn = lastCLine(pTyp);
		// At least one line of type pTyp must exist, or loLn is null here. If pVal is below every
		// value, the lowest-valued line is returned.
		for (myChartLine aLn : mLines) {
			if (aLn.m_typ.equals(pTyp)) {
				if ((aLn.mValue <= pVal) && (aLn.mValue >= loLn.mValue)) {
					loLn = aLn;
				}
			}
		}
		// The flag is set on the shared object from mLines, unless the caller receives a copy. It
		// stays set after later searches.
		loLn.loLn = true;                 // make sure
		return loLn;
	}
	
	public myChartLine hiCLine(String pTyp, float pVal) {
		// Search for the hi line matching the passed pTyp. The
		//   passed value (pVal) will be between this hi line and a lo line.
		// This routine is similar to loCLine, and similar to hiCLineByROw & loCLineByRow
		
    	myChartLine hiLn = firstCLine(pTyp);
		// At least one line of type pTyp must exist, or hiLn is null here. If pVal is above every
		// value, the highest-valued line is returned.
		for (myChartLine aLn : mLines) {
			if (aLn.m_typ.equals(pTyp)) {
				// When two lines hold the same value, the later one in mLines wins, because the
				// test uses <=.
				if ((aLn.mValue >= pVal) && (aLn.mValue <= hiLn.mValue)) {
					hiLn = aLn;
				}
			}
		}
		hiLn.hiLn = true;                 // make sure
		return hiLn;
	}
	
	
	// ////////////////////////////////////////////////////////////////////////////
	// FIRST AND LAST Cs LINES - by row (start point y position)
	// ////////////////////////////////////////////////////////////////////////////
	public myChartLine firstCLineByRow(String pTyp) {
		// Search the Line list for lines of type pTyp and return the one with the largest start y
		myChartLine ret = null;
		for (myChartLine aLn : mLines) {
			if ((ret == null) && (aLn.m_typ.equals(pTyp))) ret = aLn;
			// A larger y is lower on screen, assuming y grows downward.
			if ((aLn.m_typ.equals(pTyp)) && (aLn.ptStart.y > ret.ptStart.y)) ret = aLn;
		}		
		return ret;
	}
	
	public myChartLine lastCLineByRow(String pTyp) {
		// Search the Line list for lines of type pTyp and return the one with the smallest start y
		myChartLine ret = null;
		for (myChartLine aLn : mLines) {
			if ((ret == null) && (aLn.m_typ.equals(pTyp))) ret = aLn;
			if ((aLn.m_typ.equals(pTyp)) && (aLn.ptStart.y < ret.ptStart.y)) ret = aLn;
		}		
		return ret;
	}
	
	public myChartLine loCLineByRow(String pTyp, PointF pPt) {
		// Search for the lo line matching the passed pTyp. The
		//   passed point (pPt) will be between this lo line and a hi line.
		// This routine is similar to loCLine, and similar to hiCLine & hiCLineByROw
		myChartLine loLn = lastCLineByRow(pTyp);
		for (myChartLine aLn : mLines) {
			if (aLn.m_typ.equals(pTyp)) { // "loCLineByRow()"
				// Rows are compared by start y only. The first candidate is the smallest start y,
				// and it is raised to the largest start y that does not exceed pPt.y.
				if ((aLn.ptStart.y <= pPt.y) && (aLn.ptStart.y >= loLn.ptStart.y)) {
					loLn = aLn;
				}
			}
		}
		// this loLn might be off of the bottom of the scale
		if (loLn.ptStart.y > pPt.y) {
			// This runs only when even the lowest-row line starts below pPt. The shifted copy is
			// never added to mLines, and it keeps the original line's mValue and title.
			float dif = pPt.y - loLn.ptStart.y;
			myChartLine newLowLine = new myChartLine();
			newLowLine.m_typ = loLn.m_typ;
			newLowLine.mTitle = loLn.mTitle;
			newLowLine.mValue = loLn.mValue;
			// The copy is moved up to pPt, so a start y of 300 against a point y of 280 gives
			// dif -20 and a new start y of 280, level with pPt. All four points move by the same
			// amount, so the curve keeps its shape.
			newLowLine.ptStart = new PointF(loLn.ptStart.x, loLn.ptStart.y + dif);
			newLowLine.ptCtl1 = new PointF(loLn.ptCtl1.x, loLn.ptCtl1.y + dif);
			newLowLine.ptCtl2 = new PointF(loLn.ptCtl2.x, loLn.ptCtl2.y + dif);;
			newLowLine.ptEnd = new PointF(loLn.ptEnd.x, loLn.ptEnd.y + dif);;
			newLowLine.selectedPt = loLn.selectedPt;  // set selected pt
			loLn = newLowLine;
		}
		loLn.loLn = true;                 // make sure
		return loLn;
	}
	
	public myChartLine hiCLineByRow(String pTyp, PointF pPt) {
		// Search for the hi line matching the passed pTyp. The
		//   passed point (pPt) will be between this hi line and a lo line.
		// This routine is similar to loCLine, and similar to loCLineByRow an hiCLine
		
    	myChartLine hiLn = firstCLineByRow(pTyp);
		for (myChartLine aLn : mLines) {
			if (aLn.m_typ.equals(pTyp)) { // "hiCLineByRow()"
				// The first candidate is the largest start y, and it is lowered to the smallest
				// start y that is at least pPt.y.
				if ((aLn.ptStart.y >= pPt.y) && (aLn.ptStart.y <= hiLn.ptStart.y)) {
					hiLn = aLn;
				}
			}
		}
		// this hiLn might be off of the top of the scale
		if (hiLn.ptStart.y < pPt.y) {
			// This runs only when no line of pTyp starts at or below pPt. The line in mLines stays
			// unchanged, and the caller gets the shifted copy.
			float dif = pPt.y - hiLn.ptStart.y;
			myChartLine newHiLine = new myChartLine();
			newHiLine.m_typ = hiLn.m_typ;
			newHiLine.mTitle = hiLn.mTitle;
			newHiLine.mValue = hiLn.mValue;
			// The copy is moved down by dif, so a start y of 250 against a point y of 270 gives
			// dif 20 and a new start y of 270, level with pPt. The control and end points move
			// with it.
			newHiLine.ptStart = new PointF(hiLn.ptStart.x, hiLn.ptStart.y + dif);
			newHiLine.ptCtl1 = new PointF(hiLn.ptCtl1.x, hiLn.ptCtl1.y + dif);
			newHiLine.ptCtl2 = new PointF(hiLn.ptCtl2.x, hiLn.ptCtl2.y + dif);;
			newHiLine.ptEnd = new PointF(hiLn.ptEnd.x, hiLn.ptEnd.y + dif);;
			newHiLine.selectedPt = hiLn.selectedPt;  // set selected pt
			hiLn = newHiLine;
		}
		hiLn.hiLn = true;                 // make sure
		return hiLn;
	}
	
	// /////////////////////////////////////////////////////////
	// FUNCTIONS
	// /////////////////////////////////////////////////////////
	public static TLChart copyATLChart(TLChart pTlc) {
		// Returns a new default chart; nothing is copied from pTlc
		TLChart newTlc = new TLChart();


		// The result never depends on pTlc, and a null argument is accepted.
		return newTlc;
	}

}
