/*
 * Drives a takeoff-and-landing performance screen. The user picks an airplane, an airport and
 * runways, then enters or fetches wind, temperature, altitude and weight, and the screen lists
 * roll and 50-foot obstacle distances for each runway end. Values flow from the five text fields
 * into fillScreen, which converts them to knots, pounds, feet and Celsius, rebuilds the runway
 * results in the shared globals and has the airplane object compute each one. fillWx fetches a
 * METAR on a background thread, and wxHandler copies it into the fields on the main thread. The
 * remembered unit strings, the rwysToShow array and the mGoneTo flags are shared state, and any
 * write to the text fields by code should sit between removeListeners and addListeners so the
 * watcher does not recompute on every change.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TakeoffLandingActivity extends GACommonActivity implements View.OnClickListener {

	static final String TAG = "TakeoffLandingActivity";
	/**
	 * Set in onCreate and used by onClick as the context for starting the airplane and airport
	 * pickers.
	 */
	private static TakeoffLandingActivity theActivityInstance = null;

	TextView stnNmText;
	TextView stnCityStCryText;

	EditText windDirText;
	EditText windSpdText;
	EditText tempText;
	EditText prsAltText;
	EditText weightText;

	TextView windSpdTtl;
	TextView tempTtl;
	TextView prsAltTtl;
	TextView weightTtl;
	/**
	 * Units the four value fields currently hold, recorded by fillHdrs; returnFromPrefs compares
	 * the preferences against these to decide which fields to convert.
	 */
	String windSpdUnit;
	String tempUnit;
	String prsAltUnit;
	String weightUnit;

	ListView mTLAnswersListView;
	TLAnswersArrayAdapter mTLAnswersArrayAdapter;

	ListView mTLRunwaysListView;
	TLRunwaysArrayAdapter mTLRunwaysArrayAdapter;

	CheckBox dryGrassCheckBox;
	myGradientButton selPlaneButton;
	myGradientButton getWxButton;
	myGradientButton stnIdButton;
	myGradientButton rwyButton1;
	myGradientButton rwyButton2;
	myGradientButton rwyButton3;
	myGradientButton rwyButton4;
	myGradientButton rwyButton5;
	myGradientButton rwyButton6;
	myGradientButton rwyButton7;
	myGradientButton rwyButton8;
	myGradientButton rwyButton9;
	myGradientButton rwyButton10;
	myGradientButton rwyButton11;
	myGradientButton rwyButton12;
	myGradientButton rwyButton13;
	myGradientButton rwyButton14;
	myGradientButton rwyButton15;
	myGradientButton rwyButton16;
	myGradientButton rwyButton17;
	myGradientButton rwyButton18;
	
	/**
	 * Holds the 18 runway buttons in order 1/19 to 18/36, so a list position equals the matching
	 * rwysToShow index.
	 */
	public ArrayList<myGradientButton> theRwyButtons;
	
    ProgressDialog wxDialog;
    
	/**
	 * Shared by all five value fields; any edit calls fillScreen, so the results follow typing.
	 */
	TextWatcher theTextWatcher;

	int mSavedWidth = 643;

	/**
	 * One entry per runway button, index 0 for 1/19 up to 17 for 18/36; 1 means selected, and only
	 * selected entries produce rows in fillScreen.
	 */
	int[] rwysToShow = new int[18];
	
	/**
	 * Cleared by airportLoadFinished so that its default-station setup runs only once for this
	 * activity instance.
	 */
	boolean firstTime = true;
	/**
	 * Set just before launching the airplane picker, the airport picker or the options screen, and
	 * consumed by onResume to tell which screen the user is returning from.
	 */
	boolean mGoneToSelectApl = false;
	boolean mGoneToSelectApt = false;
	boolean mGoneToPrefs = false;
