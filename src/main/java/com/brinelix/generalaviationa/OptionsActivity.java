/*
 * Shows and edits the app's stored settings: the default airport, weather limit thresholds,
 * display units, a METAR station list with its options, a default email and four title and link
 * pairs. Every value lives in the default SharedPreferences as a string. refreshScreen reads each
 * key, with a fallback, into its widget, and tag-keyed listeners write each edit straight back
 * under the key held in that widget's tag. initFields must run before any refresh so that tags and
 * listeners exist. onResume settles the current airport, which the airport search screen hands
 * back through shared globals, then refreshes; the restore buttons overwrite groups of keys after
 * a confirmation dialog and reload the screen.
 */
package com.brinelix.generalaviationa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself handles clicks for the airport, restore, favourites and hours buttons and
 * the three METAR check boxes; text fields and spinners get their own listener objects instead.
 */
public class OptionsActivity extends GACommonActivity implements View.OnClickListener {
	/**
	 * Log tag used when a numeric field fails to parse.
	 */
	static final String TAG = "OptionsActivity";
	ScrollView mScroll;
	TextView stnNmText;
	TextView stnCityStCryText;
	Spinner mAltSpinner;
	Spinner mAltimeterSpinner;
	Spinner mVisSpinner;
	Spinner mWndSpinner;
	Spinner mFTMapTypeSpinner;
	EditText mMinVisText;
	EditText mMinCigText;
	EditText mMinTmpText;
	EditText mWarnVisText;
	EditText mWarnCigText;
	EditText mWarnTmpText;
	EditText mMaxWndText;
	EditText mMaxGstText;
	EditText mMaxXWdText;
	EditText mMaxTmpText;
	EditText mWarnWndText;
	EditText mWarnGstText;
	EditText mWarnXWdText;
	EditText mWarnTmp2Text;
	EditText mStnIdsEditText;
	Button mHoursButton;
	myGradientButton mStnIdButton;
	myGradientButton mRestoreCWXButton;
	myGradientButton mUpdateFavsButton;
	myGradientButton mRestoreMetarTafButton;
	EditText mWBEmailText;
	EditText mUUrlTtl1Text;
	EditText mUUrlUrl1Text;
	EditText mUUrlTtl2Text;
	EditText mUUrlUrl2Text;
	EditText mUUrlTtl3Text;
	EditText mUUrlUrl3Text;
	EditText mUUrlTtl4Text;
	EditText mUUrlUrl4Text;
	CheckBox mXlateCheckBox;
	CheckBox mTafsCheckBox;
	CheckBox mOldnewCheckBox;
	int currMetarIdx = 0;
	/**
	 * Set just before the airport search is launched; onResume reads and clears it to tell a
	 * return from that screen apart from any other resume.
	 */
	boolean mGoneToSelectApt;
	/**
	 * Kept as a field so the list's item click listener, which is created before the dialog is
	 * built, can dismiss it once a choice is saved.
	 */
	private Dialog hoursDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		
		GAApp lApp = (GAApp)GAApp.getInstance();
		// Registers this instance on its Tool entry so MyNumericTextWatcher can reach the live
		// activity when it builds its error dialog.
		Tool aTool = (Tool)lApp.mGlobals.findToolById("OptionsActivity");
		aTool.mActivity = this;
		
