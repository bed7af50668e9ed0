/*
 * Shows and saves the settings for a nearest-stations view, keeping every value as a string in the
 * app's default SharedPreferences under keys mostly prefixed "Nr". initFields wires the widgets
 * and loads the two check boxes from stored values. onResume and then refreshScreen redraw the
 * station, distance unit, map type and base location from the stored values. Clicks write their
 * new value straight back with commit, and spinner picks go through MyOnItemSelectedListener,
 * which uses each spinner's tag as the key. Tapping the station button opens a search screen, and
 * a flag tells the next onResume to store the station picked there.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NrstOptionsActivity extends Activity  implements View.OnClickListener   {
	static final String TAG = "NrstOptionsActivity";
	/**
	 * Round button that shows the chosen station's metarId; tapping it opens the station search.
	 */
	myGradientButton 				mStnIdButton;
	TextView						stnNmText;
	TextView						stnCityStCryText;	
	RadioGroup						mBaseLocGroup;
	RadioButton 					mGpsLocRadio;
	RadioButton 					mAptLocRadio;	
	Spinner  	 	 				mDistUnitSpinner;	
	/**
	 * Set just before the search screen starts, so that the next onResume takes the pick from the
	 * shared globals instead of reloading the stored ID.
	 */
	boolean							mGoneToSelectApt;
	CheckBox						mFullNmOrIdCheck;
	CheckBox						mAutoFrameCheck;	
	Spinner  	 	 				mMapTypeSpinner;	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrstoptions);
        View theView    = (View) findViewById(R.id.optionsLayout);
		theView.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLemonChiffon));  
		setTitle("Nearest Options");				
		initFields();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GAApp    		lApp = GAApp.getInstance();
		GAGlobals		gbls = lApp.mGlobals;
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		// The stored station key has the form metarId + "-" + navType, as built below; an empty
		// stored value falls back to the same default as a missing one.
		String          lStnId   = lPrefs.getString("NrAptID", "KJYO-ARPT");
		if (lStnId.length() < 1)        lStnId   = "KJYO-ARPT";
 		if (mGoneToSelectApt) {
 			// Cleared first so that a later resume without a search takes the reload path.
 			mGoneToSelectApt = false;
			// Picked from search
			if (gbls.theSelectedAirportNav != null) {  
				// Builds the combined key, e.g. metarId "ABC" and navType "VOR" give "ABC-VOR",
				// the form refreshScreen passes to findApNavByIdTyp.
				String lIdTyp = gbls.theSelectedAirportNav.metarId+"-"+gbls.theSelectedAirportNav.navType;
				SharedPreferences.Editor lSpEde   = lPrefs.edit();
	    		lSpEde.putString("NrAptID", lIdTyp);
	    		// commit writes synchronously, so refreshScreen, called next, reads the new key.
	    		lSpEde.commit();
			}
		} else {
			// Refetch sel station
			if (gbls.mAirportNavs.initialized)  {
				// Looked up only once the station list is initialized; otherwise the shared
				// selection is left as it was.
				gbls.theSelectedAirportNav =  gbls.mAirportNavs.findApById(lStnId);
			}
		}
		// Runs on both paths so the widgets match what is now stored.
		refreshScreen();
	}
	
	public void initFields() {
    	mStnIdButton   = (myGradientButton)findViewById(R.id.stnIdButton);
    	mStnIdButton.setOnClickListener(this);
    	mStnIdButton.mType          = "Circle";
    	mStnIdButton.mGradType      = "AirportId";
    	mStnIdButton.mGradientColor = Color.BLUE;
    	mStnIdButton.mBackColor     = Color.LTGRAY;
    	mStnIdButton.mTextColor     = Color.YELLOW;	
    	mStnIdButton.setBackgroundColor(0);
    	stnNmText = (TextView) findViewById(R.id.stnNm);
    	stnCityStCryText = (TextView) findViewById(R.id.stnCityStCry);
    	mGpsLocRadio = (RadioButton)findViewById(R.id.gpslocRadio);
    	mGpsLocRadio.setOnClickListener(this);
    	mAptLocRadio = (RadioButton)findViewById(R.id.aptlocRadio);
    	mAptLocRadio.setOnClickListener(this); 
    	mBaseLocGroup = (RadioGroup)findViewById(R.id.radioGroup1);
    	mFullNmOrIdCheck = (CheckBox)findViewById(R.id.fullNmOrIdCheckBox);
    	mFullNmOrIdCheck.setOnClickListener(this);
    	mAutoFrameCheck = (CheckBox)findViewById(R.id.autoframeCheckBox);
    	mAutoFrameCheck.setOnClickListener(this);
    	GAApp lApp = GAApp.getInstance();
    	SharedPreferences  lPrefs       = PreferenceManager.getDefaultSharedPreferences(lApp);
    	// Only a stored "ID" leaves the box unchecked; a missing key reads as "ID", so unchecked
    	// is the default.
    	if (lPrefs.getString("NrstFullNmOrID","ID").equals("ID"))   {
       		mFullNmOrIdCheck.setChecked(false); 			
    	} else {
       		mFullNmOrIdCheck.setChecked(true);	
       	}
    	// Only a stored "Off" unchecks the box; a missing key reads as "On".
    	if (lPrefs.getString("NrAutoFrame","On").equals("Off"))   {
       		mAutoFrameCheck.setChecked(false); 			
    	} else {
    		mAutoFrameCheck.setChecked(true);	
       	}
    	mDistUnitSpinner = (Spinner)findViewById(R.id.nrstDistSpinner);
    	// The tag holds the preference key that MyOnItemSelectedListener writes the chosen item
    	// text under, so the list strings below are also the stored values.
    	mDistUnitSpinner.setTag("NrDistanceUnit");
    	mDistUnitSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mDistUnitSpinner));
    	mMapTypeSpinner = (Spinner)findViewById(R.id.maptypeSpinner);
    	mMapTypeSpinner.setTag("NrMapType");
    	mMapTypeSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mMapTypeSpinner));
        // Order matters: refreshScreen selects position 1 for "KM" and position 0 for anything
        // else.
        List<String> distUnitList = new ArrayList<String>();
        distUnitList.add("NM");
        distUnitList.add("KM");
        ArrayAdapter<String> distUnitDataAdapter = new ArrayAdapter<String>(this,R.layout.my_simple_spinner_item, distUnitList);
        distUnitDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        mDistUnitSpinner.setAdapter(distUnitDataAdapter);
        // refreshScreen selects 1 for "Satellite", 2 for "Terrain" and 0 otherwise, so this order
        // must stay in step with it.
        List<String> mapTypeList = new ArrayList<String>();
        mapTypeList.add("Normal");
        mapTypeList.add("Satellite");
        mapTypeList.add("Terrain");
        ArrayAdapter<String> mapTypeDataAdapter = new ArrayAdapter<String>(this,R.layout.my_simple_spinner_item, mapTypeList);
        mapTypeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        mMapTypeSpinner.setAdapter(mapTypeDataAdapter);  
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void refreshScreen() {
		GAApp    		    lApp 		= GAApp.getInstance(); 	
		GAGlobals			gbls  		= lApp.mGlobals;
        SharedPreferences   lPrefs      = PreferenceManager.getDefaultSharedPreferences(lApp);    
        // Cleared first so that a failed lookup shows only "No Airport" and none of the last
        // station's details.
        stnNmText.setText(""); 
        stnCityStCryText.setText("");    
        String  lStnId = lPrefs.getString("NrAptID", "KJYO-ARPT");
        if (gbls.mAirportNavs != null) {
            // Replaces the shared selection on every refresh from the stored "id-type" key.
            gbls.theSelectedAirportNav = gbls.mAirportNavs.findApNavByIdTyp(lStnId);
        }
        String  lDistUnit = lPrefs.getString("NrDistanceUnit","NM");
        // Reset to 0 and then moved to 1 only for "KM", so an unknown stored unit shows as NM.
        mDistUnitSpinner.setSelection(0);
        if (lDistUnit.equals("KM"))     mDistUnitSpinner.setSelection(1); 
        String  lMapTypeStr = lPrefs.getString("NrMapType", "Normal");
        int     lMapTypeSel = 0;
        if (lMapTypeStr.equals("Satellite"))   lMapTypeSel = 1;
        if (lMapTypeStr.equals("Terrain"))     lMapTypeSel = 2;
        mMapTypeSpinner.setSelection(lMapTypeSel); 
	    if (gbls.theSelectedAirportNav == null ) {
	    	// No selection yet
    	    stnNmText.setText("No Airport");	    	
	    } else {
	    	NewAirportNavSmall  ap              = gbls.theSelectedAirportNav;
		    // The location line starts as "city, state, country"; a blank state (empty, one or two
		    // spaces) gives "city, country", and a US station gives "city, state", e.g. city
		    // "Springfield", state "IL", cry "US" gives "Springfield, IL".
		    String              stnCSC          = ap.city+", "+ap.stateAbbr+", "+ap.cry;
		    if (ap.stateAbbr.length() < 1  || ap.stateAbbr.equals("  ") || ap.stateAbbr.equals(" ")) {
		    	stnCSC          = ap.city+", "+ap.cry;
		    } else if (ap.cry.equals("US")) {
		    	stnCSC          = ap.city+", "+ap.stateAbbr;  
		    }
            mStnIdButton.setText(ap.metarId);
            stnNmText.setText(ap.apName); 
            stnCityStCryText.setText(stnCSC);
	    }
        // Any value other than "Apt", including a missing key, checks the GPS radio.
        String  lGpsOrApt = lPrefs.getString("NrGpsLocOrApt", "GpsLoc");
        if (lGpsOrApt.equals("Apt")) {
        	mAptLocRadio.setChecked(true);
        } else {
        	mGpsLocRadio.setChecked(true);
        }
    }

	/**
	 * Overwrites the stored nearest settings with fixed defaults, including keys this screen does
	 * not show; it leaves NrMapType and NrstFullNmOrID alone and does not redraw the widgets.
	 */
	public void resetDefaultNearest() {
    	GAApp 					lApp 		    = GAApp.getInstance();  
        SharedPreferences    	lPrefs          = PreferenceManager.getDefaultSharedPreferences(lApp);
        SharedPreferences.Editor lSpEde       = lPrefs.edit();
	    lSpEde.putString("NrShowApt","true");
	    lSpEde.putString("NrShowVor","true");
	    lSpEde.putString("NrShowNdb","true");
	    lSpEde.putString("NrShowOth","true"); 
	    lSpEde.putString("NrGpsLocOrApt","GpsLoc");
	    lSpEde.putString("NrAptID", "KJYO-ARPT");
	    lSpEde.putString("NrDistanceUnit", "NM");
	    lSpEde.putString("NrCnt", "50");
	    lSpEde.putString("NrToFrom", "To");	
	    lSpEde.putString("NrAutoFrame", "On");
	    lSpEde.commit();
	}
	
	@Override
	public void onClick(View v) {
		GAApp    		lApp 		= GAApp.getInstance(); 
        SharedPreferences lPrefs    = PreferenceManager.getDefaultSharedPreferences(lApp);
        SharedPreferences.Editor lSpEde = lPrefs.edit();
		// Views are matched by identity against the fields set in initFields.
		if ( v == mStnIdButton) {
			mGoneToSelectApt = true;			
		    Intent intent = new Intent(this, AirportNavSearchActivity.class); 
			startActivity(intent);
		} else if ( v == mGpsLocRadio || v == mAptLocRadio) {
			// Both radios share this branch; the click has already checked the tapped radio by the
			// time onClick runs, so mGpsLocRadio's state alone decides the stored value.
			if (mGpsLocRadio.isChecked()) {
		    	lSpEde.putString("NrGpsLocOrApt", "GpsLoc");
			} else {
		    	lSpEde.putString("NrGpsLocOrApt", "Apt");					
			}
			lSpEde.commit();
		} else if ( v == mFullNmOrIdCheck) {
			String lChecked = "ID";
			// The click has already toggled the box, so its state maps straight to "FullNm" or
			// "ID".
			if (mFullNmOrIdCheck.isChecked())     lChecked = "FullNm";
	    	lSpEde.putString("NrstFullNmOrID", lChecked);
	    	lSpEde.commit();			
		} else if ( v == mAutoFrameCheck) {
			String lAutoFrame = "Off";
			if (mAutoFrameCheck.isChecked())     lAutoFrame = "On";
	    	lSpEde.putString("NrAutoFrame", lAutoFrame);
	    	lSpEde.commit();			
		} 
	}		
	
	
	// Saves the spinner selection under the preference key held in its tag
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    	/**
    	 * The spinner whose tag gives the key; the tag is read as a String at each selection, so
    	 * it must be set before the adapter can report one.
    	 */
    	Spinner mSpinner;
    	
    	public MyOnItemSelectedListener (Spinner pSpinner) {
    		mSpinner    = pSpinner;
    	}

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        	GAApp    		lApp 		= GAApp.getInstance(); 
	        SharedPreferences lPrefs    = PreferenceManager.getDefaultSharedPreferences(lApp);       	
            String      fldKey          = (String) mSpinner.getTag();
            // Stores the item's display text, e.g. "Satellite", not its position.
            String      val             = parent.getItemAtPosition(pos).toString();        
	        SharedPreferences.Editor lSpEde = lPrefs.edit();
	        lSpEde.putString(fldKey, val);
	        lSpEde.commit();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }       
	
}
