/*
 * Shows decoded METAR weather for one selected airport, plus a list of favorite airports with
 * their latest reports. onResume picks the airport (the stored default or the one just chosen in
 * the search screen) and calls fetchMetars. fetchMetars loads reports on a worker thread and posts
 * to handleGotMetars, which resets the seek bar and calls refreshScreen to fill every field,
 * colour warnings, draw runways and rebuild the trend graphs. The seek bar steps through older
 * reports by setting currMetarIdx, which refreshScreen and buildTrendPlots both read. getFavMetars
 * starts one thread per favorite, and each thread posts to handleGot1Metar to repaint the list.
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
import java.util.ArrayList;

public class CurrentWxActivity extends GACommonActivity 
									implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	static final String TAG = "CurrentWxActivity";

	/**
	 * Progress dialog shown while a fetch runs; fetchMetars dismisses any earlier one before
	 * showing a new one, and handleGotMetars dismisses it.
	 */
	ProgressDialog metarDialog;

	/**
	 * Set by onClick just before the airport search screen opens, and cleared by the next
	 * onResume, which then takes the selected airport instead of the stored default.
	 */
	boolean mGoneToSelectApt = false;

	ListView mFavsListView;

	FavArrayAdapter mFavArrayAdapter;

	TextView stnNmText;
	TextView stnCityStCryText;

	myGradientButton mStnIdButton;
	myGradientButton mRefreshButton;

	WindArrow mWindArrow;
	TextView tempText;
	TextView dewText;
	TextView elevText;
	TextView presAltText;
	TextView densAltText;
	TextView altSettingText;

	TextView elevUnit;
	TextView presAltUnit;
	TextView densAltUnit;
	TextView altUnit;

	TextView visText;
	TextView cigText;
	TextView wDirText;
	TextView wSpdText;
	TextView wGustText;
	TextView rHumText;

	TextView visUnit;
	TextView cigUnit;
	TextView wDirUnit;
	TextView wSpdUnit;
	TextView wGustUnit;
	TextView rHumUnit;

	/**
	 * Six trend graphs; initFields sets their axis ranges and labels once, and buildTrendPlots
	 * replaces their data on each refresh.
	 */
	TrendView tvwWindDir;
	TrendView tvwVis;
	TrendView tvwAlt;
	TrendView tvwWindSpd;
	TrendView tvwCig;
	TrendView tvwTemp;

	TextView afcText;
	TextView skyCondText;
	TextView presWxText;

	TextView rawDataText;

	TextView metarDtText;

	/**
	 * Report selector: progress equals the report count minus currMetarIdx, so full progress shows
	 * index 0.
	 */
	SeekBar mSeekMetar;

	/**
	 * Up to four runway diagrams, filled in order by refreshScreen; rwyView4 is null-checked
	 * everywhere because the layout may not contain it.
	 */
	WxRwyView rwyView1;
	WxRwyView rwyView2;
	WxRwyView rwyView3;
	WxRwyView rwyView4;

	HorizontalScrollView mHScroll;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currentwx);
		
		findViewById(R.id.theCurrentWxLayout).setBackgroundColor(Color.LTGRAY);
		
		setTitle("Current WX");

		initFields();

		// Called after initFields, so the views and adapter it may touch already exist.
		checkAirportsLoaded();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{	
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * Settings, help and about each open their own screen; any other item goes to the base class,
	 * and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean rc = true;

		switch (item.getItemId())
		{
			case R.id.action_settings:
			Intent lOptsActivity = new Intent(this, OptionsActivity.class);
			startActivity(lOptsActivity);
			break;
	
			case R.id.action_help:
			Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
			startActivity(lHelpActivity);
			break;

			case R.id.action_about:
			Intent lAboutActivity = new Intent(this, AboutActivity.class);
			startActivity(lAboutActivity);
			break;

			default:
				rc = super.onOptionsItemSelected(item);
			break;
		}

		return rc;
	}

	/**
	 * Must run before onResume or any fetch, because every later method dereferences these view
	 * fields and the adapter without null checks.
	 */
	public void initFields() {

        Resources res = GAApp.getInstance().getResources();

        mHScroll = (HorizontalScrollView) findViewById(R.id.scrollH);

		mFavArrayAdapter = new FavArrayAdapter(GAApp.getInstance(), 1, "CurWX" );
		mFavArrayAdapter.setNotifyOnChange(true);

		mFavsListView = (ListView) findViewById(R.id.favStnLView);

		mFavsListView.setBackgroundColor(res.getColor(R.color.myLtGoldenRod));
		mFavsListView.setAdapter(mFavArrayAdapter);
		// The click position is used directly as an index into mFavAirportIds, so the adapter must
		// list favorites in that same order.
		mFavsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				GAApp lApp = GAApp.getInstance();
				GAGlobals gbls = lApp.mGlobals;
				gbls.cwxAirport = gbls.mAirports.findApById(gbls.mFavAirports.mFavAirportIds.get(position));
				fetchMetars();

                // Scrolling back to the left edge puts the newly selected station's details in
                // view.
                if ( mHScroll != null )
				    mHScroll.scrollTo(0,0);
			}
		});
		
		mStnIdButton = (myGradientButton) findViewById(R.id.stnIdButton);
		mStnIdButton.setOnClickListener(this);
		mStnIdButton.mType = "Circle";
		mStnIdButton.mGradType = "AirportId";
		mStnIdButton.mGradientColor = Color.BLUE;
		mStnIdButton.mBackColor = Color.LTGRAY;
		mStnIdButton.mTextColor = Color.YELLOW;
        mStnIdButton.setBackgroundColor(Color.TRANSPARENT);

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
		presAltText = (TextView) findViewById(R.id.palt);
		densAltText = (TextView) findViewById(R.id.dalt);
		altSettingText = (TextView) findViewById(R.id.alt);

		elevUnit = (TextView) findViewById(R.id.elevUnit);
		presAltUnit = (TextView) findViewById(R.id.paltUnit);
		densAltUnit = (TextView) findViewById(R.id.daltUnit);
		altUnit = (TextView) findViewById(R.id.altUnit);

		visText = (TextView) findViewById(R.id.vis);
		cigText = (TextView) findViewById(R.id.cig);
		wDirText = (TextView) findViewById(R.id.wind);
		wSpdText = (TextView) findViewById(R.id.wspd);
		wGustText = (TextView) findViewById(R.id.gust);
		rHumText = (TextView) findViewById(R.id.rhum);

		visUnit = (TextView) findViewById(R.id.visUnit);
		cigUnit = (TextView) findViewById(R.id.cigUnit);
		wDirUnit = (TextView) findViewById(R.id.windUnit);
		wSpdUnit = (TextView) findViewById(R.id.wspdUnit);
		wGustUnit = (TextView) findViewById(R.id.gustUnit);
		rHumUnit = (TextView) findViewById(R.id.rhumUnit);

		afcText = (TextView) findViewById(R.id.afc);
		skyCondText = (TextView) findViewById(R.id.skyCond);
		skyCondText.setMovementMethod(new ScrollingMovementMethod());
		presWxText = (TextView) findViewById(R.id.presWx);
		presWxText.setMovementMethod(new ScrollingMovementMethod());

		rawDataText = (TextView) findViewById(R.id.rawData);

		tvwWindDir = (TrendView) findViewById(R.id.tvwWindDir);
		tvwVis = (TrendView) findViewById(R.id.tvwVis);
		tvwAlt = (TrendView) findViewById(R.id.tvwAlt);
		tvwWindSpd = (TrendView) findViewById(R.id.tvwWindSpd);
		tvwCig = (TrendView) findViewById(R.id.tvwCig);
		tvwTemp = (TrendView) findViewById(R.id.tvwTemp);

		// valMin/valMax set the plotted range, and lbl1..lbl3 are the three gridline labels, from
		// top to bottom.
		tvwWindDir.ttl = "Wind Direction";
		tvwWindDir.valMax = 360;
		tvwWindDir.valMin = 0;
		tvwWindDir.lbl1 = 270;
		tvwWindDir.lbl2 = 180;
		tvwWindDir.lbl3 = 90;
		tvwWindDir.setBackgroundColor( res.getColor(R.color.myLemonChiffon) );
		
		tvwWindSpd.ttl = "Wind Speed(kts)";
		// valCnt 2 marks the graphs that also draw a second series (TrendPlot.val2), which
		// buildTrendPlots fills for wind gust, lowest layer and dew point.
		tvwWindSpd.valCnt = 2;
		tvwWindSpd.valMax = 40;
		tvwWindSpd.valMin = 0;
		tvwWindSpd.lbl1 = 30;
		tvwWindSpd.lbl2 = 20;
		tvwWindSpd.lbl3 = 10;
		tvwWindSpd.setBackgroundColor( res.getColor(R.color.myLemonChiffon) );
		
		tvwVis.ttl = "Visibility(sm)";
		tvwVis.valMax = 10;
		tvwVis.valMin = 0;
		tvwVis.lbl1 = 8;
		tvwVis.lbl2 = 5;
		tvwVis.lbl3 = 3;
		tvwVis.setBackgroundColor( res.getColor(R.color.myCyan) );
		
		tvwCig.ttl = "Ceiling(ft)";
		tvwCig.valCnt = 2;
		tvwCig.valMax = 200;
		tvwCig.valMin = 0;
		tvwCig.lbl1 = 150;
		tvwCig.lbl2 = 100;
		tvwCig.lbl3 = 50;
		tvwCig.setBackgroundColor( res.getColor(R.color.myCyan) );

		// The scale is in hundredths of inHg because buildTrendPlots multiplies altD by 100: for
		// example, 29.92 plots as 2992, inside 2800–3200.
		tvwAlt.ttl = "Altimeter(inHg)";
		tvwAlt.valMax = 3200;
		tvwAlt.valMin = 2800;
		tvwAlt.lbl1 = 3100;
		tvwAlt.lbl2 = 3000;
		tvwAlt.lbl3 = 2900;
		tvwAlt.setBackgroundColor( res.getColor(R.color.myLtPeach) );

		tvwTemp.ttl = "Temperature/Dew Point(C)";
		tvwTemp.valCnt = 2;
		tvwTemp.valMax = 40;
		tvwTemp.valMin = -40;
		tvwTemp.val2PlotNeg = 1;
		tvwTemp.lbl1 = 20;
		tvwTemp.lbl2 = 0;
		tvwTemp.lbl3 = -20;
		tvwTemp.setBackgroundColor( res.getColor(R.color.myLtPeach) );

		rwyView1 = (WxRwyView) findViewById(R.id.rwyView1);
		rwyView2 = (WxRwyView) findViewById(R.id.rwyView2);
		rwyView3 = (WxRwyView) findViewById(R.id.rwyView3);
		rwyView4 = (WxRwyView) findViewById(R.id.rwyView4);

		mSeekMetar = (SeekBar) findViewById(R.id.seekmetar);
		mSeekMetar.setOnSeekBarChangeListener(this);
	}

    /**
     * Last non-zero measured width of the favorites list. Before the first layout the list
     * measures 0, so this starting value is passed to the adapter instead.
     */
    int mSavedWidth = 592;
	@Override
	public void onResume() {
        super.onResume();

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		// The stored default airport id falls back to "KJYO" when it is missing, and again at the
		// length check below when it is stored as an empty string.
		String lStnId = lPrefs.getString("DefaultAirport","KJYO");

        int lvWidth = mFavsListView.getMeasuredWidth();

        if ( mFavsListView.getMeasuredWidth() == 0 )
            lvWidth = mSavedWidth;
        else
            mSavedWidth = lvWidth;

        mFavArrayAdapter.mWidth = lvWidth;
        mFavArrayAdapter.mShowWx = true;

		if ( lStnId.length() < 1 ) lStnId = "KJYO";

		// Returning from the airport search: the chosen airport becomes current and its metarId is
		// saved as the new default. If nothing was chosen, the previous cwxAirport is fetched
		// again. Favorites are not refetched on this path.
		if ( mGoneToSelectApt ) {
			mGoneToSelectApt = false;
			if ( gbls.theSelectedAirport != null ) {
				gbls.cwxAirport = gbls.theSelectedAirport;
				String lId = gbls.cwxAirport.metarId;

				SharedPreferences.Editor lSpEde = lPrefs.edit();
				lSpEde.putString("DefaultAirport",String.valueOf(lId));
				lSpEde.commit();
			}
			fetchMetars();
		} else {
			// Nothing is fetched until the airport list has loaded; findApById may still return
			// null, which refreshScreen shows as "No Airport".
			if ( gbls.mAirports.initialized ) {
				gbls.cwxAirport = gbls.mAirports.findApById(lStnId);
				fetchMetars();
				getFavMetars();
			}
		}
	}
	
	/**
	 * Runs getMetars off the UI thread, then sends a message so handleGotMetars updates the views.
	 * A null cwxAirport still sends the message, so the dialog is always dismissed.
	 */
	void fetchMetars() {
		try
		{
			// Dismissing first keeps a second refresh from leaving an orphaned dialog; failures
			// are ignored because the window may already be gone.
			if ( metarDialog != null ) metarDialog.dismiss();
		}
		catch(Exception e) { }

		try {
			metarDialog = ProgressDialog.show(CurrentWxActivity.this, "", "Fetching METAR, please wait...", true);
		} catch (Exception ex) {
			LogES.i(TAG, " Error showing the METAR Fetch dialog - probably already hit the back button - that's OK" + ex.getMessage());
		}
		Thread geneticThread = new Thread(new Runnable() {
			public void run() {
				GAApp lApp = GAApp.getInstance();
				GAGlobals gbls = lApp.mGlobals;

                if ( gbls.cwxAirport != null ) {
                	gbls.cwxAirport.getMetars();
                }

				Message lMsg = new Message();
				lMsg.obj = this;
				handleGotMetars.sendMessage(lMsg);
			}
		});
		geneticThread.start();
	}
	
	/**
	 * Created during field initialization on the activity's thread, so handleMessage runs on the
	 * UI thread where views may be changed; the message contents are not read.
	 */
	@SuppressLint("HandlerLeak")
    private Handler handleGotMetars = new Handler(){
		// Create handleMessage function 
		public void handleMessage(Message msg) {

			try
			{
				if ( metarDialog != null ) metarDialog.dismiss();
			}
			catch(Exception e) { }

			GAApp lApp = GAApp.getInstance();
			GAGlobals gbls = lApp.mGlobals;


			// Example: 5 reports give maxIdx 4 and a seek range of 0..5 set to 5. With no reports,
			// maxIdx is clamped to 0, so the range is 0..1.
			int maxIdx = -1;

			if ( gbls.cwxAirport != null && gbls.cwxAirport.theMetars != null )
				maxIdx = gbls.cwxAirport.theMetars.size() - 1;

			if ( maxIdx < 0 ) maxIdx = 0;

			mSeekMetar.setMax(maxIdx + 1);
			// setProgress can call onProgressChanged, which sets currMetarIdx and refreshes; the
			// assignment to 0 afterwards and the explicit refreshScreen make sure the first report
			// is shown either way.
			mSeekMetar.setProgress(maxIdx + 1);
			currMetarIdx = 0;

			refreshScreen();

            if ( mHScroll != null )
			    mHScroll.scrollTo(0,0);
		}
	};

	@Override
	public void onPause() {
	    super.onPause();
	}
	
	/**
	 * Clears every field and resets the background colours first, so values from the previous
	 * report never remain when the new report lacks a field. Fields are then filled from the
	 * selected report, converted to the preferred units and coloured against thresholds.
	 */
	public void refreshScreen() {
        int rwyNum;
        WxRwyView rwyVw;

        GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		mFavArrayAdapter.notifyDataSetChanged();
		mFavsListView.smoothScrollToPosition(0);
		
		String tmpStr;

		metarDtText.setText("");

		stnNmText.setText("");
		stnCityStCryText.setText("");

		tempText.setText("");
		dewText.setText("");
		elevText.setText("");
		presAltText.setText("");
		densAltText.setText("");
		altSettingText.setText("");

		visText.setText("");
		cigText.setText("");
		wDirText.setText("");
		wSpdText.setText("");
		wGustText.setText("");
		rHumText.setText("");

        Resources res = GAApp.getInstance().getResources();

        int colorBlu = res.getColor(R.color.myLtBlue);
        int colorGrn = Color.GREEN;
        int colorRed = res.getColor(R.color.myLtRed);
        int colorYlw = res.getColor(R.color.myYellow);

		tempText.setBackgroundColor(colorGrn);
		dewText.setBackgroundColor(colorBlu);
		elevText.setBackgroundColor(colorBlu);
		presAltText.setBackgroundColor(colorBlu);
		densAltText.setBackgroundColor(colorBlu);
		altSettingText.setBackgroundColor(colorBlu);

		visText.setBackgroundColor(colorGrn);
		cigText.setBackgroundColor(colorGrn);
		wDirText.setBackgroundColor(colorBlu);
		wSpdText.setBackgroundColor(colorGrn);
		wGustText.setBackgroundColor(colorGrn);
		rHumText.setBackgroundColor(colorBlu);

		// With no airport, only the name field is set; the report, graphs and runways are left
		// untouched.
		if ( gbls.cwxAirport == null ) {
			stnNmText.setText("No Airport");
		} else {

			NewAirport ap = gbls.cwxAirport;

			String stnCSC = ap.getCSC();
			
			mStnIdButton.setText(ap.metarId);

			stnNmText.setText(ap.apName);
			stnCityStCryText.setText(stnCSC);

			Metar2 lMtr = null;

			// Clamps an index that runs past the end. Seek progress 0 with 5 reports gives index
			// 5, clamped to 4, so positions 0 and 1 show the same report. An empty list clamps to
			// -1, and then no report is read.
			if ( currMetarIdx > gbls.cwxAirport.theMetars.size() - 1 )
				currMetarIdx = gbls.cwxAirport.theMetars.size() - 1;

			if ( ap.theMetars != null && ap.theMetars.size() > 0 )
				lMtr = ap.theMetars.get(currMetarIdx);

			DecimalFormat zeroPlaces = new DecimalFormat("0");
			DecimalFormat onePlace = new DecimalFormat("0.0");			
			DecimalFormat twoPlaces = new DecimalFormat("0.00");
			
			// Temperature placeholders show 0/0 when there is no report; each field is displayed
			// as Celsius/Fahrenheit.
			String lTempF = zeroPlaces.format(0L);
			String lDewF = zeroPlaces.format(0L);
			String lTempC = zeroPlaces.format(0L);
			String lDewC = zeroPlaces.format(0L);

			if ( lMtr == null ) {
				metarDtText.setText("No METAR");
			} else {
				metarDtText.setText(lMtr.dt_both);
				lTempF = zeroPlaces.format(lMtr.tempF);
				lDewF = zeroPlaces.format(lMtr.dewF);
				lTempC = zeroPlaces.format(lMtr.tempC);
				lDewC = zeroPlaces.format(lMtr.dewC);
			}

			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

			String lAltUnit = lPrefs.getString("CWAltUnit", "Feet");
			String lCigUnit = lAltUnit;
			String lAltimUnit = lPrefs.getString("CWAltimUnit", "InHg");
			String lVisUnit = lPrefs.getString("CWVisUnit", "SM");
			String lWindUnit = lPrefs.getString("CWWindUnit", "Knots");
			String lMtrUnit = "m";

			tempText.setText(new StringBuilder().append(lTempC).append("/").append(lTempF).toString());
			dewText.setText(new StringBuilder().append(lDewC).append("/").append(lDewF).toString());
			elevText.setText("" + gbls.cwxAirport.elevationI);

			if ( lMtr != null ) {
				presAltText.setText(zeroPlaces.format(lMtr.presAlt));
				densAltText.setText(zeroPlaces.format(lMtr.densAlt));
			}

			elevUnit.setText(lAltUnit);
			presAltUnit.setText(lAltUnit);
			densAltUnit.setText(lAltUnit);
			altUnit.setText(lAltimUnit);                    

			if ( lMtr != null ) {
				altSettingText.setText(twoPlaces.format(lMtr.altD));
				visText.setText(lMtr.visStr);
				cigText.setText(lMtr.cigS);
				wDirText.setText(lMtr.windDirS);
				wSpdText.setText(lMtr.windSpdS );
				wGustText.setText(lMtr.windGustS);
				rHumText.setText(lMtr.relHumS);
			}

			visUnit.setText(lVisUnit);
			cigUnit.setText(lAltUnit);
			wDirUnit.setText("");
			wSpdUnit.setText(lWindUnit);
			wGustUnit.setText(lWindUnit);
			rHumUnit.setText("%");
			if ( lWindUnit.equals("Knots") ) {
				wSpdUnit.setText("Kts");
				wGustUnit.setText("Kts");                 			
			}

			rawDataText.setText("");

			if ( lMtr != null ) {
				// SLP replaces the altimeter value with sea level pressure in millibars; the unit
				// label keeps the preference text.
				if ( lAltimUnit.equals("SLP") ) {
					altSettingText.setText(lMtr.slp_millibars);
				}
				// Feet to metres uses 0.3048: for example, an elevation of 1000 ft shows as 305.
				if ( lAltUnit.equals("Meters") ) {
	    			elevText.setText(zeroPlaces.format(gbls.cwxAirport.elevationI * 0.3048f));
	    			presAltText.setText(zeroPlaces.format(lMtr.presAlt * 0.3048f));
	    			densAltText.setText(zeroPlaces.format(lMtr.densAlt * 0.3048f));
	                  			
	    			elevUnit.setText(lMtrUnit);
	    			presAltUnit.setText(lMtrUnit);
	    			densAltUnit.setText(lMtrUnit);
				}

				// Ceiling values are in hundreds of feet: cigD 25 shows as 762 m, and in feet it
				// shows "25" with the label "00 Ft.", read together as 2500 ft.
				if  ( lCigUnit.equals("Meters") ) {
	    			cigText.setText(zeroPlaces.format(lMtr.cigD * 0.3048 * 100.0));
					lCigUnit = lMtrUnit;
				} else {
	    			lCigUnit = "00 Ft.";
				}
	    		cigUnit.setText(lCigUnit);

				if ( lVisUnit.equals("Meters") ) {
            		// Statute miles to metres: 3 SM shows as 4828.
            		visText.setText(zeroPlaces.format(lMtr.visD * 1609.347));
					visUnit.setText(lMtrUnit);
				}

				if ( lWindUnit.equals("MPS") ) {
            		// Knots to metres per second: 20 kts shows as 10.3 and 25 kts as 12.9.
            		wSpdText.setText(onePlace.format(lMtr.windSpdD * 0.514444));
	    			wGustText.setText(onePlace.format(lMtr.windGust * 0.514444));
				}

				rawDataText.setText(lMtr.rawData);
			}

			// The arrow is zeroed before it is filled, so a missing report draws calm wind instead
			// of the previous station's wind.
			mWindArrow.windDiri = 0;
			mWindArrow.windSpdi = 0;
	 		mWindArrow.windGust = 0;
			mWindArrow.windUnkS = "";
			if ( lMtr != null ) {
				mWindArrow.windDiri = lMtr.windDir;
				mWindArrow.windSpdi = lMtr.windSpd;
	 			mWindArrow.windGust = lMtr.windGust;
	 			mWindArrow.windUnkS = lMtr.windUnkS;
			}
			mWindArrow.invalidate();

			afcText.setText("?");
			afcText.setTextColor(Color.BLACK);
 			afcText.setBackgroundColor(res.getColor(R.color.myWhite));
			// A category matching none of the four names keeps the white background but shows its
			// text; only an empty category shows "Unkn" in yellow.
			if ( lMtr != null ) {
				afcText.setText(lMtr.aviationFlightCat);

	 			if ( lMtr.aviationFlightCat.equals("VFR") ) {
	 				afcText.setTextColor(Color.BLACK);
 					afcText.setBackgroundColor(colorGrn);
	 			} else if ( lMtr.aviationFlightCat.equals("MVFR") ) {
                    afcText.setTextColor(Color.YELLOW);
                    afcText.setBackgroundColor(Color.BLUE);
	 			} else if ( lMtr.aviationFlightCat.equals("IFR") ) {
                    afcText.setTextColor(Color.YELLOW);
	                afcText.setBackgroundColor(colorRed);
	 			} else if ( lMtr.aviationFlightCat.equals("LIFR") ) {
                    afcText.setTextColor(Color.YELLOW);
                    afcText.setBackgroundColor(res.getColor(R.color.myPurple));
	 			} else if ( lMtr.aviationFlightCat.length() < 1 ) {
	 				afcText.setText("Unkn");
	 				afcText.setTextColor(Color.BLACK);
	 				afcText.setBackgroundColor(res.getColor(R.color.myYellow));
				}
			}

	 		skyCondText.setText("");
			skyCondText.setBackgroundColor(res.getColor(R.color.myLtGray) );
			if ( lMtr != null ) {
				// Each cloud layer is appended as one type/level line, so the field lists the
				// layers in the order they are stored.
				for ( Layer lyr : lMtr.m_Layers ) {
					tmpStr = skyCondText.getText().toString() + lyr.m_Typ + " " + lyr.m_Lvl + "\r\n";
					skyCondText.setText(tmpStr);
				}
			}

			presWxText.setText("");
			presWxText.setBackgroundColor(res.getColor(R.color.myLtGray) );
			if ( lMtr != null ) {
				if ( lMtr.m_Pweathers.size() > 0 ) {
					for ( Pweather pWx : lMtr.m_Pweathers ) {
						tmpStr = presWxText.getText().toString() + pWx.plusMinus + " " + pWx.pw + " " + pWx.pwString + "\r\n";
						presWxText.setText(tmpStr);
					}
				} else {
					presWxText.setText("No present wx reported");
				}
			}
			visText.setTextColor(Color.BLACK);
			cigText.setTextColor(Color.BLACK);
			tempText.setTextColor(Color.BLACK);
			wSpdText.setTextColor(Color.BLACK);
			wGustText.setTextColor(Color.BLACK);
			
			if ( lMtr != null ) {
				// Set Colors - if values exceed thresholds

				int minvis = Integer.valueOf(lPrefs.getString("MinVis", "3"));
				if ( minvis >= lMtr.visD ) {
					visText.setBackgroundColor(colorRed);
					visText.setTextColor(Color.YELLOW);
				} else {
					if ( Integer.valueOf(lPrefs.getString("WarnVis", "5")) >= lMtr.visD ) {
						visText.setBackgroundColor(colorYlw);
					}				
				}

				int mincig = Integer.valueOf(lPrefs.getString("MinCig", "30"));
				if ( mincig >= lMtr.cig ) { 					
					cigText.setBackgroundColor(colorRed);
					cigText.setTextColor(Color.YELLOW);
				} else {
					if ( Integer.valueOf(lPrefs.getString("WarnCig", "50")) >= lMtr.cig ) {
						cigText.setBackgroundColor(colorYlw);
					}				
				}

				// Temperature is checked against a low and a high band. The high check runs
				// second, but its branches only ever set red or yellow and never clear them, so a
				// cold red result stays red. Example: -15 °C with defaults -20/-10 is yellow.
				int mintemp = Integer.valueOf(lPrefs.getString("MinTemp", "-20"));
				if ( mintemp >= lMtr.tempC ) {
					tempText.setBackgroundColor(colorRed);
					tempText.setTextColor(Color.YELLOW);
				} else {
					if ( Integer.valueOf(lPrefs.getString("WarnTemp", "-10")) >= lMtr.tempC ) {
						tempText.setBackgroundColor(colorYlw);
					}				
				}
				int maxtemp = Integer.valueOf(lPrefs.getString("MaxTmp", "40"));
				if ( maxtemp <= lMtr.tempC ) {
					tempText.setBackgroundColor(colorRed);
					tempText.setTextColor(Color.YELLOW);
				} else {
					if ( Integer.valueOf(lPrefs.getString("WarnTemp2", "35")) <= lMtr.tempC ) {
						tempText.setBackgroundColor(colorYlw);
					}				
				}

				// Wind and gust use upper limits: with defaults 20/15, a 17-knot wind is yellow
				// and 20 knots is red.
				int maxwind = Integer.valueOf(lPrefs.getString("MaxWnd", "20"));
				if ( maxwind <= lMtr.windSpd ) {
					wSpdText.setBackgroundColor(colorRed);
					wSpdText.setTextColor(Color.YELLOW);
				} else {
					if ( Integer.valueOf(lPrefs.getString("WarnWnd", "15")) <= lMtr.windSpd ) {
						wSpdText.setBackgroundColor(colorYlw);
					}				
				}

				int maxgust = Integer.valueOf(lPrefs.getString("MaxGst", "25"));
				if ( maxgust <= lMtr.windGust ) {
					wGustText.setBackgroundColor(colorRed);
					wGustText.setTextColor(Color.YELLOW);
				} else {
					if ( Integer.valueOf(lPrefs.getString("WarnGst", "20")) <= lMtr.windGust ) {
						wGustText.setBackgroundColor(colorYlw);
					}				
				}

			}
			
			// Trend graphs are rebuilt on every refresh, so the selected-report marker follows the
			// seek bar.
			buildTrendPlots();
			rwyNum = 1;
			
			rwyView1.setVisibility(View.INVISIBLE);
			rwyView2.setVisibility(View.INVISIBLE);
			rwyView3.setVisibility(View.INVISIBLE);
			if ( rwyView4 != null )
				rwyView4.setVisibility(View.INVISIBLE);
			// Only the base end marked "R" or unmarked is drawn, or the single runway when there
			// is only one, so a pair of parallels is not drawn twice. A fifth qualifying runway,
			// or a fourth when rwyView4 is missing, reuses rwyView3 and overwrites it.
			for ( NewRunway rwy : ap.runways) {
 	            if (rwy.baseRLC.equals("R") ||  rwy.baseRLC.equals("") || ap.runways.size() == 1 ) {

					rwyVw = null;
					if ( rwyNum == 1 ) rwyVw = rwyView1;
					if ( rwyNum == 2 ) rwyVw = rwyView2;
					if ( rwyNum == 3 ) rwyVw = rwyView3;
					if ( rwyNum == 4 && rwyView4 != null ) rwyVw = rwyView4;
					if ( rwyVw == null ) rwyVw = rwyView3;
                
	                rwyVw.rwyID = rwy.baseID;
	                rwyVw.recipID = rwy.recipID;
	
	                // parseInt expects plain numeric runway IDs. A base ID of 27 gives a heading
	                // of 270 degrees.
	                // Runways whose IDs are not plain numbers are not drawn.
	                try {
	                    rwyVw.rcpIDi = Integer.parseInt(rwy.recipID);
	                    rwyVw.rwyHdgi = Integer.parseInt(rwy.baseID) * 10;
	                } catch (NumberFormatException e) {
	                    // Skipping here leaves this slot invisible and does not advance rwyNum, so
	                    // the next runway fills the same slot.
	                    continue;
	                }
	
	     			rwyVw.windDiri = 0;
	    			rwyVw.windSpdi = 0;
	    	 		rwyVw.windGust = 0;
	    			if ( lMtr != null ) {
	    				rwyVw.windDiri = lMtr.windDir;
	    				rwyVw.windSpdi = lMtr.windSpd;
	    	 			rwyVw.windGust = lMtr.windGust;
	    			}
	                 
	                rwyVw.invalidate();
	
	                rwyVw.setVisibility(View.VISIBLE);
	                rwyNum++;
	            }
			}
		}
    }

	/**
	 * Index into the current airport's report list: 0 after each fetch, changed by the seek bar,
	 * and clamped by refreshScreen.
	 */
	int  currMetarIdx;
	
	/**
	 * Builds six parallel series with one TrendPlot per report, in list order, so each point's
	 * position matches its report index. A null report still adds a default TrendPlot, which keeps
	 * the series aligned. cwxAirport must be non-null; refreshScreen calls this only in that case.
	 */
	void buildTrendPlots() {

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		ArrayList<TrendPlot> theTrendWindDirs = new ArrayList<TrendPlot>();
		ArrayList<TrendPlot> theTrendWindSpds = new ArrayList<TrendPlot>();
		ArrayList<TrendPlot> theTrendCig = new ArrayList<TrendPlot>();
		ArrayList<TrendPlot> theTrendVis = new ArrayList<TrendPlot>();
		ArrayList<TrendPlot> theTrendAlt = new ArrayList<TrendPlot>();
		ArrayList<TrendPlot> theTrendTemp = new ArrayList<TrendPlot>();

		int idx;
		NewAirport ap = gbls.cwxAirport;
		for ( idx = 0 ; idx < ap.theMetars.size() ; idx++ ) {
			Metar2 aMetar = (Metar2) ap.theMetars.get(idx);
			TrendPlot trWindDir = new TrendPlot();
			if ( aMetar != null )
				trWindDir.val = aMetar.windDir;
			theTrendWindDirs.add(trWindDir);

			TrendPlot trWindSpd = new TrendPlot();
			if ( aMetar != null )
				trWindSpd.val = aMetar.windSpd;
			if ( aMetar != null )
				trWindSpd.val2 = aMetar.windGust;
			theTrendWindSpds.add(trWindSpd);

			TrendPlot trVis = new TrendPlot();
			if ( aMetar != null )
				trVis.val = (int) aMetar.visD;
			theTrendVis.add(trVis);

			// The ceiling graph's second series is the level of the first stored layer, or -1 when
			// a report has no layers.
			int low_layer = -1;
			if ( aMetar != null && aMetar.m_Layers.size() > 0 ) {
				Layer aLyr = (Layer) aMetar.m_Layers.get(0);
				low_layer = aLyr.m_LvlI;
			}
			TrendPlot trCig = new TrendPlot();
			if ( aMetar != null )
				trCig.val = aMetar.cig;
			trCig.val2 = low_layer;
			theTrendCig.add(trCig);

			TrendPlot trAlt = new TrendPlot();
			if ( aMetar != null )
				trAlt.val = (int) (aMetar.altD * 100.0);
			theTrendAlt.add(trAlt);

			TrendPlot trTemp = new TrendPlot();
			if ( aMetar != null )
				trTemp.val = (int) aMetar.tempC;
			if ( aMetar != null )
				trTemp.val2 = (int) aMetar.dewC;
			theTrendTemp.add(trTemp);
		}

		tvwWindDir.theTrendPlots = theTrendWindDirs;
		tvwWindDir.currMetarIdx = currMetarIdx;
		tvwWindDir.invalidate();

		tvwWindSpd.theTrendPlots = theTrendWindSpds;
		tvwWindSpd.currMetarIdx = currMetarIdx;
		tvwWindSpd.invalidate();

		tvwVis.theTrendPlots = theTrendVis;
		tvwVis.currMetarIdx = currMetarIdx;
		tvwVis.invalidate();

		tvwCig.theTrendPlots = theTrendCig;
		tvwCig.currMetarIdx = currMetarIdx;
		tvwCig.invalidate();

		tvwAlt.theTrendPlots = theTrendAlt;
		tvwAlt.currMetarIdx = currMetarIdx;
		tvwAlt.invalidate();

		tvwTemp.theTrendPlots = theTrendTemp;
		tvwTemp.currMetarIdx = currMetarIdx;
		tvwTemp.invalidate();

	}

	@Override
	public void onClick(View v) {

		// The flag is set before the search opens, so the next onResume takes theSelectedAirport.
		if ( v == mStnIdButton ) {
			mGoneToSelectApt = true;
	    	final Intent lAirportSearchActivity = new Intent(this, AirportSearchActivity.class);
	    	startActivity(lAirportSearchActivity);
		} 
		else if ( v == mRefreshButton ) {
			// Refresh reloads both the current station and every favorite.
			fetchMetars();
			getFavMetars();
		}
	}

	/**
	 * One thread per favorite, run concurrently with no ordering; ids with no airport record are
	 * logged and skipped. Each completion repaints the whole list, so rows update as their reports
	 * arrive.
	 */
	public void getFavMetars() {

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		NewAirport ap;

		for ( String anApId : gbls.mFavAirports.mFavAirportIds ) {

			ap = gbls.mAirports.findApById(anApId);

			if ( ap == null ) {
				LogES.i(TAG, "No Airport Data for Favorite ["+anApId+"]");
				continue;
			}

			Thread lThread = new Thread(createRunnable(ap));       
			lThread.start();
		}		
	}
	
	/**
	 * A separate method, so that each Runnable captures its own airport instead of the shared loop
	 * variable.
	 */
	private Runnable createRunnable(final NewAirport ap) {
		Runnable aRunnable = new Runnable() {
			public void run() {

				ap.get1Metar();

				Message lMsg = new Message();
				lMsg.obj = ap;
				handleGot1Metar.sendMessage(lMsg);
			}
		};

		return aRunnable;
	}

	/**
	 * Runs on the UI thread because the Handler is created with the activity. It ignores which
	 * airport finished and redraws every row.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handleGot1Metar = new Handler(){
		// Create handleMessage function 
		public void handleMessage(Message msg) {
			mFavArrayAdapter.notifyDataSetChanged();
			mFavsListView.invalidateViews();
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		if ( seekBar.getId() == R.id.seekmetar ) {

			GAApp lApp = GAApp.getInstance();
			GAGlobals gbls = lApp.mGlobals;

			if ( gbls.cwxAirport == null ) {
				currMetarIdx = 0;
			} else {
				// The index counts back from the right end: with 5 reports, progress 5 gives index
				// 0 and progress 2 gives index 3. Without an airport, the index is reset and
				// nothing is redrawn.
				currMetarIdx = gbls.cwxAirport.theMetars.size() - progress;
				refreshScreen();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
