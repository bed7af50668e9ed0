/*
 * Shows a MOS forecast for one airport, one forecast hour at a time, with a trend plot for each
 * quantity across all hours. The current airport lives in the shared globals as cwxAirport and is
 * set from the default-airport preference, a tap on a favorite, or a return from the airport
 * search. fetchMOS shows a progress dialog and calls getMOS on that airport on a background
 * thread, then posts to handleGotMOS. The handler, on the main thread, resets the slider and calls
 * refreshScreen. refreshScreen reads each MOSLine at currMOSIdx, fills the text fields, wind arrow
 * and runway views, and calls buildTrendPlots for the six trend views.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the click listener for the station-id and refresh buttons and as the change listener for
 * the forecast slider, so one instance handles all three.
 */
public class ForecastActivity  extends GACommonActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	final static String TAG = "ForecastActivity";
	HorizontalScrollView mHScroll;
	ListView mFavsListView;
	/**
	 * Set just before the airport search starts, so the next onResume knows it is returning from a
	 * selection rather than from any other pause.
	 */
	boolean mGoneToSelectApt;
	FavArrayAdapter mFavArrayAdapter;
	myGradientButton mStnIdButton;
	myGradientButton mRefreshButton;
	TrendView tvwWindDir;
	TrendView tvwVis;
	TrendView tvwPrecp;
	TrendView tvwWindSpd;
	TrendView tvwCig;
	TrendView tvwTemp;
	TextView metarDtText;
	TextView stnNmText;
	TextView stnCityStCryText;
	TextView rHumText;
	TextView tempText;
	TextView dewText;
	TextView elevText;
	TextView pprobText;
	TextView visText;
	TextView cigText;
	TextView wDirText;
	TextView wSpdText;
	TextView rHumUnit;
	TextView elevUnit;
	TextView pprobUnit;
	TextView visUnit;
	TextView cigUnit;
	TextView wDirUnit;
	TextView wSpdUnit;
	WxRwyView rwyView1;
	WxRwyView rwyView2;
	WxRwyView rwyView3;
	WxRwyView rwyView4;
	TextView skyCondText;
	TextView presWxText;
	WindArrow mWindArrow;
	/**
	 * Last non-zero measured width of the favorites list, used when the list has not been measured
	 * yet; 592 is the starting value before any measurement.
	 */
	int mSavedWidth = 592;
	TextView afcText;
	SeekBar mSeekMOS;
	/**
	 * Index into every MOSLine's value list for the hour being shown; the slider keeps it in
	 * 0..20, and each new fetch resets it to 0.
	 */
	int currMOSIdx = 0;
	
	/**
	 * Kept so a later fetch or the completion handler can dismiss the dialog that an earlier fetch
	 * showed.
	 */
	ProgressDialog mosDialog;
	
	// Called once the MOS fetch thread is done: reset the slider and redraw
	@SuppressLint("HandlerLeak")
	private Handler handleGotMOS = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the activity,
		// which is the main thread, so this runs on the UI thread even though the message comes
		// from the fetch thread.
		@Override
	    public void handleMessage(Message msg) {
			
			try {
				if (mosDialog != null) {
					mosDialog.dismiss();
				}
			} catch (Exception ex) {
				
			}
	    	// 20 as the maximum gives slider positions 0..20, the same 21 hours that
	    	// buildTrendPlots reads.
	    	mSeekMOS.setMax(20);
	    	// If the slider was elsewhere, this change also fires onProgressChanged, which sets
	    	// currMOSIdx and refreshes; the explicit reset and refresh below cover the case where
	    	// it was already at 0 and no callback fires.
	    	mSeekMOS.setProgress(0);
	    	currMOSIdx = 0;
	    	refreshScreen();
	    	// Returns the view to its left edge so the new airport's data is seen from the start.
	    	if (mHScroll != null) {
				mHScroll.scrollTo(0, 0);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forecast);
        
        // Color the background of the layout
		View theView = findViewById(R.id.theForecastLayout);
		theView.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myOrange));
        
        setTitle("Forecast");
        // Must run before onResume, which reads mFavsListView and mFavArrayAdapter; the activity
        // lifecycle always calls onCreate first.
        initFields();
        
        // make sure the airports are loaded
        checkAirportsLoaded();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Each handled item starts its activity and returns true to consume the event; other ids
	    // go to the superclass.
	    switch (item.getItemId()) {
	        case R.id.action_settings:
	            // Launch user options activity.
	            Intent lOptsActivity = new Intent(this, OptionsActivity.class);
	            startActivity(lOptsActivity);
	            return true;
	        case R.id.action_help:
	            // Launch Help Center Activity
	        	Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
	        	startActivity(lHelpActivity);
	            return true;
	        case R.id.action_about:
	            // Launch About Activity
	            Intent lAboutActivity = new Intent(this, AboutActivity.class);
	            startActivity(lAboutActivity);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	@Override
	public void onResume() {
		super.onResume();
		GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;
		
    	// pass the width of the listview to the adapter, falling back to the last known width
        int lvWidth = mFavsListView.getMeasuredWidth();
        if (mFavsListView.getMeasuredWidth() == 0) {
        	lvWidth = mSavedWidth;
        }
        else {
        	mSavedWidth = lvWidth;
        }
        
        mFavArrayAdapter.mWidth = lvWidth;
        mFavArrayAdapter.mShowWx = false;
        
    	// This sets the screen to the preferred default airport 
    	// from preferences first come up	
    	SharedPreferences lPrefs = 
    		PreferenceManager.getDefaultSharedPreferences(lApp);
    	// With no saved preference the station is KJYO.
    	String lStnId = lPrefs.getString("DefaultAirport", "KJYO");
    	LogES.i(TAG,"pref_stnid [" + lStnId  + "]");
    	// A saved but empty preference also falls back to KJYO.
    	if (lStnId.length() < 1) {
    		lStnId= "KJYO";
    	}
    	// Only the return from the airport search takes this branch; the flag is cleared at once
    	// so a later resume falls back to the preference path.
    	if (mGoneToSelectApt) {
    		// Now really refresh since a selection has been made
    		mGoneToSelectApt = false;
    		
    		// If the search produced no selection, the current airport is kept but still
    		// refetched.
    		if (gbls.theSelectedAirport != null) {
    			gbls.cwxAirport = gbls.theSelectedAirport;
    			
    			// save id of selected airport as new default
    			String lId = gbls.cwxAirport.metarId; 
    			SharedPreferences.Editor lSpEde = lPrefs.edit();
    	    	// Storing the id makes the non-search path of the next onResume load this airport.
    	    	lSpEde.putString("DefaultAirport", String.valueOf(lId));
    	    	lSpEde.commit();
    		}
    		fetchMOS();
    	}
    	else {
    		// Before the airport table is ready nothing is fetched, so the screen keeps whatever
    		// it last showed.
    		if (gbls.mAirports.initialized) {
    			// If the id is not found, cwxAirport may be null; the fetch thread skips getMOS
    			// for null and refreshScreen then shows "No Airport".
    			gbls.cwxAirport = gbls.mAirports.findApById(lStnId);
    			fetchMOS();
    		}
    	}
	}
	/**
	 * Looks up every view once and configures the favorites list, the two custom buttons, the six
	 * trend views and the slider; the other methods use these fields without looking the views up
	 * again.
	 */
	public void initFields() {
		Resources res = GAApp.getInstance().getResources();
		
		// Get Handle to Scrollview
		mHScroll = (HorizontalScrollView) findViewById(R.id.scrollH);
		
        // Setup the Fav list with Favs array adapter
        mFavArrayAdapter = new FavArrayAdapter(GAApp.getInstance(), 1, "Forecast");
        mFavArrayAdapter.setNotifyOnChange(true);
        mFavArrayAdapter.mShowWx = false;
        
        mFavsListView = (ListView) findViewById(R.id.favStnLView);
        mFavsListView.setBackgroundColor(res.getColor(R.color.myLtGoldenRod));
        mFavsListView.setAdapter(mFavArrayAdapter);
        
        // The clicked position indexes mFavAirportIds directly, so the adapter's row order must
        // match that list.
        mFavsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
              long id) {
        	  
			GAApp lApp = GAApp.getInstance();
			GAGlobals gbls = lApp.mGlobals;
			
			// set the current favorite to the one we just clicked/touched
            gbls.cwxAirport = gbls.mAirports.findApById(gbls.mFavAirports.mFavAirportIds.get(position));
            
            // go get the MOS forecast
            fetchMOS();
            // Scrolls back to the left edge so the newly chosen airport is seen from the start.
            if (mHScroll != null) {
            	mHScroll.scrollTo(0, 0);
            }
          }
        });
        // Set the custom handling for this button
        mStnIdButton = (myGradientButton) findViewById(R.id.stnIdButton);
        mStnIdButton.setOnClickListener(this);
        mStnIdButton.mType = "Circle";
        mStnIdButton.mGradType = "AirportId";
    	mStnIdButton.mGradientColor = Color.BLUE;
        mStnIdButton.mBackColor = Color.LTGRAY;
        mStnIdButton.mTextColor = Color.YELLOW;
        mStnIdButton.setBackgroundColor(Color.TRANSPARENT);
        
        // Set the custom handling for this button
        mRefreshButton = (myGradientButton) findViewById(R.id.refreshButton);
        mRefreshButton.setOnClickListener(this);
        mRefreshButton.mType = "Square";
        mRefreshButton.mGradType = "AirportId";
    	mRefreshButton.mGradientColor = Color.GREEN;
        mRefreshButton.mBackColor = Color.WHITE;
        mRefreshButton.mTextColor = Color.BLUE;
        mRefreshButton.setBackgroundColor(Color.TRANSPARENT);
        metarDtText = (TextView) findViewById(R.id.metarDt);
        stnNmText = (TextView) findViewById(R.id.stnNm);
        stnCityStCryText = (TextView) findViewById(R.id.stnCityStCry);
        mWindArrow = (WindArrow) findViewById(R.id.windDirArrow);
        
        tempText = (TextView) findViewById(R.id.temp);
        dewText = (TextView) findViewById(R.id.dew);
        elevText = (TextView) findViewById(R.id.elev);
        pprobText = (TextView) findViewById(R.id.pprob);
        elevUnit = (TextView) findViewById(R.id.elevUnit);
        pprobUnit = (TextView) findViewById(R.id.pprobUnit);
        
        visText = (TextView) findViewById(R.id.vis);
        cigText = (TextView) findViewById(R.id.cig);
        wDirText = (TextView) findViewById(R.id.wind);
        wSpdText = (TextView) findViewById(R.id.wspd);
        rHumText = (TextView) findViewById(R.id.rhum);
        
        visUnit = (TextView) findViewById(R.id.visUnit);
        cigUnit = (TextView) findViewById(R.id.cigUnit);
        wDirUnit = (TextView) findViewById(R.id.windUnit);
        wSpdUnit = (TextView) findViewById(R.id.wspdUnit);
        rHumUnit = (TextView) findViewById(R.id.rhumUnit);
        
        afcText = (TextView) findViewById(R.id.afc);
        
        skyCondText = (TextView) findViewById(R.id.skyCond);
        // A scrolling movement method lets long sky and weather descriptions scroll inside a
        // fixed-size text view.
        skyCondText.setMovementMethod(new ScrollingMovementMethod());
        presWxText = (TextView) findViewById(R.id.presWx);
        presWxText.setMovementMethod(new ScrollingMovementMethod());
      
        tvwWindDir = (TrendView) findViewById(R.id.tvwWindDir);
        tvwVis = (TrendView) findViewById(R.id.tvwVis);
        tvwPrecp = (TrendView) findViewById(R.id.tvwPrecp);
        tvwWindSpd = (TrendView) findViewById(R.id.tvwWindSpd);
        tvwCig = (TrendView) findViewById(R.id.tvwCig);
        tvwTemp = (TrendView) findViewById(R.id.tvwTemp);
        
        // This is a Bearing trend
        tvwWindDir.ttl = "Wind Direction";
        tvwWindDir.isForForecast = true;  // forecast - so Fill the plot
        // Wind direction values reach this view as MOS WDR times 10, so a whole compass range of
        // 0..360 covers them.
        tvwWindDir.valMax = 360;
        tvwWindDir.valMin = 0;
        tvwWindDir.lbl1 = 270;
        tvwWindDir.lbl2 = 180;
        tvwWindDir.lbl3 = 90;
        tvwWindDir.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
        
        tvwWindSpd.ttl = "Wind Speed(kts)";
        tvwWindSpd.isForForecast = true;  // forecast - so Fill the plot
        tvwWindSpd.valCnt = 2;
        tvwWindSpd.valMax = 40;
        tvwWindSpd.valMin = 0;
        tvwWindSpd.lbl1 = 30;
        tvwWindSpd.lbl2 = 20;
        tvwWindSpd.lbl3 = 10;
        tvwWindSpd.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
        
        tvwVis.ttl = "Visibility(sm)";
        tvwVis.isForForecast = true;  // forecast - so Fill the plot
        // The largest visibility that refreshScreen and buildTrendPlots map to is 8 statute miles,
        // inside this 0..10 range.
        tvwVis.valMax = 10;
        tvwVis.valMin = 0;
        tvwVis.lbl1 = 8;
        tvwVis.lbl2 = 5;
        tvwVis.lbl3 = 3;
        tvwVis.setBackgroundColor(res.getColor(R.color.myCyan));
      
        tvwCig.ttl = "Ceiling(ft)";
        tvwCig.isForForecast = true;  // forecast - so Fill the plot
        tvwCig.valCnt = 2;
        // Ceiling is plotted in hundreds of feet; the highest mapped category gives 140, inside
        // this 0..200 range.
        tvwCig.valMax = 200;
        tvwCig.valMin = 0;
        tvwCig.lbl1 = 150;
        tvwCig.lbl2 = 100;
        tvwCig.lbl3 = 50;
        tvwCig.setBackgroundColor(res.getColor(R.color.myCyan));
      
        // This is a Percentage trend
        tvwPrecp.ttl = "Precipitation Probability";
        tvwPrecp.isForForecast = true;  // forecast - so Fill the plot
        tvwPrecp.valMax = 100;
        tvwPrecp.valMin = 0;
        tvwPrecp.lbl1 = 75;
        tvwPrecp.lbl2 = 50;
        tvwPrecp.lbl3 = 25;
        tvwPrecp.setBackgroundColor(res.getColor(R.color.myLtPeach));
      
        tvwTemp.ttl = "Temperature/Dew Point(C)";
        tvwTemp.isForForecast = true; // Forecast, so Fill the plot
        tvwTemp.valCnt = 2;
        tvwTemp.valMax = 40;
        // Temperature and dew point are plotted in Celsius, so this range allows values below
        // zero.
        tvwTemp.valMin = -40;
        tvwTemp.val2PlotNeg = 1;
        tvwTemp.lbl1 = 20;
        tvwTemp.lbl2 = 0;
        tvwTemp.lbl3 = -20;
        tvwTemp.setBackgroundColor(res.getColor(R.color.myLtPeach));
      
        rwyView1 = (WxRwyView) findViewById(R.id.rwyView1);
        rwyView2 = (WxRwyView) findViewById(R.id.rwyView2);
        rwyView3 = (WxRwyView) findViewById(R.id.rwyView3);
        rwyView4 = (WxRwyView) findViewById(R.id.rwyView4);
		// Moving the slider calls onProgressChanged, which selects the forecast hour.
		mSeekMOS = (SeekBar) findViewById(R.id.seekmetar);
    	mSeekMOS.setOnSeekBarChangeListener(this);
	}
	/**
	 * Redraws every field for cwxAirport at forecast index currMOSIdx. Each MOSLine read must have
	 * a value at that index, and TMP, DPT, WDR and WSP values must parse as numbers, or parsing
	 * throws. Display units come from preferences, but the warning colors always compare statute
	 * miles, hundreds of feet, Celsius and knots.
	 */
	public void refreshScreen() {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		
		// update the favorites airports array adapter on screen
    	mFavArrayAdapter.notifyDataSetChanged();
    	mFavsListView.smoothScrollToPosition(0);
    	
    	// Texts and background colors are reset first so values and warning colors from a previous
    	// hour or airport do not carry over when a line is missing.
    	metarDtText.setText("");
    	stnNmText.setText("");
    	stnCityStCryText.setText("");
		tempText.setText("");
		dewText.setText("");
		elevText.setText("");
		pprobText.setText("");
		visText.setText("");
		cigText.setText("");
		wDirText.setText("");
		wSpdText.setText("");
		rHumText.setText("");
		
		Resources res = GAApp.getInstance().getResources();
		int colorBlu = res.getColor(R.color.myLtBlue);
		int colorGrn = Color.GREEN;
		int colorRed = res.getColor(R.color.myLtRed);
		int colorYlw = res.getColor(R.color.myYellow);
		
		tempText.setBackgroundColor(colorGrn);
		dewText.setBackgroundColor(colorBlu);
		elevText.setBackgroundColor(colorBlu);
		pprobText.setBackgroundColor(colorBlu);
		visText.setBackgroundColor(colorGrn);
		cigText.setBackgroundColor(colorGrn);
		wDirText.setBackgroundColor(colorBlu);
		wSpdText.setBackgroundColor(colorGrn);
		rHumText.setBackgroundColor(colorBlu);
		
		// With no airport only the name shows, and every other field stays blank from the reset
		// above.
		if (gbls.cwxAirport == null) {
			stnNmText.setText("No Airport");
			
		}
		else {
			// set the Station name, city, country
			NewAirport ap = gbls.cwxAirport;
			// Gives "City, ST, CC"; a blank state gives "City, CC", and a US airport drops the
			// country to give "City, ST".
			String stnCSC = ap.city + ", " + ap.stateAbbr + ", " + ap.cry;
			if ((ap.stateAbbr.length() < 1) 
				|| (ap.stateAbbr.equals("  ")) 
				|| (ap.stateAbbr.equals(" ")))
			{
				stnCSC = ap.city + ", " + ap.cry;
   			}
   			else {
   				if (ap.cry.equals("US")) {
   					stnCSC = ap.city + ", " + ap.stateAbbr;
   				}
   			}
			mStnIdButton.setText(ap.metarId);
			stnNmText.setText(ap.apName);
			stnCityStCryText.setText(stnCSC);
			
		    // Put the forecast time
			MOSLine mLnHR = ap.GetMOSLine("HR ");
			if (mLnHR == null) {
				metarDtText.setText("No Forecast Data");
			}
			else {
				// The HR line's mHRs holds one Date per forecast column, indexed in step with the
				// other lines' mVals.
				Date theDt = mLnHR.mHRs.get(currMOSIdx);
				SimpleDateFormat format_DDDMMMDDHM = new SimpleDateFormat("EEE MMM dd HH:mm zzz", Locale.getDefault());
				SimpleDateFormat format_HMZ = new SimpleDateFormat("HH:mm", Locale.getDefault());
				TimeZone tz = Calendar.getInstance(Locale.getDefault()).getTimeZone();
				
				// offset from UTC in milliseconds
				long msFromEpochGmt = theDt.getTime();
				// The zone offset is negated and added to the instant. In a UTC-5 zone, a forecast
				// time of 17:00Z is shifted by +5 h; formatting that shifted instant in local time
				// gives the wall clock "17:00", so the Z string shows UTC while tmStr shows local
				// time.
				int offsetFromUTC = tz.getOffset(msFromEpochGmt) * -1;
	    
				Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				utcCal.setTimeInMillis(theDt.getTime());
				utcCal.add(Calendar.MILLISECOND, offsetFromUTC);
	
	   			// tmStr formats in the default zone and ends with the zone name.
	   			String tmStr = format_DDDMMMDDHM.format(theDt.getTime()); 
	   			String tmStrZ = format_HMZ.format(utcCal.getTime()) + "Z";
	   			metarDtText.setText(tmStr + " " + tmStrZ);
			}
			
			MOSLine mLnTMP = ap.GetMOSLine("TMP");
			MOSLine mLnDPT = ap.GetMOSLine("DPT");
			MOSLine mLnWDR = ap.GetMOSLine("WDR");
			MOSLine mLnWSP = ap.GetMOSLine("WSP");
			MOSLine mLnPrPr = ap.GetMOSLine("P06");
			MOSLine mLnVIS = ap.GetMOSLine("VIS");
			MOSLine mLnCIG = ap.GetMOSLine("CIG");
			
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
			String lAltUnit = lPrefs.getString("CWAltUnit", "Feet");
			String lCigUnit = lAltUnit;
			String lVisUnit = lPrefs.getString("CWVisUnit", "SM");
			String lWindUnit = lPrefs.getString("CWWindUnit", "Knots");
			String lMtrUnit = "m";
			
			// A missing TMP or DPT line leaves 0°F, which shows as -18/0.
			double tempF = 0;
	        if (mLnTMP != null) {
		        tempF = Double.parseDouble(mLnTMP.mVals.get(currMOSIdx));
	        }
	        double dewF = 0;
	        if (mLnDPT != null) {
	        	dewF = Double.parseDouble(mLnDPT.mVals.get(currMOSIdx));
	        }
	        // Fahrenheit to Celsius: 68°F gives (68-32)*5/9 = 20°C, shown as "20/68".
	        double tempC = (tempF-32.0d)*5.0d/9.0d;
	        double dewC = (dewF-32.0d)*5.0d/9.0d;
	        DecimalFormat zeroPlaces = new DecimalFormat("0");
	        DecimalFormat onePlace = new DecimalFormat("0.0");
	        String lTempF = zeroPlaces.format(tempF);
	        String lDewF = zeroPlaces.format(dewF);
	        String lTempC = zeroPlaces.format(tempC);
	        String lDewC = zeroPlaces.format(dewC);
	        tempText.setText(lTempC + "/" + lTempF);
	        dewText.setText(lDewC + "/" + lDewF);
	        
	        // Elevation
	        elevText.setText("" + gbls.cwxAirport.elevationI);
        	if (lAltUnit.equals("Meters")) {
        		// Feet to meters: an elevation of 1000 ft gives 304.8 m, shown as "305", and the
        		// unit becomes "m".
        		elevText.setText(zeroPlaces.format(gbls.cwxAirport.elevationI*0.3048f));
        		lAltUnit = lMtrUnit;
        	}
	        elevUnit.setText(lAltUnit);
	        
	        // Precipitation probability (6 hr)
	        double pprob = 0;
	        if (mLnPrPr != null) {
		       	try {
		       		// A P06 value that does not parse as a number leaves the probability at 0.
		       		pprob = Double.parseDouble(mLnPrPr.mVals.get(currMOSIdx));
		       	}
		       	catch (Exception ex) {
		       		
		       	}
	        }
	        String lpprob = zeroPlaces.format(pprob);
	        pprobText.setText(lpprob);
	        pprobUnit.setText("%");
	        
	        // Ceiling: map the MOS category to hundreds of feet
	        int cigi = 0;
	        if (mLnCIG != null) {
		        int cval = 0;
		        String str = mLnCIG.mVals.get(currMOSIdx);
		        try {
		        	cval = Integer.parseInt(str);
		        }
		        catch (Exception eX) {
		        	LogES.d(TAG, "bad cig [" + str + "]");
		        	cigi = 0;
		        }
			   // Converts the MOS ceiling category to hundreds of feet, for example category 6
			   // gives 65, meaning about 6500 ft; a value that does not parse, or any category
			   // outside 1..8, gives 0.
			   cigi = 0;
			   if (cval == 1) cigi = 2;
			   else if (cval == 2) cigi = 4;
			   else if (cval == 3) cigi = 9;
			   else if (cval == 4) cigi = 19;
			   else if (cval == 5) cigi = 30;
			   else if (cval == 6) cigi = 65;
			   else if (cval == 7) cigi = 120;
			   else if (cval == 8) cigi = 140;
	        }
	        
	        cigText.setText("" + cigi);
	        double cigD = cigi;
	        String lCigUnit2 = lCigUnit;
	        // The value is in hundreds of feet, so the unit label "00 Ft." makes 65 read as 6500
	        // Ft.
	        lCigUnit = "00 Ft.";
        	if (lCigUnit2.equals("Meters")) {
	        		// convert hundreds of feet to meters
	        		cigText.setText(zeroPlaces.format(cigD*0.3048*100));
	        		lCigUnit = lMtrUnit;
	        }
	        cigUnit.setText(lCigUnit);
	        
	        // VIS: map the MOS category to statute miles
	        int visi = 0;
	        if (mLnVIS != null) {
		        int ival = 0;
		        String str = mLnVIS.mVals.get(currMOSIdx);
			   try {
				   ival = Integer.parseInt(str);
			   }
			   catch (Exception ex) {
				   LogES.d(TAG, "bad vis [" + str + "]");
				   visi = 0;
			   }
			   // Converts the MOS visibility category to whole statute miles, for example category
			   // 5 gives 5; categories 1 and 2, a value that does not parse, or any other code
			   // give 0.
			   visi = 0;
			   if (ival == 1) visi = 0;
			   else if (ival == 2) visi = 0;
			   else if (ival == 3) visi = 1;
			   else if (ival == 4) visi = 3;
			   else if (ival == 5) visi = 5;
			   else if (ival == 6) visi = 6;
			   else if (ival == 7) visi = 8;
		    }
	        visText.setText("" + visi);
	        
	        double visD = visi;
        	if (lVisUnit.equals("Meters")) {
        		// convert statute miles to meters
        		visText.setText(zeroPlaces.format(visD * 1609.347));
        		lVisUnit = lMtrUnit;
        	}
        	visUnit.setText(lVisUnit);
	        
	        int wdr = 0;
	        if (mLnWDR != null) {
	        	wdr = Integer.parseInt(mLnWDR.mVals.get(currMOSIdx));
	        }
	        // WDR is in tens of degrees, so 27 becomes 270.
	        wdr = wdr * 10;
	        
	        int wsp = 0;
	        if (mLnWSP != null) {
	        	wsp = Integer.parseInt(mLnWSP.mVals.get(currMOSIdx));
	        }
	        wDirText.setText("" + wdr);
	        wSpdText.setText("" + wsp);
	        wDirUnit.setText("");
	        wSpdUnit.setText(lWindUnit);
	        if (lWindUnit.equals("Knots")) {
	        	wSpdUnit.setText("Kts");
	        }
	        // Knots to meters per second: 10 kts gives 5.144, shown as "5.1"; wsp itself stays in
	        // knots for the arrow, runway views and limits.
	        if (lWindUnit.equals("MPS")) {
	        	// One knot is 0.514444 mps.
	        	double wspD = wsp;
	        	wSpdText.setText(onePlace.format(wspD * .514444));
	        }
	        // MOS gives no gust or extra wind text here, so both are cleared before the arrow
	        // redraws.
	        mWindArrow.windDiri = wdr;
	        mWindArrow.windSpdi = wsp;
	        mWindArrow.windGust = 0;
	        mWindArrow.windUnkS = "";
	        mWindArrow.invalidate();
	        
	        // Estimate the relative humidity from the saturation vapor pressures
	        // at the temperature and at the dew point (both in °C)
	        double rh_Es = (6.11 * Math.pow(10.0, (7.5 * tempC) / (237.7 + tempC)));
	        double rh_E = (6.11 * Math.pow(10.0, (7.5 * dewC) / (237.7 + dewC)));
	        double relHumC;
	        if (rh_Es == 0.0) {
	        	relHumC = 0;
	        }
	        else {
	        	relHumC = (rh_E/rh_Es) * 100.0;
	        }
	        rHumText.setText(zeroPlaces.format(relHumC));
	        rHumUnit.setText("%");
	        
	        MOSLine mLnCLD = ap.GetMOSLine("CLD");
	        skyCondText.setText("-");
	        if (mLnCLD != null) {
		        String str = mLnCLD.mVals.get(currMOSIdx);
		        // A code other than the five listed leaves the "-" set just above.
		        if (str.equals("CL")) {
		        	skyCondText.setText("Clear");
		        }
		        else if (str.equals("FW")) {
		        	skyCondText.setText("Few > 0 to 2 octas");
		        }
		        else if (str.equals("SC")) {
		        	skyCondText.setText("Scattered > 2 to 4 octas");
		        }
		        else if (str.equals("BK")) {
		        	skyCondText.setText("Broken > 4 to < 8 octas");
		        }
		        else if (str.equals("OV")) {
		        	skyCondText.setText("Overcast");
		        }        
	        }
	        
	        MOSLine mLnOBV = ap.GetMOSLine("OBV");
	        presWxText.setText("-");
	        if (mLnOBV != null) {
		        String str = mLnOBV.mVals.get(currMOSIdx);
		        // As with sky cover, an unlisted OBV code leaves "-".
		        if (str.equals("N")) {
		        	presWxText.setText("No Obstructions to Vision");
		        }
		        else if (str.equals("HZ")) {
		        	presWxText.setText("Haze, smoke, dust");
		        }
		        else if (str.equals("BR")) {
		        	presWxText.setText("Mist (fog with visibility >= 5/8 mile)");
		        }
		        else if (str.equals("FG")) {
		        	presWxText.setText("Fog or ground fog (visibility < 5/8 mile)");
		        }
		        else if (str.equals("BL")) {
		        	presWxText.setText("Blowing dust, sand, snow");
		        }        
	        }
	        
	        // Uses the same currMOSIdx, so the plots mark the hour shown in the fields.
	        buildTrendPlots();
	        
	        String aviationFlightCat;
            // Category thresholds work in the units used above: ceiling in hundreds of feet,
            // visibility in statute miles. For example, cig 65 with vis 6 is VFR, cig 19 with vis
            // 6 is MVFR, and cig 4 is LIFR whatever the visibility. Without a VIS line the
            // category is unknown, even if CIG is present.
            if (mLnVIS == null) {
                aviationFlightCat = "?";
            }
            else if (cigi >= 5 && visi >= 1) {
            	if (cigi >= 10 && visi >= 3) {
            		if (cigi > 30 && visi > 5) {
            			aviationFlightCat = "VFR";
            		}
            		else {
            			aviationFlightCat = "MVFR";
            		}
            	}
            	else {
            		aviationFlightCat = "IFR";
            	}
            }
            else {
            	aviationFlightCat = "LIFR";
            }
            afcText.setText(aviationFlightCat);
            if (aviationFlightCat.equals("VFR")) {
        		afcText.setTextColor(Color.BLACK);
        		afcText.setBackgroundColor(colorGrn);
        	}
        	else if (aviationFlightCat.equals("MVFR")) {
        		afcText.setTextColor(Color.YELLOW);
        		afcText.setBackgroundColor(Color.BLUE);
        	}
        	else if (aviationFlightCat.equals("IFR")) {
        		afcText.setTextColor(Color.YELLOW);
        		afcText.setBackgroundColor(colorRed);
        	}
        	else if (aviationFlightCat.equals("LIFR")) {
        		afcText.setTextColor(Color.YELLOW);
        		afcText.setBackgroundColor(res.getColor(R.color.myPurple));
        	}
	        
        	// highlight values against the limits from the preferences
        	visText.setTextColor(Color.BLACK);
			cigText.setTextColor(Color.BLACK);
			tempText.setTextColor(Color.BLACK);
			wSpdText.setTextColor(Color.BLACK);
        	
			// Visibility is compared in statute miles even when meters are shown, and equality
			// counts: with MinVis 3, a visibility of 3 is red, and with WarnVis 5 a visibility of
			// 5 is yellow.
			if (Integer.valueOf(lPrefs.getString("MinVis", "3")) >= visD) {
				visText.setBackgroundColor(colorRed);
				visText.setTextColor(Color.YELLOW);
			}
			else if (Integer.valueOf(lPrefs.getString("WarnVis", "5")) >= visD) {
				visText.setBackgroundColor(colorYlw);
			}
			// Ceiling is compared in hundreds of feet: with the defaults, 30 (category 5) is red,
			// while 65 (category 6) is above WarnCig 50 and stays normal.
			if (Integer.valueOf(lPrefs.getString("MinCig", "30")) >= cigD) {
				cigText.setBackgroundColor(colorRed);
				cigText.setTextColor(Color.YELLOW);
			}
			else if (Integer.valueOf(lPrefs.getString("WarnCig", "50")) >= cigD) {
				cigText.setBackgroundColor(colorYlw);
			}
			// Temperatures are compared in Celsius, so these limits must be entered in Celsius
			// too.
			int mintemp = Integer.valueOf(lPrefs.getString("MinTemp", "-20"));
			if (mintemp >= tempC) {
				tempText.setBackgroundColor(colorRed);
				tempText.setTextColor(Color.YELLOW);
			}
			else if (Integer.valueOf(lPrefs.getString("WarnTemp", "-10")) >= tempC) {
				tempText.setBackgroundColor(colorYlw);
			}
			// The high-temperature checks run after the low ones, so when both match, the
			// high-limit color is the one that stays.
			int maxtemp = Integer.valueOf(lPrefs.getString("MaxTmp", "40"));
			if (maxtemp <= tempC) {
				tempText.setBackgroundColor(colorRed);
				tempText.setTextColor(Color.YELLOW);
			}
			else if (Integer.valueOf(lPrefs.getString("WarnTemp2", "35")) <= tempC) {
				tempText.setBackgroundColor(colorYlw);
			}
			// Wind is compared in knots, so a 20-knot forecast shown as 10.3 MPS still turns red
			// at the default MaxWnd of 20.
			if (Integer.valueOf(lPrefs.getString("MaxWnd", "20")) <= wsp) {
				wSpdText.setBackgroundColor(colorRed);
				wSpdText.setTextColor(Color.YELLOW);
			}
			else if (Integer.valueOf(lPrefs.getString("WarnWnd", "15")) <= wsp) {
				wSpdText.setBackgroundColor(colorYlw);
			}
	        
	        // Show new runway wind rose skews
	        rwyView1.setVisibility(View.INVISIBLE);
	        rwyView2.setVisibility(View.INVISIBLE);
	        rwyView3.setVisibility(View.INVISIBLE);
	        if (rwyView4 != null) {
	        	rwyView4.setVisibility(View.INVISIBLE);
	        }
	        
	        int rwyNum = 1;
	        for (NewRunway rwy : ap.runways) {
	        	// Only the runway ends with an "R" or empty side letter are drawn, unless the
	        	// airport has just one runway.
	        	if (rwy.baseRLC.equals("R") || rwy.baseRLC.equals("") || (ap.runways.size() == 1)) {
		        	WxRwyView rwyVw;
		        	// The first qualifying runway goes to view 1, the second to view 2 and so on;
		        	// a fifth or later runway, or a fourth when rwyView4 is absent, is drawn into
		        	// rwyView3.
		        	if (rwyNum == 1) {
		        		rwyVw = rwyView1;
		        	}
		        	else if (rwyNum == 2) {
		        		rwyVw = rwyView2;
		        	}
		        	else if (rwyNum == 3) {
		        		rwyVw = rwyView3;
		        	}
		        	else if ((rwyNum == 4) && (rwyView4 != null)) {
		        		rwyVw = rwyView4;
		        	}
		        	else {
		        		rwyVw = rwyView3;
		        	}
					rwyVw.rwyID = rwy.baseID;
					rwyVw.recipID = rwy.recipID;
					// "09" gives heading 90. Runways whose IDs are not plain numbers are not drawn.
					try {
						// A base id of "27" gives a heading of 270; an id with a side letter such
						// as "27R" throws and goes to the catch below.
						rwyVw.rcpIDi = Integer.parseInt(rwy.recipID);
						rwyVw.rwyHdgi = Integer.parseInt(rwy.baseID) * 10;
					} catch (NumberFormatException e) {
						// The view stays hidden and rwyNum does not advance, so the next runway
						// reuses this view.
						continue;
					}
	    			
	    		    rwyVw.windDiri = wdr;
	    		    rwyVw.windSpdi = wsp;
	    		    rwyVw.windGust = 0;
	    		    rwyVw.invalidate();
	    		    
	    		    rwyVw.setVisibility(View.VISIBLE);
					rwyNum++;
	        	}
	        }
		}
	}
	/**
	 * Builds six series of 21 TrendPlot points from MOS indices 20 down to 0 and hands each to its
	 * trend view with the position to mark. Every MOSLine present must have at least 21 values,
	 * and it is only called from refreshScreen after cwxAirport is known to be non-null. The
	 * conversions match those in refreshScreen, so the plots and fields agree.
	 */
	void buildTrendPlots() {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		
        ArrayList<TrendPlot> theTrendWindDirs = new ArrayList<TrendPlot>();
        ArrayList<TrendPlot> theTrendWindSpds = new ArrayList<TrendPlot>();
        ArrayList<TrendPlot> theTrendCig = new ArrayList<TrendPlot>();
        ArrayList<TrendPlot> theTrendVis = new ArrayList<TrendPlot>();
        ArrayList<TrendPlot> theTrendTemp = new ArrayList<TrendPlot>();
        ArrayList<TrendPlot> theTrendPrecP = new ArrayList<TrendPlot>();

		NewAirport ap = gbls.cwxAirport;
    	MOSLine mLnTMP = ap.GetMOSLine("TMP");
        MOSLine mLnDPT = ap.GetMOSLine("DPT");
        MOSLine mLnWDR = ap.GetMOSLine("WDR");
        MOSLine mLnWSP = ap.GetMOSLine("WSP");
        MOSLine mLnPrPr = ap.GetMOSLine("P06");
        MOSLine mLnVIS = ap.GetMOSLine("VIS");
        MOSLine mLnCIG = ap.GetMOSLine("CIG");
        
        // Cycle thru entire array and build the trend plots
    	for (int idx = 20; idx > -1; idx--){

        	  int wdr = 0;
	              if (mLnWDR != null) {
	              	wdr = Integer.parseInt(mLnWDR.mVals.get(idx));
	              }
	              wdr = wdr * 10;
	              
	              int wsp = 0;
	              if (mLnWSP != null) {
	              	wsp = Integer.parseInt(mLnWSP.mVals.get(idx));
	              }
	              double tempF = 0;
	              if (mLnTMP != null) {
	      	        tempF = Double.parseDouble(mLnTMP.mVals.get(idx));
	              }
	              double dewF = 0;
	              if (mLnDPT != null) {
	              	dewF = Double.parseDouble(mLnDPT.mVals.get(idx));
	              }
	              double tempC = (tempF-32.0d)*5.0d/9.0d;
	              double dewC = (dewF-32.0d)*5.0d/9.0d;              
	              // precipitation probability
	              int prpr = 0;
	              // This uses Integer.parseInt, so a P06 value with a decimal point falls into the
	              // catch and plots as 0.
	              if (mLnPrPr != null) {
		            	try {
		            		prpr = Integer.parseInt(mLnPrPr.mVals.get(idx));
		            	}
		            	catch (Exception ex) {
		            		
		            	}
	              }
	              
	              // Ceiling: map the MOS category to hundreds of feet
	              int cigi = 0;
			        if (mLnCIG != null) {
				        int cval = 0;
				        
					   cigi = 0;
					   String str = mLnCIG.mVals.get(idx);
				        try {
				        	cval = Integer.parseInt(str);
				        }
				        catch (Exception eX) {
				        	LogES.d(TAG, "bad cig [" + str + "]");
				        	cigi = 0;
				        }
					   if (cval == 1) cigi = 2;
					   else if (cval == 2) cigi = 4;
					   else if (cval == 3) cigi = 9;
					   else if (cval == 4) cigi = 19;
					   else if (cval == 5) cigi = 30;
					   else if (cval == 6) cigi = 65;
					   else if (cval == 7) cigi = 120;
					   else if (cval == 8) cigi = 140;
			        }
			        
			        // VIS: map the MOS category to statute miles
			        int visi = 0;
			        if (mLnVIS != null) {
				        int ival = 0;
					   String str = mLnVIS.mVals.get(idx);
			
					   try {
						   ival = Integer.parseInt(str);
					   }
					   catch (Exception ex) {
						   LogES.d(TAG, "bad vis [" + str + "]");
						   visi = 0;
					   }
					   visi = 0;
					   if (ival == 1) visi = 0;
					   else if (ival == 2) visi = 0;
					   else if (ival == 3) visi = 1;
					   else if (ival == 4) visi = 3;
					   else if (ival == 5) visi = 5;
					   else if (ival == 6) visi = 6;
					   else if (ival == 7) visi = 8;
				    }
	              
	              TrendPlot trWindDir = new TrendPlot();
        	      trWindDir.val = wdr;
        	      theTrendWindDirs.add(trWindDir);

        	      TrendPlot trWindSpd = new TrendPlot();
        	      trWindSpd.val = wsp;
        	      theTrendWindSpds.add(trWindSpd);
   
                  TrendPlot trVis= new TrendPlot();
          	      trVis.val = visi;
          	      theTrendVis.add(trVis);
          	      
                  TrendPlot trCig= new TrendPlot();
          	      trCig.val = cigi;
          	      theTrendCig.add(trCig);
          	      
                  TrendPlot trPRpr= new TrendPlot();
          	      trPRpr.val = prpr;
          	      theTrendPrecP.add(trPRpr);
          	      
                  TrendPlot trTemp= new TrendPlot();
          	      // The int cast truncates toward zero, so 20.6°C plots as 20 and -0.5°C as 0.
          	      trTemp.val = (int) tempC;
          	      trTemp.val2 = (int) dewC;
          	      theTrendTemp.add(trTemp);
    	}
		
		// plots were added in reverse order, so mirror the current index
		int displayIdx = 20 - currMOSIdx;
		// For example, currMOSIdx 3 gives displayIdx 17, the list entry built from MOS index 3.
		tvwWindDir.theTrendPlots = theTrendWindDirs;
		tvwWindDir.currMetarIdx = displayIdx; 
		tvwWindDir.invalidate();
		
		tvwWindSpd.theTrendPlots = theTrendWindSpds;
		tvwWindSpd.currMetarIdx = displayIdx; 
		tvwWindSpd.invalidate();

		tvwVis.theTrendPlots = theTrendVis;
		tvwVis.currMetarIdx = displayIdx; 
		tvwVis.invalidate();

		tvwCig.theTrendPlots = theTrendCig;
		tvwCig.currMetarIdx = displayIdx; 
		tvwCig.invalidate();
		
		tvwPrecp.theTrendPlots = theTrendPrecP;
		tvwPrecp.currMetarIdx = displayIdx; 
		tvwPrecp.invalidate();
		
		tvwTemp.theTrendPlots = theTrendTemp;
		tvwTemp.currMetarIdx = displayIdx; 
		tvwTemp.invalidate();
        
	}
	/**
	 * The station button sets mGoneToSelectApt before opening the search, which makes onResume
	 * adopt the selection; the refresh button refetches the current airport.
	 */
	@Override
	public void onClick(View v) {
		if (v == mStnIdButton) {
			// Open Up the Airport Selector
			mGoneToSelectApt = true;
			Intent AirportSearchActivity = new Intent(this, AirportSearchActivity.class);
			startActivity(AirportSearchActivity);
		}
		else if (v == mRefreshButton) {
			fetchMOS();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The id check limits this to the forecast slider; it also fires for programmatic changes
		// such as setProgress in handleGotMOS.
		if (seekBar.getId() == R.id.seekmetar) {
			currMOSIdx = progress;
			refreshScreen();
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/**
	 * Starts one background fetch per call and reports back only through handleGotMOS, which
	 * redraws. Calls can overlap, since nothing stops a second thread while one is running.
	 */
	void fetchMOS() {
		
		// show the MOS update progress dialog 
		try {
			// Any dialog left from an earlier fetch is dismissed first so only one is shown.
			if (mosDialog != null) {
				mosDialog.dismiss();
			}
		} catch (Exception ex) {
		}
		
		// Showing can throw once the activity is finishing; the fetch still runs and the handler
		// dismisses any dialog that was shown.
		try {
			mosDialog = ProgressDialog.show(ForecastActivity.this, "", 
					"Fetching MOS Forecast, please wait...", true);
		} catch (Exception ex) {
			LogES.i(TAG, " Error showing the MOS Fetch dialog - probably already hit the back button - that's OK" + ex.getMessage());
		}
		// getMOS runs off the main thread, and the UI is touched only in handleGotMOS on the main
		// thread.
		new Thread(new Runnable() {
		    @Override
		    public void run() {

				 GAApp lApp = GAApp.getInstance();
				 GAGlobals gbls = lApp.mGlobals;
				 // With no airport, nothing is fetched, but the message is still sent so the
				 // dialog is dismissed and the screen shows "No Airport".
				 if (gbls.cwxAirport != null) {
					 gbls.cwxAirport.getMOS();
				 }
		         Message lMsg = new Message();
				 // obj carries this Runnable, and handleGotMOS does not read it.
				 lMsg.obj = this;
				 handleGotMOS.sendMessage(lMsg);
		    }
		}).start();
	}
}
