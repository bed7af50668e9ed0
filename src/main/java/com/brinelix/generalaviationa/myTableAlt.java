/*
 * Groups a list of myTableTemp entries under one mPrsAlt value, zero by default.
 */
package com.brinelix.generalaviationa;

import java.util.ArrayList;

public class myTableAlt 
{
	public ArrayList<myTableTemp> mTblTemps= new ArrayList<myTableTemp>();
	public float mPrsAlt = 0.0f;
	public myTableAlt() { }
}
