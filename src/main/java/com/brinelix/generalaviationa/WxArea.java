/*
 * Collects the airports within a preference-set radius of a chosen key airport, ordered by
 * distance, then fetches their METARs and TAFs as CSV from the aviation weather data server and
 * attaches the parsed records to each airport. findStnsForArea must run first to fill
 * theStnsInArea; getMetarsForArea then sends the station ids in batches of up to 200, calling
 * getMetar and getTaf for each batch. Flight-category tallies and the fetch time live in the
 * shared mApp.mGlobals. The history window comes from the AWXMetarPos preference, which
 * findStnsForArea may reset for large areas. The static helpers turn an HTTP response into a
 * string.
 */
package com.brinelix.generalaviationa;

import android.content.SharedPreferences;
import android.net.ParseException;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class WxArea {
	static final String TAG = "WxArea";
	
	public GAApp mApp;
	public NewAirport keyStn;
	/**
	 * Kept sorted by ascending distFromBase through getInsertIdx.
	 */
	public ArrayList<NewAirport> theStnsInArea;
	public double theRadius;
	/**
	 * Counts of records parsed in the last getMetarsForArea run, reset at its start.
	 */
	public int mMetarsCnt = 0;
	public int mTafsCnt = 0;
	
	public WxArea(GAApp anApp)
	{
		mApp = anApp;
		theStnsInArea = new ArrayList<NewAirport>();
	}
	
	//
	// Init area from preferences need to know which airport
	public void initArea()
	{
		// Preferences are re-read on every call. A radius that is not a number falls back to 10.
		// keyStn may stay null, and then no stations are collected.
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
		String lStnId =   lPrefs.getString("AreaWxStation","KJYO");
		this.keyStn = mApp.mGlobals.mAirports.findApById(lStnId);
		if (this.keyStn == null)
			LogES.d(TAG,"WxAreakeyStn not found");
		
		String lRadius =   lPrefs.getString("AWXRadius","10");
		try
		{
			this.theRadius = Double.parseDouble(lRadius);
		}catch (Exception ex)
		{
			this.theRadius = 10;
		}
		
	}
	
	public void findStnsForArea()
	{
		// Reloads the key station and radius from preferences each time, then rebuilds the list
		// from scratch.
		initArea();
		double dist;
		theStnsInArea.clear();
		if (keyStn != null)
		{
			for (int idx=0;idx < this.mApp.mGlobals.mAirports.theApts.size();idx++)
			{
				NewAirport ap = this.mApp.mGlobals.mAirports.theApts.get(idx);
				dist = this.mApp.mGlobals.mAirports.distanceBetween(keyStn,ap);
				// A negative distance from distanceBetween is skipped rather than treated as
				// within range.
				if (dist < 0)
					continue;
				// Only ids of 3 or 4 characters and airports with noMetarsAvail 0 qualify. Old
				// METARs are cleared, and distFromBase is set before insertion because
				// getInsertIdx compares it.
				if (dist <= this.theRadius && 
						ap.metarId.length() > 2 &&
						ap.metarId.length() < 5 &&
						ap.noMetarsAvail == 0)
				{
					ap.theMetars.clear();
					ap.distFromBase = dist;
					ap.expanded = false;
					theStnsInArea.add(this.getInsertIdx(dist),ap);
				}
			}
			
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
			// AWXMetarPos holds a list position, not hours: 1 to 6 mean that many hours, and 7, 8,
			// 9 and 10 map to 12, 18, 24 and 36. A non-numeric value makes parseInt throw out of
			// this method.
			String lPos =   lPrefs.getString("AWXMetarPos","1");
			int lPosI = Integer.parseInt(lPos);
			int lMetHours = lPosI;
			if (lPosI == 7)
				lMetHours = 12;
			if (lPosI == 8)
				lMetHours = 18;
			if (lPosI == 9)
				lMetHours = 24;
			if (lPosI == 10)
				lMetHours = 36;
			
			// Large areas cap the history: over 50 stations allows at most 24 h, over 150 at most
			// 6 h, and over 300 at most 3 h. Breaking a cap stores "0", which getMetar and getTaf
			// read as 1 hour, and the station list is kept. Example: 200 stations at 12 h passes
			// the 50 rule and is caught by the 150 rule.
			if (this.theStnsInArea.size() > 50 && lMetHours > 24)
			{
				SharedPreferences.Editor editor = lPrefs.edit();
				editor.putString("AWXMetarPos","0");
				// commit writes synchronously, so the later reads in getMetar and getTaf see the
				// new value.
				editor.commit();
				LogES.i(TAG,"More than 50 Stations [" + this.theStnsInArea.size() + "] History set to zero");
				return;
			}
			
			if (this.theStnsInArea.size() > 150 && lMetHours > 6)
			{
				SharedPreferences.Editor editor = lPrefs.edit();
				editor.putString("AWXMetarPos","0");
				editor.commit();
				LogES.i(TAG,"More than 150 Stations [" + this.theStnsInArea.size() + "] History set to zero");
				return;
			}
			
			if (this.theStnsInArea.size() > 300 && lMetHours > 3)
			{
				SharedPreferences.Editor editor = lPrefs.edit();
				editor.putString("AWXMetarPos","0");
				editor.commit();
				LogES.i(TAG,"More than 300 Stations [" + this.theStnsInArea.size() + "] History set to zero");
				return;
			}
		}
		return;
	}
	
	
	//
	// return array index to an inserted entry based on distance from base
	public int getInsertIdx(double pDist)
	{
		int topIdx,bottomIdx,testIdx;
		
		// Binary search for the first entry that is not closer than pDist, so an equal distance
		// goes before existing entries. Example: for distances 2,5,5,9 and pDist 5, it probes
		// index 2 (top=2), then 1 (top=1), then 0 (bottom=1), and returns 1. An empty list returns
		// 0.
		topIdx = this.theStnsInArea.size();
		bottomIdx = 0;
		while (bottomIdx < topIdx)
		{
			testIdx = (bottomIdx+topIdx) / 2;
			NewAirport ap = this.theStnsInArea.get(testIdx);
			if (ap.distFromBase < pDist)
				bottomIdx = testIdx + 1;
			else
				topIdx = testIdx;
			
		}
		return(bottomIdx);
	}
	
	//
	// Go get metars/tafs for stations in area
	public void getMetarsForArea()
	{
		// The shared tallies are reset before any batch because getMetar only increments them.
		this.mApp.mGlobals.mPrevMetarTime = Calendar.getInstance();
		this.mApp.mGlobals.mCntVfr = 0;
		this.mApp.mGlobals.mCntMvfr = 0;
		this.mApp.mGlobals.mCntIfr = 0;
		this.mApp.mGlobals.mCntLifr = 0;
		this.mApp.mGlobals.mCntUnk = 0;
		this.mApp.mGlobals.mCntTot = 0 ;
		
		int stnsPerRequest = 200;
		String theStns = "";
		int cnt = 0;
		this.mTafsCnt = 0;
		this.mMetarsCnt = 0;
		
		for (int idx=0;idx < this.theStnsInArea.size();idx++)
		{
			NewAirport ap = this.theStnsInArea.get(idx);
			ap.theMetars.clear();
			// Ids are joined with commas; at 200 the batch is sent and the buffer restarts, and
			// the remainder is sent after the loop. Example: 450 stations make requests of 200,
			// 200 and 50.
			if (cnt == 0)
				theStns = ap.metarId;
			else{
				theStns = theStns + ",";
				theStns = theStns + ap.metarId;
			}
			
			cnt++;
			if (cnt == stnsPerRequest)
			{
				getMetar(theStns);
				getTaf(theStns);
				cnt = 0;
				theStns = "";
			}
			// The total counts every station, whether or not a METAR arrives.
			this.mApp.mGlobals.mCntTot = this.mApp.mGlobals.mCntTot + 1;
			
		}
		if (cnt > 0)
		{
			getMetar(theStns);
			getTaf(theStns);
		}
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
		String showUnk =   lPrefs.getString("AWXShowUnk", "false");
		int someCat = this.mApp.mGlobals.mCntVfr + this.mApp.mGlobals.mCntIfr + this.mApp.mGlobals.mCntMvfr + this.mApp.mGlobals.mCntLifr;
		// With AWXShowUnk "true", unknown becomes every station without a VFR, MVFR, IFR or LIFR
		// category, including those with no METAR; otherwise the total shrinks to the categorized
		// stations. Example: 10 stations with 6 VFR and 2 IFR give unknown 2, or total 8.
		if (showUnk.equals("true"))
			this.mApp.mGlobals.mCntUnk = this.mApp.mGlobals.mCntTot - someCat;
		else
			this.mApp.mGlobals.mCntTot = someCat;
	}
	
	//Get Tafs
	public void getTaf(String theStns)
	{
		try{
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
			String lPos =   lPrefs.getString("AWXMetarPos","1");
			// Uses the same position-to-hours mapping as getMetar, with 0 read as 1 hour.
			int lHours = Integer.parseInt(lPos);
			if (lHours == 0)
				lHours = 1;
			int hoursXlate = lHours;
			if (lHours == 7)
				hoursXlate = 12;
			if (lHours == 8)
				hoursXlate = 18;
			if (lHours == 9)
				hoursXlate = 24;
			if (lHours == 10)
				hoursXlate = 36;
			// mostRecentForEachStation asks for one TAF per station; the METAR request sends no
			// such limit, so it can return several hours of history.
			String urlStr = GAGlobals.mAviationWxURL()+"/adds/dataserver_current/httpparam?dataSource=tafs" +
					"&requesttype=retrieve" +
					"&format=csv" +
					"&hoursBeforeNow=" + hoursXlate + "&mostRecentForEachStation=true" +
					"&stationString=" + theStns;
			URLEncoder.encode(urlStr,"utf-8");
			
			HttpGet lGet = new HttpGet(urlStr);
			HttpParams httpParameters = new BasicHttpParams();
			// 20 s limits apply to connecting and to each socket read.
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient hc = new DefaultHttpClient(httpParameters);
			// Execute the GET call and obtain the response
			HttpResponse lResp = hc.execute(lGet);
			if(lResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String respStr = this.getResponseBody(lResp);
				NewAirport ap;
				if (respStr != null)
				{
		    	String[] theLines = respStr.split("\\n");
		    	
		    	for (String aLine : theLines)
		    	{
		    		String[] theFields = aLine.split(",");
		    		String stnID = "x";
		    		// Rows carry the station id in the second column. Header rows and other lines
		    		// whose field matches no known airport are skipped, as are rows of 20
		    		// characters or fewer.
		    		if (theFields.length > 1)
		    			stnID = theFields[1];

		    		ap = this.mApp.mGlobals.mAirports.findApById(stnID);
		    		if (ap != null)
		    		{
		    			if (aLine.length() > 20)
		    			{
		    				TAF aTaf = new TAF();
		    				aTaf.initWithRawData(aLine);
		    				// A later row for the same station replaces the earlier TAF.
		    				ap.theTaf = aTaf;
		    				this.mTafsCnt++;
		    			}
		    		}
		    	}
				}
			}else{
				LogES.d(TAG,"Network Error Fetching TAFs HttpStatus.SC_OK Status Code [" + lResp.getStatusLine().getStatusCode() + "]");
			}
		}catch (Exception ex)
		{
			// Any failure, including a bad preference, is logged and dropped, so getMetarsForArea
			// goes on with the next batch.
			LogES.d(TAG,"Error fetching Tafs:" + ex.getLocalizedMessage());
		}
	}
	
	//
	// Get Metar(s)
	public void getMetar(String theStns)
	{
		 try
			{
				SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
				String lPos =   lPrefs.getString("AWXMetarPos","1");
				int lHours = Integer.parseInt(lPos);
				if (lHours == 0)
					lHours = 1;
				//
				// Translate hours so changes as user changes app settings
				int hoursXlate = lHours;
				if (lHours == 7)
					hoursXlate = 12;
				if (lHours == 8)
					hoursXlate = 18;
				if (lHours == 9)
					hoursXlate = 24;
				if (lHours == 10)
					hoursXlate = 36;

				String urlStr = GAGlobals.mAviationWxURL()+"/adds/dataserver_current/httpparam?dataSource=metars" + 
					"&requesttype=retrieve" +
					"&format=csv" +
					"&hoursBeforeNow=" + hoursXlate +
					"&stationString=" + theStns;
				URLEncoder.encode(urlStr,"utf-8");
				
				HttpGet lGet = new HttpGet(urlStr);
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 20000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 20000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient hc = new DefaultHttpClient(httpParameters);
				// Execute the GET call and obtain the response
				HttpResponse lResp = hc.execute(lGet);
				if(lResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					String respStr = this.getResponseBody(lResp);
					NewAirport ap;
					if (respStr != null)
					{
			    	String[] theLines = respStr.split("\\n");
			    	
			    	for (String aLine : theLines)
			    	{
			    		String stnId = "x";
			    		// The station id is taken as the first four characters of the row, so it
			    		// must start the line; shorter lines get "x" and match nothing.
			    		if (aLine.length() > 3)
			    			stnId = aLine.substring(0,4);

			    		ap = this.mApp.mGlobals.mAirports.findApById(stnId);
			    		if (ap != null)
			    		{
			    			if (aLine.length() > 20)
			    			{
			    				Metar2 aMetar = new Metar2();
			    				aMetar.initWithRawData(aLine,ap.elevation);
			    				// Only the first METAR stored for a station in this run is
			    				// tallied, so extra history rows don't count the station twice.
			    				if (ap.theMetars.size() == 0 && aMetar != null)
			    				{
			    					if (aMetar.aviationFlightCat.equals("VFR"))
			    						this.mApp.mGlobals.mCntVfr = this.mApp.mGlobals.mCntVfr +1;
			    					else if (aMetar.aviationFlightCat.equals("IFR"))
			    						this.mApp.mGlobals.mCntIfr = this.mApp.mGlobals.mCntIfr + 1;
			    					else if (aMetar.aviationFlightCat.equals("MVFR"))
			    						this.mApp.mGlobals.mCntMvfr = this.mApp.mGlobals.mCntMvfr + 1;
			    					else if (aMetar.aviationFlightCat.equals("LIFR"))
			    						this.mApp.mGlobals.mCntLifr = this.mApp.mGlobals.mCntLifr + 1;
			    					else
			    						this.mApp.mGlobals.mCntUnk = this.mApp.mGlobals.mCntUnk + 1;
			    				}
			    				// Every matching row longer than 20 characters is appended in
			    				// response order.
			    				ap.theMetars.add(aMetar);
			    				this.mMetarsCnt++;
			    			}
			    		}
			    	}
					}
				}else{
					LogES.e(TAG,"Network Error Fetching METARs HttpStatus.SC_OK Status Code [" + lResp.getStatusLine().getStatusCode() + "]");
				}
			}catch (Exception ex)
			{
				LogES.e(TAG,"Error fetching Metars:" + ex.toString());
			}
		
	}
	
	//
	// get the response body 
	//
    public static String getResponseBody(final HttpResponse response) {
        // Returns null if reading throws an IOException or ParseException. On an IOException the
        // entity content is consumed to release the connection, and a failure there is ignored.
        String response_text = null;
        HttpEntity entity = null;
        try {
            entity = response.getEntity();
            response_text = _getResponseBody(entity);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e1) {
                }
            }
        }
        return response_text;
    }
 
    public static String _getResponseBody(final HttpEntity entity) throws IOException, ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        // A null content stream yields an empty string rather than null.
        InputStream instream = entity.getContent();
        if (instream == null) {
            return "";
        }
        // An unknown length is reported as -1 and passes this check.
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        // Uses the charset from the Content-Type header, or HTTP.DEFAULT_CONTENT_CHARSET when
        // there is none.
        String charset = getContentCharSet(entity);
        if (charset == null) {
            charset = HTTP.DEFAULT_CONTENT_CHARSET;
        }
        Reader reader = new InputStreamReader(instream, charset);
        StringBuilder buffer = new StringBuilder();
        try {
            // Reads 1024 chars at a time until the end of the stream; the finally block closes the
            // reader even if a read fails.
            char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            reader.close();
        }
        return buffer.toString();
    }
 
    public static String getContentCharSet(final HttpEntity entity) throws ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
 
        String charset = null;
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                // Only the first element of the Content-Type header is checked; for example,
                // "text/csv; charset=UTF-8" yields "UTF-8". Null is returned when the header or
                // the parameter is absent.
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                	charset = param.getValue();
                }
            }
        }
        return charset;
    }
    
	
}