//=========================================================================
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Stored before any button can be clicked, because onClick starts activities through this
		// reference.
		theActivityInstance = this;

		Resources res = GAApp.getInstance().getResources();
		setTitle("Takeoff and Landing");
		
		theRwyButtons = new ArrayList<myGradientButton>();

		setContentView(R.layout.activity_takeofflanding);

		// Must follow setContentView because it looks up the views, and must precede the dry grass
		// and weight code below, which use the fields it assigns.
		initFields();
		
		
		mGoneToSelectApl = false;
		mGoneToSelectApt = false;
		mGoneToPrefs     = false;

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
		// Set Dry Grass checkbox from the preferences.
		String lDryGrass = lPrefs.getString("DryGrass", "false");
		// The preference is kept as the string "true" or "false"; any other value leaves the box
		// unchecked.
		dryGrassCheckBox.setChecked(false);
		if (lDryGrass.equals("true")) {
			dryGrassCheckBox.setChecked(true);
		}

		mTLAnswersArrayAdapter = new TLAnswersArrayAdapter( this, 1);
		// With automatic notification off, fillScreen calls notifyDataSetChanged itself after
		// rebuilding the results.
		mTLAnswersArrayAdapter.setNotifyOnChange(false);

		mTLAnswersListView = (ListView) findViewById(R.id.tlAnswersLView);
		mTLAnswersListView.setBackgroundColor(res.getColor(R.color.myLtGoldenRod));
		mTLAnswersListView.setAdapter(mTLAnswersArrayAdapter);

		mTLRunwaysArrayAdapter = new TLRunwaysArrayAdapter( this, 1);
		mTLRunwaysArrayAdapter.setNotifyOnChange(false);
		mTLRunwaysListView = (ListView) findViewById(R.id.tlRunwaysLView);
		mTLRunwaysListView.setBackgroundColor(res.getColor(R.color.myLtGreen));
		mTLRunwaysListView.setAdapter(mTLRunwaysArrayAdapter);

		// Airplanes are loaded only while the shared list is empty, so a recreated activity keeps
		// the airplane already held in the globals.
		if (gbls.mTLAirplanes.theAirplanes.size() < 1) {
			
			gbls.mTLAirplanes.loadAirplanes();
			gbls.mTLAirplane = gbls.mTLAirplanes.findAplByMakeModel(lPrefs.getString("TLDefaultAirplane", "Cessna 172-S"));
			// This falls back to the first loaded plane when the saved make and model is not found.
			// The weight below and fillHdrs need a non-null plane.
			if (gbls.mTLAirplane == null) {
				if (gbls.mTLAirplanes.theAirplanes.size() > 0) {
					gbls.mTLAirplane = gbls.mTLAirplanes.theAirplanes.get(0);
				}
			}
			
			String lWeightUnit = lPrefs.getString("TLWeightUnit", "Lbs");		
			DecimalFormat zeroPlaces = new DecimalFormat("0");
			// The weight field starts at the airplane's maximum weight, converted when kilograms
			// are chosen: 2550 lbs / 2.20462262 = 1156.7, shown as 1157. initFields has already
			// attached the watcher, so this setText also runs fillScreen.
			String lWt = zeroPlaces.format( gbls.mTLAirplane.getMaxWeight() );
			if (lWeightUnit.equals("Kg")) {
				lWt = zeroPlaces.format( gbls.mTLAirplane.getMaxWeight() / 2.20462262);
			}
			weightText.setText( lWt );
			
		}
		
		
		checkAirportsLoaded();
		
	}
	//=========================================================================
	public void initFields() {

		Resources res = GAApp.getInstance().getResources();

		selPlaneButton = (myGradientButton) findViewById(R.id.aplnButton);
		selPlaneButton.setOnClickListener(this);
		selPlaneButton.mType         = "Square";
		selPlaneButton.mGradType     = "MainButton";
		selPlaneButton.mGradientColor= Color.RED;
		selPlaneButton.mBackColor    = Color.YELLOW;
		selPlaneButton.mTextColor    = Color.BLUE;
		// setBackgroundColor(0) gives a fully transparent background beneath the button's own
		// colour fields set above.
		selPlaneButton.setBackgroundColor(0);

		getWxButton = (myGradientButton) findViewById(R.id.getWxButton);
		getWxButton.setOnClickListener(this);
		getWxButton.mType         = "Square";
		getWxButton.mGradType     = "AirportId";
		getWxButton.mGradientColor= Color.GREEN;
		getWxButton.mBackColor    = Color.WHITE;
		getWxButton.mTextColor    = Color.BLUE;
		getWxButton.setBackgroundColor(0);

		stnIdButton = (myGradientButton) findViewById(R.id.stnIdButton);
		stnIdButton.setOnClickListener(this);
		stnIdButton.mType         = "Circle";
		stnIdButton.mGradType     = "AirportId";
		stnIdButton.mGradientColor= Color.BLUE;
		stnIdButton.mBackColor    = Color.LTGRAY;
		stnIdButton.mTextColor    = Color.YELLOW;
		stnIdButton.setBackgroundColor(0);

		stnNmText = (TextView) findViewById(R.id.stnNm);
		stnCityStCryText = (TextView) findViewById(R.id.stnCityStCry);

		windSpdTtl = (TextView) findViewById(R.id.windspdLabel);
		tempTtl = (TextView) findViewById(R.id.tempLabel);
		prsAltTtl = (TextView) findViewById(R.id.prsaltLabel);
		weightTtl = (TextView) findViewById(R.id.weightLabel);
		
		windDirText = (EditText) findViewById(R.id.winddirText);
		windSpdText = (EditText) findViewById(R.id.windspdText);
		tempText    = (EditText) findViewById(R.id.tempText);
		prsAltText  = (EditText) findViewById(R.id.prsaltText);
		weightText  = (EditText) findViewById(R.id.weightText);
		
		dryGrassCheckBox = (CheckBox) findViewById(R.id.dryGrassCkBox);
		dryGrassCheckBox.setOnClickListener(this);
		
		rwyButton1 = (myGradientButton) findViewById(R.id.rwyButton1);
		rwyButton2 = (myGradientButton) findViewById(R.id.rwyButton2);
		rwyButton3 = (myGradientButton) findViewById(R.id.rwyButton3);
		rwyButton4 = (myGradientButton) findViewById(R.id.rwyButton4);
		rwyButton5 = (myGradientButton) findViewById(R.id.rwyButton5);
		rwyButton6 = (myGradientButton) findViewById(R.id.rwyButton6);
		rwyButton7 = (myGradientButton) findViewById(R.id.rwyButton7);
		rwyButton8 = (myGradientButton) findViewById(R.id.rwyButton8);
		rwyButton9 = (myGradientButton) findViewById(R.id.rwyButton9);
		rwyButton10 = (myGradientButton) findViewById(R.id.rwyButton10);
		rwyButton11 = (myGradientButton) findViewById(R.id.rwyButton11);
		rwyButton12 = (myGradientButton) findViewById(R.id.rwyButton12);
		rwyButton13 = (myGradientButton) findViewById(R.id.rwyButton13);
		rwyButton14 = (myGradientButton) findViewById(R.id.rwyButton14);
		rwyButton15 = (myGradientButton) findViewById(R.id.rwyButton15);
		rwyButton16 = (myGradientButton) findViewById(R.id.rwyButton16);
		rwyButton17 = (myGradientButton) findViewById(R.id.rwyButton17);
		rwyButton18 = (myGradientButton) findViewById(R.id.rwyButton18);
		
		// Each button names the two opposite runway ends it covers, n and n+18, which match the
		// rwyIdx+1 and rwyIdx+19 result IDs built in fillScreen.
		rwyButton1.setText("1/19" );
		rwyButton2.setText("2/20" );
		rwyButton3.setText("3/21" );
		rwyButton4.setText("4/22" );
		rwyButton5.setText("5/23" );
		rwyButton6.setText("6/24" );
		rwyButton7.setText("7/25" );
		rwyButton8.setText("8/26" );
		rwyButton9.setText("9/27" );
		rwyButton10.setText("10/28");
		rwyButton11.setText("11/29");
		rwyButton12.setText("12/30");
		rwyButton13.setText("13/31");
		rwyButton14.setText("14/32");
		rwyButton15.setText("15/33");
		rwyButton16.setText("16/34");
		rwyButton17.setText("17/35");
		rwyButton18.setText("18/36");
		
		// The add order must stay 1 to 18, because onClick, resetRwyDisplay and showRunways map
		// list positions straight to rwysToShow indexes.
		theRwyButtons.add(rwyButton1);
		theRwyButtons.add(rwyButton2);
		theRwyButtons.add(rwyButton3);
		theRwyButtons.add(rwyButton4);
		theRwyButtons.add(rwyButton5);
		theRwyButtons.add(rwyButton6);
		theRwyButtons.add(rwyButton7);
		theRwyButtons.add(rwyButton8);
		theRwyButtons.add(rwyButton9);
		theRwyButtons.add(rwyButton10);
		theRwyButtons.add(rwyButton11);
		theRwyButtons.add(rwyButton12);
		theRwyButtons.add(rwyButton13);
		theRwyButtons.add(rwyButton14);
		theRwyButtons.add(rwyButton15);
		theRwyButtons.add(rwyButton16);
		theRwyButtons.add(rwyButton17);
		theRwyButtons.add(rwyButton18);
		
		
		// Every runway button starts in the unselected orange and lemon chiffon colours, the same
		// ones onClick and resetRwyDisplay restore.
		for (myGradientButton anRB:theRwyButtons) {
			anRB.setOnClickListener(this);
			anRB.mType         = "Square";
			anRB.mGradType     = "AirportId";
			anRB.mGradientColor= res.getColor(R.color.myOrange);
			anRB.mBackColor    = res.getColor(R.color.myLemonChiffon);
			anRB.mTextColor    = Color.BLUE;
			anRB.setBackgroundColor(0);
		}
		
		theTextWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputes on each keystroke in any value field; code that sets several fields
				// in a row removes the watcher first so it does not recompute once per field.
				fillScreen();

			}
		};

		// Called last so the watcher exists before it is attached.
		addListeners();
	}
