package com.brinelix.generalaviationa;

/**
 * Holds the computed takeoff and landing figures for one runway, including the headwind and
 * crosswind components.
 */
public class TLRwyResult {
	//  Calculated takeoff and landing results including takeoff and landing rolls, headwind and crosswind components 
	//  and runway identifier
	String baseRLC = "";
	String mRwyId;
	int mRwyIdi;
	float mRwyLen = 0f;
	float mRwyWidth = 0f;
	float mTakeoffRoll=0f;			//  Rolling distance on computed basis
	/**
	 * This distance includes clearing a 50 ft obstacle, so it is at least as long as the roll
	 * alone.
	 */
	float mTakeoffClr50=0f;			//  Distance over 50' obstacle
	float mLandingRoll=0f;			//  Rolling distance on computed basis
	float mLandingClr50=(float)0f;	//  Distance over 50' obstacle
	float mHWind=0f;				//  Computed headwind component
	float mXwind=0f;				//  Computed crosswind component
	
	TLRwyResult() {	}
}
