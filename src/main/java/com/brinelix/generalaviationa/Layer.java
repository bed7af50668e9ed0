/*
 * Plain data holder for one layer: an int level, two string level fields and a type string.
 */
package com.brinelix.generalaviationa;

public class Layer {
	public int m_LvlI;
	public String m_Lvl;
	public String m_LvlO;
	public String m_Typ;
}
