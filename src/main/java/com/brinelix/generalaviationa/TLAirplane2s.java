/*
 * Parses a tab-separated raw resource into a list of airplanes and finds one by make and model.
 * Each airplane holds takeoff and landing charts with their options, wind, altitude and
 * temperature tables, weight lines, axis scales and drawn curves. Parsing keeps state: each record
 * attaches to the most recent airplane, chart, wind or altitude record read before it, so the
 * resource must list each parent before its children. Any parse error stops the load, and
 * airplanes already added are kept.
 */
package com.brinelix.generalaviationa;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class TLAirplane2s {
	
	private static final String TAG = "TLAirplane2s";
	public int selectedCge;
	public int selectedMa;
	public ArrayList<TLAirplane2> theAirplanes = new ArrayList<TLAirplane2>();
	public int	selectedApl=0;
	public int selectedVs=0;

	public TLAirplane2s() {

	}
	/*
	 * Reads the tab-separated airplane and chart records from the raw resource
	 */
	public void loadAirplanes() {

		// Builds a new list instead of clearing the old one, so holders of the old reference keep
		// the old contents until they fetch theAirplanes again.
		this.theAirplanes = new ArrayList<TLAirplane2>();
		Context ctx = GAApp.getInstance().getApplicationContext();
		InputStream theInStream = ctx.getResources().openRawResource(
				R.raw.tlairplanes);

		InputStreamReader inputreader = new InputStreamReader(theInStream);

		try {
			BufferedReader buffreader = new BufferedReader(inputreader);

			String[] splitArray;
			String rcdType;
	
			String lnIn;
			
			// current records that the following lines are added to
			
			myTableWind 	aTabWind=new myTableWind();			
			// These cursors start as placeholders that are never added to theAirplanes. Each
			// parent record below replaces its cursor, and later child records attach to the
			// newest one.
			myTableAlt 		aTabAlt	=new myTableAlt();
			TLAirplane2   	lAp=new TLAirplane2("?");
			TLChart 		aTlc=new TLChart(); 

			while ((lnIn = buffreader.readLine()) != null) {

				// split line by tabs...

				splitArray = lnIn.split("\\t");

				// Field 0 is the record type. A line with fewer fields than its type reads throws
				// ArrayIndexOutOfBoundsException, which the outer catch turns into the end of the
				// whole load.
				rcdType = splitArray[0];

				if (rcdType.equals("AIRPLANE")) {

					// Starts a new current airplane; following TLChart records are added to it.
					lAp=new TLAirplane2("?");

					lAp.registration = splitArray[1];
					lAp.make = splitArray[2] ;
					lAp.model = splitArray[3] ;
					lAp.tkoDist = Integer.valueOf(splitArray[4]);
					lAp.lndDist =Integer.valueOf(splitArray[5]) ;
					this.theAirplanes.add(lAp);

				} else if (rcdType.equals("TLChart")) {					
					aTlc=new TLChart();
					aTlc.takeoffOrLand= splitArray[1];
					aTlc.rollOrBarrier= splitArray[2];
					aTlc.darkVertCount= splitArray[3];
					aTlc.darkHorzCount= splitArray[4];
					aTlc.lightVertCount= splitArray[5];
					aTlc.lightHorzCount= splitArray[6];
					aTlc.title= splitArray[7];
					aTlc.chartOrTable= splitArray[8];
					aTlc.tempValCnt = Integer.valueOf(splitArray[9]);
					aTlc.backgroundPicFileNm= splitArray[10];
					aTlc.backgroundPicPointX= Float.valueOf(splitArray[11]);
					aTlc.backgroundPicPointY= Float.valueOf(splitArray[12]);
					aTlc.picSzPct= Float.valueOf(splitArray[13]);
					aTlc.chartHeight= Integer.valueOf(splitArray[14]); 
					aTlc.chartWidth= Integer.valueOf(splitArray[15]);
					// The same object becomes lAp.mTlc, the current chart that list-form Temp,
					// Alt, Weight, TLine, Scale and CLine records fill.
					lAp.mTlc=aTlc;
					lAp.mTheCharts.add(aTlc);					
					
				} else if (rcdType.equals("Opts")) {					
					// Opts fills in the chart read most recently, so it must follow its TLChart
					// line.
					aTlc.minWeight = Integer.valueOf(splitArray[1]);
					aTlc.maxWeight = Integer.valueOf(splitArray[2]);
					aTlc.decrPct = Float.valueOf(splitArray[3]);
					aTlc.decrKnots = Float.valueOf(splitArray[4]);
					aTlc.incrPct = Float.valueOf(splitArray[5]);
					aTlc.incrKnots = Float.valueOf(splitArray[6]);
					aTlc.upToKnots = Float.valueOf(splitArray[7]);
					aTlc.dryGrassPct = Float.valueOf(splitArray[8]);
					aTlc.useBarrierScale = splitArray[9];
					aTlc.dryGrassRollOr50 =splitArray[10];
					aTlc.incrTempPct=Float.valueOf(splitArray[11]);
					aTlc.incrTempF=Float.valueOf(splitArray[12]);
					aTlc.dfltTemp=Float.valueOf(splitArray[13]);
					aTlc.dfltPalt=Float.valueOf(splitArray[14]);
					aTlc.dfltWght=Float.valueOf(splitArray[15]);
					aTlc.dfltWind=Float.valueOf(splitArray[16]);
					aTlc.dfltBarr=Float.valueOf(splitArray[17]);
					aTlc.dfltAnswer=Float.valueOf(splitArray[18]);
					aTlc.dfltGndFtPct=Float.valueOf(splitArray[19]);
					
				} else if (rcdType.equals("Wind")) {					
					float aWind=Float.valueOf(splitArray[1]);
					// Starts a new wind table; the Alt5 lines after it nest under this wind entry.
					aTabWind=new myTableWind();
					aTabWind.mWind=aWind;
					aTlc.mTblWinds.add(aTabWind);						

				} else if (rcdType.equals("Alt5")) {
					float aAlt		=(float)Float.valueOf(splitArray[1]);						
					aTabAlt=new myTableAlt();
					aTabAlt.mPrsAlt	=aAlt;						
					aTabWind.mTblAlts.add(aTabAlt);
					
				} else if (rcdType.equals("Temp")) {
					// "t5" charts store one temperature row per line under the current Alt5 entry.
					// Other charts read the line as the list of temperature columns that TLine
					// rows use.
					if (aTlc.chartOrTable.equals("t5")){
						float aTemp		=(float)Float.valueOf(splitArray[1]);
						float aGndRoll	=(float)Float.valueOf(splitArray[2]);								
						float aClr50	=(float)Float.valueOf(splitArray[3]);	
						myTableTemp aTabTemp=new myTableTemp();
						aTabTemp.mTempC		=aTemp;
						aTabTemp.mGndRoll	=aGndRoll;
						aTabTemp.mClear50	=aClr50;
						aTabAlt.mTblTemps.add(aTabTemp);
					}
					else {
						int idx=1;
						// have to loop thru a list of temperatures...
						if (splitArray.length > idx) {							
							String valText=splitArray[idx];							
							// Reads fields until it finds an empty one or passes the end. split
							// drops trailing empty fields, so "Temp\t0\t10\t20" adds 0, 10 and 20.
							while (valText.length() > 0) {
								Number atempNum = (float)Float.valueOf(valText);
								
								lAp.mTlc.mTemps.add(atempNum);		
								idx++;
								try {
									valText=splitArray[idx];
								}
								catch (Exception ex) {
									break;
								}
							}
						}
					}

				} else if (rcdType.equals("Alt")) {

					int idx=1;
					// have to loop thru a list of altitudes...
					if (splitArray.length > idx) {

						String valText=splitArray[idx];
						
						// Same scan as the temperature list. For example, "Alt\t0\t2000\t4000"
						// adds three pressure altitudes.
						while (valText.length() > 0) {
							Number aPrsAltNum = (float)Float.valueOf(valText);
							
							lAp.mTlc.mPrsAlts.add(aPrsAltNum);		
							idx++;
							try {
								valText=splitArray[idx];
							}
							catch (Exception ex) {
								break;
							}
						}

					}

				} else if (rcdType.equals("Weight")) {
					
					myTableWeight aWght=new myTableWeight();
					aWght.mWeight=Float.valueOf(splitArray[1]);
					aWght.mLiftOff=Float.valueOf(splitArray[2]);
					aWght.mAt50Ft=Float.valueOf(splitArray[3]);
					lAp.mTlc.mTblWeights.add(aWght); 
					
				} else if (rcdType.equals("TLine")) {					

					// A TLine belongs to the last Weight read. With no Weight yet, get(-1) throws
					// and the load stops.
					myTableWeight aWght = lAp.mTlc.mTblWeights.get(lAp.mTlc.mTblWeights.size()-1);
					
					myTableLine aLn=new myTableLine();
					
					aLn.mAltitudeOrWind=(float)Float.valueOf(splitArray[1]);
					
					int idx2=2;

					// one ground roll / 50 ft pair per temperature
					for (int idx=0; idx<lAp.mTlc.mTemps.size(); idx++){
						
						Number gndRoll = Float.valueOf(splitArray[idx2]);							
						idx2++;
						
						Number clear50=Float.valueOf(splitArray[idx2]);
						idx2++;
						aLn.mGndRolls.add(gndRoll);							
						aLn.mClear50s.add(clear50);
					}
					aWght.mLines.add(aLn);					
				} else if (rcdType.equals("Scale")) {					

					myChartScale aScale=new myChartScale();
					aScale.m_typ	=splitArray[1];
					aScale.ptStart.x=(float)Float.valueOf(splitArray[2]); 
					aScale.ptStart.y=(float)Float.valueOf(splitArray[3]);
					aScale.ptEnd.x	=(float)Float.valueOf(splitArray[4]);
					aScale.ptEnd.y	=(float)Float.valueOf(splitArray[5]);
					aScale.mIncr	=(float)Float.valueOf(splitArray[6]);
					aScale.mTicks	=(float)Float.valueOf(splitArray[7]);
					aScale.mMin		=(float)Float.valueOf(splitArray[8]);
					aScale.mMax		=(float)Float.valueOf(splitArray[9]);
					String lDesc	= splitArray[10];
					String lVert	= splitArray[11];
					
					// Only an exact "t" sets the flag; any other text means false.
					if (lDesc.equals("t"))
						aScale.mDesc=true;
					else
						aScale.mDesc=false;
					if (lVert.equals("t"))
						aScale.mVert=true;
					else
						aScale.mVert=false;
								
					// A known type also fills its named slot, and a later scale of the same type
					// replaces it. Every scale is still appended to mScales.
					if (aScale.m_typ.equals("temp"))
						lAp.mTlc.mTempScale 	=aScale;
					if (aScale.m_typ.equals("wght"))
						lAp.mTlc.mWghtScale		=aScale;
					if (aScale.m_typ.equals("wind"))
						lAp.mTlc.mWindScale		=aScale;
					if (aScale.m_typ.equals("barr"))
						lAp.mTlc.mBarrScale		=aScale;
					if (aScale.m_typ.equals("dist"))
						lAp.mTlc.mDistScale		=aScale;
					if (aScale.m_typ.equals("densalt"))
						lAp.mTlc.mDensAltScale	=aScale;	
					if (aScale.m_typ.equals("dist2"))
						lAp.mTlc.mDist2Scale	=aScale;	

					lAp.mTlc.mScales.add(aScale); 
					
				} else if (rcdType.equals("CLine")) {					

					myChartLine aLn=new myChartLine();
					aLn.m_typ	    =splitArray[1];
					aLn.mTitle	    =splitArray[2];
					aLn.mValue 		=Float.valueOf(splitArray[3]);
					aLn.ptStart.x	=Float.valueOf(splitArray[4]);
					aLn.ptStart.y	=Float.valueOf(splitArray[5]);
					aLn.ptCtl1.x	=Float.valueOf(splitArray[6]);
					aLn.ptCtl1.y	=Float.valueOf(splitArray[7]);
					aLn.ptCtl2.x	=Float.valueOf(splitArray[8]);
					aLn.ptCtl2.y	=Float.valueOf(splitArray[9]);
					aLn.ptEnd.x		=Float.valueOf(splitArray[10]);
					aLn.ptEnd.y		=Float.valueOf(splitArray[11]);

					lAp.mTlc.mLines.add(aLn);  

				} else if (rcdType.equals("FILE")) {

					// file header, nothing to load

				} else {

					// Unknown record types are logged and skipped, and reading goes on.
					LogES.d(TAG, "loadAirplanes Unknown Rcd Type ["
							+ rcdType + "]");
				}

			}

		} catch (Exception ex) {
			// Reached on the first bad record. Records after it are not read.
			LogES.d(TAG, "Error Reading airplanes " + ex.getMessage() + "][");
			ex.printStackTrace();
		}
		
		LogES.d(TAG, this.theAirplanes.size() + " T&L Airplanes Loaded");
				
	}

	/**
	 * Matches make, one space, then model, by exact case-sensitive comparison. Returns the first
	 * match, or null when the argument is empty or nothing matches.
	 */
	public TLAirplane2 findAplByMakeModel(String pMakeModel) {

		if (pMakeModel.length() >= 1) {
			for (TLAirplane2 lApl : this.theAirplanes) {

				String lMakeModel = lApl.make + " " + lApl.model ;

				if (lMakeModel.equals(pMakeModel))
					return lApl;

			}
		}
		return null;

	}


}
