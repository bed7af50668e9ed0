/*
 * Loads a tab-separated airport file from a raw resource into lists of airports, countries and
 * states, and answers lookups and distance and bearing questions over them. Each line begins with
 * a record type: F is a header with the expected airport count, A an airport, C a country, S a
 * state, and R lines are skipped. All fields are read through nextval with a cursor shared across
 * the class and reset for each line. An airport's state and country names are looked up while it
 * is parsed, so the C and S records must come before the A records that use them. Loading progress
 * is shown as a percent of the expected count.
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

public class NewAirportNavSmalls {
	
	static final String TAG = "NewAirportNavSmalls";
	
	public int fileId=0;
	
	public InputStream theInStream;
	public ArrayList<NewAirportNavSmall> theApts;
	public ArrayList<Country> theCountrys;
	public ArrayList<State> theStates;

	/**
	 * Divisor for the progress percent; an F record replaces it and falls back to 10000 when the
	 * count is missing, unparsable or zero.
	 */
	public int mExpectedCnt=10000;
    public boolean initialized;
    ProgressDialog mProgressDialog;
    ProgressBar mProgressBar;
	
	public NewAirportNavSmalls(){
		
	    initialized = false;
		theApts = new ArrayList<NewAirportNavSmall>();
		theCountrys = new ArrayList<Country>();
		theStates = new ArrayList<State>();
		
	}

	public void setFileId( int p_fileId ){
		fileId=p_fileId;
	}	
	
	/**
	 * setFileId has to be called first, since the raw resource is opened by fileId; the global
	 * airport list is replaced with a new, empty NewAirports before loading.
	 */
	public void init( ProgressDialog progressDialog, ProgressBar progressBar  ){
		
		GAApp theApp = GAApp.getInstance();
		GAGlobals gbls = theApp.mGlobals;
		Context ctx = theApp.getApplicationContext();
		
		mProgressBar = progressBar;
		mProgressDialog = progressDialog;
		
		theInStream = ctx.getResources().openRawResource( fileId );
		gbls.mAirports = new NewAirports();
		
		loadFile();
		initialized=true;
		
	}	// END init(){
	
	
	public void loadFile(){
		
		// A second load is skipped once airports are present, so the lists are never filled twice.
		if( theApts.size() > 0 ){
			return;
		}
		
		InputStreamReader inputreader = new InputStreamReader(theInStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		new NewAirportNavSmall(); 
		
		String lnIn;
		int apCnt=0;
		try {
			while ( ( lnIn = buffreader.readLine()) != null) {
				// The field cursor restarts at the line's first character before the record type
				// is read.
				startidx=0;

				String rcdTyp = nextval( lnIn );
				if( rcdTyp.equals("F") ){
					String version = nextval( lnIn );
					String release = nextval( lnIn );
					String arptCount = nextval( lnIn );
					LogES.i(TAG, "Loading Version ["+version+"] release ["+release+"] count["+arptCount+"]");
					try{
					mExpectedCnt = Integer.parseInt(arptCount);
					}catch(Exception e){
					mExpectedCnt = 0;
					}
					if( mExpectedCnt==0 ){
						LogES.i(TAG, "mExpectedCnt set to 10,000");
						mExpectedCnt=10000;
					}
				}	// END if F
				
				else if( rcdTyp.equals("A") ){
					
					apCnt++;
		    		// Percent of the expected count read so far, e.g. 2500 of 10000 gives 25; a
		    		// bar, when given, gets the value, otherwise the dialog does.
		    		int iPctDlx = (int)(((float)apCnt/(float)(mExpectedCnt))*100);

		    		if( mProgressBar != null ){
						mProgressBar.setProgress(iPctDlx);
    				}
		    		else{
						mProgressDialog.setProgress(iPctDlx);
					}

					NewAirportNavSmall newAp = new NewAirportNavSmall();
					addAp(lnIn, newAp);
					theApts.add(newAp);
				}
				else if( rcdTyp.equals("R") ){
					// runway records are skipped here
				}
				else if( rcdTyp.equals("C") ){
					Country aCry = new Country();
					aCry.cryCd = nextval( lnIn );
					aCry.cryCd2 = nextval( lnIn );
					aCry.cryNum = nextval( lnIn );
					aCry.cryNm = nextval( lnIn );
					theCountrys.add( aCry );
				}
				else if( rcdTyp.equals("S") ){
					State aSt = new State();
					aSt.cryCd = nextval( lnIn );
					aSt.stCd = nextval( lnIn );
					aSt.stNm = nextval( lnIn );
					theStates.add( aSt );
				}
				else{
					LogES.d( "Airports", "loadFile Unknown Rcd Type ["+rcdTyp+"]" );
				}
			}
		}catch(IOException e){
			LogES.d("NewAirportNavSmalls","IOException loading Navs ["+e.toString()+"]["+e.getMessage() );
		}

            LogES.i(TAG, theApts.size()+" Airports loaded");

		
	}	// END loadFile(){
	
	
	/**
	 * Position in the current line where the next field starts; nextval moves it past each tab.
	 */
	int startidx;
	// Returns the next tab-separated field of str, starting at startidx
	private String nextval( String str ){
		
		// When no tab remains, the rest of the line is returned without moving the cursor, so
		// further calls return that last field again, e.g. "A\tKDEN\tDEN" yields "A", "KDEN",
		// "DEN", "DEN".
		if( str.length()<1 ){
			return str;
		}
		
		int idx = str.indexOf("\t",startidx);
		if( idx < 0 ){
			return str.substring(startidx);
		}
		else{
			String s = str.substring(startidx,idx);
			startidx=idx;
			startidx++;
			return s;
		}
		
	}
	

	void addAp( String lnIn, NewAirportNavSmall newAp ){
		
		// Field order after the type: locId, metarId, name, state, city, one skipped, latitude,
		// longitude, four skipped, country, one skipped, nav type.
		newAp.locId = nextval( lnIn );
		newAp.metarId = nextval( lnIn );
		newAp.apName = nextval( lnIn );
		newAp.stateAbbr = nextval( lnIn );
		newAp.city = nextval( lnIn );
		nextval( lnIn );
		newAp.setlatitudeS( nextval( lnIn ) );
		newAp.setlongitudeS( nextval( lnIn ) );
		nextval( lnIn );
		nextval( lnIn );
		nextval( lnIn );
		nextval( lnIn );
        newAp.cry = nextval( lnIn );
        nextval( lnIn );
        newAp.navType = nextval( lnIn );
		
        newAp.stateNm = findStNmByCryCd( newAp.cry, newAp.stateAbbr);
        newAp.cryNm = findCryNmByCryCd( newAp.cry );

		
	}	// END void addAp(){
	
	
	/**
	 * Returns the first airport whose non-empty metarId matches, or null for an empty id or no
	 * match.
	 */
	public NewAirportNavSmall findApById( String metarId ){
		
		if( metarId.length() < 1 ){
			return null;
		}
		
		for( int idx=0; idx < theApts.size(); idx++ ){
			NewAirportNavSmall ap = theApts.get(idx);
			if( ap.metarId.length()>0 && ap.metarId.equals(metarId) ){
				return ap;
			}
		}
		
		return null;
		
	}	// END public NewAirportNavSmall findApById( String metarId ){


	public String findStNmByCryCd( String p_CryCd, String p_StCd ){
		
		for( State nSt: theStates ){
			// Both the country and the state code must match, since state codes can repeat across
			// countries; "" when nothing matches.
			if( nSt.cryCd.equals(p_CryCd) && nSt.stCd.equals(p_StCd) ){
				return nSt.stNm;
			}
		}
		return "";
		
	}	// END public String findStNmByCryCd( String p_CryCd, String p_StCd ){

	
	public String findCryNmByCryCd( String p_CryCd ){

		// "US" is answered without a search, so it needs no C record.
		if( p_CryCd.equals("US") ){
			return "United States";
		}
		else{
			for( Country nCry: theCountrys ){
				if( nCry.cryCd.equals(p_CryCd) ){
					return nCry.cryNm;
				}
			}
		}
		return "";
		
	}	// END public String findCryNmByCryCd( String p_CryCd ){

	
	public double distanceBetween( NewAirportNavSmall p_ap1, NewAirportNavSmall p_ap2 ){

		double NMiles;
		double Rkm = 6371.0;
		
		double lat1 = p_ap1.latDD;
		double lat2 = p_ap2.latDD;
		double lon1Degree = p_ap1.lonDD;
		double lon2Degree = p_ap2.lonDD;

		// A point at exactly 0,0 is read as "no position", and -1 is returned instead of a
		// distance.
		if( lat1==0 && lon1Degree==0 ){
			return -1;	// indicate error
		}
		if( lat2==0 && lon2Degree==0 ){
			return -1;
		}

		double difLat = (Math.PI/180)*(lat2-lat1);
		double difLon = (Math.PI/180)*(lon2Degree-lon1Degree);
				
		double lat1Radians = (Math.PI / 180) * lat1 ;
		double lat2Radians = (Math.PI / 180) * lat2 ;
		
		// Haversine formula on a 6371 km sphere, converted to nautical miles, e.g. two points one
		// degree of latitude apart give about 111.19 km, or about 60.04 NM.
		double ans1 = Math.sin(difLat/2) * Math.sin(difLat/2) +
			  		  Math.cos(lat1Radians) * Math.cos(lat2Radians) *
			  		  Math.sin(difLon/2) * Math.sin(difLon/2);
				
		double ans2 = 2 * Math.atan2(Math.sqrt(ans1), Math.sqrt(1-ans1));
		NMiles = Rkm * ans2 * 0.539956803;	// kilometers to nautical miles
		
		return NMiles;		

	}	// END public double distanceBetween( NewAirportNavSmall p_ap1, NewAirportNavSmall p_ap2 ){

	
	public double distanceBetweenLL( double p_lat1, double p_lon1, NewAirportNavSmall p_ap2 ){

		// Wraps the raw coordinates in a temporary airport so the airport-to-airport formula can
		// be reused.
		NewAirportNavSmall tempAp = new NewAirportNavSmall();
		tempAp.latDD = p_lat1;
		tempAp.lonDD = p_lon1;
		return distanceBetween( tempAp, p_ap2);
		
	}	// END public double distanceBetweenLL( double p_lat1, double p_lon1, NewAirportNavSmall p_ap2 ){
	
	
	public int bearingToLL( double p_lat1, double p_lon1, NewAirportNavSmall p_ap2 ){
		
		double lat1 = p_lat1;
		double lat2 = p_ap2.latDD;
		double lon1 = p_lon1;
		double lon2 = p_ap2.lonDD;

        double dLon = (lon2 - lon1) * 0.017453292519943295;
        double lat1_rad = lat1 * 0.017453292519943295;
        double lat2_rad = lat2 * 0.017453292519943295;

        // When the start lies east of the destination, the longitude difference is made positive
        // and the latitudes swapped; the absolute result then gets 180 added below.
        if( lon1 > lon2 ){
        	dLon = (lon1 - lon2 ) * 0.017453292519943295;
        	lat1_rad = lat2 * 0.017453292519943295;
        	lat2_rad= lat1 * 0.017453292519943295;
        }
        
        // Initial great-circle bearing, e.g. from 0,0 to 0,1 gives y = sin(1 degree), x = 0, so
        // atan2 gives 90 degrees.
        double y = Math.sin(dLon) * Math.cos(lat2_rad);
        double x = Math.cos(lat1_rad) * Math.sin(lat2_rad) - Math.sin(lat1_rad)
                * Math.cos(lat2_rad) * Math.cos(dLon);

        double brngToDest = Math.atan2(y, x);

        double at2Degrees = 57.29577951308232 * brngToDest;
        at2Degrees = Math.abs(at2Degrees);

        if( lon1 > lon2 ){
        	at2Degrees += 180.0;
        }	
		
		double magVar = p_ap2.magVarD;
		// The destination's variation is added, the sum truncated to an int and wrapped into
		// 0..359, e.g. -3 becomes 357 and 370 becomes 10.
		int idegrees = (int)(at2Degrees+magVar);
		int bearing = (idegrees + 360)%360;

		return bearing;
		
	}	// END public int bearingToLL( double p_lat1, double p_lon1, NewAirportNavSmall p_ap2 ){
	
	
	public NewAirportNavSmall findApNavByIdTyp( String metarIdTyp ){
		
		if( metarIdTyp.length() < 1 ){
			return null;
		}
		else{
			// Input is an id and a nav type joined by the first "-", e.g. "ABC-X" looks for
			// metarId "ABC" with navType "X".
			int idx = metarIdTyp.indexOf("-");
			if( idx < 0 ){
				return null;
			}
			else{
					
				// A dash with nothing after it, e.g. "ABC-", gives null.
				if( idx > metarIdTyp.length()-2 ){
					return null;
				}
				
				String metarId = metarIdTyp.substring(0,idx);
				String typ = metarIdTyp.substring(idx+1);
				
				for( int idx2=0; idx2 < theApts.size(); idx2++ ){
					NewAirportNavSmall ap = theApts.get(idx2);
					if( ap.metarId.length()>0 && ap.metarId.equals(metarId) ){
						if( ap.navType.equals(typ) ){
							return ap;
						}
					}
				}
				LogES.d( "AirportNavs", "Not Found [" + metarIdTyp+"]");
				return null;
				
			}
			
		}	// END if .length > 1
		
	}	// END public NewAirportNavSmall findApNavByIdTyp( String metarIdTyp ){
	

}	// END public class NewAirportNavSmalls {
