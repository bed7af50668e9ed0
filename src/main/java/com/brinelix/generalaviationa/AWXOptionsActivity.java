/*
 * Shows and edits the area-weather settings, keeping every choice as a string in the default
 * SharedPreferences under keys that double as the widgets' tags. onCreate builds the widgets in
 * initFields and starts a background load of the airport database. When the load ends, loadHandler
 * reruns onResume on the main thread. onResume resolves the key station into the shared globals,
 * and refreshScreen copies the stored settings back into the widgets. Spinner and text listeners
 * write each change at once, while dialogs handle the METAR hour choice and the restore of
 * defaults.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AWXOptionsActivity extends Activity implements android.view.View.OnClickListener 
{
	static final String TAG = "AWXOptionsActivity";
	
	ScrollView mScroll;
	
	TextView stnNmText;
	TextView stnCityStCryText;
	myGradientButton mStnIdButton;
	Button mHoursButton;
	EditText mRadiusText;
	Spinner mSpeedSpinner;
	Spinner mDistanceSpinner;
	Spinner mTempSpinner;
	Spinner mStartupSpinner;
    Spinner mMapTypeSpinner;
    CheckBox mShowNoWxCheckBox;
    int currMetarIdx = 0;
    /**
     * Set just before the airport search opens, so the next onResume takes gbls.theSelectedAirport
     * instead of looking up the stored station id.
     */
    boolean mGoneToSelectApt;
    
    myGradientButton mRestoreAWXButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awxoptions);

        GAApp lApp = (GAApp)GAApp.getInstance();
        
    	View theView = findViewById(R.id.optionsLayout);
    	theView.setBackgroundColor(lApp.getResources().getColor(R.color.myLemonChiffon));

        setTitle("Options");

    	// initFields must run before the load starts, because the load's completion calls onResume
    	// and refreshScreen, which use these widgets.
    	initFields();

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progBar);
    	checkAirportsLoaded(progressBar);
    }
    
	@Override
    public void onResume()
    {
        super.onResume();

        GAApp lApp = (GAApp)GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;

        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
        // An empty stored id also falls back to KJYO, so the lookup below always has an id to
        // search for.
        String lStnId = lPrefs.getString("AreaWxStation", "KJYO");
        if(lStnId.length() < 1)
        	lStnId = "KJYO";
        
        if(mGoneToSelectApt)
        {
        	mGoneToSelectApt = false;
            // If the search ends with no selection, keyStn and the stored id are left as they
            // were.
            if(gbls.theSelectedAirport != null)
            {
            	gbls.theArea.keyStn = gbls.theSelectedAirport;
            	SharedPreferences.Editor lSpEde = lPrefs.edit();
            	lSpEde.putString("AreaWxStation", String.valueOf(gbls.theArea.keyStn.metarId));
            	lSpEde.commit();
            }
        }
        else
        {
        	// The lookup waits until the airport database is loaded; until then keyStn keeps
        	// whatever it held, and the load's completion calls onResume again to do it.
        	if(gbls.mAirports.initialized)
        		gbls.theArea.keyStn = gbls.mAirports.findApById(lStnId);
        }
        
        refreshScreen();
        
    } // onResume()
	
	/**
	 * Looks up every widget, styles the two gradient buttons, gives the spinners and the radius
	 * field their preference keys as tags, and fills each spinner with its fixed labels.
	 */
	public void initFields()
	{
		mScroll = (ScrollView)findViewById(R.id.optScrollView);
		
		mStnIdButton = (myGradientButton)findViewById(R.id.stnIdButton);
		mStnIdButton.setOnClickListener(this);
    	mStnIdButton.mType = "Circle"; 
    	mStnIdButton.mGradType = "AirportId";
    	mStnIdButton.mGradientColor = Color.BLUE;
    	mStnIdButton.mBackColor = Color.LTGRAY;
    	mStnIdButton.mTextColor = Color.YELLOW;
    	mStnIdButton.setBackgroundColor(Color.TRANSPARENT);
		
		
    	stnNmText = (TextView)findViewById(R.id.stnNm);
    	stnCityStCryText = (TextView)findViewById(R.id.stnCityStCry);
    	
		mRadiusText = (EditText)findViewById(R.id.radius);
		// The tag is the preference key that MyNumericTextWatcher writes this field's value under.
		mRadiusText.setTag("AWXRadius");
		mRadiusText.addTextChangedListener(new MyNumericTextWatcher(mRadiusText));
		
		mRestoreAWXButton = (myGradientButton)findViewById(R.id.restoreAWX);
		mRestoreAWXButton.setOnClickListener(this);
    	mRestoreAWXButton.mType = "Square"; 
    	mRestoreAWXButton.mGradType = "AirportId";
    	mRestoreAWXButton.mGradientColor = Color.GRAY;
    	mRestoreAWXButton.mBackColor = Color.WHITE;
    	mRestoreAWXButton.mTextColor = Color.BLUE;
    	mRestoreAWXButton.setBackgroundColor(Color.TRANSPARENT);
		
		mSpeedSpinner = (Spinner)findViewById(R.id.speedSpinner);
		mDistanceSpinner = (Spinner)findViewById(R.id.distanceSpinner);
		mTempSpinner = (Spinner)findViewById(R.id.tempSpinner);
		mStartupSpinner = (Spinner)findViewById(R.id.startSpinner);
		mMapTypeSpinner = (Spinner)findViewById(R.id.maptypeSpinner);
		mHoursButton = (Button)findViewById(R.id.hoursButton);
		mHoursButton.setOnClickListener(this);

		
		// Each tag is the key that MyOnItemSelectedListener stores the chosen label under, so the
		// labels must match the strings refreshScreen compares against.
		mSpeedSpinner.setTag("AWXSpeedSeg");
		mDistanceSpinner.setTag("AWXDistanceSeg");
		mTempSpinner.setTag("AWXTempSeg");
		mStartupSpinner.setTag("AWXMapStnsOrRaw");
		mMapTypeSpinner.setTag("AWXMapType");
		
        // The item order fixes the index refreshScreen selects: Knots is 0, MPS is 1.
        List<String> spdList = new ArrayList<String>();
        spdList.add("Knots");
        spdList.add("MPS");

        // Creating adapter for spinner
        ArrayAdapter<String> spdDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, spdList);

        // Drop down layout style - list view with radio button
        spdDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpeedSpinner.setAdapter(spdDataAdapter);

        //----------------------------------------------------------------

        List<String> distList = new ArrayList<String>();
        distList.add("Feet");
        distList.add("Meters");

        // Creating adapter for spinner
        ArrayAdapter<String> distDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, distList);

        // Drop down layout style - list view with radio button
        distDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mDistanceSpinner.setAdapter(distDataAdapter);

        //----------------------------------------------------------------

        List<String> tempList = new ArrayList<String>();
        tempList.add("Celsius");
        tempList.add("Fahrenheit");

        // Creating adapter for spinner
        ArrayAdapter<String> tempDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, tempList);

        // Drop down layout style - list view with radio button
        tempDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mTempSpinner.setAdapter(tempDataAdapter);
		
        //----------------------------------------------------------------

        List<String> startList = new ArrayList<String>();
        // Order matches refreshScreen's mapping: Stations 0, Raw 1, Map 2.
        startList.add("Stations");
        startList.add("Raw");
        startList.add("Map");

        // Creating adapter for spinner
        ArrayAdapter<String> startDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, startList);

        // Drop down layout style - list view with radio button
        startDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mStartupSpinner.setAdapter(startDataAdapter);

        //----------------------------------------------------------------

        List<String> mapTypeList = new ArrayList<String>();
        // Order matches refreshScreen's mapping: Normal 0, Satellite 1, Terrain 2.
        mapTypeList.add("Normal");
        mapTypeList.add("Satellite");
        mapTypeList.add("Terrain");

        // Creating adapter for spinner
        ArrayAdapter<String> mapTypeDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, mapTypeList);

        // Drop down layout style - list view with radio button
        mapTypeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mMapTypeSpinner.setAdapter(mapTypeDataAdapter);

        //----------------------------------------------------------------

        mShowNoWxCheckBox = (CheckBox)findViewById(R.id.shownowxCheckBox);
		mShowNoWxCheckBox.setOnClickListener(this);

        //----------------------------------------------------------------

		listenersOn();
		
        // Keeps the keyboard closed when the screen opens, even though the radius field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	} // initFields()
	
	/**
	 * Each spinner gets its own listener holding that spinner, so the listener can read the
	 * spinner's tag to find its preference key.
	 */
	public void listenersOn()
	{
        mSpeedSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mSpeedSpinner));
        mDistanceSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mDistanceSpinner));
        mTempSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mTempSpinner));
        mStartupSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mStartupSpinner));
        mMapTypeSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mMapTypeSpinner));

	}
	
	public void listenersOff()
	{
	}
	
	/**
	 * Copies the key station and every stored setting into the widgets. Setting the radius text
	 * fires MyNumericTextWatcher, which writes the value straight back under AWXRadius.
	 */
	public void refreshScreen()
	{
        GAApp lApp = (GAApp)GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
		stnNmText.setText("");
		stnCityStCryText.setText("");
		
		// With no station, the id button keeps its earlier text and only the name line reads No
		// Airport.
		if(gbls.theArea.keyStn == null)
		{
			stnNmText.setText("No Airport");
		}
		else
		{
			NewAirport ap = gbls.theArea.keyStn;
			
			String stnCSC = ap.city + ", " + ap.stateAbbr + ", " + ap.cry;
			// A blank state (empty, one or two spaces) is dropped; otherwise a US station drops
			// the country. For example, city Springfield, state IL, country US gives "Springfield,
			// IL", and state "  " with country CA gives "Springfield, CA".
			if(ap.stateAbbr.length() < 1 || ap.stateAbbr.equals("  ") || ap.stateAbbr.equals(" "))
				stnCSC = ap.city + ", " + ap.cry;
			else  if(ap.cry.equals("US"))
			{
				stnCSC = ap.city + ", " + ap.stateAbbr;
			}

			mStnIdButton.setText(ap.metarId);
			stnNmText.setText(ap.apName);
			stnCityStCryText.setText(stnCSC);
			
		}

		mRadiusText.setText(lPrefs.getString("AWXRadius", "10"));

		String lSpdStr = lPrefs.getString("AWXSpeedSeg", "Knots");
		int lSpdSel = 0; // Knots
		if(lSpdStr.equals("MPS"))
			lSpdSel = 1;
		mSpeedSpinner.setSelection(lSpdSel);

		// Any value other than Meters, including the NM default, selects index 0, Feet.
		String lDistStr = lPrefs.getString("AWXDistanceSeg", "NM");
		int lDistSel = 0;
		if(lDistStr.equals("Meters"))
			lDistSel = 1;
		mDistanceSpinner.setSelection(lDistSel);

		// Only Fahrenheit selects index 1; any other value shows Celsius.
		String lTempStr = lPrefs.getString("AWXTempSeg", "Fahrenheit");
		int lTempSel = 0;
		if(lTempStr.equals("Fahrenheit"))
			lTempSel = 1;
		mTempSpinner.setSelection(lTempSel);

		// Raw gives 1, Map gives 2, and any other value gives 0, Stations.
		String lStartStr = lPrefs.getString("AWXMapStnsOrRaw", "Raw");
		int lStartSel = 0;
		if(lStartStr.equals("Raw"))
			lStartSel = 1;
		if(lStartStr.equals("Map"))
			lStartSel = 2;
		mStartupSpinner.setSelection(lStartSel);

		String lMapTypeStr = lPrefs.getString("AWXMapType", "Normal");
		int lMapTypeSel = 0; // normal
		if(lMapTypeStr.equals("Satellite"))
			lMapTypeSel = 1;
		if(lMapTypeStr.equals("Terrain"))
			lMapTypeSel = 2;
		mMapTypeSpinner.setSelection(lMapTypeSel);
		
		// AWXMetarPos holds an index into gbls.mMetarHours as a string. It must parse as an
		// integer and lie inside the list, or parseInt or get throws. With the default 1, the
		// button shows the second hour entry.
		String lPos = lPrefs.getString("AWXMetarPos", "1");
    	int lPosI = Integer.parseInt(lPos);
		String theHour = gbls.mMetarHours.get(lPosI);
		mHoursButton.setText(theHour);

		// The box ends up checked for any stored value except the exact string false.
		String lShowNo = lPrefs.getString("AWXShowUnk", "false");
		mShowNoWxCheckBox.setChecked(true);
		if(lShowNo.equals("false"))
			mShowNoWxCheckBox.setChecked(false);
			
    	
	}
	
	/**
	 * Overwrites every area-weather key with its default and points keyStn at KJYO. It does not
	 * touch the widgets, so callers run refreshScreen afterwards.
	 */
	public void resetDefaultAWX()
	{
        GAApp lApp = (GAApp)GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
        
		SharedPreferences.Editor lSpEde = lPrefs.edit();
		lSpEde.putString("AreaWxStation", "KJYO");
		lSpEde.putString("AWXRadius", "10");
		lSpEde.putString("AWXMapStnsOrRaw", "Raw");
		lSpEde.putString("AWXMapType", "Normal");
		lSpEde.putString("AWXMetarPos", "1");
		lSpEde.putString("AWXShowUnk", "false");
		lSpEde.putString("AWXSpeedSeg", "Knots");
		lSpEde.putString("AWXTempSeg", "Fahrenheit");
		lSpEde.putString("AWXDistanceSeg", "NM");
		lSpEde.commit();
		
		gbls.theArea.keyStn = gbls.mAirports.findApById("KJYO");

	} // resetDefaultAWX()
	
	/**
	 * Resets only the METAR hour index and leaves the other settings as stored.
	 */
	public void resetDefaultMetarTaf()
	{
        GAApp lApp = (GAApp)GAApp.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
		SharedPreferences.Editor lSpEde = lPrefs.edit();
        lSpEde.putString("AWXMetarPos", "1");
		lSpEde.commit();
		
		
	} // resetDefaultMetarTaf()
	
   /**
    * Dispatches on the identity of the clicked view. The three buttons return early, so only the
    * checkbox branch uses the editor opened at the top.
    */
   @Override
    public void onClick(View v)
    {
        GAApp lApp = (GAApp)GAApp.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
        SharedPreferences.Editor lSpEde = lPrefs.edit();

        if(v == mStnIdButton)
        {
	       	// The flag is set before the search starts, because the onResume after the return is
	       	// where the selection is read.
	       	mGoneToSelectApt = true;
	       	Intent AirportSearchActivity = new Intent(this, AirportSearchActivity.class);
	       	startActivity(AirportSearchActivity);
        	return;
        }
        
        if(v == mRestoreAWXButton)
        {
        	confirmAWXRestore();
        	return;
        }
        
        if(v == mHoursButton)
        {
        	doSelectHours();
        	return;
        }
        	
        
		if(v == mShowNoWxCheckBox)
		{
    		String lChecked = "false";
			// Stores the box's state after the click as the string true or false, the form
			// refreshScreen reads back.
			if(mShowNoWxCheckBox.isChecked())
			{
				lChecked = "true";
			}
    		lSpEde.putString("AWXShowUnk", lChecked);
    		lSpEde.commit();
		}

    } // onClick()
    

	//------------------------------------------------------------------------------
	
	public void confirmAWXRestore()
	{
		// The defaults are written only after Yes. setCancelable(false) keeps back presses from
		// dismissing the dialog, so the user must pick Yes or Cancel.
		String msgStr = "Are you sure you want to restore Area WX Factory defaults?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msgStr)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				{
						public void onClick(DialogInterface dialog, int id) 
						{
							// refreshScreen runs after the reset so the widgets, and the radius
							// write-back, show the defaults.
							resetDefaultAWX();
							refreshScreen();
						}
					})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
				{
						public void onClick(DialogInterface dialog, int id) 
						{
						}
					});

		AlertDialog alert = builder.create();
		alert.show();
	} // confirmAWXRestore()

     
	    /**
	     * Saves the watched field's text under the field's tag after every edit. Partial or
	     * invalid numbers become 0 in the stored value, while the visible text is left alone.
	     */
	    private class MyNumericTextWatcher implements TextWatcher 
	    {
	    	private EditText mEditText;
	    	
	    	public MyNumericTextWatcher(EditText e) 
	    	{
	    		mEditText = e;
	    	}
	    	
	    	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	    	{
	    	}
	    	
	    	public void onTextChanged(CharSequence s, int start, int before, int count) 
	    	{
	    	}
	    	
	    	public void afterTextChanged(Editable s) 
	    	{
        		String fldKey = (String)mEditText.getTag();
        		String val = mEditText.getText().toString();
        		
        		// Partial entries that cannot parse yet (-, ., -.) and an empty field are stored
        		// as 0 with no alert. So typing -5 stores 0 after the first key and -5 after the
        		// second.
        		if(val == null)
        			val = "0";
        		else if(val.equals("-"))
        			val = "0";
        		else if(val.equals("."))
        			val = "0";
        		else if(val.equals("-."))
        			val = "0";
        		else if(val.equals(""))
        			val = "0";

        		GAApp lApp = (GAApp)GAApp.getInstance();
        		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
        		
        		// Float.parseFloat is only a check; the stored value is the original string, so
        		// 2.50 stays 2.50. Text that fails, such as 12a, is logged, stored as 0 and
        		// reported with an alert.
        		try
        		{
        			Float.parseFloat(val);
        			
        		}
        		catch(Exception ex)
        		{
        			LogES.e(TAG, "afterTextChanged exception [" + fldKey + "][" + val + "] " + ex.getLocalizedMessage());
        			if(val.equals("-") || val.equals(".") || val.equals("-."))
        			{
        			}
        			else
        			{
	            		val = "0";
	            		String msgStr = "This field must be numeric.";
	            		AlertDialog.Builder builder = new AlertDialog.Builder(AWXOptionsActivity.this);
	            		builder.setMessage(msgStr)
	            				.setCancelable(false)
	            				.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	            				{
	            						public void onClick(DialogInterface dialog, int id) 
	            						{
	            						}
	            					});
	
	            		AlertDialog alert = builder.create();
	            		alert.show();
	            			
        			}
        		}

        		SharedPreferences.Editor lSpEde = lPrefs.edit();
            	lSpEde.putString(fldKey, val);
            	lSpEde.commit();
            	
			}
	    }
	    

	    /**
	     * Stores the selected item's label under the spinner's tag, so the preference holds text
	     * such as Knots rather than a position.
	     */
	    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	    {
	    	Spinner mSpinner;
	    	
	    	public MyOnItemSelectedListener(Spinner pSpinner)
	    	{
	    		mSpinner = pSpinner;
	    	}
	    	
	    	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	    	{
                GAApp lApp = (GAApp)GAApp.getInstance();
                SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
        		
	    		String fldKey = (String)mSpinner.getTag();
	    		String val = parent.getItemAtPosition(pos).toString();
                SharedPreferences.Editor lSpEde = lPrefs.edit();
            	lSpEde.putString(fldKey, val);
            	lSpEde.commit();
	    		
	    	}

	    	public void onNothingSelected(AdapterView<?> parent) 
	    	{
	    	}
	    }
	    

	/**
	 * Held as a field so the list's item-click listener can reach and dismiss the dialog that
	 * doSelectHours builds.
	 */
	private Dialog hoursDialog = null;

	/**
	 * Shows gbls.mMetarHours in a list dialog. Tapping a row stores its position as AWXMetarPos,
	 * closes the dialog and redraws the screen. With no hours, nothing is shown.
	 */
	public void doSelectHours()
	{
        GAApp lApp = (GAApp)GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;

        ListView hoursListVw = new ListView(this);

    	int lSz = gbls.mMetarHours.size();
    	if(lSz < 1)
    		return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        TextView textView = new TextView(this);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLUE);
        textView.setGravity(Gravity.CENTER);
        textView.setText("Select hours of METAR History");            
        builder.setCustomTitle(textView);
        
        builder.setNegativeButton("Cancel", null);

        // Add the adapter to the dialog box
        String hourArray[];
        // Copies the hours into an array for the adapter in list order, so a row's position is
        // also its index in gbls.mMetarHours.
        hourArray = new String[lSz];
        int bIdx = 0;
        for(String aTime : gbls.mMetarHours)
        {
        	hourArray[bIdx] = new String(aTime);
        	bIdx++;
        }
        
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, hourArray);
        hoursListVw.setAdapter(modeAdapter);

        builder.setView(hoursListVw);
        
        hoursDialog = builder.create();
        
        hoursListVw.setOnItemClickListener(new AdapterView.OnItemClickListener() 
                { 
                    @Override 
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                    { 
                        GAApp lApp = (GAApp)GAApp.getInstance();
                        GAGlobals gbls = lApp.mGlobals;

        	        	// Rechecked at tap time because the hours live in shared globals rather
        	        	// than in this dialog.
        	        	if(gbls.mMetarHours.size() > 0)
        	        	{
                    		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
                            SharedPreferences.Editor lSpEde = lPrefs.edit();
                    		// The position is stored as text; for example, tapping the third row
                    		// stores 2.
                    		lSpEde.putString("AWXMetarPos", String.valueOf("" + position));
                    		lSpEde.commit();
                    		hoursDialog.dismiss();
                    		refreshScreen();
        	        	}

                    } // onItemClick()
                } // new OnItemClickListener()
        ); // setOnItemClickListener()
        
        hoursDialog.show();
        
	} // doSelectHours()


    /**
     * Loads the airport database off the main thread, handing the progress bar to the loader. It
     * then sends a message so that loadHandler carries on with the work on the main thread.
     */
    public void checkAirportsLoaded(final ProgressBar progressBar)
    {
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
		        GAApp lApp = (GAApp)GAApp.getInstance();
		        GAGlobals gbls = lApp.mGlobals;

				gbls.mAirports.setFileId(R.raw.airportsdbllrwys);
		        gbls.mAirports.init(null, progressBar);
		        
		        // The message carries no data; it only signals that init has returned.
		        loadHandler.sendEmptyMessage(0);
			}
		});
		
		thread.start();
        
    } // checkAirportsLoaded()
    
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. It reruns onResume, which resolves the stored station now that airports are loaded
     * and refreshes the screen.
     */
    @SuppressLint("HandlerLeak")
    public Handler loadHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			onResume();
		}
	};
		
} // End public class AWXOptionsActivity
