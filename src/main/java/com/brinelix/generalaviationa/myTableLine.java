/*
 * Holds two Number lists, mGndRolls and mClear50s, under a single float key, mAltitudeOrWind.
 */
package com.brinelix.generalaviationa;

import java.util.ArrayList;

public class myTableLine 
{
	public ArrayList<Number> mGndRolls = new ArrayList<Number>();
	public ArrayList<Number> mClear50s = new ArrayList<Number>();
	public float mAltitudeOrWind = 0.0f;
	public myTableLine() { }
}