//---------------------------------------------------------
	public void resetRwyDisplay(NewAirport pApt) {
		// Clears every selection and restores the unselected colours, then lets showRunways select
		// only the given airport's runways; a null airport leaves all 18 cleared.
		for (int idx=0; idx<18; idx++) {
			rwysToShow[idx] = 0;
			myGradientButton anRB = theRwyButtons.get(idx);
			Resources res = getResources();
			anRB.mGradientColor= res.getColor(R.color.myOrange);
			anRB.mBackColor    = res.getColor(R.color.myLemonChiffon);
			anRB.mTextColor    = Color.BLUE;
		}
		showRunways(pApt);
	}
//---------------------------------------------------------
	public void showRunways(NewAirport pApt) {

		GAGlobals gbls = GAApp.getInstance().mGlobals;
		
		// With no airport, no button is touched.
		if (pApt==null) { return; }
		for (NewRunway rwy:pApt.runways) {
			// Runway buttons cover indexes 1 to 18. When the base end is outside that range, the
			// reciprocal end is tried instead; for example, a base of 27 with a reciprocal of 09
			// lights button 9. A runway whose IDs are not plain numbers lights no button.
			int rwyIdx;
			try {
				rwyIdx = Integer.valueOf(rwy.baseID);
				if ((rwyIdx<1) || (rwyIdx>18)) {
			    	rwyIdx = Integer.valueOf(rwy.recipID);
			    	if ((rwyIdx<1) || (rwyIdx>18)) {
			    		// Neither end fits a button, so the runway is logged with the current
			    		// airport's id and skipped.
			    		LogES.e("TakeoffLandingActivity", "rwyIdx fix4 [" + gbls.mTLAirport.metarId + "][" + rwyIdx + "]");
			    		rwyIdx = -1;
			    	}
				}
			} catch (NumberFormatException e) {
				continue;
			}
	    	if (rwyIdx<0) { continue; }
			// A runway is stored at its number minus one, so runway 9 sets rwysToShow[8].
			rwysToShow[rwyIdx-1] = 1;
			myGradientButton anRB = theRwyButtons.get(rwyIdx-1);
			Resources res = getResources();
			anRB.mGradientColor= res.getColor(R.color.myWhite);
			anRB.mBackColor    = res.getColor(R.color.myGreen);
			anRB.mTextColor    = res.getColor(R.color.myDarkGreen);
			// invalidate asks the button to redraw in its new colours.
			anRB.invalidate();
		}
		
	}
//---------------------------------------------------------
	public void addListeners() {
		// Each call should follow a removeListeners call; adding the same watcher twice would run
		// fillScreen twice per edit.
		windDirText.addTextChangedListener(theTextWatcher);
		windSpdText.addTextChangedListener(theTextWatcher);
		tempText.addTextChangedListener(theTextWatcher);
		prsAltText.addTextChangedListener(theTextWatcher);
		weightText.addTextChangedListener(theTextWatcher);
	}
