/*
 * Keeps the in-memory list of weight-and-balance airplanes and moves it to and from a
 * tab-separated text format, one record per line. Loading reads APL, STN, ENV and ENVPT records in
 * order. Each station or envelope attaches to the latest airplane, and each point to that
 * airplane's latest envelope, so record order decides ownership. Writing emits the same records in
 * that nesting order after a FILE header, so written files load back the same way. Field splitting
 * uses the cursor `mSidx`, which is shared by `nextval` calls and reset at each line. Construction
 * loads the saved data file. If that yields no airplanes, it loads the bundled defaults once and
 * saves them.
 */
package com.brinelix.generalaviationa;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class WBAirplanes {
	private static final String TAG="WBAirplanes";
	public ArrayList<WBAirplane> theWBAirplanes = new ArrayList<WBAirplane>();
	/**
	 * Position in the current line where `nextval` starts its next field.
	 */
	private int mSidx;
	/**
	 * Counts fallbacks to the defaults. Because defaults load at most once per instance, an empty
	 * defaults resource cannot cause endless recursion.
	 */
	int loadCount = 0;
	
	// currently Selected Aircraft
	public int selectedApl;  //  Which aircraft
	public int selectedMa;   //  Which mManeurver
	public int selectedCge;  //  Which CG envelope
	public int selectedVs;   //  Which VSpeeds
	
	public WBAirplanes() {
		loadAirplanes(false, null);
		selectedApl=0;
		selectedMa=0;
		selectedCge=0;
		selectedVs=0;
	}
	
	public void loadAirplanes(boolean pDefaults, BufferedReader pReader) {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		mSidx=0;
		File myFile = returnFile();
		
		try {
			BufferedReader reader;
			// A supplied reader adds airplanes to the existing list without clearing it. Only the
			// defaults and data-file branches start a new list.
			if(pReader!= null) {
				reader = pReader;
				
			} else if(pDefaults ) {
				Context ctx=GAApp.getInstance().getApplicationContext();
				InputStream theInStream = ctx.getResources().openRawResource(R.raw.wbdefaultairplanes);
				InputStreamReader inputreader = new InputStreamReader(theInStream);
				reader = new BufferedReader(inputreader);
				theWBAirplanes = new ArrayList<WBAirplane>();
			} else {
				reader = new BufferedReader(new FileReader(myFile));
				theWBAirplanes = new ArrayList<WBAirplane>();
			}

			
			// These placeholders keep STN or ENV lines that come before any APL from failing. Such
			// records attach to an airplane that is never added to the list.
			WBAirplane  l_apln = new WBAirplane();
			WBEnvPt     lEnvPt = new WBEnvPt();
			WBStation   l_mStn = new WBStation();
			String lnIn;
			String rcdType;
			String lRegno;
			int    lEnvIdx;
			int    lAirplaneInCount = 0;
			while (true) {
				lnIn = reader.readLine();
				if( lnIn == null ) { break; }
				mSidx = 0;
				rcdType = nextval(lnIn);
				if(rcdType.equals("APL")) {
					// An airplane's stations are complete once the next APL line arrives, so its
					// CG is computed at that point. The last airplane is handled after the loop.
					if(lAirplaneInCount > 0) {
						l_apln.calcCG();
					}
					lAirplaneInCount++;
					l_apln = new WBAirplane();
					l_apln.reg=nextval(lnIn);
					l_apln.make=nextval(lnIn);
					l_apln.model=nextval(lnIn);
					l_apln.cgPlotType=nextval(lnIn);
					l_apln.fuelTotal=nextval(lnIn);
					l_apln.fuelUsable=nextval(lnIn);
					l_apln.fuelToTabs=nextval(lnIn);
					l_apln.fuelStart=nextval(lnIn);
					l_apln.maxGross=nextval(lnIn);
					// Since Reg forms the Keys for airplanes guarantee its uniqueness
					if(findAplByReg(l_apln.reg) != null) {
						lRegno= l_apln.reg;
						l_apln.reg = "Copy "+lRegno;
					}
					theWBAirplanes.add(l_apln);
				} else if(rcdType.equals("STN")) {
					l_mStn = new WBStation();
					l_mStn.nm=nextval(lnIn);
					l_mStn.weight=nextval(lnIn);
					l_mStn.inches=nextval(lnIn);
					l_mStn.isFuel=nextval(lnIn);
					l_mStn.enterUnits=nextval(lnIn);
					l_mStn.perUnit=nextval(lnIn);
					l_mStn.units=nextval(lnIn);
					l_apln.mStations.add(l_mStn);
				} else if(rcdType.equals("ENV")) {
					WBEnvelope lEnv = new WBEnvelope();
					lEnv.nm=nextval(lnIn);
					lEnv.colorNm=nextval(lnIn);
					lEnv.colorVal = gbls.getColor(lEnv.colorNm);
					l_apln.mEnvelopes.add(lEnv);
				} else if(rcdType.equals("ENVPT")) {
					lEnvPt = new WBEnvPt();
					lEnvPt.envNum=nextval(lnIn);
					lEnvPt.weight=nextval(lnIn);
					lEnvPt.inches=nextval(lnIn);
		            // Points always go to the current airplane's last envelope. The `envNum` field
		            // does not choose the envelope.
		            lEnvIdx = l_apln.mEnvelopes.size();
		            if(lEnvIdx == 0 ) {
						LogES.e(TAG,"An Env PT before an env???");
						WBEnvelope newEnv = new WBEnvelope();
						newEnv.nm="Envelope";
						newEnv.colorNm="Blue";
						l_apln.mEnvelopes.add(newEnv);
						lEnvIdx++;
					}
					l_apln.mEnvelopes.get(lEnvIdx -1).mEnvPoints.add(lEnvPt);
				} else if(rcdType.equals("VSP") || rcdType.equals("FILE") ) {
					// VSP and FILE records are ignored
				} else {
					LogES.d(TAG,"loadAirplanes Unknown Rcd Type ["+rcdType + "]");
				}
			}
			reader.close();
		} catch (
		Exception e) {
			LogES.d(TAG,"Error Reading airplanes "+ e.getMessage()+ "][");
			e.printStackTrace();
		}
		// Also runs after a read error, so the last airplane parsed still gets its CG.
		if(theWBAirplanes.size() >0) {
			WBAirplane l_apln=theWBAirplanes.get(theWBAirplanes.size()-1);
			l_apln.calcCG();
		}
		LogES.d(TAG,theWBAirplanes.size()+" WBAirplanes Loaded");
		// An empty result triggers the defaults load through the recursive call. Writing the
		// result to the data file means the next start reads that file.
		if(theWBAirplanes.size() < 1) {
			LogES.i(TAG," Loading Default WBAirplanes");
			loadCount++;
			if(loadCount <=1) {
				loadAirplanes(true, null);	
				writeWBAirplanes();
			}
		}
	}
	public File returnFile() {
        File fileDir=GAApp.selectDirFile("");
        File myFile = new File(fileDir.getAbsolutePath()+"/"+"WBAirplanes.dat");
		return myFile;
	}
	/**
	 * Returns the text from `mSidx` up to the next tab and moves past the tab. For
	 * "APL\tN12\tCessna", calls return "APL" (cursor to 4), then "N12" (cursor to 8), then
	 * "Cessna", since no tab follows. An empty line or a cursor past the end gives "", which the
	 * loader logs as an unknown record type.
	 */
	private String nextval(String str) {
		String rstr = "";
		int idx=0;
		if(str.length()<1) { return(rstr); }
		if(mSidx >= str.length() ) { return(rstr); }
		idx = str.indexOf("\t", mSidx);
		if(idx < 0) {
			rstr = str.substring(mSidx);
			mSidx++;
		} else {
			rstr=str.substring(mSidx,idx);
			mSidx=idx; mSidx++;
		}
		return(rstr);
	}
	/**
	 * Builds a template airplane with the given registration, one five-point envelope and seven
	 * stations. It is added only to the in-memory list. Nothing is written and no CG is computed
	 * here.
	 */
	public void addGeneric_Airplane(String p_registration) {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		WBAirplane apln = new WBAirplane(p_registration,
			"New Make", "New Model", "c",
            "53","50", "35", "1","2550");
		WBEnvelope lEnv = new WBEnvelope("Normal", "Blue");
		lEnv.colorVal = gbls.getColor(lEnv.colorNm);
		lEnv.mEnvPoints.add(new WBEnvPt("1", "1500", "35"));
		lEnv.mEnvPoints.add(new WBEnvPt("2", "1960", "35"));
		lEnv.mEnvPoints.add(new WBEnvPt("3", "2400", "39.5"));
		lEnv.mEnvPoints.add(new WBEnvPt("4", "2400", "47.3"));
		lEnv.mEnvPoints.add(new WBEnvPt("5", "1500", "47.3"));
		apln.mEnvelopes.add(lEnv);
		apln.mStations.add(new WBStation("Basic Empty", "1714.2", "40.757", "n", "n"));
		apln.mStations.add(new WBStation("Front Left", "180", "37", "n", "n"));
		apln.mStations.add(new WBStation("Front Right", "200", "37", "n", "n"));
		apln.mStations.add(new WBStation("Rear Seat", "5", "73", "n", "n"));
		apln.mStations.add(new WBStation("Baggage 1", "5", "95", "n", "n"));
		apln.mStations.add(new WBStation("Baggage 2", "0", "123", "n", "n"));
		apln.mStations.add(new WBStation("Fuel", "210", "48", "y", "n"));
		theWBAirplanes.add(apln);
	}
	public File writeTempWBAirplanes(ArrayList<WBAirplane> pWBAirplanes) {
        //Write out a Temp file for later E-Mail
    	File fileDir=GAApp.selectDirFile("temp");
    	// The file name is fixed, so each call overwrites the previous temp file.
    	File emailFile = new File(fileDir.getAbsolutePath()+"/"+"WBAirplanes.cfitoolswb");
		mSidx = 0;
		writeWBAirplanesToFileFromArray(emailFile,pWBAirplanes);
		return(emailFile);
	}
	public String writeWBAirplanes() {
		mSidx = 0;
		File theFile=returnFile();
		return(writeWBAirplanesToFileFromArray(theFile, theWBAirplanes));
	}
	/**
	 * Writes a FILE line with the format version, release and airplane count. Each airplane
	 * follows as an APL line, then its STN lines, then each ENV line followed by that envelope's
	 * ENVPT lines. Record lines other than FILE end with a tab before the newline. Returns "ok",
	 * or the exception's message on failure.
	 */
	public String writeWBAirplanesToFileFromArray(File pFile, ArrayList<WBAirplane> pWBAirplanes) {
		String flStr;
		String ret;
		String version;
		String release;
		
		try {
	        BufferedWriter writer = new BufferedWriter(new FileWriter(pFile));
			ret = "ok";
			version   = "2";
			release   = "1";

			flStr = "FILE"+ "\t"+ version + "\t"+release+ "\t" +pWBAirplanes.size() + "\n";
			writer.write(flStr);

			for (WBAirplane apln : pWBAirplanes) {
				flStr = "APL"+ "\t"+ apln.reg + "\t"+apln.make + "\t"+apln.model+
					"\t"+apln.cgPlotType+
					"\t"+apln.fuelTotal + "\t"+apln.fuelUsable+"\t"+
					apln.fuelToTabs+"\t"+apln.fuelStart+
					"\t"+apln.maxGross + "\t"+ "\n";
				writer.write(flStr);
				for (WBStation ma : apln.mStations) {
					flStr = "STN"+ "\t"+ ma.nm + "\t"+ma.weight + "\t"+ma.inches +
						"\t"+ma.isFuel + "\t"+ma.enterUnits +
						"\t" + ma.perUnit+"\t"+ma.units+"\t"+"\n";
					writer.write(flStr);
				}
				for (WBEnvelope anEnv : apln.mEnvelopes) {
					flStr = "ENV"+ "\t"+ anEnv.nm + "\t"+anEnv.colorNm + "\t"+"\n";
					writer.write(flStr);
					for (WBEnvPt anEnvPt: anEnv.mEnvPoints) {
						flStr = "ENVPT"+ "\t"+ anEnvPt.envNum + "\t"+anEnvPt.weight + "\t"+anEnvPt.inches +"\t"+"\n";
						writer.write(flStr);
					}
				}
			}
			writer.close();
		} catch (Exception e) { 
			LogES.d(TAG,"Error writing ["+e.getMessage()+"]" + e);
			ret = e.getMessage();
		}
		return(ret);
	}
	public WBAirplane findAplByReg(String pReg) {
		// An empty registration returns null without searching. Otherwise the first exact,
		// case-sensitive match is returned.
		if(pReg.length() >=1) {
			for(WBAirplane apl : theWBAirplanes) {
				if(apl.reg.equals(pReg)) return apl;
			}
		}
		return null;
	}
	/**
	 * Makes a separate copy of the airplane, its stations, envelopes and points with new strings,
	 * prefixing the registration with "Copy ". Envelope colors are looked up again from their
	 * names. The copy is not added to the list and its CG is not computed here.
	 */
	public WBAirplane copyAirplane(WBAirplane pOldApl) {
		WBAirplane lNewApln = new WBAirplane();
		WBStation lNewStn;
		WBEnvelope lNewEnv;
		WBEnvPt lNewEnvPt;
		lNewApln.reg         = new String("Copy " + pOldApl.reg);
		lNewApln.make        = new String(pOldApl.make);
		lNewApln.model       = new String(pOldApl.model);
		lNewApln.cgPlotType  = new String(pOldApl.cgPlotType);
		lNewApln.fuelTotal   = new String(pOldApl.fuelTotal);
		lNewApln.fuelUsable  = new String(pOldApl.fuelUsable);
		lNewApln.fuelToTabs  = new String(pOldApl.fuelToTabs);
		lNewApln.fuelStart   = new String(pOldApl.fuelStart);
		lNewApln.maxGross    = new String(pOldApl.maxGross);
		for(WBStation lOldStn : pOldApl.mStations) {
			lNewStn = new WBStation();
			lNewStn.nm           = new String(lOldStn.nm);
			lNewStn.weight       = new String(lOldStn.weight);
			lNewStn.inches       = new String(lOldStn.inches);
			lNewStn.isFuel       = new String(lOldStn.isFuel);
			lNewStn.enterUnits   = new String(lOldStn.enterUnits);
			lNewStn.perUnit      = new String(lOldStn.perUnit);
			lNewStn.units        = new String(lOldStn.units);
			lNewApln.mStations.add(lNewStn);
		}
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		for(WBEnvelope lEnv : pOldApl.mEnvelopes) {
			lNewEnv = new WBEnvelope();
			lNewEnv.nm           = new String(lEnv.nm);
			lNewEnv.colorNm      = new String(lEnv.colorNm);
			lNewEnv.colorVal = gbls.getColor(lEnv.colorNm);

			for(WBEnvPt lEnvPt : lEnv.mEnvPoints) {
				lNewEnvPt = new WBEnvPt();
				lNewEnvPt.envNum  = new String(lEnvPt.envNum);
				lNewEnvPt.weight  = new String(lEnvPt.weight);
				lNewEnvPt.inches  = new String(lEnvPt.inches);
				lNewEnv.mEnvPoints.add(lNewEnvPt);
			}
			lNewApln.mEnvelopes.add(lNewEnv);
		}
		return(lNewApln);
	}
}
