/*
 * Holds one airport's identifiers, position, magnetic variation and place names, and fetches its
 * weather over HTTP. The setters turn raw strings that end in a hemisphere or direction letter
 * into signed decimal values. getMOS downloads a text product for metarId and parses each
 * recognised line into a MOSLine in theMOSLines. fetchMetars downloads CSV reports, keeps the
 * first matching one in theMetar and, for history requests, keeps them all in theMetars. Both
 * fetches block the calling thread and read the body through the static getResponseBody helpers,
 * which decode it with the charset named in the Content-Type header.
 */
package com.brinelix.generalaviationa;

import android.net.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewAirport {

	static final String TAG = "NewAirport";
	
	String locId;
	String metarId;
	String metarId_Alternate;
	String navType;
    String latitudeS;
    double latDD;
    /**
     * Latitude in millionths of a degree, truncated toward zero from latDD, e.g. 40.5 gives
     * 40500000.
     */
    int latE6;
    double lonDD;
    int lonE6;
    String longitudeS;

    String magneticVariation;
	public double magVarD;	// + suffix of "E" => - Decimal Degrees; - suffix of "W" => + Decimal Degrees

    String elevation;
    int elevationI;
    String city;
	String apName;

	public Metar2 theMetar;
	public TAF theTaf;
	public ArrayList<MOSLine> theMOSLines;

	String stateAbbr;
	String stateNm;
	String cry;
	String cryNm;
	public ArrayList<Metar2> theMetars = new ArrayList<Metar2>();
	public ArrayList<NewRunway> runways = new ArrayList<NewRunway>();
    public int noMetarsAvail=0;
	public double bearing;
	public double distFromBase=0;
	public boolean expanded=false;

	public String getCSC(){
        
		// The default form is "city, state, country"; a blank or one- or two-space state drops the
		// state part, and a US airport drops the country, e.g. "Denver", "CO", "US" gives "Denver,
		// CO".
		String stnCSC = city +", "+stateAbbr+", "+cry;
		if( stateAbbr.length()<1 || stateAbbr.equals("  ") || stateAbbr.equals(" ")  ){
			stnCSC = city+", "+cry;
		}
		else if( cry.equals("US") ){
			stnCSC = city+", "+stateAbbr;
		}
		return stnCSC;
		
	}	// END public String getCSC(){


	// p_lat is in seconds followed by a hemisphere letter
	public void setlatitudeS(String p_lat){
		
		latitudeS = p_lat;
		int len1 = p_lat.length();
		// A string of zero or one character has no digits, so the position is set to 0,0.
		if( len1 <=1 ){
			latDD=0;
			latE6=0;
			return;
		}		
		String dir = p_lat.substring(p_lat.length()-1, p_lat.length() );
		String latS = p_lat.substring( 0, len1-1 );
		// Seconds are turned into degrees after the sign is applied, e.g. "145800N" gives 145800 /
		// 3600 = 40.5 and "145800S" gives -40.5; a non-numeric prefix throws
		// NumberFormatException.
		latDD = Double.valueOf(latS).doubleValue();
		if( dir.compareTo("S")==0 ){
			latDD *= -1;
		}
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
		// The code treats both "W" and "U" as west and makes the value negative; any other final
		// letter leaves it positive.
		if( dir.compareTo("W")==0 || dir.compareTo("U")==0){
			lonDD *= -1;
		}
		lonDD = lonDD / 3600;		
		lonE6 = (int)( lonDD * 1E6 );

	}	// END public void setlongitudeS( String p_lon ){
	

	public void setmagvarS( String p_magVar ){
		
		magneticVariation = p_magVar;
		magVarD=0;				// Assume coming from METAR with not data available if empty string!
		if( p_magVar.length()<1 ){
			return;
		}
		
		// The last character is the direction and the rest is the number, e.g. "10E" gives -10 and
		// "10W" gives +10.
		String dir = p_magVar.substring(p_magVar.length()-1, p_magVar.length() );
		String magvarS = p_magVar.substring( 0, p_magVar.length() -1 );
		magVarD = Double.valueOf(magvarS).doubleValue();
		if( dir.equals("E") ){
			magVarD *= -1;		// East is positive change to negative
		}		
		
	}	// END 
	
	
	public void getMOS(){
		
		// A new list is made on each call, so lines from an earlier fetch are dropped, and a
		// failed fetch leaves the list empty.
		theMOSLines = new ArrayList<MOSLine>();
		try {
        	
            HttpClient hc = new DefaultHttpClient();

            String url = GAGlobals.mNwsURL()+"/cgi-bin/mos/getall.pl?sta="+metarId;
            URLEncoder.encode( url, "utf-8");
        	HttpGet get = new HttpGet( url );

        	HttpResponse rp = hc.execute(get);
        	if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
        		
        		String respStr = NewAirport.getResponseBody(rp);
        		if (respStr != null) {
        			
           	        String theLines[] = respStr.split("\\n");
        	        for( String aLine : theLines){
        	        	
        	        	// The type is the three characters after the first one, e.g. " TMP 45 47"
        	        	// gives "TMP"; lines of three characters or fewer keep "x" and are
        	        	// skipped.
        	        	String typ = "x";
        	        	if( aLine.length()>3 ){
        	        		typ = aLine.substring(1,4);
        	        	}
        	        	// A line that starts with "<" is given type "<", which matches none of the
        	        	// branches below, so it is ignored.
        	        	if( aLine.length()>2 && aLine.substring(0,1).equals("<") ){
        	        		typ="<";
        	        	}
        	        	if( typ.equals("DT ") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("HR ") ){
        	        		// An HR line takes its date from the first DT line already stored, so
        	        		// a DT line has to come before it in the response.
        	        		MOSLine ml = GetMOSLine("DT ");
                        	MOSLine aMOSln = new MOSLine();
                        	aMOSln.initWithMLDT(aLine, ml.mDt1);
        	        		theMOSLines.add( aMOSln );
        	        	}
        	        	if( typ.equals("X/N") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("TMP") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("DPT") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("CLD") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("WDR") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("WSP") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("P06") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("P12") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("Q06") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("Q12") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("T06") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("T12") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("POZ") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("POS") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("TYP") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("SNW") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("CIG") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("VIS") ){
        	        		addMOS(aLine);
        	        	}
        	        	if( typ.equals("OBV") ){
        	        		addMOS(aLine);
        	        	}
        	        	
        	        	
        	        }	// END for all lines
        			
        		}	// END if respStr
        		
        	}	// END if status code is ok
        	else{
        		LogES.e(TAG,"Network Error Fetching METAR HttpStatus.SC_OK Status Code ["+rp.getStatusLine().getStatusCode()+"]");
        	}
			
		} catch (IOException e) {
			LogES.e(TAG,"ioexception "+ e.toString() );
		}
        
	}	// END public void getMOS(){
	
	
	/**
	 * Linear search that returns the first line whose mTyp equals p_Typ, or null when the list is
	 * missing or has no match.
	 */
	MOSLine GetMOSLine( String p_Typ ){
		
		if( theMOSLines != null ){
			for( int idx=0; idx<theMOSLines.size(); idx++ ){
				MOSLine lLn = theMOSLines.get(idx);
				if( lLn.mTyp.equals(p_Typ) ){
					return lLn;
				}
			}
			return null;
		}
		else{
			return null;
		}
		
		
	}	// END 
	
	
	/**
	 * Appends to theMOSLines, which has to exist already; getMOS creates it before it parses any
	 * line.
	 */
	void addMOS( String aLine ){
		
		MOSLine aMOSln = new MOSLine();
		aMOSln.initWithML(aLine);
		theMOSLines.add( aMOSln );
		
	}
	
	
	public void get1Metar(){
		
		fetchMetars( 1 );
		
	}	// END public void get1Metar(){

	
	public void getMetars(){

		// A history request covering 36 hours; get1Metar asks for only the last hour.
		fetchMetars( 36 );
		
	}	// END public void getMetars(){
	
	
	public void fetchMetars( int pHours ){
		
		// The reports are gathered in a list of their own and kept in theMetars only for a history
		// call, so a 1-hour call (favourites) running at the same time cannot cut the 36-hour list
		// to one report; theMetar is only replaced when a matching report arrives.
		ArrayList<Metar2> lMetars = new ArrayList<Metar2>();
		try {
        	
            HttpClient hc = new DefaultHttpClient();

			// pHours and metarId go straight into the query string of the CSV request.
			String url = GAGlobals.mAviationWxURL()+"/adds/dataserver_current/httpparam?dataSource=metars&requesttype=retrieve&format=csv&hoursBeforeNow="+pHours+"&stationString="+metarId;
            URLEncoder.encode( url, "utf-8");
        	HttpGet get = new HttpGet( url );

        	HttpResponse rp = hc.execute(get);
        	if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
        		
        		String respStr = NewAirport.getResponseBody(rp);
        		if (respStr != null) {
        			
           	        String theLines[] = respStr.split("\\n");
        	        for( String aLine : theLines){

        	        	String aStnId="x";
        	        	if( aLine.length()>3 ){
                    		// The station id is taken as the first four characters of the line, so
                    		// only a four-character metarId can match, and lines of 20 characters
                    		// or fewer are not parsed.
                    		aStnId = aLine.substring(0,4);
                    	}
        	        	
        	        	if( aStnId.equals(metarId) && aLine.length()>20 ){
        	        		
        	        		Metar2 aMetar = new Metar2();
        	        		aMetar.initWithRawData(aLine, elevation);
        	        		// Metar2 leaves stnId null when it cannot parse the line; such reports
        	        		// are logged and not kept.
        	        		if( aMetar.stnId==null ){
        	        			LogES.d(TAG,"NewAirport Init METAR err? ["+metarId+"]["+aLine.length()+"]");
        	        		}
        	        		else{

                        	lMetars.add( aMetar );
                        	if( lMetars.size()==1 ){
                        		// The first accepted report is parsed a second time into its own
                        		// Metar2 object, so theMetar does not share an object with the
                        		// list.
                        		theMetar = new Metar2();
                        		theMetar.initWithRawData(aLine, elevation);
                        	}

        	        		}
        	        	}	// END if 
        	        	
        	        } // END for   		        	
        	        
        	        
        		}	// END if respStr != null
        		
        	}	// END if status code is ok
        	else{
        		LogES.e("NewAirport","Network Error Fetching METAR HttpStatus.SC_OK Status Code ["+rp.getStatusLine().getStatusCode()+"]");
        	}
			
		} catch (IOException e) {
			LogES.e("NewAirport","ioexception "+ e.toString() );
		}
		// A failed request on a history call still runs this assignment, so theMetars becomes an
		// empty list.
		if( pHours > 1 ){
			theMetars = lMetars;
		}
		
	}	// END public void fetchMetars( int pHours ){
	
	
	/**
	 * Returns the decoded body, or null when reading fails; after an IOException it consumes the
	 * entity so the connection is released, and an IllegalArgumentException for a null entity is
	 * not caught.
	 */
	public static String getResponseBody(HttpResponse response) {
		
		String response_text = null;
		HttpEntity entity = null;
		try {
		        entity = response.getEntity();
		        response_text = _getResponseBody(entity);
		}
		catch (ParseException e) {
		e.printStackTrace();
		}
		catch (IOException e) {
		if (entity != null) {
		try {
		entity.consumeContent();
		}
		catch (IOException e1) {
		}
		}
		}
		return response_text;
		
	}	// END getResponseBody
		
		
        public static String _getResponseBody(final HttpEntity entity) throws IOException, ParseException {
	        if (entity == null) {
	                throw new IllegalArgumentException("HTTP entity may not be null");
	        }
	        
	        InputStream instream = entity.getContent();
	        String charset;
	        
	        if (instream == null) {
	                // A missing stream gives an empty string rather than null.
	                return "";
	        }
	        // A length of -1 (unknown) passes this check; only a declared length beyond the int
	        // range is rejected.
	        if (entity.getContentLength() > Integer.MAX_VALUE) {
	                throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
	        }
	        
	        charset = getContentCharSet(entity);
	        if (charset == null) {
	                // Without a charset in the header, the bytes are decoded as ISO-8859-1.
	                charset = "ISO-8859-1";
	        }
	        
	        Reader reader = new InputStreamReader(instream, charset);
	        StringBuilder buffer = new StringBuilder();
	        try {
	                char[] tmp = new char[1024];
	                int l;
	                // Reads in chunks of 1024 chars until end of stream; the finally block closes
	                // the reader, and with it the stream, even when a read throws.
	                while ((l = reader.read(tmp)) != -1) {
	                    buffer.append(tmp, 0, l);
	                }
	        } finally {
	                reader.close();
	        }
	        return buffer.toString();
        }		// END public static String _getResponseBody(final HttpEntity entity) throws IOException, ParseException {

        public static String getContentCharSet(final HttpEntity entity) throws ParseException {
	        if (entity == null) {
	                throw new IllegalArgumentException("HTTP entity may not be null");
	        }

	        String charset = null;
	        if (entity.getContentType() != null) {
	                // Only the first header element is checked, e.g. "text/plain; charset=UTF-8"
	                // gives "UTF-8"; null means no Content-Type or no charset parameter.
	                HeaderElement values[] = entity.getContentType().getElements();
	                if (values.length > 0) {
	                        NameValuePair param = values[0].getParameterByName("charset");
	                        if (param != null) {
	                                charset = param.getValue();
	                        }
	                }
	        }
	        return charset;
	        
        }		// END public static String getContentCharSet(final HttpEntity entity) throws ParseException {

	
}	// END public class NewAirport {
