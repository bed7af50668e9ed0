/*
 * Holds one named color: its display name, integer color value, and whether it counts as light or
 * dark.
 */
package com.brinelix.generalaviationa;

public class ColorES {
	
	String nm = "";
	int val = 0;
	
	boolean isDark = false;
	boolean isLight = false;
	
	public ColorES() {
		
	}
	
	public ColorES(String pNm, int pVal, boolean pIsLight, boolean pIsDark) {
		nm = pNm;
		val = pVal;
		isLight = pIsLight;
		isDark = pIsDark;
	}

}
