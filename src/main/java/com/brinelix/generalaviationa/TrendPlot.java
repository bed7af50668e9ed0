/*
 * Plain holder for two coordinate pairs and two integer values.
 */
package com.brinelix.generalaviationa;

public class TrendPlot {
	
	float x1, y1, x2, y2 ;
	int val, val2 ; 
	
}
