/*
 * Plain record of three floats, mTempC, mGndRoll and mClear50, all zero by default.
 */
package com.brinelix.generalaviationa;

public class myTableTemp 
{
	public float mTempC = 0.0f;
	public float mGndRoll = 0.0f;
	public float mClear50 = 0.0f;
	public myTableTemp() {};	
}
