/*
 * Turns one comma-separated TAF record into header fields plus a list of Forecast groups, then
 * renders them as a TAF-style text block or as a labelled debug dump. initWithRawData must run
 * before toString, because toString cuts the time fields at fixed character offsets. Fields are
 * read strictly by position, and ckFld supplies "" past the end of the array, so a short record
 * leaves the later fields empty instead of throwing. restOfLine formats the wind, visibility, sky
 * and turbulence of one Forecast and is used for every line toString emits.
 */
package com.brinelix.generalaviationa;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TAF {
	
	static final String TAG = "TAF";

	/**
	 * Line terminator shared by toString and toDebugString, so every emitted line ends in CR LF.
	 */
	private static final String mCrLf = "\r\n";

	public String rawData = "";
	public String stnId = "";
	public String issue_time = "";
	public String bulletin_time = "";
	public String valid_time_from = "";
	public String valid_time_to = "";
	public String remarks = "";
	public String latitude = "";
    public String longitude = "";
    public String elevation_m = "";
	/**
	 * Index 0 becomes the main forecast line in toString and later entries become change groups;
	 * the list is never cleared, so a second initWithRawData appends to it.
	 */
	public ArrayList<Forecast> mForecasts = new ArrayList<Forecast>();
	//---------------------------------------------------------
	public void initWithRawData(String p_rawData){
		//-- "21049568288","KA39","2015-02-17T03:05:00Z","2015-02-17T05:05:00Z","2015-02-17T12:00:00Z","2015-02-18T18:00:00Z","03009KT P6SM FEW040 BKN250 ","38,0","-75,4","10",",,,,SKC,,,,,,,,,,,SKC,,,,,,,,,,,,,,2015-02-18T00:00:00Z,12,11,2015-02-18T04:00:00Z,2,-7, 
		String theFields[] = p_rawData.split(",");
		// Records with fewer than three fields are ignored and every field keeps its previous
		// value; String.split also drops trailing empty fields, so trailing commas add nothing.
		if(theFields.length >= 3){
		    int rIdx = 0;
		    rawData = ckFld(theFields, rIdx++);
	        stnId = ckFld(theFields, rIdx++);
	        issue_time = ckFld(theFields, rIdx++);
	        bulletin_time = ckFld(theFields, rIdx++);
	        valid_time_from = ckFld(theFields, rIdx++);
	        valid_time_to = ckFld(theFields, rIdx++);
	        remarks = ckFld(theFields, rIdx++);
	        latitude = ckFld(theFields, rIdx++);
	        longitude = ckFld(theFields, rIdx++);
	        elevation_m = ckFld(theFields, rIdx++);
	        //-- Loop until the fields run out of forecasts.
	        boolean keepGoing = true;
	        // Each pass reads a fixed block of 37 fields: 16 scalars, three sky triples, three
	        // turbulence, three icing and two temperature triples. The first block starts at index
	        // 10, the second at 47.
	        while(keepGoing){
	            Forecast anFcst = new Forecast(); 
	            anFcst.time_from = ckFld(theFields, rIdx++);
	            //-- If there's not time_from, then we are done looking for forecasts.
	            if(anFcst.time_from.length() < 1) {
	            	keepGoing = false;
	            	break;
	            }
	            anFcst.time_to = ckFld(theFields, rIdx++);
	            anFcst.change_indicator = ckFld(theFields, rIdx++);
	            anFcst.time_becoming = ckFld(theFields, rIdx++);
	            anFcst.probability = ckFld(theFields, rIdx++);
	            anFcst.wind_dir_degrees = ckFld(theFields, rIdx++);
	            anFcst.wind_speed_kt = ckFld(theFields, rIdx++);
	            anFcst.wing_gust_kt = ckFld(theFields, rIdx++);
	            anFcst.wind_shear_hgt_ft_agl = ckFld(theFields, rIdx++);
	            anFcst.wind_shear_dir_degrees = ckFld(theFields, rIdx++);
	            anFcst.wind_shear_speed_kt = ckFld(theFields, rIdx++);
	            anFcst.visibility_statute_mi = ckFld(theFields, rIdx++);
	            anFcst.altim_in_hg = ckFld(theFields, rIdx++);
	            anFcst.vert_vis_ft = ckFld(theFields, rIdx++);
	            anFcst.wx_string = ckFld(theFields, rIdx++);
	            anFcst.not_decoded = ckFld(theFields, rIdx++);
	            // Sky condition #1
	            Forecast.SkyCondition aSC1 = anFcst.new SkyCondition();
	            aSC1.sky_cover = ckFld(theFields, rIdx++);
	            aSC1.cloud_base_ft_agl = ckFld(theFields, rIdx++);
	            aSC1.cloud_type = ckFld(theFields, rIdx++);
	            // A sky triple is kept only when its cover is non-empty, so a forecast holds zero
	            // to three sky conditions.
	            if(aSC1.sky_cover.length() > 0){
	                anFcst.mSkyConditions.add(aSC1);
	            }
	            // Sky condition #2
	            Forecast.SkyCondition aSC2 = anFcst.new SkyCondition();
	            aSC2.sky_cover = ckFld(theFields, rIdx++);
	            aSC2.cloud_base_ft_agl = ckFld(theFields, rIdx++);
	            aSC2.cloud_type = ckFld(theFields, rIdx++);
	            if(aSC2.sky_cover.length() > 0){
	                anFcst.mSkyConditions.add(aSC2);
	            }
	            // Sky condition #3
	            Forecast.SkyCondition aSC3 = anFcst.new SkyCondition();
	            aSC3.sky_cover = ckFld(theFields, rIdx++);
	            aSC3.cloud_base_ft_agl = ckFld(theFields, rIdx++);
	            aSC3.cloud_type = ckFld(theFields, rIdx++);
	            if(aSC3.sky_cover.length() > 0){
	                anFcst.mSkyConditions.add(aSC3);
	            }
	            anFcst.turbulence_intensity = ckFld(theFields, rIdx++);
	            anFcst.turbulence_min_alt_ft_agl = ckFld(theFields, rIdx++);
	            anFcst.turbulence_max_alt_ft_agl = ckFld(theFields, rIdx++);
	            anFcst.icing_intensity = ckFld(theFields, rIdx++);
	            anFcst.icing_min_alt_ft_agl = ckFld(theFields, rIdx++);
	            anFcst.icing_max_alt_ft_agl = ckFld(theFields, rIdx++);
	            anFcst.valid_time1 = ckFld(theFields, rIdx++);
	            anFcst.sfc_temp_c1 = ckFld(theFields, rIdx++);
	            anFcst.max_or_min_c1 = ckFld(theFields, rIdx++);
	            anFcst.valid_time2 = ckFld(theFields, rIdx++);
	            anFcst.sfc_temp_c2 = ckFld(theFields, rIdx++);
	            anFcst.max_or_min_c2 = ckFld(theFields, rIdx++);
	            //-- Done, add the forecast to collection.
	            mForecasts.add(anFcst);
	        }	        
		}
	}
	//---------------------------------------------------------
	public String ckFld(String[] pFields, int pIdx){
		// An index at or past the end gives "", while a negative index still throws
		// ArrayIndexOutOfBoundsException.
		String ret = "";
		if(pIdx < pFields.length) ret = pFields[pIdx];
		return ret;
	}
	//---------------------------------------------------------
    @Override
    public String toString(){
        String ret = "";
        // Build header line.
        String iss_tm = issue_time.substring(8,10) + issue_time.substring(11,13) + issue_time.substring(14,16) + "Z";
        String val_from = valid_time_from.substring(8,10) + valid_time_from.substring(11,13);
        String val_to = valid_time_to.substring(8,10) + valid_time_to.substring(11,13);
        // Main forecast, from first forecast line.
        Forecast aFcst = null;
        // With no parsed forecasts a blank Forecast still lets the header line be built.
        if(mForecasts.size() > 0) {
        	aFcst = mForecasts.get(0);
	    }else{
	    	aFcst = new Forecast();
	    }
        String lRmks = "";
        if(remarks.length() > 0) lRmks = " RMK " + remarks; 
        ret += stnId + " " + iss_tm + " " + val_from + "/" + val_to + " " + restOfLine(aFcst) + lRmks + mCrLf;
        //-- Optional change forecasts and maybe probability 
        Forecast aFcst1;
        if(mForecasts.size() > 1){
            for(int idx = 1; idx < mForecasts.size(); idx++){
            	aFcst1 = mForecasts.get(idx);
            	// prob
            	if(aFcst1.probability.length() > 0){
            		ret += "    PROB" + aFcst1.probability + mCrLf;
            	}
            	String fmTm = "";
            	// FM groups use ddHHmm, set only when time_from is long enough to slice; otherwise
            	// the time is left blank.
            	if(aFcst1.time_from.length() > 15) fmTm = aFcst1.time_from.substring(8,10) + aFcst1.time_from.substring(11,13) + aFcst1.time_from.substring(14,16);
            	// Without an indicator the line reads " FM" plus the time. An indicator gets a
            	// trailing space, which is why the comparisons below test "BECMG " and "TEMPO ".
            	String lCI = " FM";
            	if(aFcst1.change_indicator.length() > 0) lCI = aFcst1.change_indicator + " ";
            	// BECMG and TEMPO switch to a ddHH/ddHH range. For TEMPO with time_from day 18
            	// hour 04 and time_to day 18 hour 08, fmTm becomes "1804/1808"; BECMG takes its
            	// end from time_becoming instead.
            	if(lCI.equals("BECMG ") && aFcst1.time_from.length() > 15 && aFcst1.time_becoming.length() > 15){
            		fmTm = aFcst1.time_from.substring(8,10) + aFcst1.time_from.substring(11,13) + "/" + aFcst1.time_becoming.substring(8,10) + aFcst1.time_becoming.substring(11,13);  
            	}
            	if(lCI.equals("TEMPO ") && aFcst1.time_from.length() > 15 && aFcst1.time_to.length() > 15){
            		fmTm = aFcst1.time_from.substring(8,10) + aFcst1.time_from.substring(11,13) + "/" + aFcst1.time_to.substring(8,10) + aFcst1.time_to.substring(11,13);  
            	}
                ret += "    " + lCI + fmTm + " " + restOfLine(aFcst1) + mCrLf;
            }
        }   
        return ret;        
    }
    //---------------------------------------------------------
    public String restOfLine(Forecast pFcst){
        String rest = "";
        int spd = 0;
        // An empty or non-numeric speed falls back to 0, which prints as "00".
        try{ spd = Integer.parseInt(pFcst.wind_speed_kt); }catch(Exception e){}
        DecimalFormat zeroPlaces = new DecimalFormat("#0");
        DecimalFormat zeroPlacesLdZero = new DecimalFormat("00");
        DecimalFormat threePlacesLdZero = new DecimalFormat("000");
        String wDir = pFcst.wind_dir_degrees;
        // A direction of exactly "0" prints as variable, so direction 0 with speed 3 gives
        // "VRB03".
        if(wDir.equals("0")) wDir = "VRB";
        // The direction string is used as given and the speed is padded to two digits, so "030"
        // with 9 gives "03009".
        String wnd = wDir + zeroPlacesLdZero.format(spd);
        int gust = 0;
        try{ gust = Integer.parseInt(pFcst.wing_gust_kt); }catch(Exception e){}
        // A gust is added only when it parses to a positive value, so "03009" with gust 18 becomes
        // "03009G18".
        if(gust > 0){
        	wnd = wnd + "G" + zeroPlacesLdZero.format(gust);
        }
        Float vis = (float) 0;
        try{ vis = Float.parseFloat(pFcst.visibility_statute_mi); }catch(Exception e){}
        // The checks run in order and later ones overwrite earlier ones. A visibility of 10 gives
        // "P6SM", 3 gives "3SM", 0.8 gives "3/4SM", 0.6 gives "1/2SM" and 0.3 gives "1/4SM". Zero
        // or an unparseable value leaves the text empty.
        String visStr = zeroPlaces.format(vis) + "SM";
        if(vis > 6)   visStr = "P6SM";
        if(vis < 1.0) visStr = "3/4SM";
        if(vis < 0.75) visStr = "1/2SM";
        if(vis < 0.5) visStr = "1/4SM";
        if(vis == 0) visStr = "";
        String sky = "";
        int base = 0;
        for(Forecast.SkyCondition anSc : pFcst.mSkyConditions){
        	base = 0;
        	try{ base = Integer.parseInt(anSc.cloud_base_ft_agl); }catch(Exception e){}
        	// Integer division turns feet into hundreds of feet padded to three digits, so a 4000
        	// ft base with cover FEW gives "FEW040" and 25000 ft gives "250".
        	base = base / 100;
            sky = sky + anSc.sky_cover + threePlacesLdZero.format(base) + anSc.cloud_type + " ";
        }
        // The weather string is inserted only when present, which avoids an extra blank between
        // visibility and sky. The three turbulence fields are joined with no separators.
        if(pFcst.wx_string.length() > 0){
            rest = wnd + "KT" + " " + visStr + " " + pFcst.wx_string + " " + sky + " " + pFcst.turbulence_intensity + pFcst.turbulence_min_alt_ft_agl + pFcst.turbulence_max_alt_ft_agl;
        }else{
        	rest = wnd + "KT" + " " + visStr + " " + sky + " " + pFcst.turbulence_intensity + pFcst.turbulence_min_alt_ft_agl + pFcst.turbulence_max_alt_ft_agl;
        }
        return rest;
    }
    //---------------------------------------------------------
    public String toDebugString(){
        // Dumps the stored strings unformatted, so it works even when the time fields are too
        // short for toString's slicing.
        String ret = mCrLf + " zzz " + rawData + mCrLf;
        ret += stnId
            + "    " + issue_time
            + " iss " + issue_time
            + " bull " + bulletin_time
            + " fm " + valid_time_from
            + " to " + valid_time_to
            + mCrLf + " RMK " + remarks
            + " zzz " + latitude
            + " zzz " + longitude
            + " zzz " + elevation_m
            + mCrLf;
        // Forecast and sky-condition numbers in the dump start at 1 and the sky count restarts for
        // each forecast.
        int idx = 0;
        int idxSky = 0;
        String sky;
        for(Forecast aFcst : mForecasts){
            idx++;
            idxSky = 0;
            sky = "";
            for(Forecast.SkyCondition anSc : aFcst.mSkyConditions){
                idxSky++;
                sky = sky + "[" + idxSky + "]" + anSc.sky_cover + anSc.cloud_base_ft_agl + anSc.cloud_type;
            }
            ret += "[" + idx + "]"
                + " FM" + aFcst.time_from + ":" + aFcst.time_to
                + " wnd" + aFcst.wind_dir_degrees + ":" + aFcst.wind_speed_kt + ":" + aFcst.wing_gust_kt
                + " vis" + aFcst.visibility_statute_mi
                + " sky" + sky
                + " turb" + aFcst.turbulence_intensity + ":" + aFcst.turbulence_min_alt_ft_agl + ":" + aFcst.turbulence_max_alt_ft_agl
                + " temp1" + aFcst.sfc_temp_c1 + ":" + aFcst.max_or_min_c1
                + " temp2" + aFcst.sfc_temp_c2 + ":" + aFcst.max_or_min_c2
                + mCrLf;
        }
        return ret;        
    }
    //---------------------------------------------------------
}