//---------------------------------------------------------
	public void removeListeners() {
		// Detaches the shared watcher so text set by code does not trigger fillScreen.
		windDirText.removeTextChangedListener(theTextWatcher);
		windSpdText.removeTextChangedListener(theTextWatcher);
		tempText.removeTextChangedListener(theTextWatcher);
		prsAltText.removeTextChangedListener(theTextWatcher);
		weightText.removeTextChangedListener(theTextWatcher);
	}

//---------------------------------------------------------
	public void airportLoadFinished() {
		
		// Runs only once. It selects the saved TLDefaultStation airport, lights its runways and
		// fills the value fields either from a METAR fetch or with zeros, depending on the
		// TLLoadWx preference.
		if (firstTime) {
			firstTime = false;
			GAApp lApp = GAApp.getInstance();
			GAGlobals gbls = lApp.mGlobals;
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
			String lId = lPrefs.getString("TLDefaultStation", "KJYO");
			gbls.mTLAirport = gbls.mAirports.findApById(lId);
			// Listeners come off so that the field writes below do not each trigger a recompute.
			removeListeners();
			resetRwyDisplay(gbls.mTLAirport);
			String lLoadWx = lPrefs.getString("TLLoadWx", "true");
			if (lLoadWx.equals("true")) {
				// fillWx returns as soon as the fetch starts; wxHandler later overwrites the
				// fields and recomputes.
				fillWx();
			} else {
				fillHdrs();
				windDirText.setText("000");
				windSpdText.setText("0");
				tempText.setText("0");
				prsAltText.setText("0");
			}
			// This first compute uses whatever the fields hold before any fetch finishes.
			fillScreen();
			addListeners();
		}
	}
