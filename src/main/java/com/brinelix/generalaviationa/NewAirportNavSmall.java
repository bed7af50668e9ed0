package com.brinelix.generalaviationa;

/**
 * Lightweight airport or navaid record filled from one "A" line of the bundled data file.
 */
public class NewAirportNavSmall {
	
		static final String TAG = "NewAirportNavSmall";

		String locId="";
		String metarId="";
		String navType;
	    String latitudeS;
	    double latDD;
	    int latE6;
	    double lonDD;
	    int lonE6;
	    String longitudeS;

		public double magVarD;	// + suffix of "E" => - Decimal Degrees; - suffix of "W" => + Decimal Degrees

	    String city;
		String apName;

		String stateAbbr;
		String stateNm;
		String cry;
		String cryNm;
        public double distFromBase = 0;
        public double bearing;
        String latDDStr;
        String lonDDStr;
        
		// p_lat is in seconds followed by a hemisphere letter
		public void setlatitudeS(String p_lat){
			
			latitudeS = p_lat;
			int len1 = p_lat.length();
			// Input of one character or less sets the position to 0,0, which distances treat as
			// unknown.
			if( len1 <=1 ){
				latDD=0;
				latE6=0;
				return;
			}		
			String dir = p_lat.substring(p_lat.length()-1, p_lat.length() );
			String latS = p_lat.substring( 0, len1-1 );
			latDD = Double.valueOf(latS).doubleValue();
			if( dir.compareTo("S")==0 ){
				latDD *= -1;
			}
			// Arc seconds to degrees: "145800N" gives 40.5 and latE6 40500000.
			latDD = latDD / 3600;
			latE6 = (int)( latDD * 1E6 );
			
		}	// END public void setlatitudeS( String p_lat ){
		

		// p_lon is in seconds followed by a hemisphere letter
		public void setlongitudeS(String p_lon){
			
			longitudeS = p_lon;
			int len1 = p_lon.length();
			if( len1 <=1 ){
				lonDD=0;
				lonE6=0;
				return;
			}		
			String dir = p_lon.substring(p_lon.length()-1, p_lon.length() );
			String lonS = p_lon.substring( 0, len1-1 );
			lonDD = Double.valueOf(lonS).doubleValue();
			// "W" or "U" gives a negative (western) longitude.
			if( dir.compareTo("W")==0 || dir.compareTo("U")==0){
				lonDD *= -1;
			}
			lonDD = lonDD / 3600;		
			lonE6 = (int)( lonDD * 1E6 );

		}	// END public void setlongitudeS( String p_lon ){
		

        
		public String getCSC(){
	        
			String stnCSC = city +", "+stateAbbr+", "+cry;
			// A blank state abbreviation omits the state; US locations omit the country.
			if( stateAbbr.length()<1 || stateAbbr.equals("  ") || stateAbbr.equals(" ")  ){
				stnCSC = city+", "+cry;
			}
			else if( cry.equals("US") ){
				stnCSC = city+", "+stateAbbr;
			}
			return stnCSC;
			
		}	// END public String getCSC(){


}	// END public class NewAirportNavSmall {
