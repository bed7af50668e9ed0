/*
 * Holds one country's codes and name with an airport count, formatted into a list title.
 */
package com.brinelix.generalaviationa;

public class Country {
	
	public String cryCd = "";
	public String cryNm = "";
	public String cryCd2 = "";
	public String cryNum = "";
	
	public int mAPCount = 0;
	
	public String TitleWithCnt() {
		return cryCd + " - " + cryNm + " (" + mAPCount + ")";
	}

}
