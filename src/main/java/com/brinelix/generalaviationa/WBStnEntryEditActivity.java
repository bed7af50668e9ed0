/*
 * Edits one station of the current airplane, the one at index mStnEntryToEdit in the globals,
 * which must be set before this screen starts. onCreate binds the fields and buttons, and onResume
 * copies the station into them once. OK runs doUpdate, which parses and normalises the entries,
 * builds a new WBStation in place of the old one, calls calcCG and writes the airplanes out.
 * Delete asks for confirmation, then removes the station, calls calcCG, saves and closes.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WBStnEntryEditActivity extends Activity  implements View.OnClickListener 
{
	/**
	 * Static handle to the running screen, used by the delete dialog's listener to finish it.
	 */
	private static WBStnEntryEditActivity thisInstance = null;
 
	EditText mNmText;
	EditText mWeightText;
	EditText mInchesText;
	EditText mPerUnitText;
	EditText mUnitsText;
	CheckBox mIsFuelCkBox;
	CheckBox mEnterUnitsCkBox;
	
	Button	mOkButton;
	Button	mCancelButton;
	Button	mDeleteButton;
	
	/**
	 * True once the fields hold values, so onResume does not overwrite what the user has typed.
	 */
	private boolean mFieldsLoaded = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        thisInstance = this;
        
        setContentView(R.layout.activity_wbstnentry);
        
        // A non-null state means the screen is being recreated and the views keep their restored
        // text, so the stored station is not loaded again.
        mFieldsLoaded = (savedInstanceState != null);

		WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
 
		// Throws if mStnEntryToEdit is outside the list.
		WBStation lStn = apl.mStations.get(apl.mStnEntryToEdit);
        
        setTitle("Station " +lStn.nm + " " + apl.reg);
        
    	mNmText = (EditText) findViewById(R.id.nmText);
    	mWeightText = (EditText) findViewById(R.id.weightText);
    	mInchesText = (EditText) findViewById(R.id.inchesText);
    	mPerUnitText = (EditText) findViewById(R.id.perUnitText);
    	mUnitsText = (EditText) findViewById(R.id.unitsText);
    	mIsFuelCkBox = (CheckBox) findViewById(R.id.fuelCkBox);
    	mEnterUnitsCkBox = (CheckBox) findViewById(R.id.unitsCkBox);
    	
        mOkButton = (Button) findViewById(R.id.okButton);
        mOkButton.setOnClickListener(this);
        
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(this);
        
        mDeleteButton = (Button) findViewById(R.id.deleteButton);
        mDeleteButton.setOnClickListener(this);
       
    } 
    
    /**
     * Fills the fields from the stored station on the first resume. Flags are stored as "y" or "n";
     * any other value leaves the box unchecked.
     */
    public void onResume() {
    	super.onResume();
    	
    	// Later resumes, such as returning from another screen, keep the current edits.
    	if (mFieldsLoaded)
    		return;
    	mFieldsLoaded = true;
 
		WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
		
		WBStation lStn = apl.mStations.get(apl.mStnEntryToEdit);
    	
    	mNmText.setText(lStn.nm);
    	mWeightText.setText(lStn.weight);
    	mInchesText.setText(lStn.inches);
    	mPerUnitText.setText(lStn.perUnit);
    	mUnitsText.setText(lStn.units);
    	
		mIsFuelCkBox.setChecked(false);
		if (lStn.isFuel.equals("y"))
			mIsFuelCkBox.setChecked(true);
		
		mEnterUnitsCkBox.setChecked(false);
		if (lStn.enterUnits.equals("y"))
			mEnterUnitsCkBox.setChecked(true);
		
    }
    
    public void onPause() {
    	super.onPause();
    }

    /**
     * Reads the fields, falls back to "0" for a weight or arm that does not parse, and with units
     * entry on derives the weight from units times per-unit.
     */
    public void doUpdate() {
    	
		WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
    	
    	String lWeight = mWeightText.getText().toString();
    	String lInches = mInchesText.getText().toString();
    	String lPerUnit = mPerUnitText.getText().toString();
    	String lUnits = mUnitsText.getText().toString();
    	
    	// The parse is only a check: valid text is stored exactly as typed, so "12.50" stays
    	// "12.50".
    	try {
    		double d=Double.parseDouble(lWeight);
    	}
    	catch (Exception e) {
    		lWeight = "0";
    	}
    	
    	try {
    		double d=Double.parseDouble(lInches);
    	}
    	catch (Exception e) {
    		lInches = "0";
    	}
    	
    	// Per-unit and units keep the parsed double and are reformatted below; empty or bad text
    	// gives 0.
    	double lPerUnitD = 0;
    	try {
    		lPerUnitD=Double.parseDouble(lPerUnit);
    	}
    	catch (Exception e) {
    	}
    	
    	double lUnitsD = 0;
    	try {
    		lUnitsD=Double.parseDouble(lUnits);
    	}
    	catch (Exception e) {
    	}
    	
    	String isFuel = "n";
    	if (mIsFuelCkBox.isChecked()) 
    		isFuel = "y";    	
    	
    	String enterUnits = "n";
		// US symbols force a dot as the decimal separator whatever the device locale, so the
		// stored strings stay readable by Double.parseDouble.
		DecimalFormat twoPlaces = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		DecimalFormat zeroPlaces = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		
		double dp = lPerUnitD;
		// Whole values are written without decimals and others with two places: 6.0 becomes "6"
		// and 6.5 becomes "6.50".
		if (dp == (int) dp)
			lPerUnit = zeroPlaces.format(dp);
		else
			lPerUnit = twoPlaces.format(dp);
			
		dp = lUnitsD;
		if (dp == (int) dp)
			lUnits = zeroPlaces.format(dp);
		else
			lUnits = twoPlaces.format(dp);
		
    	// With units entry on, the typed weight is replaced by units times per-unit rounded to a
    	// whole number: 20 units at 6 gives "120".
    	if (mEnterUnitsCkBox.isChecked()) {
    		enterUnits = "y";
    		
    		double dbl = lUnitsD * lPerUnitD; 
    		lWeight = zeroPlaces.format(dbl);
    	}
    	
    	WBStation lStn  = new WBStation(mNmText.getText().toString(), lWeight, lInches, isFuel, enterUnits);
    	lStn.perUnit = lPerUnit;
    	lStn.units = lUnits;
    	
    	// Removing and reinserting at the same index keeps the station's place in the list order.
    	apl.mStations.remove(apl.mStnEntryToEdit);
    	apl.mStations.add(apl.mStnEntryToEdit, lStn);
    	
    	// calcCG runs after the replacement so it sees the new values, and the write then saves
    	// them.
    	apl.calcCG();

    	GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
    	
    }

	@Override
	public void onClick(View v) {
		// Cancel closes without saving, so any typed changes are dropped.
		if (v == mCancelButton)
			finish(); 
		else if (v == mDeleteButton)
			confirmStnDelete(); 
		else if (v == mOkButton) {
			// The update runs before finish so the list already holds the new station when the
			// calling screen resumes.
			doUpdate();
			finish();		
		}
	}
	
	/**
	 * The dialog cannot be dismissed with Back; only "Yes - Delete" changes any data.
	 */
	public void confirmStnDelete() {
		String msgStr = "Are you sure you want to delete this Station?";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msgStr)
    			.setCancelable(false)
    			.setPositiveButton("Yes - Delete", new DialogInterface.OnClickListener() {
           			public void onClick(DialogInterface dialog, int id) {
           				
						WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
						
						WBStation lStn = apl.mStations.get(apl.mStnEntryToEdit);
						
                		// Removal by object rather than index.
                		apl.mStations.remove(lStn);
                		apl.calcCG();
                		GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
                		
                		// The screen is closed once the station it was editing has been removed
                		// from the list.
                		thisInstance.finish(); 
		           	}
        			})    					
		    		.setNegativeButton("No - Cancel", null);
		    					      
        AlertDialog alert = builder.create();
        alert.show();

	}
	

}
