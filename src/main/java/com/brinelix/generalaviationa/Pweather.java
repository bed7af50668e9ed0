/*
 * Parses one present-weather token into its leading sign, bare code and readable text. initWithPW
 * splits the token and picks a route, and xlatePw maps each two-letter code (plus SGBR) to a
 * phrase. Callers read the public fields after initWithPW returns.
 */
package com.brinelix.generalaviationa;

public class Pweather {

	static final String TAG = "Pweather";
	
	/**
	 * The token exactly as passed in, sign included.
	 */
	public String rawData;
	/**
	 * "+" or "-" when the token starts with one, otherwise empty.
	 */
	public String plusMinus;
	public String pw;
	public String pwString;
	
	/**
	 * The token must be non-empty, since substring(0,1) throws on an empty string. Example:
	 * "+TSRA" gives plusMinus "+", pw "TSRA" and pwString "Thunderstorm Rain". A lone "+" keeps pw
	 * as "+" and translates to itself.
	 */
	public void initWithPW(String pw) {
		plusMinus = "";
		this.pw = pw;
		pwString = "";
		
		this.rawData = pw;
		
		if (pw.substring(0,1).equals("+")) {
			plusMinus = "+";
			
			if (pw.length() > 1) {
				this.pw = pw.substring(1, pw.length());
			}
		}
		else if (pw.substring(0,1).equals("-")) {
			plusMinus = "-";
			
			if (pw.length() > 1) {
				this.pw = pw.substring(1, pw.length());
			}
		}		
	
		// Tests the parameter rather than the sign-stripped copy. "LTG DSNT" gives pw "LTG" and
		// pwString "DSNT", the text after the first four characters.
		if (pw.length() > 2 && pw.substring(0,3).equals("LTG")) {
			this.pw = "LTG";
			
			if (pw.length() > 4) {
				this.pwString = pw.substring(4, pw.length());
			}
		}
		else if (this.pw.length() > 3 && !this.pw.equals("SGBR")) {
			// two 2-char codes, e.g. descriptor + phenomenon
			this.pwString = xlatePw(this.pw.substring(0,2)) + " " +  xlatePw(this.pw.substring(2,4));
		}
		else {
			this.pwString = xlatePw(this.pw);
		}
	}
	
	/**
	 * Codes not listed come back unchanged, so "XX" returns "XX". PE and PL both give "Ice
	 * Pellets".
	 */
	public String xlatePw(String pw) {
	String retStr = pw;
		
		if (pw.equals("SH")) {
			retStr = "Showers";
		}
		else if (pw.equals("TS")) {
			retStr = "Thunderstorm";
		}
		else if (pw.equals("BC")) {
			retStr = "Patches";
		}
		else if (pw.equals("BL")) {
			retStr = "Blowing";
		}
		else if (pw.equals("DR")) {
			retStr = "Low Drifting";
		}
		else if (pw.equals("FZ")) {
			retStr = "Freezing";
		}
		else if (pw.equals("MI")) {
			retStr = "Shallow";
		}
		else if (pw.equals("PR")) {
			retStr = "Partial";
		}
		else if (pw.equals("DZ")) {
			retStr = "Drizzle";
		}
		else if (pw.equals("GR")) {
			retStr = "Hail";
		}
		else if (pw.equals("GS")) {
			retStr = "Small Hail and/or Snow pellets";
		}
		else if (pw.equals("IC")) {
			retStr = "Ice Crystals";
		}
		else if (pw.equals("PE")) {
			retStr = "Ice Pellets";
		}
		else if (pw.equals("PL")) {
			retStr = "Ice Pellets";
		}
		else if (pw.equals("RA")) {
			retStr = "Rain";
		}
		else if (pw.equals("SG")) {
			retStr = "Snow Grains";
		}
		else if (pw.equals("SN")) {
			retStr = "Snow";
		}
		else if (pw.equals("UP")) {
			retStr = "Unknown Precipitation";
		}
		else if (pw.equals("BR")) {
			retStr = "Mist";
		}
		else if (pw.equals("DU")) {
			retStr = "Widespread Dust";
		}
		else if (pw.equals("FG")) {
			retStr = "Fog";
		}
		else if (pw.equals("SGBR")) {
			retStr = "Fog bank";
		}
		else if (pw.equals("FU")) {
			retStr = "Smoke";
		}
		else if (pw.equals("HZ")) {
			retStr = "Haze";
		}
		else if (pw.equals("PY")) {
			retStr = "Spray";
		}
		else if (pw.equals("SA")) {
			retStr = "Sand";
		}
		else if (pw.equals("VA")) {
			retStr = "Volcanic Ash";
		}
		else if (pw.equals("DS")) {
			retStr = "Duststorm";
		}
		else if (pw.equals("FC")) {
			retStr = "Funnel Cloud/Tornado Waterspout";
		}
		else if (pw.equals("PO")) {
			retStr = "Well-developed Dust/Sand Whirls";
		}
		else if (pw.equals("SQ")) {
			retStr = "Squalls";
		}
		else if (pw.equals("SS")) {
			retStr = "Sandstorm";
		}
		
		return retStr;
	}
}