//---------------------------------------------------------
	public void onResume() {

		super.onResume();
		
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
		// Suspend the text watchers while the fields are adjusted.
		removeListeners();
		
		if (mGoneToPrefs) {
			mGoneToPrefs = false;
			// Must run before fillHdrs below, because it compares the new preference units with
			// those fillHdrs recorded last time; fillHdrs then records the new ones.
			returnFromPrefs();
		}
		
		TLAirplane2 apl = gbls.mTLAirplane;
		NewAirport   apt = gbls.mTLAirport;
		
		// After an airplane is chosen, the weight resets to its maximum and the weather is fetched
		// again, because the airplane's chart type decides whether the altitude field holds
		// pressure or density altitude.
		if (mGoneToSelectApl) {
			mGoneToSelectApl = false;
			if (apl!=null) {
				String lWeightUnit = lPrefs.getString("TLWeightUnit", "Lbs");		
				DecimalFormat zeroPlaces = new DecimalFormat("0");
				String lWt = zeroPlaces.format( apl.getMaxWeight() );
				if (lWeightUnit.equals("Kg")) {
					lWt = zeroPlaces.format( apl.getMaxWeight() / 2.20462262);
				}
				weightText.setText( lWt );
			}
			if (apt!=null) {
				fillWx();
			}
		}
		
		if (mGoneToSelectApt) {
			mGoneToSelectApt = false;
			// A picked airport becomes the saved default station, which airportLoadFinished reads
			// on its first run.
			if (gbls.theSelectedAirport != null) {
				gbls.mTLAirport = gbls.theSelectedAirport;
				String lId = gbls.mTLAirport.metarId;
				SharedPreferences.Editor lSpEde = lPrefs.edit();
				lSpEde.putString("TLDefaultStation",String.valueOf(lId));
				lSpEde.commit();
			}
			apt = gbls.mTLAirport;
			if (apt!=null) {
				stnIdButton.setText(apt.metarId);
				stnNmText.setText(apt.apName);
				stnCityStCryText.setText(apt.getCSC());
				// Clears the previous airport's runway selections before lighting the new
				// airport's runways.
				resetRwyDisplay(apt);
			}
			if (apt!=null) {
				fillWx();
			}
		} else {
			// Without a new airport, the current selections stay and the airport's own runways are
			// lit again.
			showRunways(apt);
		}
		

		// Labels and recorded units are refreshed on every resume so they match any change to the
		// preferences.
		fillHdrs();
		fillScreen();

		addListeners();
		
		// Keeps the soft keyboard hidden until the user taps a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
//=========================================================================
	public void returnFromPrefs() {
		
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
		// Convert wind speed if needed.
		String lWindspeedUnit = lPrefs.getString("TLSpeedUnit", "Knots");
		String lTempUnit      = lPrefs.getString("TLTempUnit",  "Celsius");
		String lDistanceUnit  = lPrefs.getString("TLDistanceUnit", "Feet");
		String lWeightUnit    = lPrefs.getString("TLWeightUnit", "Lbs");
		
		double llTemp = 0.0;
		double dPrsAlt = 0.0;
		// Each block below runs only when the preference differs from the unit the field was
		// filled in, and converts the text in place; text that does not parse becomes 0.
		if (!lWindspeedUnit.equals(windSpdUnit)) {
			// Convert number
			double windSpdKts = 0.0;
			if (lWindspeedUnit.equals("MPS")) {
				// Convert to meters per second
				if (windSpdUnit.equals("Knots")) {
					try {
						// Knots to MPS: 10 kts * .514444 = 5.14, shown as 5.
						windSpdKts = Double.valueOf( windSpdText.getText().toString() ) * .514444;
					} catch (Exception e) { };								
				} else {
					try {
						// The source here is neither MPS nor knots, so it is taken as MPH: 10 *
						// .44704 = 4.47, shown as 4.
						windSpdKts = Double.valueOf( windSpdText.getText().toString() ) * .44704;
					} catch (Exception e) { }				
				}			
			} else if (lWindspeedUnit.equals("Knots")) {
				if (windSpdUnit.equals("MPS")) {
					// Convert from meters per second
					try {
						windSpdKts = Double.valueOf( windSpdText.getText().toString() ) * 1.9438444924406;
					} catch (Exception e) { }								
				} else {
					// Convert from miles per hour
					try {
						windSpdKts = Double.valueOf( windSpdText.getText().toString() ) * .868976;
					} catch (Exception e) { }								
				}
			} else {
				// Any speed preference other than MPS or Knots is treated as MPH.
				if (windSpdUnit.equals("Knots")) {
					// Convert from knots to miles per hour
					try {
						windSpdKts = Double.valueOf( windSpdText.getText().toString() ) * 1.15078;
					} catch (Exception e) { }								
				} else {
					// Convert from meters per second to miles per hour
					try {
						windSpdKts = Double.valueOf( windSpdText.getText().toString() ) * 2.23694;
					} catch (Exception e) { }								
				}			
			}
			// The "0" pattern rounds the converted speed to a whole number before it is written
			// back.
			DecimalFormat zeroPlaces = new DecimalFormat("0");
			windSpdText.setText( zeroPlaces.format( windSpdKts ));
		}
		if (!lTempUnit.equals(tempUnit)) {
			// Convert number
			double lTemp = 0.0;
			try {
				lTemp = Double.valueOf( tempText.getText().toString() );
			} catch (Exception e) { }							
			// Only Celsius and Fahrenheit are handled: 50 F becomes (50 - 32) / 1.8 = 10 C, and 10
			// C becomes 10 * 1.8 + 32 = 50 F.
			if (lTempUnit.equals("Celsius")) {
				// Convert Fahrenheit to Celsius
				llTemp = (lTemp - 32.0) / 1.8;
			} else {
				// Convert Celsius to Fahrenheit
				llTemp = (lTemp * 1.8) + 32.0;
			}
			DecimalFormat zeroPlaces = new DecimalFormat("0");
			tempText.setText( zeroPlaces.format( llTemp ));
		}
		
		if (!lDistanceUnit.equals(prsAltUnit)) {
			// Convert number
			if (lDistanceUnit.equals("Meters")) {
				// Convert Feet to Meters
				dPrsAlt = 0.0;
				try {
					// 1000 ft * 0.3048 = 304.8, shown as 305 m.
					dPrsAlt = Double.valueOf( prsAltText.getText().toString() ) * 0.3048;
				} catch (Exception e) { }							
			} else {
				// Convert Meters to Feet
				dPrsAlt = 0.0;
				try {
					dPrsAlt = Double.valueOf( prsAltText.getText().toString() ) * 3.2808399;
				} catch (Exception e) { }							
			}
			DecimalFormat zeroPlaces = new DecimalFormat("0");
			prsAltText.setText( zeroPlaces.format( dPrsAlt ));
		}
		
		if (!lWeightUnit.equals(weightUnit)) {
			// Convert number
			double lWeight = 0.0;
			if (lWeightUnit.equals("Kg")) {
				// Convert Lbs to Kg
				lWeight = 0.0;
				try {
					// 2400 lbs * 0.45359237 = 1088.6, shown as 1089 kg.
					lWeight = Double.valueOf( weightText.getText().toString() ) * 0.45359237;
				} catch (Exception e) { }							
			} else {
				// Convert Kg to Lbs
				lWeight = 0.0;
				try {
					lWeight = Double.valueOf( weightText.getText().toString() ) * 2.20462262;
				} catch (Exception e) { }							
			}
			DecimalFormat zeroPlaces = new DecimalFormat("0");
			weightText.setText( zeroPlaces.format( lWeight ));
		}
		
		// Dry grass is also a preference, so it is read again on return from the options screen.
		String lDryGrass = lPrefs.getString("DryGrass", "false");
		dryGrassCheckBox.setChecked(false);
		if (lDryGrass.equals("true")) {
			dryGrassCheckBox.setChecked(true);
		}

		NewAirport apt = gbls.mTLAirport;
		if (apt != null) {
			// Compares the airport id with the button text, so the runway display is reset only
			// when the airport differs from the one shown.
			if (!apt.metarId.equals(stnIdButton.getText())) {
				stnIdButton.setText(apt.metarId);
				stnNmText.setText(apt.apName);
				stnCityStCryText.setText(apt.getCSC());
				
				resetRwyDisplay(apt);
		    
			}
		}

	}
//---------------------------------------------------------
	public void fillHdrs() {

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		String lWindspeedUnit = lPrefs.getString("TLSpeedUnit", "Knots");
		String lTempUnit      = lPrefs.getString("TLTempUnit",  "Celsius");
		String lDistanceUnit  = lPrefs.getString("TLDistanceUnit", "Feet");
		String lWeightUnit    = lPrefs.getString("TLWeightUnit", "Lbs");
		
		TLAirplane2 apl = gbls.mTLAirplane;	
		
		// Labels start at knots, Fahrenheit, feet and pounds and are overridden for each
		// preference, so an unmatched preference value keeps the starting label.
		windSpdTtl.setText("Speed (Kts)" );
		tempTtl.setText(   "Temp(F)"     );
		prsAltTtl.setText( "PrsAlt(Ft)"  );
		weightTtl.setText( "Weight(Lbs)" );
		
		// Airplanes whose chart type is c2 or c3 take density altitude, matching wxHandler, which
		// fills density altitude for them.
		if ((apl.mTlc.chartOrTable.equals("c2")) || (apl.mTlc.chartOrTable.equals("c3"))) {
			prsAltTtl.setText( "DensAlt(Ft)");
		}
		
		if (lWindspeedUnit.equals("MPS")) {
			windSpdTtl.setText("Speed (MPS)" );
		}
		if (lWindspeedUnit.equals("MPH")) {
			windSpdTtl.setText("Speed (MPH)" );
		}
		
		if (lTempUnit.equals("Celsius")) {
			tempTtl.setText( "Temp(C)" );
		}
		
		if (lDistanceUnit.equals("Meters")) {
			prsAltTtl.setText( "PrsAlt(M)");
		}
		
		if (lWeightUnit.equals("Kg")) {
			weightTtl.setText( "Weight (Kg)" );
		}
		// Checked after the Meters label, so a c2 or c3 chart in metres ends as DensAlt(M) rather
		// than PrsAlt(M).
		if ((apl.mTlc.chartOrTable.equals("c2")) || (apl.mTlc.chartOrTable.equals("c3"))) {
			if (lDistanceUnit.equals("Meters")) {
				prsAltTtl.setText( "DensAlt(M)");
			}
		}
		// Recording the units here is what lets returnFromPrefs detect a later change.
		windSpdUnit = lWindspeedUnit;
		tempUnit = lTempUnit;
		prsAltUnit = lDistanceUnit;
		weightUnit = lWeightUnit;
		
	}
//---------------------------------------------------------
	public void fillScreen() {

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		String lWindspeedUnit = lPrefs.getString("TLSpeedUnit", "Knots");
		String lTempUnit      = lPrefs.getString("TLTempUnit",  "Celsius");
		String lDistanceUnit  = lPrefs.getString("TLDistanceUnit", "Feet");
		String lWeightUnit    = lPrefs.getString("TLWeightUnit", "Lbs");
		
		TLAirplane2 apl   = gbls.mTLAirplane;	
		NewAirport apt = gbls.mTLAirport;
		
		
		if (apt != null) {
			stnIdButton.setText(  apt.metarId);
			// A US airport shows city and state, one with a blank state shows city and country,
			// and any other shows all three.
			String stnCSC = apt.city + ", " + apt.stateAbbr + ", " + apt.cry;
			if ((apt.stateAbbr.length()  < 1) || 
				(apt.stateAbbr.equals("  ") || 	(apt.stateAbbr.equals(" ")))) {
											stnCSC = apt.city + ", " + apt.cry; 
			} else {				
				if (apt.cry.equals("US"))   {	stnCSC = apt.city + ", " + apt.stateAbbr; }
			}
			stnNmText.setText(  apt.apName);
			stnCityStCryText.setText( stnCSC );
		}

		if (apl != null) {
			selPlaneButton.setText(apl.make + " " + apl.model);
		}

		// Results are built only when both an airport and an airplane are set; otherwise the lists
		// are only refreshed.
		if ((apt != null) && (apl != null)) {
		    
			StringBuilder sbr = new StringBuilder(512);
			sbr.append("Rwy HWind Tkoff  >50\'  Land  >50\'");sbr.append('\n');

			double windDir = getDouble(windDirText.getText().toString());
			double windSpdKts = getDouble(windSpdText.getText().toString()); 
			
			// Convert from displayed value to compare with chart.
			if (lWindspeedUnit.equals("MPS")) {
				// Convert from meters per second
				windSpdKts = windSpdKts * 1.9438444924406;
			} else {
				if (lWindspeedUnit.equals("MPH")) {
					windSpdKts = windSpdKts * .868976;
				}
			}
			
			// All inputs are normalised before calcDistances: speed to knots (5 MPS * 1.9438 =
			// 9.72), weight to pounds, altitude to feet (1000 m / 0.3048 = 3281 ft) and
			// temperature to Celsius.
			double lWeight       = getDouble(weightText.getText().toString()); 
			if (lWeightUnit.equals("Kg")) {
				lWeight = lWeight * 2.20462262;
			}
	
			double lPrsAlt = getDouble(prsAltText.getText().toString()); 
			if (lDistanceUnit.equals("Meters")) {
				lPrsAlt = lPrsAlt / 0.3048;
			}
	
			double lTemp = getDouble(tempText.getText().toString()); 
			if (!lTempUnit.equals("Celsius")) {
				lTemp = (lTemp  - 32.0 ) / 1.8;
			}
			
			// gbls.mTLResults is rebuilt from scratch on every call, with two entries per selected
			// button: the lower end with ID n and the opposite end with ID n+18.
			gbls.mTLResults.clear();
			int rwyIdx;
			for (rwyIdx=0; rwyIdx<18; rwyIdx++) {
				if (rwysToShow[rwyIdx]==1) {
					
					int selCount = 0;
					for (NewRunway aRwy:apt.runways) {
						int rId = 0;
						// When the base end is past 18 the runway is listed from its reciprocal
						// end, as showRunways lights it, so the two ends' suffixes swap too.
						boolean lFromRecip = false;
						try {
							rId = Integer.parseInt(aRwy.baseID);
							if ((rId<1) || (rId>18)) {
								rId = Integer.parseInt(aRwy.recipID);
								lFromRecip = true;
							}
						} catch (Exception e) {
							// A runway whose ID does not parse takes the current index, so it is
							// added under every selected button.
							rId = rwyIdx + 1;
						}
						if (rId == rwyIdx+1) {
							selCount++;
							TLRwyResult aResult = new TLRwyResult();
							aResult.mRwyIdi = rwyIdx+1;
							aResult.mRwyId    = ""+aResult.mRwyIdi;
							aResult.baseRLC = ""+(lFromRecip ? aRwy.recipRLC : aRwy.baseRLC);
							try {
								aResult.mRwyLen   = Float.parseFloat( aRwy.length );
							} catch (Exception e) {
								// A length or width that does not parse falls back to 1000 or 100.
								aResult.mRwyLen = 1000;
							}
							try {
								aResult.mRwyWidth = Float.parseFloat( aRwy.width );
							} catch (Exception e) {
								aResult.mRwyWidth = 100;
							}
							gbls.mTLResults.add(aResult);
							
							TLRwyResult aResultR = new TLRwyResult();
							aResultR.mRwyIdi = rwyIdx+19;
							aResultR.mRwyId    = ""+aResultR.mRwyIdi;
							aResultR.baseRLC = ""+(lFromRecip ? aRwy.baseRLC : aRwy.recipRLC);
							aResultR.mRwyLen = aResult.mRwyLen;
							aResultR.mRwyWidth = aResult.mRwyWidth;
							gbls.mTLResults.add(aResultR);
						}
					}
					// A selected button with no matching runway still gets a pair, using the
					// TLDefaultRunwayLen preference (5000 by default) and a width of 100.
					if (selCount == 0) {
						
						TLRwyResult aResult = new TLRwyResult();
						aResult.mRwyIdi = rwyIdx+1;
						aResult.mRwyId    = ""+aResult.mRwyIdi;
						aResult.mRwyLen   = Float.parseFloat( lPrefs.getString("TLDefaultRunwayLen", "5000") );
						aResult.mRwyWidth = 100;
						gbls.mTLResults.add(aResult);
							
						TLRwyResult aResultR = new TLRwyResult();
						aResultR.mRwyIdi = rwyIdx+19;
						aResultR.mRwyId    = ""+aResultR.mRwyIdi;
						aResultR.mRwyLen   = aResult.mRwyLen;
						aResultR.mRwyWidth = aResult.mRwyWidth;
						gbls.mTLResults.add(aResultR);
					}
				}
			}
			double wdd;
			double m_Hwind;
			double m_Xwind;
			// The obstacle height passed to calcDistances is fixed at 50, matching the >50'
			// columns.
			double lBarr = 50;
			String lDryGrass = "n";
			if (dryGrassCheckBox.isChecked())   { lDryGrass = "y"; }
			for (TLRwyResult aRslt:gbls.mTLResults)	{
				// The runway heading is its ID times ten, and the wind angle is that heading minus
				// the wind direction. For runway 9 with wind from 120 at 10 kts, wdd = -30,
				// headwind = cos(-30°) * 10 = 8.66 and crosswind = -sin(-30°) * 10 = 5. For the
				// opposite end 27, wdd = 150 and headwind = -8.66, a tailwind.
				wdd = (Double.valueOf( aRslt.mRwyIdi ) * 10.0) - windDir;
				m_Hwind = Math.cos((Math.PI / 180.0) * wdd) * windSpdKts;
				m_Xwind = Math.sin((Math.PI / 180.0) * wdd) * windSpdKts * -1.0;
				// calcDistances leaves its answers in the airplane's fields, so they are copied
				// out before the next runway overwrites them.
				apl.calcDistances( (float) (lTemp), (float) lPrsAlt, (float) lWeight, (float) m_Hwind, (float) (lBarr),lDryGrass);
				
				aRslt.mTakeoffRoll  = apl.mTakeoffRoll;
				aRslt.mTakeoffClr50 = apl.mTakeoffClr50;
				aRslt.mLandingRoll  = apl.mLandingRoll;
				aRslt.mLandingClr50 = apl.mLandingClr50;
				aRslt.mHWind = (float) m_Hwind;
				aRslt.mXwind = (float) m_Xwind;
			}
		}	
		
		// The adapters are refreshed explicitly because automatic notification was turned off in
		// onCreate.
		mTLAnswersArrayAdapter.notifyDataSetChanged();
		mTLAnswersListView.smoothScrollToPosition(0);
		mTLRunwaysArrayAdapter.notifyDataSetChanged();
		mTLRunwaysListView.smoothScrollToPosition(0);
	}
//---------------------------------------------------------
	double getDouble( String pStr ) {
		// Returns 0.0 for empty or unparseable text, so a half-typed field such as "" or "-"
		// computes as zero instead of throwing.
		double ret = 0.0;
		try {
			ret = Double.parseDouble( pStr );
		} catch (Exception e) { };
		return ret;
	}
//---------------------------------------------------------
	public void fillWx() {

		GAGlobals gbls = GAApp.getInstance().mGlobals;
		NewAirport apt   = gbls.mTLAirport;
		// Headers and recorded units are refreshed first, so wxHandler formats the METAR in the
		// units the labels show.
		fillHdrs();
		
		if (apt != null) {

			// Dismiss any old wxDialogs
			try {    
		    	if (wxDialog!=null) { wxDialog.dismiss(); } 
			} catch (Exception ex) {
				LogES.i(TAG," dismiss1 Exception [" + ex.getMessage());
			}
			// Show the METAR fetch dialog
			try {    wxDialog = ProgressDialog.show(this, "", "Fetching METAR, please wait...", true);
			} catch (Exception ex) { LogES.i(TAG," Error showing the METAR Fetch dialog - probably already hit the back button - that's OK" + ex.getMessage() ); }
			
			// Start lengthy operation in a background thread
	        new Thread(new Runnable() {
	            public void run() {
	            	// get1Metar runs off the main thread; the result goes back through wxHandler
	            	// because views may only be changed on the main thread.
	            	GAGlobals gbls = GAApp.getInstance().mGlobals;
	            	gbls.mTLAirport.get1Metar();
	            	// The empty message carries no data; wxHandler reads the METAR from the
	            	// airport object.
	            	wxHandler.sendEmptyMessage(0);  
	            }
	        }).start();
			
			
		}
	}
//---------------------------------------------------------
	@SuppressLint("HandlerLeak")
	private Handler wxHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	// Runs on the thread that created the handler, which is the main thread for an
	    	// activity. Listeners come off so the four field writes recompute only once, at the
	    	// fillScreen call below.
	    	removeListeners();
	    	GAApp lApp = GAApp.getInstance();
			GAGlobals gbls = lApp.mGlobals;
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
			String lWindspeedUnit = lPrefs.getString("TLSpeedUnit", "Knots");
			String lTempUnit      = lPrefs.getString("TLTempUnit",  "Celsius");
			String lDistanceUnit  = lPrefs.getString("TLDistanceUnit", "Feet");

			TLAirplane2 apl = gbls.mTLAirplane;	
			NewAirport  apt = gbls.mTLAirport;
			
			// With no airport or no METAR, the fields keep their values, but the screen is still
			// recomputed and the dialog dismissed.
			if ((apt == null) || (apt.theMetar == null)) { } else {
			   Metar2 mtr = apt.theMetar;
			   DecimalFormat zeroPlaces = new DecimalFormat("0");
			   String lTemp = zeroPlaces.format( mtr.tempF );
			   // The METAR wind speed is treated as knots: 10 * .514444 = 5.14 MPS, or 10 *
			   // 1.15078 = 11.5 MPH.
			   String lSpd = zeroPlaces.format( mtr.windSpdD );
			   if (lTempUnit.equals("Celsius")) {
				   lTemp = zeroPlaces.format( mtr.tempC );
			   }
			   if (lWindspeedUnit.equals("MPS")) {
				   lSpd = zeroPlaces.format( mtr.windSpdD * .514444444444444);
			   } else if (lWindspeedUnit.equals("MPH")) {
				   lSpd = zeroPlaces.format( mtr.windSpdD * 1.15078);
			   }
			   String lPrsAlt = zeroPlaces.format(mtr.presAlt);
			   if (lDistanceUnit.equals("Meters")) {
				   lPrsAlt = zeroPlaces.format(mtr.presAlt * 0.3048);
			   }
			   // For c2 or c3 chart airplanes, the altitude field takes density altitude,
			   // replacing the pressure altitude chosen above.
			   if ((apl.mTlc.chartOrTable.equals("c2")) || (apl.mTlc.chartOrTable.equals("c3"))) {
					lPrsAlt = zeroPlaces.format(mtr.densAlt);
					if (lDistanceUnit.equals("Meters")) {
						lPrsAlt = zeroPlaces.format(mtr.densAlt  * 0.3048);
					}
				}			   
			   // Wind direction is copied as the METAR's own string, without formatting.
			   windDirText.setText(mtr.windDirS);
			   windSpdText.setText(lSpd);
			   tempText.setText(   lTemp);
			   prsAltText.setText( lPrsAlt);
			}
			
			fillScreen();
	    	
	    	// Dismiss the METAR loading progress dialog
			try {    if (wxDialog!=null) {wxDialog.dismiss();} 
			} catch (Exception ex) { LogES.i("TL"," dismiss Exception [" + ex.getMessage() ); }
			
			addListeners();
	    	
	    }
	};
