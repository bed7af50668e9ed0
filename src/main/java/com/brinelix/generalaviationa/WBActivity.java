/*
 * Screen for viewing and editing the weight and balance of the current airplane, which lives in
 * the app-wide globals as mWBAirplane alongside the saved airplane list mWBAirplanes. initFields
 * wires up the views and listeners. fillScreen then copies the airplane's fields into the editors,
 * runs calcCG and shows totals, CG, excess capacity, the station and envelope lists and the
 * envelope plot. Typing in the four text fields writes straight back into the airplane and saves
 * the list. Button clicks add, reorder or delete envelopes and stations, create, copy or delete
 * airplanes, or open other screens, and most clicks end by saving the list. fillScreen detaches
 * the text watchers while it fills the fields and reattaches them afterwards, so the views must
 * already be bound by initFields before it runs.
 */
package com.brinelix.generalaviationa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * One listener, this activity, serves every button and radio button; onClick tells them apart by
 * comparing the clicked view against the stored fields.
 */
public class WBActivity extends GACommonActivity
implements View.OnClickListener
{
	static final String TAG = "WBActivity";

	/**
	 * Set in onCreate so the anonymous list-click and button handlers can start other activities
	 * from the current instance.
	 */
	private static WBActivity thisInstance = null;

	/**
	 * Set to true when the selector button opens the airplane list screen.
	 */
	boolean mGoneToSelectApl = false;

	RadioGroup mMethodGroup;
	RadioButton mDistanceRadio;
	RadioButton mWghtMmtRadio;
	
	myGradientButton selPlaneButton;
	EditText mRegText;
	EditText mMakeText;
	EditText mModelText;
	EditText mMaxGrossText;
	
	TextView mPlotType;
	TextView mTotWt;
	TextView mNfWt;
	TextView mCG;
	TextView mNfCG;
	TextView mXSCap;
	
	/**
	 * Custom view that draws the current airplane's envelopes; fillScreen hands it the envelope
	 * list and invalidates it to redraw.
	 */
	WBEnvelopeView mEnvView;
	
    /**
     * Shared by the four airplane text fields; attached by addListeners and detached by
     * removeListeners.
     */
    TextWatcher theTextWatcher;
    TextView.OnEditorActionListener theActionListener;
    
	WBStationsArrayAdapter mWBStationsArrayAdapter; 
	WBEnvelopesArrayAdapter mWBEnvelopesArrayAdapter; 
	ListView mStnListView;
	ListView mEnvListView;
	
	HorizontalScrollView mHScroll;
	
	Button mUpButton;
	Button mDownButton;
	Button mDelEnvButton;
	Button mUpdEnvButton;
	Button mNewEnvButton;
	Button mNewStnButton;
	Button mSortStnButton;
	
	myGradientButton mDelAplButton;
	myGradientButton mNewAplButton;
	myGradientButton mCopyAplButton;
	myGradientButton mShareButton;
	myGradientButton mEmailButton;
	
	/**
	 * Values are shown with no decimals or one decimal depending on their size; see the branches
	 * in fillScreen and the text watcher.
	 */
	DecimalFormat zeroPlace = new DecimalFormat("0");
	DecimalFormat onePlace = new DecimalFormat("0.0");

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wb);

		// Overwritten each time the activity is created, so the handlers always use the latest
		// instance.
		thisInstance = this;
		this.setTitle("Weight and Balance");

		Resources res = GAApp.getInstance().getResources();
		View theView = findViewById(R.id.theWBLayout);
		theView.setBackgroundColor(res.getColor(R.color.myLtJade));

		initFields();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater lInflater = getMenuInflater();
		lInflater.inflate(R.menu.helpaboutmenu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	int id = item.getItemId();
	boolean ret = true;
	
	    // Only About and Help are handled here; every other menu item goes to the superclass, and
	    // its result is returned.
	    switch (id)
	    {
	    case R.id.action_about:
	    	Intent lAboutActivity = new Intent(this, AboutActivity.class);
	    	startActivity(lAboutActivity);
	    	break;
	    
	    case R.id.action_help:
	    	Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
	    	startActivity(lHelpActivity);
	    	break;
	    
	    default:
	    	ret = super.onOptionsItemSelected(item);
	    	break;
	    	
	    }

	    return ret;
	}

	/**
	 * Binds views, styles the gradient buttons and attaches listeners; it does not load airplane
	 * data, which is left to fillScreen from onResume.
	 */
	public void initFields()
	{
	GAApp lApp = GAApp.getInstance();
	Resources res = lApp.getResources();
	
		// Runs before theTextWatcher is replaced below, so a watcher left from an earlier call is
		// detached from the fields and does not stay attached next to the new one.
		removeListeners();
		
		mHScroll = (HorizontalScrollView)findViewById(R.id.scrollH);
		
		selPlaneButton = (myGradientButton)findViewById(R.id.aplnButton);
		selPlaneButton.setOnClickListener(this);
		selPlaneButton.mType = "Square";
		selPlaneButton.mGradType = "MainButton";
		selPlaneButton.mGradientColor = res.getColor(R.color.myOrange);; 
		selPlaneButton.mBackColor = res.getColor(R.color.myLemonChiffon);; 
		selPlaneButton.mTextColor = android.graphics.Color.BLUE;
		selPlaneButton.setBackgroundColor(Color.TRANSPARENT);
		
		mRegText = (EditText)findViewById(R.id.regText);
		mMakeText = (EditText)findViewById(R.id.makeText);
		mModelText = (EditText)findViewById(R.id.modelText);
		mMaxGrossText = (EditText)findViewById(R.id.maxGText);
		
		mTotWt = (TextView)findViewById(R.id.totWgtText);
		mNfWt = (TextView)findViewById(R.id.noFText);
		
		mCG = (TextView)findViewById(R.id.CGText);
		mNfCG = (TextView)findViewById(R.id.NoFCGText);
		mXSCap = (TextView)findViewById(R.id.XsCapText);
		
		mEnvView = (WBEnvelopeView)findViewById(R.id.WBEnvelopeVw);		

	    // Only onTextChanged does work: on any keystroke in any of the four fields it copies all
	    // four values into the airplane.
	    theTextWatcher = new TextWatcher()
	    {
	        @Override
	        public void afterTextChanged(Editable s) 
	        {
	        
	        }
	        @Override
	        public void beforeTextChanged(CharSequence s, int start,
	                int count, int after)
	        {
	        
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start,
	                int before, int count)
	        {
    	    GAApp lApp = GAApp.getInstance();
	        GAGlobals gbls = lApp.mGlobals;
	        WBAirplane apl = gbls.mWBAirplane;
	        	// All four fields are copied on each change, not just the edited one, so the
	        	// airplane always matches what the editors show.
	        	apl.reg = mRegText.getText().toString();
	            apl.make = mMakeText.getText().toString();
	            apl.model = mModelText.getText().toString();
	            apl.maxGross = mMaxGrossText.getText().toString();

	            // Recalculated so the excess capacity shown below reflects a newly typed max gross
	            // weight.
	            apl.calcCG();

	        selPlaneButton.setText(apl.reg+ " " + apl.make + " " + apl.model);

            // Values under 10 get one decimal and larger ones none, e.g. 7.46 shows "7.5" and
            // 125.4 shows "125"; negative values are under 10 and so also get one decimal.
            if (apl.mExcessCap < 10.0)
                mXSCap.setText(onePlace.format(apl.mExcessCap));
            else
                mXSCap.setText(zeroPlace.format(apl.mExcessCap));

            // A negative excess capacity is shown in red, zero or above in blue.
            if (apl.mExcessCap < 0 )
                mXSCap.setTextColor(Color.RED);
            else
                mXSCap.setTextColor(Color.BLUE);

	    	// The whole airplane list is saved on every keystroke; the result of this write is not
	    	// checked here.
	    	GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
	        } //on Text Changed
	    };
	    
		theActionListener = new TextView.OnEditorActionListener() 
		{
   	        @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
   	        {
   	            // Pressing Done in any airplane field refreshes the whole screen from the airplane
   	            // data.
   	            if (actionId == EditorInfo.IME_ACTION_DONE)
   	            {
   	            	fillScreen();
   	            } 
   	        // Returning false leaves the action unconsumed, so the editor's own Done handling
   	        // still runs after the refresh.
   	        return false;
   	        }
   	    };
	
		// Notify-on-change is set so changes made through the adapter itself redraw the list;
		// changes made directly to the airplane's lists need the explicit notifyDataSetChanged
		// calls in fillScreen.
		mWBStationsArrayAdapter = new WBStationsArrayAdapter(this, 1);

		mWBStationsArrayAdapter.setNotifyOnChange(true);

		mStnListView = (ListView)findViewById(R.id.stationsLView);

		mStnListView.setAdapter(mWBStationsArrayAdapter);

    	mWBStationsArrayAdapter.notifyDataSetChanged();

    	mStnListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
			    GAApp lApp = GAApp.getInstance();
			    GAGlobals gbls = lApp.mGlobals;
		        WBAirplane apl = gbls.mWBAirplane;
		        // The clicked row index is stored on the shared airplane, which is how the station
		        // editor screen knows which station to open.
		        apl.mStnEntryToEdit = position;

				Intent maEntryEditActivity = new Intent(thisInstance, WBStnEntryEditActivity.class);
		    	thisInstance.startActivity(maEntryEditActivity);				
			}
    	});
    	
		mWBEnvelopesArrayAdapter = new WBEnvelopesArrayAdapter(this, 1);

		mWBEnvelopesArrayAdapter.setNotifyOnChange(true);

		mEnvListView = (ListView)findViewById(R.id.envelopesLView);

		mEnvListView.setAdapter(mWBEnvelopesArrayAdapter);

    	mWBEnvelopesArrayAdapter.notifyDataSetChanged();
    	mEnvListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
			    GAApp lApp = GAApp.getInstance();
			    GAGlobals gbls = lApp.mGlobals;
		        WBAirplane apl = gbls.mWBAirplane;
		        // Same hand-off as for stations: the index tells the envelope editor which
		        // envelope to edit.
		        apl.mEnvEntryToEdit = position;

		        // only the clicked envelope stays selected
		        Iterator <WBEnvelope> iterator = apl.mEnvelopes.iterator();
				while (iterator.hasNext())
				{
					WBEnvelope pt = iterator.next();
					pt.selected = false;
				}

		        // After the loop clears every flag, only the clicked envelope is marked; the
		        // delete, up and down buttons look for this flag.
		        apl.mEnvelopes.get(position).selected = true;

		        // Refreshes so the lists and the plot show the new selection.
		        fillScreen();
			}
    	});
  	
		// Watchers are attached only after the views above are found; the editor-action listener
		// below is set, not added, so calling initFields again does not stack it.
		addListeners();

   	    mRegText.setOnEditorActionListener(theActionListener);
   	    mMakeText.setOnEditorActionListener(theActionListener);
   	    mModelText.setOnEditorActionListener(theActionListener);
   	    mMaxGrossText.setOnEditorActionListener(theActionListener);

        mNewStnButton = (Button)findViewById(R.id.newStnButton);
        mNewStnButton.setOnClickListener(this);
        
        mSortStnButton = (Button)findViewById(R.id.sortStnButton);
        mSortStnButton.setOnClickListener(this);
        
        mNewEnvButton = (Button)findViewById(R.id.newEnvButton);
        mNewEnvButton.setOnClickListener(this);
        
        mUpdEnvButton = (Button)findViewById(R.id.updEnvButton);
        mUpdEnvButton.setOnClickListener(this);
        
        mDelEnvButton = (Button)findViewById(R.id.delEnvButton);
        mDelEnvButton.setOnClickListener(this);
       
        mUpButton = (Button)findViewById(R.id.upEnvButton);
        mUpButton.setOnClickListener(this);
        
        mDownButton = (Button)findViewById(R.id.downEnvButton);
        mDownButton.setOnClickListener(this);
        
        mDistanceRadio = (RadioButton)findViewById(R.id.radioDist);
        mDistanceRadio.setOnClickListener(this);
        
        mWghtMmtRadio = (RadioButton)findViewById(R.id.radioWght);
        mWghtMmtRadio.setOnClickListener(this);
        
        mMethodGroup = (RadioGroup)findViewById(R.id.radioGroup1);
       
        mNewAplButton =  (myGradientButton)findViewById(R.id.WBNew);
        mNewAplButton.setOnClickListener(this);
		mNewAplButton.mType = "Square";
		mNewAplButton.mGradType = "AirportId";
		mNewAplButton.mGradientColor = res.getColor(R.color.myCyan);; 
		mNewAplButton.mBackColor = res.getColor(R.color.myWhite);; 
		mNewAplButton.mTextColor = android.graphics.Color.BLACK;
		mNewAplButton.setBackgroundColor(Color.TRANSPARENT);
		
        mDelAplButton =  (myGradientButton)findViewById(R.id.WBDelete);
        mDelAplButton.setOnClickListener(this);
		mDelAplButton.mType = "Square";
		mDelAplButton.mGradType = "AirportId";
		mDelAplButton.mGradientColor = res.getColor(R.color.myCyan);; 
		mDelAplButton.mBackColor = res.getColor(R.color.myWhite);; 
		mDelAplButton.mTextColor = android.graphics.Color.BLACK;
		mDelAplButton.setBackgroundColor(Color.TRANSPARENT);
		
        mCopyAplButton = (myGradientButton)findViewById(R.id.WBCopy);
        mCopyAplButton.setOnClickListener(this);
		mCopyAplButton.mType = "Square";
		mCopyAplButton.mGradType = "AirportId";
		mCopyAplButton.mGradientColor = res.getColor(R.color.myCyan);; 
		mCopyAplButton.mBackColor = res.getColor(R.color.myWhite);; 
		mCopyAplButton.mTextColor = android.graphics.Color.BLACK;
		mCopyAplButton.setBackgroundColor(Color.TRANSPARENT);
		
        mShareButton = (myGradientButton)findViewById(R.id.WBShare);
        mShareButton.setOnClickListener(this);
		mShareButton.mType = "Square";
		mShareButton.mGradType = "AirportId";
		mShareButton.mGradientColor = res.getColor(R.color.myCyan);; 
		mShareButton.mBackColor = res.getColor(R.color.myWhite);; 
		mShareButton.mTextColor = android.graphics.Color.BLACK;
		mShareButton.setBackgroundColor(Color.TRANSPARENT);
		
        mEmailButton = (myGradientButton)findViewById(R.id.WBEmail);
        mEmailButton.setOnClickListener(this);
		mEmailButton.mType = "Square";
		mEmailButton.mGradType = "AirportId";
		mEmailButton.mGradientColor = res.getColor(R.color.myCyan);; 
		mEmailButton.mBackColor = res.getColor(R.color.myWhite);; 
		mEmailButton.mTextColor = android.graphics.Color.BLACK;
		mEmailButton.setBackgroundColor(Color.TRANSPARENT);

		// Pans the window instead of resizing it when the keyboard appears, and keeps the keyboard
		// hidden when the screen opens; the same mode is set again after several button actions.
		int lInpMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		
		this.getWindow().setSoftInputMode(lInpMode); 
	} // initFields

	/**
	 * Must be paired with removeListeners; each call adds the watcher once more to each field.
	 */
	public void addListeners()
	{
		mRegText.addTextChangedListener(theTextWatcher);
		mMakeText.addTextChangedListener(theTextWatcher);
		mModelText.addTextChangedListener(theTextWatcher);
		mMaxGrossText.addTextChangedListener(theTextWatcher);
	}

	public void removeListeners()
	{
		// Null only before initFields has bound the views, as on the first call from initFields,
		// so nothing needs detaching; the check covers the other three fields as well.
		if (mRegText != null)
		{
			mRegText.removeTextChangedListener(theTextWatcher);
			mMakeText.removeTextChangedListener(theTextWatcher);
			mModelText.removeTextChangedListener(theTextWatcher);
			mMaxGrossText.removeTextChangedListener(theTextWatcher);
		}
	}

	@Override
	public void onResume()
	{
	    super.onResume();

	    // Refreshing on resume also picks up changes made in the editor, sort, share and airplane
	    // list screens this activity starts.
	    fillScreen();
	}

	/**
	 * Redraws every field, list and the plot from the current airplane in globals.
	 */
	public void fillScreen()
	{
		// Detached first so the setText calls below do not trigger the watcher, which would copy
		// the fields back into the airplane and save the list.
		removeListeners();
		
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		WBAirplane apl = gbls.mWBAirplane;

		// With no current airplane only the selector shows "?" and the other views keep their old
		// contents.
		if (apl == null)
		{
			selPlaneButton.setText("?");
		}
		else
		{
			selPlaneButton.setText(apl.reg + " " + apl.make + " " + apl.model);

		    // Must run before the weight, CG and excess-capacity fields below are read, since
		    // those results come from this call.
		    apl.calcCG();

			// These setText calls are safe from feedback only because the watchers were removed at
			// the top of the method.
			mRegText.setText(apl.reg);
			mMakeText.setText(apl.make);
			mModelText.setText(apl.model);
			mMaxGrossText.setText(apl.maxGross);

			mTotWt.setText(zeroPlace.format(apl.mcgTotWeight));
			mNfWt.setText(zeroPlace.format(apl.mcgTotWeight_nofuel));

            // Same rule as in the watcher: 7.46 gives "7.5", 125.4 gives "125", and a negative
            // value shows in red.
            if (apl.mExcessCap < 10.0)
                mXSCap.setText(onePlace.format(apl.mExcessCap));
            else
                mXSCap.setText(zeroPlace.format(apl.mExcessCap));

            if (apl.mExcessCap < 0 )
                mXSCap.setTextColor(Color.RED);
            else
                mXSCap.setTextColor(Color.BLUE);

            // Large arms drop the decimal, e.g. 1020.6 shows "1021" while 85.34 shows "85.3"; the
            // no-fuel CG uses the same format as the main CG, chosen by the main CG alone.
            if (apl.mcgArm > 999.0)
            {
            	mCG.setText(zeroPlace.format(apl.mcgArm));
            	mNfCG.setText(zeroPlace.format(apl.mcgArm_nofuel));
            }
            else
            {
            	mCG.setText(onePlace.format(apl.mcgArm));
            	mNfCG.setText(onePlace.format(apl.mcgArm_nofuel));
            }

			// The view gets the airplane's list object itself, so later changes to that list show
			// up on the next redraw.
			mEnvView.mEnvsToShow = apl.mEnvelopes;

            // The stored plot type "c" checks the distance radio; any other value checks the
            // weight/moment radio.
            if (apl.cgPlotType.equals("c"))
            	mDistanceRadio.setChecked(true);
            else
            	mWghtMmtRadio.setChecked(true);

			mWBStationsArrayAdapter.notifyDataSetChanged();
			mWBEnvelopesArrayAdapter.notifyDataSetChanged();

	 	    mEnvView.invalidate();

			// Watchers are reattached only in the airplane branch; when the airplane is null they
			// stay detached until a later call finds one.
			addListeners();
		}
		
    	return;
	}// fillScreen

	@Override
	public void onClick(View v)
	{
		// Branches on which view was clicked; every branch that does not return early falls
		// through to the save at the end.
		if (v == selPlaneButton)
		{
			selPlaneButton.flash();
   			mGoneToSelectApl = true;

            Intent wbAirplaneListActivity = new Intent(this, WBAirplaneListActivity.class);
            startActivity(wbAirplaneListActivity);
		}
		else if (v == mNewStnButton)
		{
			WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;

			WBStation lNewStn = new WBStation();
			lNewStn.nm = "New";

			// A new station is appended with weight and arm left at their defaults and shown after
			// the refresh; the save happens at the end of onClick.
			apl.mStations.add(lNewStn);

			fillScreen();

			if (mHScroll != null)
			{
				// Scrolls the horizontal container so the station list's left edge is in view,
				// where the new row appears.
				int scrollTo = mStnListView.getLeft();
				mHScroll.scrollTo(scrollTo, 0);
			}

			int lInpMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
			
			this.getWindow().setSoftInputMode(lInpMode); 

		}
		else if (v == mSortStnButton)
		{
            Intent mWBStnsSortActivity = new Intent(this, WBStnsSortActivity.class);
            startActivity(mWBStnsSortActivity);
		}
		else if (v == mUpdEnvButton)
		{
            Intent lEnvEditActivity = new Intent(thisInstance, WBEnvEditActivity.class);
            thisInstance.startActivity(lEnvEditActivity);
		}
		else if (v == mNewEnvButton)
		{
			WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;

			WBEnvelope lNewEnv = new WBEnvelope();
			lNewEnv.nm = "New";

			// Appended at the end and not selected; the user must click it before the up, down or
			// delete buttons act on it.
			apl.mEnvelopes.add(lNewEnv);

			fillScreen();

			int lInpMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
			
			this.getWindow().setSoftInputMode(lInpMode); 
		}
		else if (v == mDelEnvButton)
		{
            WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;

        	WBEnvelope selectedEnv = null;

			// If several envelopes are flagged, the last one in the list wins; with none flagged
			// nothing is deleted and the save below still runs.
			Iterator <WBEnvelope> iterator = apl.mEnvelopes.iterator();
			while (iterator.hasNext())
			{
				WBEnvelope pt = iterator.next();
				if (pt.selected)
					selectedEnv = pt;
			}

        	// Returns before the save at the end of onClick; the dialog's Yes handler saves by
        	// itself.
        	if (selectedEnv != null)
        	{
        		confirmEnvDelete(selectedEnv);
                return;
        	}

			int lInpMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
			
			this.getWindow().setSoftInputMode(lInpMode); 
		}
		else if (v == mUpButton)
		{
            WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;

        	WBEnvelope selectedEnv = null;

			Iterator <WBEnvelope> iterator = apl.mEnvelopes.iterator();
			while (iterator.hasNext())
			{
				WBEnvelope pt = iterator.next();
				if (pt.selected)
					selectedEnv = pt;
			}

        	if (selectedEnv != null)
        	{
        		// Moves the selection one place toward the front, e.g. index 2 becomes 1; at index
        		// 0 nothing moves. The edit index follows the envelope to its new position.
        		int upIdx = apl.mEnvelopes.indexOf(selectedEnv);
        		if (upIdx > 0)
        		{
        			apl.mEnvelopes.remove(selectedEnv);
        			apl.mEnvelopes.add(upIdx-1, selectedEnv);
        		}
        		apl.mEnvEntryToEdit = apl.mEnvelopes.indexOf(selectedEnv);
        		fillScreen();
        	}
			
		}
		else if (v == mDownButton)
		{
            WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;

        	WBEnvelope selectedEnv = null;

			Iterator <WBEnvelope> iterator = apl.mEnvelopes.iterator();
			while (iterator.hasNext())
			{
				WBEnvelope pt = iterator.next();
				if (pt.selected)
					selectedEnv = pt;
			}

        	if (selectedEnv != null)
        	{
        		// Moves the selection one place back, e.g. in a list of 3 the entry at index 0
        		// goes to 1. For the last entry: after the remove the size is 2, newIdx 3 is
        		// clamped to 2, so it is re-added at the end and stays last.
        		int upIdx = apl.mEnvelopes.indexOf(selectedEnv);
        		if (upIdx <= apl.mEnvelopes.size()-1)
        		{
        			apl.mEnvelopes.remove(selectedEnv);
        			int newIdx = upIdx+1;
        			if (newIdx > apl.mEnvelopes.size())
        				newIdx = apl.mEnvelopes.size();
        			apl.mEnvelopes.add(newIdx, selectedEnv);
        		}
        		apl.mEnvEntryToEdit = apl.mEnvelopes.indexOf(selectedEnv);
        		fillScreen();
        	}
		}
		else if (v == mDistanceRadio || v == mWghtMmtRadio)
		{
            WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;

            // Whichever radio was clicked, the stored type is taken from the distance radio's
            // checked state: "c" when checked, "g" otherwise.
            if (mDistanceRadio.isChecked())
            	apl.cgPlotType = "c";
            else
            	apl.cgPlotType = "g";

			fillScreen();		
		}
		else if (v == mNewAplButton)
        {
        	GAGlobals gbls = GAApp.getInstance().mGlobals;
        	
        	// After adding, the last entry of the list is taken as the new current airplane.
        	gbls.mWBAirplanes.addGeneric_Airplane("N1");

            int lIdx = gbls.mWBAirplanes.theWBAirplanes.size()-1;
            gbls.mWBAirplane = gbls.mWBAirplanes.theWBAirplanes.get(lIdx);

            fillScreen();
        }
		else if (v == mDelAplButton)
        {
        	WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
        	if (apl != null)
        	{
            	confirmAplDelete(apl);
                return;
        	}
        }
		else if (v == mCopyAplButton)
        {
			
        	GAGlobals gbls = GAApp.getInstance().mGlobals;
   
        	WBAirplane apl = gbls.mWBAirplane;
        	// The copy is appended and made current, so further edits change the copy and leave
        	// the original as it was.
        	WBAirplane lNewApl = gbls.mWBAirplanes.copyAirplane(apl);

            gbls.mWBAirplanes.theWBAirplanes.add(lNewApl);

            int lIdx = gbls.mWBAirplanes.theWBAirplanes.size()-1;
            gbls.mWBAirplane = gbls.mWBAirplanes.theWBAirplanes.get(lIdx);

            fillScreen();

			// The message uses the source airplane's registration, captured before the current
			// airplane was switched to the copy.
			String lMsg = apl.reg + " Copy Complete";
			Toast.makeText(this, lMsg, Toast.LENGTH_SHORT).show();
        }
		else if (v == mShareButton)
		{
			
			Intent lWBAirplaneShareActivity = new Intent(thisInstance, WBAirplaneShareActivity.class);
            thisInstance.startActivity(lWBAirplaneShareActivity);
		}
		else if (v == mEmailButton)
        {
        	sendWBEmail();
            
            int lInpMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
            
            this.getWindow().setSoftInputMode(lInpMode); 
        }

		// Every click that reaches here saves the full airplane list, including clicks that only
		// open another screen, and any failure is reported to the user.
		String lWriteRet = GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
		checkWrite(lWriteRet);
	}

	public void checkWrite(String pRet)
	{
        // Any result other than "ok" is treated as error text and shown inside the message.
        if (!pRet.equals("ok"))
        {
            String lMsg = "Error saving the W&B Airplanes."+
            		      "\n\nPlease use the Settings App to verify Storage Permissions."+
            		      "\n\n Error Message [" +pRet+"]";
            showMsg(lMsg);
        }
	}

	public void confirmAplDelete(final WBAirplane pApl)
	{
	    // Nothing changes until Yes is pressed; Cancel just closes the dialog. The dialog cannot
	    // be dismissed by tapping outside or pressing back.
	    String msgStr = "Are you sure you want to delete the Airplane " + pApl.reg + "?";

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(msgStr).setCancelable(false)
	            .setPositiveButton("Yes - Delete", new DialogInterface.OnClickListener()
		    {
	                public void onClick(DialogInterface dialog, int id)
		    {
		    	GAApp lApp = GAApp.getInstance();
		    	GAGlobals gbls = lApp.mGlobals;

			if (pApl != null)
		    	{
			    	// After removal the list is never left empty: a generic "N1" airplane is added
			    	// if needed, and the first airplane becomes current, whichever one was
			    	// deleted.
			    	gbls.mWBAirplanes.theWBAirplanes.remove(pApl);
				// always keep at least one airplane
				if (gbls.mWBAirplanes.theWBAirplanes.size() < 1)
				    gbls.mWBAirplanes.addGeneric_Airplane("N1");

				    gbls.mWBAirplane = gbls.mWBAirplanes.theWBAirplanes.get(0);
	    		gbls.mWBAirplanes.writeWBAirplanes();
			    	fillScreen();
		    	}
		    }})
	            .setNegativeButton("No - Cancel", null);
	    AlertDialog alert = builder.create();
	    alert.show();
	}// confirmAplDelete

	public void confirmEnvDelete(final WBEnvelope pSelectedEnv)
	{
	    String msgStr = "Are you sure you want to delete the Envelope " + pSelectedEnv.nm + "?";

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(msgStr).setCancelable(false)
	            .setPositiveButton("Yes - Delete", new DialogInterface.OnClickListener()
		    {
	                public void onClick(DialogInterface dialog, int id)
		    {
		    	GAApp lApp = GAApp.getInstance();
		    	GAGlobals gbls = lApp.mGlobals;
	            WBAirplane apl = gbls.mWBAirplane;

		    	if (pSelectedEnv != null)
		    	{
			    	apl.mEnvelopes.remove(pSelectedEnv);
			    	// Keeps the edit index within the shortened list, e.g. with 3 envelopes and
			    	// index 2, deleting one clamps it to 1; deleting the only envelope sets it to
			    	// -1.
			    	if (apl.mEnvEntryToEdit > apl.mEnvelopes.size()-1)
			    		apl.mEnvEntryToEdit = apl.mEnvelopes.size()-1;
	    			gbls.mWBAirplanes.writeWBAirplanes();
			    	fillScreen();
		    	}
	                
		    }})
	            .setNegativeButton("No - Cancel", null);
	    AlertDialog alert = builder.create();
	    alert.show();
	}// confirmEnvDelete

	/**
	 * Builds a plain-text report of the current airplane's stations, totals and CG, then lets the
	 * user pick an app to send it.
	 */
	void sendWBEmail()
	{
	    GAApp lApp = GAApp.getInstance();

	    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
	    
        WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;

        Calendar timeNow = Calendar.getInstance();
	    SimpleDateFormat format_YMDHMss = new SimpleDateFormat
	                 ("yyyy-MM-dd HH:mm:ss zzz", Locale.getDefault()); 

	    // The nine spaces are a literal prefix, not a fixed width: 150.0 becomes nine spaces
	    // followed by "150", so wider numbers take more room.
	    DecimalFormat tenPlacez = new DecimalFormat("         0");
	    DecimalFormat onePlace = new DecimalFormat("0.0");
	    
	    String lEmailBody = "\nWeight and Balance Report";
	    		
		lEmailBody = lEmailBody+ " "+ format_YMDHMss.format(timeNow.getTime());
        lEmailBody = lEmailBody+ "\n";
        lEmailBody = lEmailBody+ "\n";
        lEmailBody = lEmailBody+ "Registration: "+apl.reg+"\n";
        lEmailBody = lEmailBody+ "        Make: "+apl.make+"\n";
        lEmailBody = lEmailBody+ "       Model: "+apl.model+"\n";
        lEmailBody = lEmailBody+ "\n";

        String maHdr = "          Station     Weight      Loc     Moment  \n";
        lEmailBody = lEmailBody+ maHdr;
        lEmailBody = lEmailBody+ "\n"; 

        // Recalculated so the totals and CG lines below match the station rows printed from the
        // same data.
        apl.calcCG();
        
    	Iterator <WBStation> iterator = apl.mStations.iterator();
    	
    	while (iterator.hasNext())
    	{
    		WBStation aStn = iterator.next();
    		
    		double weight = 0.0;
    		// Text that does not parse as a number, or a null value, counts as 0 in the report
    		// instead of stopping it.
    		try {weight = Double.valueOf(aStn.weight);} catch (Exception e){}
    		
    		double inchesD = 0.0;
    		try {inchesD = Double.valueOf(aStn.inches);} catch (Exception e){}
    		
    		// For example, weight "170" and arm "37.5" give a moment of 6375.0, printed as "6375".
    		double moment = weight * inchesD;
    		
    		// pad the name so it can be cut to a fixed column width
    		String lNm = aStn.nm + "                     ";
    		// Names are cut or padded to exactly 18 characters, e.g. "Pilot" becomes "Pilot" plus
    		// 13 spaces, and a 25-character name loses its last 7.
    		String sLn = lNm.substring(0, 18) + tenPlacez.format(weight) + tenPlacez.format(inchesD) + tenPlacez.format(moment);
    		
            lEmailBody = lEmailBody + sLn + "\n";  
    	}
        lEmailBody = lEmailBody+ "\n"; 
        lEmailBody = lEmailBody+ "          Total  " + tenPlacez.format(apl.mcgTotWeight)  +
        		            "          " + tenPlacez.format(apl.mcgTotMoment) +"\n";
        lEmailBody = lEmailBody+ "\n"; 
        lEmailBody = lEmailBody+ "\n"; 
        lEmailBody = lEmailBody+ "      Max Gross " + apl.maxGross +"\n"; 
        lEmailBody = lEmailBody+ "Excess Capacity " + onePlace.format(apl.mExcessCap) +"\n\n"; 

        String lCG = onePlace.format(apl.mcgArm);
        String lCGN = onePlace.format(apl.mcgArm_nofuel);
        lEmailBody = lEmailBody+ "        CG "+lCG + "\n"; 
        lEmailBody = lEmailBody+ "CG No Fuel "+lCGN + "\n"; 

	    Intent sendIntent = new Intent(Intent.ACTION_SEND);

	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "General Aviation Weight and Balance Report Android");

	    sendIntent.putExtra(Intent.EXTRA_TEXT, lEmailBody);
	    sendIntent.setType("message/rfc822");

	    // The recipient comes from the preference "WBDefaultEmail" and falls back to a built-in
	    // default when that preference is unset.
	    String lEmail = lPrefs.getString("WBDefaultEmail", "wb@mail.example");
	    sendIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{lEmail});
	    // Starts the chosen app in its own task.
	    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The chooser is always shown, even when a default mail app has been set.
	    startActivity(Intent.createChooser(sendIntent,"Send a W&B Email"));
	}// sendWBEmail
}
