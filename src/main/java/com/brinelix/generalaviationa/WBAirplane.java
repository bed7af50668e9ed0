package com.brinelix.generalaviationa;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One airplane's weight and balance data. Numeric values are held as strings and parsed in calcCG.
 */
public class WBAirplane
{
	static final String TAG = "WBAirplane";
	
	public int seq = 0;
    public ArrayList<WBStation>	mStations;
    public ArrayList<WBEnvelope>	mEnvelopes;
    public double mcgTotWeight = 0;
    public double mcgTotMoment = 0;
    public double mcgTotWeight_nofuel = 0;
    public double mcgTotMoment_nofuel = 0;
    public double	mcgArm = 0;
    public double	mcgArm_nofuel = 0;
    public double	mtotWeight = 0;
    public double	mExcessCap = 0;
    public boolean selected; // highlighted in the airplane list
    
    public int mEnvEntryToEdit;
    public int mStnEntryToEdit;
    public int theCGEntry;
    
    
	public String fuelStart;
	public String fuelTotal;
	public String fuelUsable;
	public String fuelToTabs;
	public String maxGross;

	public String reg;
	public String make;
	public String model;
	public String cgPlotType;

	public WBAirplane() {
		mStations = new ArrayList<WBStation>();
		mEnvelopes = new ArrayList<WBEnvelope>();
	    selected = false;
	}

	public WBAirplane(String p_reg,String p_make,String p_model,String p_cgPlotType,String p_fuelTotal,String p_fuelUsable,String p_fuelToTabs,String p_fuelStart,String p_maxGross) {

		seq = 0;
		reg = p_reg;
		make = p_make;
		model = p_model;
		cgPlotType = p_cgPlotType;
		fuelTotal = p_fuelTotal;
		fuelUsable = p_fuelUsable;
		fuelToTabs = p_fuelToTabs;
		fuelStart = p_fuelStart;
		maxGross = p_maxGross;
		mStations = new ArrayList<WBStation>();
		mEnvelopes = new ArrayList<WBEnvelope>();
	    selected = false;
		calcCG();
	}

	/**
	 * Recomputes all totals from the stations. A weight or arm that does not parse counts as 0
	 * instead of failing.
	 */
	public void calcCG() {

    	mcgTotWeight = 0;
    	mcgTotMoment = 0;
    	mcgTotWeight_nofuel = 0;
    	mcgTotMoment_nofuel = 0;
    	
    	mcgArm = 0;
    	mcgArm_nofuel = 0;

    	mtotWeight = 0;
    	mExcessCap = 0;

		for( WBStation aStn : mStations ) {
			double lStnWeight = 0;
			try {
				lStnWeight = Double.valueOf(aStn.weight);
			} catch (Exception e) { }
			double lStnInches = 0;
			try {
				lStnInches = Double.valueOf(aStn.inches);
			} catch (Exception e) { }
			
			double lStnMoment = (lStnWeight * lStnInches );
			mcgTotWeight = mcgTotWeight + lStnWeight;
			mcgTotMoment = mcgTotMoment + lStnMoment;

			// consider no fuel station weights...
			// A station counts as fuel when its name starts with FUEL in any case or when
			// isFuel is "y". A null isFuel throws here.
			if ((aStn.nm.length() > 3 && aStn.nm.substring(0,4).toUpperCase(Locale.getDefault()).equals("FUEL")) || aStn.isFuel.equals("y") ) {
				// then skip this, don't add this to the nofuel moment or weight
			} else {
				mcgTotWeight_nofuel = mcgTotWeight_nofuel + lStnWeight;
				mcgTotMoment_nofuel = mcgTotMoment_nofuel + lStnMoment;
			}
		}

		// With zero total weight the arm stays 0 rather than dividing by zero.
		if (mcgTotWeight != 0) {
			mcgArm = mcgTotMoment / mcgTotWeight;
		}
		if (mcgTotWeight_nofuel != 0) {
			mcgArm_nofuel = mcgTotMoment_nofuel / mcgTotWeight_nofuel;
		}
		// plot type "g" plots the moment instead of the arm
		if (cgPlotType.equals("g")) {
			mcgArm = mcgTotMoment;
			mcgArm_nofuel = mcgTotMoment_nofuel;
		}

		// total weight and excess capacity (negative when overweight)
		for( WBStation aStn : mStations ) {
			double lStnWeight = 0;
			try {
				lStnWeight = Double.valueOf(aStn.weight);
			} catch (Exception e) { }
			mtotWeight = mtotWeight + lStnWeight; 
		}
		double lMaxW = 0;
		try {
			lMaxW = Double.valueOf(maxGross);
		} catch (Exception e) { }
		// Negative when over max gross. An unparsable maxGross counts as 0, which makes this
		// negative whenever there is any weight.
		mExcessCap = lMaxW - mtotWeight;	
	}
}