//---------------------------------------------------------
	@Override
	public void onPause() {

		super.onPause();

	}

//---------------------------------------------------------
	@Override
	public void onClick(View v) {

		// The picker screens come back through onResume, which reads the flag set here.
		if (v == selPlaneButton) {
			selPlaneButton.flash();
			mGoneToSelectApl = true;
			Intent lAirplaneListActivity = new Intent(theActivityInstance, TLAirplaneListActivity.class);
			theActivityInstance.startActivity(lAirplaneListActivity);
		} else if (v == stnIdButton) {
			mGoneToSelectApt = true;
			Intent AirportListActivity = new Intent(theActivityInstance, AirportSearchActivity.class);
			theActivityInstance.startActivity(AirportListActivity);
		} else if (v == getWxButton) {
			fillWx();
		} else if (v == dryGrassCheckBox) {
			fillScreen();
		} else {

			int rwyIdx = 0;
			for (myGradientButton anRB:theRwyButtons) {
				if (v == anRB) {
					// Toggles the tapped runway button between selected and unselected, keeping
					// rwysToShow and its colours in step.
					if (rwysToShow[rwyIdx] == 0) {
						rwysToShow[rwyIdx] = 1;
						Resources res = getResources();
						anRB.mGradientColor= res.getColor(R.color.myWhite);
						anRB.mBackColor    = res.getColor(R.color.myGreen);
						anRB.mTextColor    = res.getColor(R.color.myDarkGreen);
					} else {
						rwysToShow[rwyIdx] = 0;
						Resources res = getResources();
						anRB.mGradientColor= res.getColor(R.color.myOrange);
						anRB.mBackColor    = res.getColor(R.color.myLemonChiffon);
						anRB.mTextColor    = Color.BLUE;
					}
					anRB.invalidate();
				}
				// The counter advances for every button, not only the match, so it always equals
				// the list position.
				rwyIdx++;
			}			
			// Every click that reaches this branch recomputes, whether or not it matched a runway
			// button.
			fillScreen();
		}

	}
//=========================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tlmenu, menu);
		return true;
	}
//=========================================================================
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Intent optsActivity = new Intent(this, TLOptionsActivity.class);
			// The flag makes onResume convert the field values if the units were changed.
			mGoneToPrefs = true;
			startActivity(optsActivity);
			return true;
		}
        if (id == R.id.action_help) {
			Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
			startActivity(lHelpActivity);
			return true;
		}
        if (id == R.id.action_about) {
			Intent lAboutActivity = new Intent(this, AboutActivity.class);
			startActivity(lAboutActivity);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
