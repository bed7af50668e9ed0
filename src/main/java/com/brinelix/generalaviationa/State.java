/*
 * Holds a country code, state code, name and airport count; TitleWithCnt formats them as "US CA -
 * California (3)".
 */
package com.brinelix.generalaviationa;

public class State {
	public State () {
		this.cryCd = "";
		this.stCd  = "";
		this.stNm  = "";
		this.mAPCount = 0;
	}
	
	public String cryCd;
	public String stCd;
	public String stNm;
	public int mAPCount;
	
	public String TitleWithCnt() {
		String aTit = this.cryCd + " " +  this.stCd + " - " + this.stNm;
		
		aTit += " (" + mAPCount + ")";
		
		return aTit;
	}
}
