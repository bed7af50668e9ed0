package com.brinelix.generalaviationa;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * A named, colored weight-and-balance outline built from its ordered points.
 */
public class WBEnvelope {
	public String				nm;
	public boolean				selected;
	public String				colorNm;
	public ColorES				colorVal;
	public ArrayList<WBEnvPt>	mEnvPoints;
	
	public WBEnvelope() { nm=""; mEnvPoints=new ArrayList<WBEnvPt>(); selected=false;
		Resources res = GAApp.getInstance().getResources();
		colorNm="Purple"; colorVal=new ColorES(colorNm,res.getColor(R.color.myPurple),false,true); selected=false; 
	}
	/**
	 * This constructor leaves colorVal null, unlike the no-argument one, so callers must set it
	 * before use.
	 */
	public WBEnvelope(String pNm,String pColor) { nm = pNm; colorNm = pColor; mEnvPoints=new ArrayList<WBEnvPt>(); }

}
