/*
 * Holds two float results, mGndRoll and mClr50, both starting at zero.
 */
package com.brinelix.generalaviationa;

public class myT5Answer 
{
	public float mGndRoll = 0.0f;
	public float mClr50 = 0.0f;

	public myT5Answer() { }
}
