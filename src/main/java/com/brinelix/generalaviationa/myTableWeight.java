/*
 * Groups myTableLine rows under one mWeight, which starts at -1, with mLiftOff and mAt50Ft floats.
 */
package com.brinelix.generalaviationa;

import java.util.ArrayList;

public class myTableWeight 
{
	public ArrayList<myTableLine> mLines = new ArrayList<myTableLine>();
	public float mWeight = -1.0f;
	public float mLiftOff = 0.0f;
	public float mAt50Ft = 0.0f;
	public myTableWeight() { }
	
}