		View theView = findViewById(R.id.optionsLayout);
		theView.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLterBlue));
		this.setTitle("Options");

		// Widgets must be bound, tagged and given listeners before any refresh, and onResume
		// always refreshes after this.
		initFields();	
		checkAirportsLoaded();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.helpaboutmenu, menu);
        return true;
    }
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    boolean isTrue = true;
	    Intent lHelpActivity;
	    Intent lAboutActivity;

		int id = item.getItemId();
		// Help and About each open their own screen and report the item as handled; any other item
		// is passed to the superclass.
		switch (id) {
		case R.id.action_help:
			lHelpActivity = new Intent(this,HelpMainActivity.class);
			startActivity(lHelpActivity);
			break;

		case R.id.action_about:	
			lAboutActivity = new Intent(this,AboutActivity.class);
			startActivity(lAboutActivity);
			break;

		default:
			isTrue = super.onOptionsItemSelected(item);
			break;
	    }
	    
	    return isTrue;
	} //end onOptionsItemSelected
    
    @Override
	public void onResume() {
		super.onResume();
		
		GAApp lApp = (GAApp)GAApp.getInstance();
		GAGlobals gbls = (GAGlobals)lApp.mGlobals;
		
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		String lStnId = lPrefs.getString("DefaultAirport", "KJYO");
		// A missing key and a stored empty string both fall back to the same built-in airport id.
		if (lStnId.length() < 1) {
			lStnId = "KJYO";
		}
		// On a return from the search, the pick waits in theSelectedAirport; if it is null,
		// cwxAirport keeps whatever it already held.
		if (mGoneToSelectApt) {
			// Coming back from selecting a new airport
			mGoneToSelectApt = false;
			if (gbls.theSelectedAirport != null) {
				gbls.cwxAirport = gbls.theSelectedAirport;
				String lId = gbls.cwxAirport.metarId;
				SharedPreferences.Editor lSpEde = lPrefs.edit();
				// Saving the picked airport's metarId makes it the default on later resumes, where
				// the else branch looks it up again.
				lSpEde.putString("DefaultAirport", String.valueOf(lId));
				lSpEde.commit();				
			}
		} else {			
			// The lookup only runs once the airport list is loaded; until then cwxAirport is left
			// as it was, and refreshScreen shows No Airport if it is null.
			if (gbls.mAirports.initialized == true) {
				gbls.cwxAirport = gbls.mAirports.findApById(lStnId);
			}
		}
	  	// Initialize the fields
		refreshScreen();
	}
	
	/**
	 * Binds every widget, styles the gradient buttons, and gives each editable widget a tag
	 * holding the preference key its listener writes. Listeners read that key from the tag each
	 * time a change arrives, so the tags must be set before any edit can happen.
	 */
	public void initFields() {
		mScroll = (ScrollView)findViewById(R.id.optScrollView);
		mStnIdButton = (myGradientButton) findViewById(R.id.stnIdButton);
		mStnIdButton.setOnClickListener(this);
		mStnIdButton.mType = "Circle";
		mStnIdButton.mGradType = "AirportId";
		mStnIdButton.mGradientColor = Color.BLUE;
		mStnIdButton.mBackColor = Color.LTGRAY;
		mStnIdButton.mTextColor = Color.YELLOW;
		mStnIdButton.setBackgroundColor(Color.TRANSPARENT);
		stnNmText = (TextView) findViewById(R.id.stnNm);
		stnCityStCryText = (TextView) findViewById(R.id.stnCityStCry);
		mMinVisText = (EditText) findViewById(R.id.minVis);
		mMinCigText = (EditText) findViewById(R.id.minCig);
		mMinTmpText = (EditText) findViewById(R.id.minTemp);
		mWarnVisText = (EditText) findViewById(R.id.warnVis);
		mWarnCigText = (EditText) findViewById(R.id.warnCig);
		mWarnTmpText = (EditText) findViewById(R.id.warnTemp);
		mMaxWndText = (EditText) findViewById(R.id.maxWind);
		mMaxGstText = (EditText) findViewById(R.id.maxGust);
		mMaxXWdText = (EditText) findViewById(R.id.maxXWind);
		mMaxTmpText = (EditText) findViewById(R.id.maxTemp);
		mWarnWndText = (EditText) findViewById(R.id.warnWind);
		mWarnGstText = (EditText) findViewById(R.id.warnGust);
		mWarnXWdText = (EditText) findViewById(R.id.warnXWind);
		mWarnTmp2Text = (EditText) findViewById(R.id.warnTemp2);
		mRestoreCWXButton = (myGradientButton) findViewById(R.id.restoreCWX);
		mRestoreCWXButton.setOnClickListener(this);
		mRestoreCWXButton.mType = "Square";
		mRestoreCWXButton.mGradType = "AirportId";
		mRestoreCWXButton.mGradientColor = Color.GRAY;
		mRestoreCWXButton.mBackColor = Color.WHITE;
		mRestoreCWXButton.mTextColor = Color.BLUE;
		mRestoreCWXButton.setBackgroundColor(Color.TRANSPARENT);
		mUpdateFavsButton = (myGradientButton) findViewById(R.id.updateFavsButton);
		mUpdateFavsButton.setOnClickListener(this);
		mUpdateFavsButton.mType = "Square";
		mUpdateFavsButton.mGradType = "AirportId";
		mUpdateFavsButton.mGradientColor = Color.RED;
		mUpdateFavsButton.mBackColor = Color.YELLOW;
		mUpdateFavsButton.mTextColor = Color.BLUE;
		mUpdateFavsButton.setBackgroundColor(Color.TRANSPARENT);
		mAltSpinner = (Spinner) findViewById(R.id.altSpinner);
		mAltimeterSpinner = (Spinner) findViewById(R.id.altimeterSpinner);
		mVisSpinner = (Spinner) findViewById(R.id.visSpinner);
		mWndSpinner = (Spinner) findViewById(R.id.wndSpinner);
		mFTMapTypeSpinner = (Spinner) findViewById(R.id.ftMaptypeSpinner);
		// Tag the preference items
		mMinVisText.setTag("MinVis");
		mMinCigText.setTag("MinCig");
		mMinTmpText.setTag("MinTemp");
		mWarnVisText.setTag("WarnVis");
		mWarnCigText.setTag("WarnCig");
		mWarnTmpText.setTag("WarnTemp");
		mMaxWndText.setTag("MaxWnd");
		mMaxGstText.setTag("MaxGst");
		mMaxXWdText.setTag("MaxXWd");
		mMaxTmpText.setTag("MaxTmp");
		mWarnWndText.setTag("WarnWnd");
		mWarnGstText.setTag("WarnGst");
		mWarnXWdText.setTag("WarnXWd");
		mWarnTmp2Text.setTag("WarnTemp2");
		mAltSpinner.setTag("CWAltUnit");
		mAltimeterSpinner.setTag("CWAltimUnit");
		mVisSpinner.setTag("CWVisUnit");
		mWndSpinner.setTag("CWWindUnit");
		mFTMapTypeSpinner.setTag("tfMapType");
		// Spinner items
		// Alt unit spinner element
        List<String> altList = new ArrayList<String>();
        altList.add("Feet");
        altList.add("Meters");
        
        // Creating adapter for alt unit spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, altList);
       
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // attaching data adapter to spinner
        mAltSpinner.setAdapter(dataAdapter);

		// Altimeter unit spinner element
        List<String> altimList = new ArrayList<String>();
        altimList.add("InHg");
        altimList.add("SLP");
        
        // Creating adapter for altimeter unit spinner
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, altimList);
       
        // Drop down layout style - list view with radio button
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // attaching data adapter to altimeter spinner
        mAltimeterSpinner.setAdapter(dataAdapter2);
		
 		// Visibility unit spinner element
        List<String> visList = new ArrayList<String>();
        visList.add("SM");
        visList.add("Meters");
        
        // Creating adapter for visibility unit spinner
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, visList);
       
        // Drop down layout style - list view with radio button
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // attaching data adapter to visibility spinner
        mVisSpinner.setAdapter(dataAdapter3);
        
		// Wind unit spinner element
        List<String> wndList = new ArrayList<String>();
        wndList.add("Knots");
        wndList.add("MPS");
        
        // Creating adapter for wind unit spinner
        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, wndList);
       
        // Drop down layout style - list view with radio button
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // attaching data adapter to wind spinner
        mWndSpinner.setAdapter(dataAdapter4);
	
		// Flight/Tech Spec MapType spinner element
        List<String> mapTypeList = new ArrayList<String>();
        mapTypeList.add("Normal");
        mapTypeList.add("Satellite");
        mapTypeList.add("Terrain");
        
        // Creating adapter for map type spinner
        ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, mapTypeList);
       
        // Drop down layout style - list view with radio button
        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // attaching data adapter to MapType spinner
        mFTMapTypeSpinner.setAdapter(dataAdapter5);	
		
		// Metar stations
		mStnIdsEditText = (EditText) findViewById(R.id.metarStns);
		// The station list is stored exactly as typed on each change, with no trimming or
		// validation.
		mStnIdsEditText.addTextChangedListener(new MyCharacterTextWatcher(mStnIdsEditText));
		mStnIdsEditText.setTag("MetarStations");
		
		mHoursButton = (Button) findViewById(R.id.hoursButton);
		mHoursButton.setOnClickListener(this);
		
		mXlateCheckBox = (CheckBox) findViewById(R.id.xlateCheckBox);
		mXlateCheckBox.setOnClickListener(this);
		mTafsCheckBox = (CheckBox) findViewById(R.id.tafsCheckBox);
		mTafsCheckBox.setOnClickListener(this);
		mOldnewCheckBox = (CheckBox) findViewById(R.id.oldnewCheckBox);
		mOldnewCheckBox.setOnClickListener(this);
		
		mRestoreMetarTafButton = (myGradientButton) findViewById(R.id.restoreMetarTaf);
		mRestoreMetarTafButton.setOnClickListener(this);
		mRestoreMetarTafButton.mType = "Square";
		mRestoreMetarTafButton.mGradType = "AirportId";
		mRestoreMetarTafButton.mGradientColor = Color.GRAY;
		mRestoreMetarTafButton.mBackColor = Color.WHITE;
		mRestoreMetarTafButton.mTextColor = Color.BLUE;
		mRestoreMetarTafButton.setBackgroundColor(Color.TRANSPARENT);
		
		// WBFlightPlan
		mWBEmailText = (EditText) findViewById(R.id.wbEmail);
		mWBEmailText.setTag("WBDefaultEmail");
		
		mUUrlTtl1Text = (EditText) findViewById(R.id.uurlTtl1);
		mUUrlTtl1Text.setTag("Url1Title");
		mUUrlUrl1Text = (EditText) findViewById(R.id.uurlUrl1);
		mUUrlUrl1Text.setTag("Url1URL");
		mUUrlTtl2Text = (EditText) findViewById(R.id.uurlTtl2);
		mUUrlTtl2Text.setTag("Url2Title");
		mUUrlUrl2Text = (EditText) findViewById(R.id.uurlUrl2);
		mUUrlUrl2Text.setTag("Url2URL");
		mUUrlTtl3Text = (EditText) findViewById(R.id.uurlTtl3);
		mUUrlTtl3Text.setTag("Url3Title");
		mUUrlUrl3Text = (EditText) findViewById(R.id.uurlUrl3);
		mUUrlUrl3Text.setTag("Url3URL");
		mUUrlTtl4Text = (EditText) findViewById(R.id.uurlTtl4);
		mUUrlTtl4Text.setTag("Url4Title");
		mUUrlUrl4Text = (EditText) findViewById(R.id.uurlUrl4);
		mUUrlUrl4Text.setTag("Url4URL");
		
		// Attached after the tags are set. From now on each setText in refreshScreen also fires
		// these watchers, which write the shown value back to its key.
		listenersOn(); 
		
		// Make the softkeyboard not be there at program startup
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
		
	/**
	 * Threshold fields go through MyNumericTextWatcher, which stores "0" for input that is not a
	 * whole number. The email, title and link fields are stored as typed. Each spinner stores the
	 * text of the selected item, not its position.
	 */
	public void listenersOn() {
		mMinVisText.addTextChangedListener(new MyNumericTextWatcher(mMinVisText));
		mMinCigText.addTextChangedListener(new MyNumericTextWatcher(mMinCigText));
		mMinTmpText.addTextChangedListener(new MyNumericTextWatcher(mMinTmpText));
		mWarnVisText.addTextChangedListener(new MyNumericTextWatcher(mWarnVisText));
		mWarnCigText.addTextChangedListener(new MyNumericTextWatcher(mWarnCigText));
		mWarnTmpText.addTextChangedListener(new MyNumericTextWatcher(mWarnTmpText));
		mMaxWndText.addTextChangedListener(new MyNumericTextWatcher(mMaxWndText));
		mMaxGstText.addTextChangedListener(new MyNumericTextWatcher(mMaxGstText));
		mMaxXWdText.addTextChangedListener(new MyNumericTextWatcher(mMaxXWdText));
		mMaxTmpText.addTextChangedListener(new MyNumericTextWatcher(mMaxTmpText));
		mWarnWndText.addTextChangedListener(new MyNumericTextWatcher(mWarnWndText));
		mWarnGstText.addTextChangedListener(new MyNumericTextWatcher(mWarnGstText));
		mWarnXWdText.addTextChangedListener(new MyNumericTextWatcher(mWarnXWdText));
		mWarnTmp2Text.addTextChangedListener(new MyNumericTextWatcher(mWarnTmp2Text));
		mWBEmailText.addTextChangedListener(new MyCharacterTextWatcher(mWBEmailText));
		mUUrlTtl1Text.addTextChangedListener(new MyCharacterTextWatcher(mUUrlTtl1Text));
		mUUrlTtl2Text.addTextChangedListener(new MyCharacterTextWatcher(mUUrlTtl2Text));
		mUUrlTtl3Text.addTextChangedListener(new MyCharacterTextWatcher(mUUrlTtl3Text));
		mUUrlTtl4Text.addTextChangedListener(new MyCharacterTextWatcher(mUUrlTtl4Text));
		mUUrlUrl1Text.addTextChangedListener(new MyCharacterTextWatcher(mUUrlUrl1Text));
		mUUrlUrl2Text.addTextChangedListener(new MyCharacterTextWatcher(mUUrlUrl2Text));
		mUUrlUrl3Text.addTextChangedListener(new MyCharacterTextWatcher(mUUrlUrl3Text));
		mUUrlUrl4Text.addTextChangedListener(new MyCharacterTextWatcher(mUUrlUrl4Text));
 		// setting listener on the Spinners
		mAltSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mAltSpinner));
		mAltimeterSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mAltimeterSpinner));
		mVisSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mVisSpinner));
		mWndSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mWndSpinner));
		mFTMapTypeSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mFTMapTypeSpinner));
	}
	
	/**
	 * Has no body, so the listeners stay attached for the activity's lifetime.
	 */
	public void listenersOff() {

	}	
	
	/**
	 * Reloads every widget from preferences, using the same fallbacks that the restore methods
	 * write. Because the watchers are already attached, each setText writes its value back. For
	 * example, a MinVis key that was never stored ends up stored as "3" after the first refresh.
	 */
	public void refreshScreen() {
		GAApp lApp = (GAApp)GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;		
		
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

		// Both labels are cleared first. The airport button's text is only set when an airport
		// exists, so it keeps its earlier text when cwxAirport is null.
		stnNmText.setText("");
		stnCityStCryText.setText("");
		if (gbls.cwxAirport == null) {
		   stnNmText.setText("No Airport");
		} else {
		    NewAirport ap = gbls.cwxAirport;
		    String stnCSC = ap.city + ", " + ap.stateAbbr + ", " + ap.cry;
			// With state "VA" and country "US", the text is the city plus ", VA". A non-US airport
			// with a state keeps all three parts. An empty state, or one of one or two spaces,
			// drops the state and gives the city and country.
			if ((ap.stateAbbr.length() >= 1) &&
			    !ap.stateAbbr.equals("  ") &&
			    !ap.stateAbbr.equals(" ")) {
				// State is not empty
				if (ap.cry.equals("US")) {
					stnCSC = ap.city + ", " + ap.stateAbbr;
				}
			} else {
				// State is empty
				stnCSC = ap.city + ", " + ap.cry;
			}
		    mStnIdButton.setText(ap.metarId);
		    stnNmText.setText(ap.apName);
		    stnCityStCryText.setText(stnCSC);
		}
		
		mMinVisText.setText(lPrefs.getString("MinVis", "3"));
		mMinCigText.setText(lPrefs.getString("MinCig", "30"));
		mMinTmpText.setText(lPrefs.getString("MinTemp", "-20"));
		mWarnVisText.setText(lPrefs.getString("WarnVis", "5"));
		mWarnCigText.setText(lPrefs.getString("WarnCig", "50"));
		mWarnTmpText.setText(lPrefs.getString("WarnTemp", "-10"));
		mMaxWndText.setText(lPrefs.getString("MaxWnd", "20"));
		mMaxGstText.setText(lPrefs.getString("MaxGst", "25"));
		mMaxXWdText.setText(lPrefs.getString("MaxXWd", "15"));
		mMaxTmpText.setText(lPrefs.getString("MaxTmp", "40"));
		mWarnWndText.setText(lPrefs.getString("WarnWnd", "15"));
		mWarnGstText.setText(lPrefs.getString("WarnGst", "20"));
		mWarnXWdText.setText(lPrefs.getString("WarnXWd", "12"));
		mWarnTmp2Text.setText(lPrefs.getString("WarnTemp2", "35"));
		
		// Any stored text other than "Meters" selects position 0, so an unexpected value shows as
		// Feet instead of failing. The altimeter, visibility and wind spinners below follow the
		// same rule.
		String lAltStr = lPrefs.getString("CWAltUnit", "Feet");
		int lAltSel = 0;
		if (lAltStr.equals("Meters")) {
			lAltSel = 1;
		}
		mAltSpinner.setSelection(lAltSel);
		
		String lAltimStr = lPrefs.getString("CWAltimUnit", "InHg");
		int lAltimSel = 0;
		if (lAltimStr.equals("SLP")) {
			lAltimSel = 1;
		}
		mAltimeterSpinner.setSelection(lAltimSel);

		String lVisStr = lPrefs.getString("CWVisUnit", "SM");
		int lVisSel = 0;
		if (lVisStr.equals("Meters")) {
			lVisSel = 1;
		}
		mVisSpinner.setSelection(lVisSel);

		String lWndStr = lPrefs.getString("CWWindUnit", "Knots");
		int lWndSel = 0;
		if (lWndStr.equals("MPS")) {
			lWndSel = 1;
		}
		mWndSpinner.setSelection(lWndSel);

		// Three-way mapping: "Satellite" gives 1, "Terrain" gives 2, and anything else gives 0.
		String lFtMapStr = lPrefs.getString("tfMapType", "Normal");
		int lFtMapSel = 0;
		if (lFtMapStr.equals("Satellite")) {
			lFtMapSel = 1;
		} if (lFtMapStr.equals("Terrain")) {
			lFtMapSel = 2;
		}
		mFTMapTypeSpinner.setSelection(lFtMapSel);
		
		mWBEmailText.setText(lPrefs.getString("WBDefaultEmail", "wb@flight-tools.example"));
		mUUrlTtl1Text.setText(lPrefs.getString("Url1Title", "Weather"));
		mUUrlTtl2Text.setText(lPrefs.getString("Url2Title", "TFR"));
		mUUrlTtl3Text.setText(lPrefs.getString("Url3Title", "WX Brief"));
		mUUrlTtl4Text.setText(lPrefs.getString("Url4Title", "FAA"));
		mUUrlUrl1Text.setText(lPrefs.getString("Url1URL", "https://www.aviationweather.gov"));
		mUUrlUrl2Text.setText(lPrefs.getString("Url2URL", "https://tfr.faa.gov"));
		mUUrlUrl3Text.setText(lPrefs.getString("Url3URL", "https://www.1800wxbrief.com"));
		mUUrlUrl4Text.setText(lPrefs.getString("Url4URL", "https://www.faa.gov"));
		
		String lStnIds = lPrefs.getString("MetarStations","KJYO,KIAD, KOKV, KMRB");
		mStnIdsEditText.setText(lStnIds);
		
		// The check boxes are stored as strings. TAFs is checked unless the value is exactly
		// "false", translation is checked only on exactly "true", and old/new is checked unless
		// the value is "old".
		String lTAFs = lPrefs.getString("MetarTafs","true");
		String lXLate = lPrefs.getString("MetarXlate","false");
		String lOldNew = lPrefs.getString("MetarOldNew","new");
		mTafsCheckBox.setChecked(true);
		if (lTAFs.equals("false")) {
			mTafsCheckBox.setChecked(false);
		}
		mXlateCheckBox.setChecked(false);
		if (lXLate.equals("true")) {
			mXlateCheckBox.setChecked(true);
		}
		mOldnewCheckBox.setChecked(true);
		if (lOldNew.equals("old")) {
			mOldnewCheckBox.setChecked(false);
		}

		// MetarPos is a zero-based index into gbls.mMetarHours, stored as text, and the default
		// "1" shows the second entry. It must parse as an integer and fall inside the list, or
		// parseInt or get throws.
		String lPos = lPrefs.getString("MetarPos","1");
		int lPosI = Integer.parseInt(lPos);
		String theHour = (String)gbls.mMetarHours.get(lPosI);
		mHoursButton.setText(theHour);

	} //end refreshScreen
	
	/**
	 * Writes the threshold and unit defaults in one commit and leaves the map type and every
	 * METAR, email and link key untouched. The values match refreshScreen's fallbacks, and the
	 * caller refreshes afterward to show them.
	 */
	public void resetDefaultCWX() {
		GAApp lApp = (GAApp)GAApp.getInstance();
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
		SharedPreferences.Editor lSpEde = lPrefs.edit();
		lSpEde.putString("MinVis", "3");
		lSpEde.putString("MinCig", "30");
		lSpEde.putString("MinTemp", "-20");
		lSpEde.putString("WarnVis", "5");
		lSpEde.putString("WarnCig", "50");
		lSpEde.putString("WarnTemp", "-10");
		lSpEde.putString("MaxWnd", "20");
		lSpEde.putString("MaxGst", "25");
		lSpEde.putString("MaxXWd", "15");
		lSpEde.putString("MaxTmp", "40");
		lSpEde.putString("WarnWnd", "15");
		lSpEde.putString("WarnGst", "20");
		lSpEde.putString("WarnXWd", "12");
		lSpEde.putString("WarnTemp2", "35");
		lSpEde.putString("CWAltUnit", "Feet");
		lSpEde.putString("CWAltimUnit", "InHg");
		lSpEde.putString("CWVisUnit", "SM");
		lSpEde.putString("CWWindUnit", "Knots");
		lSpEde.commit();						
	}
	
	/**
	 * Resets the station list, hours index, font zoom, TAF, translation and old/new keys together.
	 * MetarFontZoom has no widget on this screen, but it is reset as well.
	 */
	public void resetDefaultMetarTaf() {
		GAApp lApp = (GAApp)GAApp.getInstance();
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
		SharedPreferences.Editor lSpEde = lPrefs.edit();
		lSpEde.putString("MetarStations", "KJYO,KIAD, KOKV, KMRB");
		lSpEde.putString("MetarPos","1");
		lSpEde.putString("MetarFontZoom","100");
		lSpEde.putString("MetarTafs","true");
		lSpEde.putString("MetarXlate","false");
		lSpEde.putString("MetarOldNew","new");
		lSpEde.commit();	
	}
	
	//END OF NON-Listener methods
	
	//BEGIN LISTENERS
	@Override
	public void onClick(View v) {
    	// Buttons are matched in one if/else chain and check boxes in separate checks. The editor
    	// is opened on every click but only committed for the check boxes.
    	GAApp lApp = (GAApp)GAApp.getInstance();
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		SharedPreferences.Editor lSpEde = lPrefs.edit();

		Intent lUpdFavsActivity;
		if (v==mStnIdButton) {
			// Set before starting the search so that onResume, which runs when this screen returns
			// to the front, adopts the chosen airport.
			mGoneToSelectApt = true;
			Intent AirportSearchActivity = new Intent(this, AirportSearchActivity.class);
			startActivity(AirportSearchActivity);
	  	}
		else if (v==mRestoreCWXButton) {
			// Set all of the Current Weather fields back to factory default
			confirmCWXRestore();
		}	
		else if (v==mUpdateFavsButton) {
			lUpdFavsActivity = new Intent(this,OptionsFavsActivity.class);
			startActivity(lUpdFavsActivity);
		}	
		else if (v== mRestoreMetarTafButton) {
			// Set all of the METAR TAF fields back to factory default
			confirmMetarTafRestore();
		}	
		else if (v == mHoursButton) {
  			doSelectHours();	    		
		}
		// The box has already toggled by the time onClick runs, so isChecked gives the new state.
		// That state is written at once, in the strings refreshScreen expects.
		if (v == mXlateCheckBox) {
			String lChecked = "false";
			if (mXlateCheckBox.isChecked()) {
				lChecked = "true";
			}
			lSpEde.putString("MetarXlate", lChecked);
			lSpEde.commit();
		}	
		if (v == mTafsCheckBox) {
			String lChecked = "false";
			if (mTafsCheckBox.isChecked()) {
				lChecked = "true";
			}
			lSpEde.putString("MetarTafs", lChecked);
			lSpEde.commit();
		}	
		// Checked means "new" and unchecked means "old", the reverse polarity from the other two
		// boxes' true/false strings.
		if (v == mOldnewCheckBox) {
			String lChecked = "old";
			if (mOldnewCheckBox.isChecked()) {
				lChecked = "new";
			}
			lSpEde.putString("MetarOldNew", lChecked);
			lSpEde.commit();
		}	
	}//end onClick
	
	/**
	 * The dialog cannot be cancelled, so the user must answer Yes or Cancel. Only Yes resets the
	 * keys and reloads the screen; Cancel does nothing.
	 */
	public void confirmCWXRestore() {
		String msgStr = "Are you sure you want to restore Current WX Factory defaults?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msgStr).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						resetDefaultCWX();
						refreshScreen();
					}
				}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();							
	} //end confirmCWXRestore
	
	/**
	 * Same flow as confirmCWXRestore, applied to the METAR and TAF keys.
	 */
	public void confirmMetarTafRestore() {
		String msgStr = "Are you sure you want to restore the METAR & TAF Factory defaults?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msgStr).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						resetDefaultMetarTaf();
						refreshScreen();
					}
				}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();							
	} //end confirmMetarTafRestore
	
	/**
	 * Builds a list dialog of the entries in gbls.mMetarHours; an empty list shows no dialog at
	 * all. Tapping a row saves its zero-based position as MetarPos, closes the dialog and
	 * refreshes so the hours button shows the choice. Tapping the third row, for example, stores
	 * "2".
	 */
	public void doSelectHours() {
		GAApp lApp = (GAApp)GAApp.getInstance();
		GAGlobals gbls = (GAGlobals)lApp.mGlobals;		
		
		ListView hoursListVw = new ListView(this); 
		int lSz = gbls.mMetarHours.size();
		if (lSz >= 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			TextView textView = new TextView(this);
			textView.setTextSize(20.0f);
			textView.setTextColor(Color.BLUE);
			textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			textView.setText("Select number of METARs");
			builder.setCustomTitle(textView);
			builder.setNegativeButton("Cancel", null);
			// Entries are copied into the array in list order, so row positions equal list
			// indices, which is what refreshScreen relies on when it reads MetarPos back.
			String[] hourArray = new String[lSz];
			int bIdx = 0;
			for(String aTime: gbls.mMetarHours) {
				hourArray[bIdx] = new String(aTime);
				bIdx++;
			}
			ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, 
					android.R.layout.simple_list_item_1, android.R.id.text1, hourArray);
			hoursListVw.setAdapter(modeAdapter);			
			builder.setView(hoursListVw);
			hoursDialog = builder.create();
			hoursListVw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	    	    	GAApp lApp = (GAApp)GAApp.getInstance();
	    			GAGlobals gbls = (GAGlobals)lApp.mGlobals;		
	            	
	    			if (gbls.mMetarHours.size() > 0) {
	    				SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
	    				SharedPreferences.Editor lSpEde = lPrefs.edit();
	    				
	    				// The position is stored as text because every preference on this screen
	    				// is read with getString.
	    				lSpEde.putString("MetarPos", String.valueOf(""+position));
	    				lSpEde.commit();
	    				hoursDialog.dismiss(); 
	   					refreshScreen();
	    			}
	            }
	        });
			hoursDialog.show(); 
		} //end if (lSz >= 1)
	} // end doSelectHours()
	
	/** Listener class for the text fields */
	private class MyCharacterTextWatcher implements TextWatcher {
		private EditText mEditText;
		
		public MyCharacterTextWatcher(EditText e) {
			mEditText = e;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The key comes from the widget's tag, so one class serves every free-text field. The
			// full current text is committed on each change, an empty field included.
			String fldKey = (String)mEditText.getTag();
			String val = mEditText.getText().toString();

			GAApp lApp = (GAApp)GAApp.getInstance();
	    	SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

			SharedPreferences.Editor lSpEde = lPrefs.edit();
			lSpEde.putString(fldKey, val);
			lSpEde.commit();
		}
	} //END class MyCharacterTextWatcher
	
	/** Listener class for the text fields */
	private class MyNumericTextWatcher implements TextWatcher {
		private EditText mEditText;
		
		public MyNumericTextWatcher(EditText e) {
			mEditText = e;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String fldKey = (String)mEditText.getTag();
			String val = mEditText.getText().toString();
			// Empty text, or a lone "-", "." or "-." left while typing, becomes "0" before the
			// parse, so a half-typed number is stored as zero without an alert.
			if (val == null) {
				val = "0";
			} else if (val.equals("-")) {
				val = "0";
			} else if (val.equals(".")) {
				val = "0";
			} else if (val.equals("-.")) {
				val = "0";
			} else if (val.equals("")) {
				val = "0";				
			}
			GAApp lApp = (GAApp)GAApp.getInstance();
			GAGlobals gbls = (GAGlobals)lApp.mGlobals;		
			
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
 			// The parse only checks the text. The stored value is still the text itself, or "0"
 			// when it is not a whole number.
 			try {
 	    		Integer.parseInt(val);  			
 			}
 			catch(Exception ex) {
 				// Logs the key and the rejected text before the value is replaced.
 				LogES.e(TAG, "afterTextChanged exception [" + fldKey + "][" + val + "] " + ex.getLocalizedMessage());
 				if (val.equals("-") || val.equals(".") || val.equals("-.")) {
 					//Ignore the exception
 				} else {
 					// Any other non-integer, such as "2.5" or "12a", is stored as "0", and an
 					// OK-only alert states the rule. The field still shows what was typed, because
 					// the text itself is not changed. The alert is built on the activity
 					// registered with the Tool in onCreate.
 					val = "0";
 					String msgStr = "This field must be a whole number.";
 					Tool aTool = (Tool)gbls.findToolById("OptionsActivity");
 					AlertDialog.Builder builder = new AlertDialog.Builder(aTool.mActivity);
 					builder.setMessage(msgStr).setCancelable(false)
 							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
 								public void onClick(DialogInterface dialog, int id) {
 								}
 							});
 					AlertDialog alert = builder.create();
 					alert.show();							 				
 				}
 			}
			SharedPreferences.Editor lSpEde = lPrefs.edit();
			lSpEde.putString(fldKey, val);
			lSpEde.commit();
		} //END afterTextChanged
	} //END class MyNumericTextWatcher
	
	/** Listener class for the spinners fields */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		
		Spinner mSpinner;
		
		public MyOnItemSelectedListener(Spinner pSpinner) {
			mSpinner = pSpinner;
		}
		
	    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			GAApp lApp = (GAApp)GAApp.getInstance();
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
						 
			// Stores the chosen item's text, such as "Meters", under the spinner's tag key, which
			// is the form refreshScreen compares against when it restores the selection.
			String fldKey = (String)mSpinner.getTag();
	        String val = parent.getItemAtPosition(pos).toString();
	 
	        SharedPreferences.Editor lSpEde = lPrefs.edit();
			lSpEde.putString(fldKey, val);
			lSpEde.commit();	        
	    }
	 
	    /**
	     * Leaves the stored value unchanged when the selection is cleared.
	     */
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }
	} //END class MyOnItemSelectedListener
	
} //end OptionsActivity
