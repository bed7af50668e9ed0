/*
 * Groups myTableAlt entries under one mWind value, zero by default.
 */
package com.brinelix.generalaviationa;

import java.util.ArrayList;

public class myTableWind 
{
	public ArrayList<myTableAlt> mTblAlts = new ArrayList<myTableAlt>();
	public float mWind = 0.0f;
	public myTableWind() { }
}
