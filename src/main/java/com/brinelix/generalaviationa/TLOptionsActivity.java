/*
 * Edits the takeoff-and-landing options, all stored as strings in the default SharedPreferences.
 * onCreate builds the widgets through initFields. onResume first saves any airplane or airport
 * picked on another screen, then refreshScreen reloads every widget from preferences. Each text
 * field and spinner carries its preference key as its view tag, so the shared watcher and listener
 * classes write each edit back at once with commit. The restore button asks for confirmation,
 * rewrites the defaults and redraws the screen.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TLOptionsActivity extends Activity implements View.OnClickListener {

	static final String TAG = "TLOptionsActivity";

	// Start / restart flags
	boolean mGoneToSelectApt = false;
	/**
	 * Set in onClick just before launching a picker and cleared in onResume, so only the resume
	 * that follows that picker saves its selection; other resumes only refresh the screen.
	 */
	boolean mGoneToSelectApl = false;


	// Screen fields
	ScrollView mScroll;

	myGradientButton selPlaneButton;	// btn to select airplane
	myGradientButton mStnIdButton;
	TextView stnNmText;
	TextView stnCityStCryText;
	
	Spinner mDistanceSpinner;
	Spinner mSpeedSpinner;
	Spinner mTempSpinner;
	Spinner mWghtSpinner;
	
	CheckBox mLoadWxCkBox;
	EditText mDfltRwyLenText;
	EditText mRwyRmnWarnText;
	EditText mRwyRmnMinText;
	EditText mBeginTkofRollText;
	EditText mBeginLandRollText;
	
	CheckBox mDryGrassDfltCkBox;
	EditText mDryGrassTkofPctText;
	EditText mDryGrassLandPctText;
	
	myGradientButton mRestoreTLButton;	// btn to restore T&L defaults


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the the view
		setContentView(R.layout.activity_tloptions);
		GAApp lApp = GAApp.getInstance();
		
		// Make sure background is white
		View theView = findViewById(R.id.tloptionsLayout);	
		theView.setBackgroundColor(lApp.getResources().getColor(R.color.myWhite));

		//  Initialize fields
		setTitle("T&L Options");
		// Must run before refreshScreen, which onResume calls and which uses every field assigned
		// here; onCreate always precedes onResume in the lifecycle.
		initFields();
	} 

	@Override
	public void onResume() {
		super.onResume();
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		//  When returning from TLAirplaneListActivity, set default airplane
		if (mGoneToSelectApl) {
			mGoneToSelectApl = false;
			// Stored as "make model", the same form refreshScreen passes to findAplByMakeModel, so
			// the two must stay in step.
			TLAirplane2 apl = gbls.mTLAirplane;
			if (apl != null) {
				SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
				SharedPreferences.Editor lSpEde= lPrefs.edit();
				lSpEde.putString("TLDefaultAirplane", apl.make + " " + apl.model);
				lSpEde.commit();
			}
		}
		
		//  When returning from AirportSearchActivity, set default airport
		if (mGoneToSelectApt) {
			mGoneToSelectApt = false;
			// Only a non-null selection replaces the airport; its metarId becomes the default
			// station key that refreshScreen later resolves with findApById.
			if ( gbls.theSelectedAirport != null ) {
				gbls.mTLAirport = gbls.theSelectedAirport ;
				SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
				SharedPreferences.Editor lSpEde= lPrefs.edit();
				lSpEde.putString("TLDefaultStation", String.valueOf(gbls.mTLAirport.metarId));
				lSpEde.commit();
			}
		}

		//  Display fields
		refreshScreen();
	}

	//  Initialize fields
	public void initFields() {
		mScroll = (ScrollView) findViewById( R.id.optScrollView);

		//  Airplane button
		selPlaneButton = (myGradientButton) findViewById(R.id.aplnButton);
		// The activity itself handles clicks for both buttons, both checkboxes and the restore
		// button, and onClick tells them apart by comparing references.
		selPlaneButton.setOnClickListener(this);
		selPlaneButton.mType = "Square";
		selPlaneButton.mGradType = "MainButton";
		selPlaneButton.mGradientColor = Color.RED;
		selPlaneButton.mBackColor = Color.YELLOW;
		selPlaneButton.mTextColor = Color.BLUE;
		selPlaneButton.setBackgroundColor(0);
		
		//  Station Id button
		mStnIdButton = (myGradientButton) findViewById(R.id.stnIdButton);
		mStnIdButton.setOnClickListener(this);
		mStnIdButton.mType = "Circle";
		mStnIdButton.mGradType = "AirportId";
		mStnIdButton.mGradientColor = Color.BLUE;
		mStnIdButton.mBackColor = Color.LTGRAY;
		mStnIdButton.mTextColor = Color.YELLOW;
		mStnIdButton.setBackgroundColor(0);

		//  Station Name field
		stnNmText = (TextView) findViewById( R.id.stnNm);
		stnCityStCryText = (TextView) findViewById( R.id.stnCityStCry);

		//  Load Wx checkbox
		mLoadWxCkBox = (CheckBox) findViewById(R.id.loadWxCkBox);
		mLoadWxCkBox.setOnClickListener(this);

		//  Runway length fields
		mDfltRwyLenText = (EditText) findViewById(R.id.dfltRwyLen);
    	mRwyRmnWarnText = (EditText) findViewById(R.id.rwyRmnWarn);
    	mRwyRmnMinText = (EditText) findViewById(R.id.rwyRmnMin);

    	// Each tag is the preference key MyNumericTextWatcher writes to, and it must match the key
    	// that refreshScreen reads and resetDefaultTL resets, or edits would be saved under a key
    	// nothing reads.
    	mDfltRwyLenText.setTag("TLDefaultRunwayLen");
        mDfltRwyLenText.addTextChangedListener(new MyNumericTextWatcher(mDfltRwyLenText));
        mRwyRmnWarnText.setTag("TLDistanceRwyYlw");
        mRwyRmnWarnText.addTextChangedListener(new MyNumericTextWatcher(mRwyRmnWarnText));
        mRwyRmnMinText.setTag("TLDistanceRwyRed");
        mRwyRmnMinText.addTextChangedListener(new MyNumericTextWatcher(mRwyRmnMinText));

        //  Roll distance fields
    	mBeginTkofRollText = (EditText) findViewById(R.id.beginTkofRoll);
    	mBeginLandRollText = (EditText) findViewById(R.id.beginLandRoll);
    	
        mBeginTkofRollText.setTag("ToRollBegin");
        mBeginTkofRollText.addTextChangedListener(new MyNumericTextWatcher(mBeginTkofRollText));
        mBeginLandRollText.setTag("LandRollBegin");
        mBeginLandRollText.addTextChangedListener(new MyNumericTextWatcher(mBeginLandRollText));

        //  Dry grass checkbox
		mDryGrassDfltCkBox = (CheckBox) findViewById(R.id.dryGrassDfltCkBox);
		mDryGrassDfltCkBox.setOnClickListener(this);
		
        //  Dry grass percentage fields
    	mDryGrassTkofPctText = (EditText) findViewById(R.id.dryGrassTkofPct);
    	mDryGrassLandPctText = (EditText) findViewById(R.id.dryGrassLandPct);
    	
        mDryGrassTkofPctText.setTag("DryGrassTakeoff");
        mDryGrassTkofPctText.addTextChangedListener(new MyNumericTextWatcher(mDryGrassTkofPctText));
        mDryGrassLandPctText.setTag("DryGrassLand");
        mDryGrassLandPctText.addTextChangedListener(new MyNumericTextWatcher(mDryGrassLandPctText));

        //  Unit selection fields
    	mSpeedSpinner = (Spinner) findViewById(R.id.speedSpinner);
    	mDistanceSpinner = (Spinner) findViewById(R.id.distanceSpinner);
    	mTempSpinner = (Spinner) findViewById(R.id.tempSpinner);
    	mWghtSpinner = (Spinner) findViewById(R.id.wghtSpinner);
    	
    	// Spinner tags are the preference keys MyOnItemSelectedListener writes, and they match the
    	// keys read in refreshScreen.
    	mSpeedSpinner.setTag("TLSpeedUnit");
    	mDistanceSpinner.setTag("TLDistanceUnit");
    	mTempSpinner.setTag("TLTempUnit");
    	mWghtSpinner.setTag("TLWeightUnit");
    	
    	//  Restore T&L defaults button
		mRestoreTLButton = (myGradientButton) findViewById(R.id.restoreTL);
		mRestoreTLButton.setOnClickListener(this);
		mRestoreTLButton.mType = "Square";
		mRestoreTLButton.mGradType = "AirportId";
		mRestoreTLButton.mGradientColor = Color.GRAY;
		mRestoreTLButton.mBackColor = Color.WHITE;
		mRestoreTLButton.mTextColor = Color.BLUE;
		mRestoreTLButton.setBackgroundColor(0);


        // Item order fixes the index mapping in refreshScreen (Knots 0, MPS 1, MPH 2), so
        // reordering or renaming entries means changing that mapping too; the same holds for the
        // other three lists.
        List<String> spdList = new ArrayList<String>();
        spdList.add("Knots");
        spdList.add("MPS");
        spdList.add("MPH");

        ArrayAdapter<String> spdDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, spdList);

        spdDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpeedSpinner.setAdapter(spdDataAdapter);

        List<String> distList = new ArrayList<String>();
        distList.add("Feet");
        distList.add("Meters");

        ArrayAdapter<String> distDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, distList);

        distDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mDistanceSpinner.setAdapter(distDataAdapter);

        List<String> tempList = new ArrayList<String>();
        tempList.add("Celsius");
        tempList.add("Fahrenheit");

        ArrayAdapter<String> tempDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, tempList);

        tempDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mTempSpinner.setAdapter(tempDataAdapter);

        List<String> wghtList = new ArrayList<String>();
        wghtList.add("Lbs");
        wghtList.add("Kg");

        ArrayAdapter<String> wghtDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, wghtList);

        wghtDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mWghtSpinner.setAdapter(wghtDataAdapter);

        // Listeners are attached only after every spinner has its adapter, since a selection event
        // reads the item text from that adapter.
        this.listenersOn();

        // Keeps the soft keyboard hidden when the screen opens even though it holds several
        // EditText fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void listenersOn() {
    	mSpeedSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mSpeedSpinner));
    	mDistanceSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mDistanceSpinner));
    	mTempSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mTempSpinner));
    	mWghtSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mWghtSpinner));
	}

	public void listenersOff() { }

	//  Update fields
	public void refreshScreen() {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

        // The fallback must match a make and model in the airplane list, or no airplane is found
        // and the button stays blank.
        String lAirplaneId = lPrefs.getString("TLDefaultAirplane","Cessna 172-S");
        
        TLAirplane2 lAirplane = gbls.mTLAirplanes.findAplByMakeModel(lAirplaneId);

		// Cleared first so that an unmatched stored name leaves the button empty rather than
		// showing stale text.
		selPlaneButton.setText("");
        if (lAirplane != null) {
    		selPlaneButton.setText(lAirplane.make + " " + lAirplane.model);
        }

        stnNmText.setText("");
        stnCityStCryText.setText("");
        String lStnId = lPrefs.getString("TLDefaultStation", "KJYO");

        //  Find the airport
        NewAirport apt = gbls.mAirports.findApById(lStnId);
        // The raw stored id is shown even when no airport matches; when one does, it is replaced
        // by that airport's metarId along with its name and location.
        mStnIdButton.setText(lStnId);
        if (apt != null) {
        	mStnIdButton.setText(apt.metarId);
        	stnNmText.setText(apt.apName);
        	stnCityStCryText.setText(apt.getCSC());
        }
        
        //  Load Wx checkbox
        String lLoadWx = lPrefs.getString("TLLoadWx", "true");
        // Preferences hold "true"/"false" strings, not booleans; any value other than exactly
        // "true" leaves the box unchecked.
        mLoadWxCkBox.setChecked(false);
        if (lLoadWx.equals("true")) {
        	mLoadWxCkBox.setChecked(true);
        }
        

        //  Runway length fields
        mDfltRwyLenText.setText(lPrefs.getString("TLDefaultRunwayLen", "5000"));
    	mRwyRmnWarnText.setText(lPrefs.getString("TLDistanceRwyYlw","2000"));
    	mRwyRmnMinText.setText(lPrefs.getString("TLDistanceRwyRed","1000"));


    	//  Roll distance fields
    	mBeginTkofRollText.setText(lPrefs.getString("ToRollBegin", "0"));
    	mBeginLandRollText.setText(lPrefs.getString("LandRollBegin", "1000"));

        //  Dry grass checkbox
        String lDryGrass = lPrefs.getString("DryGrass", "false");
        mDryGrassDfltCkBox.setChecked(false);
        if (lDryGrass.equals("true")) {
        	mDryGrassDfltCkBox.setChecked(true);
        }
		
        //  Dry grass percentage fields
    	mDryGrassTkofPctText.setText(lPrefs.getString("DryGrassTakeoff", "15"));
    	mDryGrassLandPctText.setText(lPrefs.getString("DryGrassLand", "45"));
    	

        //  Unit selection fields

        String lSpdStr = lPrefs.getString("TLSpeedUnit", "Knots");
        // Turns the stored text back into a spinner index, e.g. "MPH" gives 2; any unrecognised
        // text falls back to 0, Knots.
        int lSpdSel = 0;
        if (lSpdStr.equals("MPS")) {
        	lSpdSel = 1;
        }
        if (lSpdStr.equals("MPH")) {
        	lSpdSel = 2;
        }
        mSpeedSpinner.setSelection(lSpdSel);
        
        String lDistStr = lPrefs.getString("TLDistanceUnit", "Feet");
        int lDistSel = 0;
        if (lDistStr.equals("Meters")) {
        	lDistSel = 1;
        }
        mDistanceSpinner.setSelection(lDistSel);

        String lTempStr = lPrefs.getString("TLTempUnit", "Celsius");
        int lTempSel = 0;
        if (lTempStr.equals("Fahrenheit")) {
        	lTempSel = 1;
        }
        mTempSpinner.setSelection(lTempSel);

        // "Lbs" is position 0, the same text the listener stores and the other screens read.
        String lWghtStr = lPrefs.getString("TLWeightUnit", "Lbs");
        int lWghtSel = 0;
        if (lWghtStr.equals("Kg")) {
        	lWghtSel = 1;
        }
        mWghtSpinner.setSelection(lWghtSel);

	}

	/**
	 * Writes the same values refreshScreen uses as fallbacks, in one editor and one commit; it
	 * leaves the widgets untouched, so the caller must call refreshScreen afterwards.
	 */
	public void resetDefaultTL() {
		GAApp lApp = GAApp.getInstance();
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		SharedPreferences.Editor lSpEde= lPrefs.edit();
        
        lSpEde.putString("TLDefaultAirplane", "Cessna 172-S");
        lSpEde.putString("TLDefaultStation", "KJYO");
        lSpEde.putString("TLLoadWx", "true");
		lSpEde.putString("TLDefaultRunwayLen", "5000");
		lSpEde.putString("TLDistanceRwyRed", "1000");
		lSpEde.putString("TLDistanceRwyYlw", "2000");
		lSpEde.putString("ToRollBegin", "0");
		lSpEde.putString("LandRollBegin", "1000");
		lSpEde.putString("DryGrass", "false");
		lSpEde.putString("DryGrassTakeoff", "15");
		lSpEde.putString("DryGrassLand", "45");
		
		lSpEde.putString("TLSpeedUnit", "Knots");
		lSpEde.putString("TLTempUnit", "Celsius");
		lSpEde.putString("TLDistanceUnit", "Feet");
		lSpEde.putString("TLWeightUnit", "Lbs");
		
		lSpEde.commit();
	}

	/**
	 * The editor is made up front but used only by the two checkbox branches; the button branches
	 * return before touching it.
	 */
	public void onClick(View v) {
    	GAApp lApp = GAApp.getInstance();
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		SharedPreferences.Editor lSpEde= lPrefs.edit();

    	if (v == selPlaneButton) {
    		// The flag must be set before startActivity so onResume, on return from the list
    		// screen, knows to save the chosen airplane.
    		mGoneToSelectApl = true;
			Intent AirplaneListActivity = new Intent(this, TLAirplaneListActivity.class);
			startActivity(AirplaneListActivity);
    		return;
    	}
    	
    	if (v == mStnIdButton) {
    		mGoneToSelectApt = true;
			Intent AirportSearchActivity1 = new Intent(this, AirportSearchActivity.class);
			startActivity(AirportSearchActivity1);
    		return;
    	}
    	
    	if (v == mRestoreTLButton) {
    		confirmTLRestore();
			return;
    	}

    	if (v == mLoadWxCkBox) {
    		String lLoadWx = "false";
    		// By the time a CheckBox click listener runs the box has already toggled, so isChecked
    		// gives the new state to store.
    		if (mLoadWxCkBox.isChecked()) {
    			lLoadWx = "true";
    		}
	        lSpEde.putString("TLLoadWx", lLoadWx);
			lSpEde.commit();
			return;
    	}
    	if (v == mDryGrassDfltCkBox) {
    		String lDryGrass = "false";
    		if (mDryGrassDfltCkBox.isChecked()) {
    			lDryGrass = "true";
    		}
	        lSpEde.putString("DryGrass", lDryGrass);
			lSpEde.commit();
			return;
    	}
    }
	
	/**
	 * The dialog cannot be cancelled by touching outside or pressing back, so only Yes or Cancel
	 * closes it; Cancel does nothing, while Yes resets the preferences and then redraws the screen
	 * from them.
	 */
	public void confirmTLRestore() {
		
		String msgStr = "Are you sure you want to restore T&L factory defaults?";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	   builder.setMessage(msgStr)
    	       .setCancelable(false)
    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	           public void onClick(final DialogInterface dialog, final int id) {
    	        	   resetDefaultTL();
    	        	   refreshScreen();
    	           }
    	       })
    	       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	           public void onClick(final DialogInterface dialog, final int id) {
    	           }
    	       });
    	   AlertDialog alert = builder.create();
    	   alert.show();  
	}
	
	/**
	 * One instance per EditText; it takes its preference key from the field's tag, so a single
	 * class serves all seven numeric fields.
	 */
	private class MyNumericTextWatcher implements TextWatcher {
	
		private EditText mEditText; 
		
		public MyNumericTextWatcher(EditText e) { 
			mEditText = e; 
	
		} 
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {	} 
		
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
	
		public void afterTextChanged(Editable s) { 
			String fldKey = (String)mEditText.getTag();
	        String val = mEditText.getText().toString();
	        if ( val  == null ) {
	        	val = "0";
	        } else if ( val.equals("") ) {
	        	val = "0";
	        } else if ( val.equals("-") ) {
	        	val = "0";
	        } else if ( val.equals(".") ) {
	        	val = "0";
	        } else if ( val.equals("-.") ) {
	        	val = "0";
	        }

	        // Only accept valid float or null.  Put up AlertDialog box when invalid.
        	GAApp lApp = GAApp.getInstance();
    		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
	        try {
	        	// The parse only checks the text; its result is discarded and the string is saved
	        	// as typed, so "12.50" is stored as "12.50".
	        	Float.parseFloat(val);
	        } catch (Exception ex ) {
				LogES.e(TAG,"afterTextChanged exception [" +  fldKey + "][" + val + "] " + ex.getLocalizedMessage() );
	        	if ( !val.equals("-") && !val.equals(".") && !val.equals("-.") ) {
		        	// Unparseable text such as "12a" is saved as "0" and an error dialog is shown,
		        	// but the field itself keeps showing "12a".
		        	val = "0";
					String msgStr = "This field must be numeric.";
					
			        AlertDialog.Builder builder = new AlertDialog.Builder(TLOptionsActivity.this);
			    	   builder.setMessage(msgStr)
			    	       .setCancelable(false)
			    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    	           public void onClick(final DialogInterface dialog, final int id) {
			    	        	   return;
			    	           }
			    	       });
			    	   AlertDialog alert = builder.create();
			    	   alert.show();  
	        	}
	        }
			// Runs whether or not parsing failed, so every edit commits either the typed text or
			// "0".
			SharedPreferences.Editor lSpEde= lPrefs.edit();
			lSpEde.putString(fldKey, val);
			lSpEde.commit();
		} 	
	} 

	/**
	 * Saves the selected item's text, not its index, under the spinner's tag key; refreshScreen
	 * maps that text back to an index.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		
		Spinner mSpinner;

		public MyOnItemSelectedListener(Spinner pSpinner) {
			mSpinner = pSpinner;
		}

		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        	GAApp lApp = GAApp.getInstance();
    		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
	        String fldKey = (String)mSpinner.getTag();
			// Picking the second item of the distance spinner, for example, saves "Meters" under
			// "TLDistanceUnit".
			String val = parent.getItemAtPosition(pos).toString();
			SharedPreferences.Editor lSpEde= lPrefs.edit();
			lSpEde.putString(fldKey, val);
			lSpEde.commit();
	          
        
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}	
}
