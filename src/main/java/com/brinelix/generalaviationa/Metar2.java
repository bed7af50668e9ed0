/*
 * Parses one comma-separated observation record into public fields, then derives numeric values
 * and display strings from them. initWithRawData reads items by position with a running index: raw
 * text, station id, timestamp, position, temperature, dew point, wind, visibility, altimeter,
 * sea-level pressure, eight flags, a weather string, four sky layers, then optional trailing
 * items. After reading, it normalizes the wind, picks the ceiling, splits the weather string into
 * Pweather objects, and computes Fahrenheit temperatures, relative humidity, pressure altitude and
 * density altitude. isNumeric is the integer test that decides when defaults replace bad values.
 */
package com.brinelix.generalaviationa;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class Metar2 {
static final String TAG = "Metar2";
	public String rawData,stnId,metarYear,metarMonth,metarDay,metarHH,metarMM,
			dt_loc,tmZStr,dt_locZ,tmLStr,dt_both,dt_loc_tzAbbr,dtYYYY_MM_DD_HH_MM,latitudeS,longitudeS;
	public String windDirS,windSpdS,windGustS,tempS,dewS,visStr,windVRB,visFractTopS,visFractBotS,visWholeNumS,altimeterSettingS,slp_millibars,
		aviationFlightCat,tzs,windUnkS;
	public double windSpdD, windDirD,windGustD,tempC,dewC,altD,tempF,dewF,visD,cigD, visDMeters,relHum;
	public int windDir,windSpd,windGust,visWholeNum,visFractTop,visFractBot,cig,altimeterSetting,presAlt,densAlt,tempI,dewI,visNDV,nilRpt,tempNoRpt,visNoRpt;
	public String presAltS, densAltS, relHumS,cigS;
	public Date mDtZ;
	public ArrayList<Layer>m_Layers;
	public ArrayList<Pweather>m_Pweathers;
	
	/**
	 * Trailing items stay null, or keep earlier values, when the record ends before them; the
	 * error is only logged.
	 */
	String hr3Press,precip_in,pcp3hr_in,pcp6hr_in,pcp24hr_in,snow_in,vert_vis_ft,metar_typ,
		elevation_meters,maxT_c,minT_c,maxT24hr_c,minT24hr_c;
	
	/**
	 * With fewer than three items nothing is set. Otherwise the third item must be at least 16
	 * characters, laid out like yyyy-MM-dd HH:mm. The items up to the last layer are read without
	 * a guard, so a shorter record throws.
	 */
	public void initWithRawData( String p_rawData,
			String p_elevation) {
		String[] theLines=p_rawData.split(",");
		if(theLines.length<3) {
			
			return;
		}

		int rIdx=0;
		rawData=theLines[rIdx++];
		stnId=theLines[rIdx++];
		
		nilRpt=0;
		String dttm=theLines[rIdx++];
		// Year and month get no numeric check, so a bad value makes Integer.valueOf throw. Day,
		// hour and minute fall back to "01".
		metarYear= dttm.substring(0,4);
		metarMonth= dttm.substring(5,7);
		metarDay = dttm.substring(8,10);
		metarHH = dttm.substring(11,13);
		metarMM = dttm.substring(14,16);
		
		if(!isNumeric(metarDay)) {
			metarDay = "01";
		}
  		if(!isNumeric(metarHH)) {
  			metarHH="01";
  		}
  		if(!isNumeric(metarMM)) {
  			metarMM= "01";
  		}
  		
  		//metar time is utc

  		int metarYeari = Integer.valueOf(metarYear);
  		int metarMonthi = Integer.valueOf(metarMonth);
  		int metarDayi = Integer.valueOf(metarDay);
  		int metarHHi = Integer.valueOf(metarHH);
  		int metarMMi = Integer.valueOf(metarMM);
  		
  		SimpleDateFormat format_YYYYMMDDHHMMZ = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz",Locale.getDefault());
  		SimpleDateFormat format_Z = new SimpleDateFormat("zzz",Locale.getDefault());
  		
  		// Only year through minute are set, so the seconds and milliseconds of the current instant
  		// carry into the result.
  		Calendar utcMetCal=Calendar.getInstance(TimeZone.getTimeZone("GMT"));
  		//set the calendar to gmt
		utcMetCal.setTimeZone(TimeZone.getTimeZone("GMT"));
 		utcMetCal.set(Calendar.YEAR, metarYeari);
		utcMetCal.set(Calendar.MONTH, metarMonthi-1);
		utcMetCal.set(Calendar.DAY_OF_MONTH, metarDayi);
  		utcMetCal.set(Calendar.HOUR_OF_DAY, metarHHi); 
  		utcMetCal.set(Calendar.MINUTE, metarMMi);
  		
  		SimpleDateFormat format_YMDHMZ = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
  		SimpleDateFormat format_DDDMMMDDHM = new SimpleDateFormat("EEE MMM dd HH:mm zzz",Locale.getDefault());
  		SimpleDateFormat format_HHMMZ = new SimpleDateFormat("HH:mm",Locale.getDefault()); 		

 		
 		Calendar locMetCal=new GregorianCalendar(TimeZone.getDefault());
 		locMetCal.setTime(utcMetCal.getTime());
 		locMetCal.setTimeZone(TimeZone.getDefault());
  		dt_loc= format_YYYYMMDDHHMMZ.format(locMetCal.getTime());
  		dt_loc_tzAbbr = format_Z.format(locMetCal.getTime());
  	 		
  	 		// The instant is shifted by minus the local offset, so formatting it in the default
  	 		// zone prints UTC wall-clock time. For example, 12:00 UTC with the zone at UTC-5 is
  	 		// 07:00 local; adding 5 hours makes the formatter print 12:00 in dt_locZ and dt_both.
  	 		TimeZone tz = Calendar.getInstance(Locale.getDefault()).getTimeZone();
  	 	    long msFromEpochGmt = 0;
  			msFromEpochGmt=locMetCal.getTimeInMillis();

  	        // negated offset in ms from GMT at the metar time
  	        int offsetFromUTC = tz.getOffset(msFromEpochGmt) * -1;

  	        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
  	        //shift the metar time by the offset
  	       
  	        utcCal.setTimeInMillis(locMetCal.getTimeInMillis());
  	        utcCal.add(Calendar.MILLISECOND,offsetFromUTC);
  	       
  	        mDtZ=utcCal.getTime();
  	        
 		dt_locZ=format_YMDHMZ.format(utcCal.getTime());
 		dt_locZ = dt_locZ + " Z";
 		dt_both = format_DDDMMMDDHM.format(locMetCal.getTime()) + " " + format_HHMMZ.format(utcCal.getTime()) + "Z";
 		
 		
 		latitudeS=theLines[rIdx++];
 		longitudeS=theLines[rIdx++];
 		tempS=theLines[rIdx++];
 		dewS=theLines[rIdx++];
 		windDirS=theLines[rIdx++];
 		windSpdS=theLines[rIdx++];
 		windGustS=theLines[rIdx++];
 		windUnkS="";
 		visStr=theLines[rIdx++];
 		altimeterSettingS=theLines[rIdx++];
 		slp_millibars=theLines[rIdx++];
 	
 		int qcIdx=0;
 		ArrayList<String> mQcFlags = new ArrayList<String>();
 		// Exactly eight items are consumed to keep the index aligned; the list is not kept.
 		while(qcIdx < 8) {
 			qcIdx++;
 			//8 qc flags
 			String qc_flag = theLines[rIdx++];
 			//FOR NOW JUST GRAB THEM BUT DO NOT SAVE THEM
 			mQcFlags.add(qc_flag);
 		}
 		
 		//pweather may be a complicated string.  just grab it and break it
 		//up later.
		String wx=theLines[rIdx++];
		//4 layers
		m_Layers = new ArrayList<Layer>();
		int laySz=0;
		// Each layer takes two items, type then height in feet. The height is stored in hundreds
		// (2500 becomes 25). A non-numeric height becomes 0 and leaves m_Lvl empty. Layers with an
		// empty type are dropped, but their items are still consumed.
		while(laySz < 4) {
			laySz++;
			Layer aLayer = new Layer();
			aLayer.m_Typ=theLines[rIdx++];
			aLayer.m_LvlO=theLines[rIdx++];
			int temp=0;
			try{
				temp = Integer.valueOf(aLayer.m_LvlO);
			}catch(Exception e) {
				//fail silently
			}
			aLayer.m_LvlI=(temp/100);
			if(aLayer.m_LvlI==0)aLayer.m_Lvl="";
			else aLayer.m_Lvl=aLayer.m_LvlI + "";
			
			//only keep layers that are present
			if(aLayer.m_Typ.length()>0) {
				m_Layers.add(aLayer);
			}
			
			
		}
		try {
		
			aviationFlightCat=theLines[rIdx++];
			hr3Press=theLines[rIdx++];
			maxT_c=theLines[rIdx++];
			minT_c=theLines[rIdx++];
			maxT24hr_c=theLines[rIdx++];
			minT24hr_c=theLines[rIdx++];
			precip_in=theLines[rIdx++];
			pcp3hr_in=theLines[rIdx++];
			pcp6hr_in=theLines[rIdx++];
			pcp24hr_in=theLines[rIdx++];
			snow_in=theLines[rIdx++];
			vert_vis_ft=theLines[rIdx++];
			metar_typ=theLines[rIdx++];
			try {
				// The index is not advanced here; a missing last item gives "1".
				elevation_meters=theLines[rIdx];
			} catch(Exception ed2) {
				elevation_meters="1";
			}
				}catch(Exception e) {
			
			LogES.e(TAG, "error saving rawdata idx[" + rIdx + "] raw data[" + p_rawData + "]");
			LogES.e(TAG, "metar_typ[" + metar_typ + "] aviationFlightCat[" + aviationFlightCat + "]");
			e.printStackTrace();
		}
   

 		// This check must come before windDirS is replaced by "000" below.
 		windVRB = windDirS.equals("VRB") ? "VRB" : "";
 		DecimalFormat zeroPlaceLz = new DecimalFormat("000");
 		DecimalFormat zeroPlace = new DecimalFormat("0");
 		DecimalFormat onePlace = new DecimalFormat("0.0");
 		
 		// An empty speed is flagged as "unk" before the speed defaults to 0.
 		if(windSpdS.length()<1) {
 			windUnkS="unk";
 		}else {
 			windUnkS="";
 		}
 		if(!isNumeric(windDirS))windDirS="000";
 		if(!isNumeric(windSpdS))windSpdS="0";
 		if(!isNumeric(windGustS))windGustS="0";
 		
 		windDir=Integer.valueOf(windDirS);
 		windSpd=Integer.valueOf(windSpdS);
 		windGust=Integer.valueOf(windGustS);
 		
 		
 		windDirD=Double.valueOf(windDirS);
 		windSpdD=Double.valueOf(windSpdS);
 		windGustD=Double.valueOf(windGustS);
 		
 		
 		// Pads the direction to three digits, so 90 becomes "090".
 		windDirS=zeroPlaceLz.format(windDir);
 		
 		try {
 			visD=Double.valueOf(visStr);
 		}catch(Exception ex) {
 			visD=0.0;
 		}
 		visDMeters=visD*1609.344 ;//1mile = 1609.344 meters
 		
 		//find the lowest ceiling layer.
 		 Iterator<Layer> litr= m_Layers.iterator();
 		 String cig_yet = "";
 		 cigS = "200";
 		 // The first OVC, VV or BKN layer in record order sets the ceiling in hundreds of feet.
 		 // For FEW 1200, BKN 2500, OVC 4000 the ceiling is 25. With no such layer it stays 200.
 		 while(litr.hasNext()){ //find 1st good layer
 			Layer aLayer = litr.next();
 			if(cig_yet.length() == 0 && (aLayer.m_Typ.equals("OVC") || aLayer.m_Typ.equals("VV") || aLayer.m_Typ.equals("BKN"))){
 				cigS =  aLayer.m_LvlI + "";
 				cig_yet = "yes";
 			}
 		 }
 		 cig = 200;
 		 cigD = 200.0;
 		 if(cigS.length() > 0 && isNumeric(cigS)) {
 			 cig=Integer.parseInt(cigS);
 			 cigD=Double.parseDouble(cigS);
 		 }
 		 
 	//sweather string could have more than 1 weather condition
 		 String savesPW ="";
 		 m_Pweathers=new ArrayList<Pweather>();
 		 
 		 // Splits wx on spaces. A token without "/" becomes a Pweather. A slash token that starts
 		 // with R is dropped. Any other slash token stops the scan, and because it is left in
 		 // savesPW, the final check does not add it. The scan stops after index 555.
 		 for(int idxPw=0;idxPw<wx.length();idxPw++){
 			 if(wx.substring(idxPw,idxPw+1).equals(" ")){
 				//hit space
 				if(savesPW.length() > 0){
 					if(savesPW.indexOf("/") < 0){
	 					Pweather aPW = new Pweather();
	 					aPW.initWithPW(savesPW);
	 					m_Pweathers.add(aPW);
 					} else if (!savesPW.substring(0,1).equals("R"))break;
 					savesPW="";
 				}
 			 } else {
 				String newByte = wx.substring(idxPw,idxPw+1);
 				String oldPW=savesPW;
 				savesPW = oldPW + newByte;
 			 }
 			 if(idxPw > 555)break;
 		 }//for
 		 if((savesPW.length() > 0) && savesPW.indexOf("/") < 0){
 			//save the last one.
 			Pweather aPW = new Pweather();
				aPW.initWithPW(savesPW);
				m_Pweathers.add(aPW);
 		}
 		 
 		try {
 			tempC=Double.valueOf(tempS);
 		}catch(Exception ex) {
 			tempC=0.0;
 		}
 		try {
 			dewC= Double.valueOf(dewS);
 		}catch(Exception ex) {
 			dewC=0.0;
 		}
 		// The cast truncates toward zero, so -3.7 gives -3.
 		tempI=Integer.valueOf((int)(tempC));
 		dewI=Integer.valueOf((int)(dewC));
 		
 		tempF=tempC*9/5+32;
 		dewF=dewC*9/5+32;
 		
 		try {
 			altD=Double.valueOf(altimeterSettingS);
 		}catch(Exception ex) {
 			altD=0.0;
 		}
 		// Stores the setting in hundredths of an inch, truncated.
 		altimeterSetting=(int)(altD*100);
 		
 		double rh_Es, rh_E;
 		// Vapor pressure in millibars at the temperature and at the dew point; their ratio is
 		// relative humidity in percent, which is 100 when the two are equal.
 		rh_Es = 6.11*Math.pow(10, (7.5*tempC/(237.7+tempC) ));
 		rh_E = 6.11*Math.pow(10, (7.5*dewC/(237.7+dewC) ));
 		if(rh_Es == 0.0){
 			relHum=0.0;
 		} else {
 			relHum = (rh_E/rh_Es)*100.0;
 		}
 		relHumS = onePlace.format(relHum);
 		
		int theElevation=0;
		
		// An unparsable elevation counts as 0 and is logged.
		try {
			theElevation=Integer.valueOf(p_elevation);
		}catch(Exception e) {
			theElevation=0;
			LogES.d(TAG, "[" + stnId + "] bad elevation[" + p_elevation + "]");
		}
		// Uses 1000 feet per inch of departure from 29.92. A setting of 3002 at an elevation of
		// 500 gives -100 + 500 = 400.
		presAlt=((2992-altimeterSetting)*10)+theElevation;

		double lStationElevInMeters=	Double.valueOf(theElevation) *.3048;//feet to meters
		
		
		double lStationPressure_P1,lStationPressure_P2;
		int  lStationPressure;
		// Reduces the altimeter setting to station pressure with a standard-atmosphere ratio,
		// still in hundredths of an inch. At elevation 0 the ratio is 1, so the setting is
		// unchanged.
		lStationPressure_P1 = (288.0 - (0.0065 * lStationElevInMeters))/288.0;
		lStationPressure_P2 = Math.pow(lStationPressure_P1,5.2561);
		lStationPressure=(int)(Double.valueOf(altimeterSetting) * lStationPressure_P2);

		
		double vaporPressure, pressInMillibars, tempK, tempX, virtTempR,dummy;
		
		 vaporPressure = 6.11*Math.pow(10, (7.5*dewC/(237.7+dewC)));//millibars
		 // Converts to millibars, then to virtual temperature (raised by moisture), then to
		 // Rankine. This yields density altitude in feet.
		 pressInMillibars = 33.8639*(lStationPressure/100.0);       //millibars
		 tempK = tempC + 273.15;                     //kelvin
		 tempX = (tempK/(1.0-((vaporPressure/pressInMillibars)*.378))) -273.15;             // virtual temperature in celsius
		 virtTempR = (1.8*tempX)+32.0 + 459.69;                         //rankine
		 dummy = 17.326*(lStationPressure/100.0)/virtTempR;                 //dummy value inches/Rankine
		 densAlt = (int)(145366.0*(1.0-(Math.pow(dummy,0.235))));
		 
		 presAltS=zeroPlace.format(presAlt);
		 // Goes through a Double, so the text carries a ".0" suffix, as in "1500.0", unlike
		 // presAltS.
		 densAltS = ((Double) Double.valueOf(densAlt)).toString();

	}
		

		/**
		 * True only for text that parses as an int: "-5" passes, while "10.5", "" and null fail.
		 */
		public boolean isNumeric(String p_str) {
			boolean result = false;
			try {
				Integer.parseInt(p_str);
				result = true;
			} catch (Exception e) {
				result = false;
			}
			return result;
		}//isNumeric
	
}
