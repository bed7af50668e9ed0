/*
 * Loads airport, runway, country and state records from a tab-separated raw resource into
 * in-memory lists, then answers airport lookups and distance and bearing queries against them.
 * Callers set fileId through setFileId before init, which opens that resource, replaces the global
 * nav holder and calls loadFile. loadFile reads line by line and dispatches on the first field;
 * runway lines attach to the latest airport line. Airport counts and state and country names
 * resolve only against C and S lines read earlier. startidx is a parse cursor shared by loadFile,
 * addAp and nextval for the current line.
 */
package com.brinelix.generalaviationa;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class NewAirports {
	static final String TAG = "NewAirports";
	public InputStream theInStream;
	public Country mCurrCry;
	public State mCurrState;
	public int fileId;
	/**
	 * Divisor for the progress percentage, taken from the F header's count field; reset to 10000
	 * when that field is missing, unparsable or zero.
	 */
	public int mExpectedCnt;
	public boolean initialized;
	public ArrayList<NewAirport> theApts;
	public ArrayList<Country> theCountrys;
	public ArrayList<State> theStates;
    String fileNm;
	/**
	 * Offset in the current line where the next nextval call starts reading; loadFile resets it to
	 * 0 for each line.
	 */
	int startidx;
	ProgressBar mProgressBar;
	ProgressDialog mProgressDialog;
	
	public NewAirports(){
		mCurrCry = new Country();
		mCurrState = new State(); 
		fileId = 0;
		mExpectedCnt = 10000;
		initialized=false;
		theApts = new ArrayList<NewAirport>();
		theCountrys = new ArrayList<Country>();
		theStates = new ArrayList<State>();
 
		initialized = false;	
	}
	
	public void setFileId(int p_fileId){
		fileId = p_fileId;
	}
	
	public void init(ProgressDialog progressDialog, ProgressBar progressBar)
	{
		   GAApp theApp = GAApp.getInstance();
	   	   GAGlobals gbls = theApp.mGlobals;
	   	   
	   	   Context ctx = theApp.getApplicationContext();
	   	   mProgressBar = progressBar;
	   	   mProgressDialog=progressDialog;
	   	   
	   	   theInStream = ctx.getResources().openRawResource( fileId );

	       gbls.mAirportNavs = new NewAirportNavSmalls();
			loadFile();
			initialized = true;
	}

	public void loadFile() {
			
		// Returns at once when airports already exist, so a repeated init does not add every
		// airport a second time.
		if( theApts.size() > 0 ) { return ; }
		
       InputStreamReader inputreader = new InputStreamReader(theInStream);
       BufferedReader buffreader = new BufferedReader(inputreader);
       String lnIn = "";
       String rcdTyp = "";
       String version = "";
       String release = "";
       String arptCount = "";
		// Placeholder so an R line that comes before any A line has an airport to attach to,
		// although that airport never enters theApts.
		NewAirport newAp = new NewAirport();
		int apCnt = 0;

   		while (true) {
   			try {
				lnIn = buffreader.readLine();
	       	   if( lnIn == null ) { break; }
		       	   startidx = 0;
				   rcdTyp = nextval( lnIn );
				   // F is the header record: version, release and expected airport count.
				   if( rcdTyp.equals("F") ) {
					   version = nextval(lnIn);
					   release = nextval(lnIn);
					   arptCount = nextval(lnIn);
					   LogES.i(TAG, "Loading Version [" + version + "] release [" + release + "] count[" + arptCount + "]");
					   try {
					   mExpectedCnt = Integer.parseInt(arptCount);
					   }
					   catch(Exception e) {
						   mExpectedCnt = 0; 
					   }
					   if(mExpectedCnt==0){ LogES.i(TAG,"mExpectedCnt set to 10,000"); mExpectedCnt =10000; }
				   }
				   else if( rcdTyp.equals("A") ) {
					   apCnt++;
					   // Float division avoids integer truncation; for example, 2500 airports of
					   // an expected 10000 gives 25.
					   int progress = (int) ((100 * ((float)apCnt / mExpectedCnt)));
					   if (mProgressBar != null) {
						   mProgressBar.setProgress(progress);
					   } else {
						   mProgressDialog.setProgress(progress);
					   }
					   newAp = new NewAirport();
					   this.addAp(lnIn, newAp);
					   theApts.add(newAp);
						this.countACry(newAp.cry);
						// State counts are kept only for US and CA airports.
						if( newAp.cry.equals("US") || newAp.cry.equals("CA") ) {
							this.countAState(newAp.cry,newAp.stateAbbr );
						} // if US or CA
				   } // isAirport
				   else if( rcdTyp.equals("R") ) {
					   NewRunway rwy = new NewRunway();
					   rwy.length = nextval( lnIn );
					   rwy.width = nextval( lnIn );
					   rwy.baseID = nextval( lnIn );
					   rwy.baseRLC = nextval( lnIn );
					   rwy.baseRightTrafficPattern = nextval( lnIn );
					   rwy.recipID = nextval( lnIn );
					   rwy.recipRLC = nextval( lnIn );
					   rwy.recipRightTrafficPattern = nextval( lnIn );
					   newAp.runways.add(rwy);
	
				   } // isRunWay
       			   else if( rcdTyp.equals("C") ) {
					   String cd = nextval( lnIn );
					   String cd2 = nextval( lnIn );
					   String cdNum = nextval( lnIn );
					   String nm = nextval( lnIn );
					   this.addACry ( cd,cd2,cdNum,nm );
       			   } // isCountry
       			   else if( rcdTyp.equals("S") ) {
       			  	   // S lines are appended without the duplicate check that addAState performs.
       			  	   State aSt = new State();
       					String stCd = nextval( lnIn );
       					aSt.cryCd = stCd;
       					stCd = nextval( lnIn );
	       				aSt.stCd = stCd;
	       				String stNm = nextval( lnIn );
	       				aSt.stNm = stNm;
	       				theStates.add(aSt);
       			   } // isState
       			   else {
       				   LogES.d(TAG,"loadFile Unknown Rcd Type [" + rcdTyp + "]");
       			   } // else if
   		    } catch (IOException ioe) {
   		    	LogES.d(TAG, "IOException loading Navs [" + ioe.toString() + "][" + ioe.getMessage());
   		    	break;
   		    } // catch
		} // while t 
   		LogES.i(TAG, "" + theApts.size() + " Airports loaded");
	} // loadFile
	
	/**
	 * Returns the text from startidx up to the next tab and moves startidx past that tab. For
	 * "A\tKJFK\tJFK", successive calls give "A" (cursor 2), "KJFK" (cursor 7), then "JFK"; with no
	 * tab left, the cursor stays put, so further calls repeat "JFK".
	 */
	private String nextval( String str ) {
		int idx= -1;
		String rstr = "";
		if( str.length() < 1 ) { return str; }
		idx = str.indexOf("\t", startidx);
		if( idx < 0 ) { rstr = str.substring( startidx ) ; return rstr; } 
		if( startidx >= str.length() ) { return rstr; }
		rstr = str.substring( startidx, idx );
		startidx = idx;
		startidx++;
		return rstr;
	}
		
	/**
	 * Rejects a second country with the same primary code and logs it; the first country added
	 * becomes mCurrCry.
	 */
	public void addACry( String p_Cd, String p_Cd2, String p_Num, String p_Nm ) {
		Country nCry;
		
		for( Country aCry : theCountrys ) {
			if( aCry.cryCd.equals( p_Cd ) )
			{
				LogES.d(TAG,"addACry Duplicate Country [" + aCry.cryCd + "][" + aCry.cryNm + "]" + p_Nm + "]");
				return ;
			}
		} // for
		
		nCry = new Country();
		nCry.cryCd = p_Cd;
		nCry.cryCd2 = p_Cd2;
		nCry.cryNum = p_Num;
		nCry.cryNm = p_Nm;
		theCountrys.add( nCry );
		if( theCountrys.size() == 1 ) { mCurrCry = nCry; }
	}
	
	public void countACry( String p_Cd ) {
		Country aCry;
		
		//
		// Save a loop thru the list of countries
		//
		if( mCurrCry.cryCd.equals(p_Cd) ) {
			mCurrCry.mAPCount++; return;
		}
		for( Iterator<Country> itr = theCountrys.iterator(); itr.hasNext(); ) {
			aCry =  itr.next();
			if( aCry.cryCd.equals(p_Cd) ) {
				// A match becomes the new cache entry, so the next airport from this country takes
				// the fast path.
				mCurrCry = aCry;
				mCurrCry.mAPCount++;
				return ;
			} // if 
		} // for
		LogES.d(TAG,"countACry Country Code not found [" + p_Cd  + "]");
	}

	/**
	 * Skips a state whose country and state codes both match an existing entry; the first state
	 * added becomes mCurrState.
	 */
	public void addAState( String p_CryCd, String p_Cd, String p_Nm ) {
		State nState;
	
		for( State aState : theStates ) {
			if( aState.stCd.equals( p_Cd ) && aState.cryCd.equals( p_CryCd ) )
			{ 
				return ;
			}
		} // for state
		nState = new State();
		nState.cryCd = p_CryCd;
		nState.stCd = p_Cd;
		nState.stNm = p_Nm;
		theStates.add( nState );
		if( theStates.size() == 1 ) { mCurrState = nState; }
	}

	public void countAState( String p_CryCd, String p_StCd ) {
		//
		// Save a loop thru the list of States
		//
		if( mCurrState.cryCd.equals(p_CryCd) && mCurrState.stCd.equals(p_StCd) ) {
			mCurrState.mAPCount++; return;
		}
		for( State aSt : theStates ) {
			if( aSt.stCd.equals( p_StCd ) && aSt.cryCd.equals(p_CryCd) ) {
				mCurrState = aSt;
				mCurrState.mAPCount++;
				return;
			} // if 
		} // for
		LogES.d(TAG,"countAState State not found [" + p_CryCd + "][" + p_StCd + "]");
	}

	
	/**
	 * Reads the airport fields in the file's fixed column order after the record type, so the
	 * nextval calls here must match that layout exactly.
	 */
	void addAp( String lnIn, NewAirport newAp ) {
		
		   String locId = nextval( lnIn );
		   newAp.locId = locId;

		   String metarId = nextval( lnIn );
		   newAp.metarId = metarId;

		   String apName = nextval( lnIn );
		   newAp.apName = apName;
		 
		   String stateAbbr = nextval( lnIn );
		   newAp.stateAbbr = stateAbbr;
		  
		   String city = nextval( lnIn );
		   newAp.city = city;
		  
		   String elevation = nextval( lnIn );
		   newAp.elevation = elevation;
		   if( newAp.elevation == null ) { LogES.d(TAG,"newAp.elevation is null"); }
		   else  newAp.elevationI = Integer.parseInt( newAp.elevation ); 
		  
		   String latitudeS = nextval( lnIn );
		   newAp.setlatitudeS( latitudeS );
		  
		   String longitudeS = nextval( lnIn );
		   newAp.setlongitudeS( longitudeS );

		   // field after longitude is skipped
		   nextval( lnIn );
		   String magvarS = nextval( lnIn );
		   nextval( lnIn );
		   nextval( lnIn );
		   newAp.setmagvarS( magvarS );
		  
		   String cry = nextval( lnIn );
		   newAp.cry = cry;
		  
		   String metarId_Alternate = nextval( lnIn );
		   newAp.metarId_Alternate = metarId_Alternate;
		  
		   String navType = nextval( lnIn );
		   newAp.navType = navType;
	
		   // Names come from the state and country records loaded so far.
		   newAp.stateNm = this.findStNmByCryCd( cry, stateAbbr );
		   newAp.cryNm = this.findCryNmByCryCd( cry );

	}

	public NewAirport findApById(String metarId)
	{
		NewAirport ap;
		// An empty id returns null without scanning; airports with an empty metarId never match.
		if( metarId.length() < 1 ) { 
			ap = null;
		}
		else {
			// Linear scan that returns the first airport in load order with this id.
			for (int idx = 0; idx < theApts.size(); idx++) {
				ap = theApts.get(idx);
				if ((ap.metarId.length() > 0) && ap.metarId.equals(metarId)) {
					return ap;
				}
			}
			ap = null;
		}
		return ap;
	}

	public String findStNmByCryCd( String p_CryCd, String p_StCd ) {
		for( State nSt : theStates ) {
			if( nSt.cryCd.equals(p_CryCd) && nSt.stCd.equals(p_StCd) ) {
				return nSt.stNm;
			}
		} // for
		return "";
		
	}
	
	public String findCryNmByCryCd( String p_CryCd ) {
		// The US name is fixed here and does not depend on the country records.
		if( p_CryCd.equals("US") ) {return "United States"; }
		for(Country nCry: theCountrys ) {
			if( nCry.cryCd.equals(p_CryCd) ) {
				return nCry.cryNm;
			} // if Cry
		} // for
		return "";
	}

	public double distanceBetween( NewAirport p_ap1, NewAirport p_ap2 ) {
		/**
		* Radius of earth in KM
		*/
		final double R = 6371; 
		double lat1 = p_ap1.latDD;
		double lat2 = p_ap2.latDD;
		double lon1 = p_ap1.lonDD;
		double lon2 = p_ap2.lonDD;
		double dLat = 0;
		double dLon = 0;
		double a = 0;
		double c = 0;
		double d = 0;

		// A point at exactly 0,0 is treated as having no position, and -1 signals that no distance
		// could be computed.
		if( (lat1 == 0d) && (lon1 == 0d) ) { return -1.0d; }
		if( (lat2 == 0d) && (lon2 == 0d) ) { return -1.0d; } 
		
		dLat = (Math.PI/180d) * (lat2 - lat1);
		dLon = (Math.PI/180d) * (lon2 - lon1);
		lat1 = (Math.PI/180d) * (lat1);
		lat2 = (Math.PI/180d) * (lat2);

		// Haversine formula; the result is converted from kilometres to nautical miles. One degree
		// of latitude along a meridian gives c = 0.017453, 111.19 km and about 60.04 nm.
		a = Math.sin(dLat/2) * Math.sin(dLat/2) +
			Math.cos(lat1) * Math.cos(lat2) * 
			Math.sin(dLon/2) * Math.sin(dLon/2);
		c = 2d * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		d = (R * c) * 0.539956803;
		return d;
	}
	
	public double distanceBetweenLL( double p_lat1, double p_lon1, NewAirport p_ap2 ) {
		double d = -1;
		// Wraps the raw position in a temporary airport so that distanceBetween can be reused.
		NewAirport tempAp = new NewAirport();
		tempAp.latDD = p_lat1;
		tempAp.lonDD = p_lon1;
		d = distanceBetween( tempAp, p_ap2 );
		return d;
	}

	public int bearingToLL( double p_lat1, double p_lon1, NewAirport p_ap2 ) {
		int bearing = 0;
		int idegrees=0;
		double x, y, at2Radians, at2Degrees, magVar, lat1, lon1, dLon, lat1_rad, lat2_rad, lat2, lon2, brngToDest;
		brngToDest=0d;

		lat1 = p_lat1;
		lat2 = p_ap2.latDD;
		lon1 = p_lon1;
	   	lon2 = p_ap2.lonDD;
		dLon = (lon2-lon1) * (Math.PI/180d);
		lat1_rad = lat1 * (Math.PI/180d);
		lat2_rad = lat2 * (Math.PI/180d);

		// When the start is east of the destination, the endpoints are swapped, the bearing is
		// computed from west to east, and 180 is added. For example, start 0,10 and destination
		// 0,0 gives 90 after the swap, then 270.
		if( lon1 > lon2 ) {
			dLon = (lon1-lon2) * (Math.PI/180d);
			lat1_rad = lat2 * (Math.PI/180d);
			lat2_rad = lat1 * (Math.PI/180d);
		}
		y = Math.sin(dLon) * Math.cos(lat2_rad);
		x = Math.cos(lat1_rad)*Math.sin(lat2_rad) - Math.sin(lat1_rad)*Math.cos(lat2_rad)*Math.cos(dLon);
		brngToDest = Math.atan2(y,x);
		at2Radians=brngToDest;
		at2Degrees = Math.abs( at2Radians * (180d/Math.PI) );	//	 0.0 to 180.0 EAST
		if( lon1 > lon2 ) { 
			at2Degrees = ( at2Degrees + 180d );
		} 
		magVar = p_ap2.magVarD;
		// Adds the destination's magnetic variation, then the cast truncates; 270.7 with a
		// variation of -3.0 gives 267.
		idegrees = (int) (at2Degrees + magVar);
		// Wraps the value into 0–359, so -5 becomes 355 and 365 becomes 5.
		bearing = ( idegrees + 360 ) % 360;
		return bearing;
	}

	public NewAirport findApNavByIdTyp(String metarIdTyp)
	{
		 NewAirport ap = null;
		 String metarId = "";
		 String typ = "";
		 int idx = 0;
		 
		if( metarIdTyp.length() < 1 ) { 
			ap = null;
		}
		else {
			// The key has the form id-type and is split at the first hyphen; for example, "KXYZ-1"
			// gives id "KXYZ" and type "1".
			idx = metarIdTyp.indexOf( "-" );
			if( idx < 0 ) { ap = null; }
			else if(  idx <= (metarIdTyp.length() - 2) ) {
				metarId = metarIdTyp.substring( 0, idx );
				typ = metarIdTyp.substring( (idx + 1) );
		
				for (int idx2 = 0; idx2 < theApts.size(); idx2++) {
					ap = theApts.get(idx2);
					if( (ap.metarId.length() > 0) && ap.metarId.equals(metarId) && (ap.navType.equals(typ)) ) {
						return ap;
					} // if Ap
				} // for loop
				LogES.d(TAG, "Not Found [" +metarIdTyp + "]");
			} // else found
			ap = null;
		} // else Found
		return ap;
	}

}
