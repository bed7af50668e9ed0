/*
 * A browse screen for airports grouped by state/territory or by country. The two buttons store "s"
 * or "c" in the apCryOrState preference and refresh the list adapter. A tap on a row reads that
 * same preference to pick the state or country at that position from the loaded airports into the
 * globals, then opens APNamesListActivity, which gets no extras and so relies on the globals.
 * Loading the airport data is started through checkAirportsLoaded from GACommonActivity, and the
 * airportLoadFinished callback refreshes the list once loading is done.
 */
package com.brinelix.generalaviationa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class AirportsActivity extends GACommonActivity implements ListView.OnItemClickListener, View.OnClickListener  {
	
	/**
	 * Used as the tag for the LogES debug lines in onItemClick.
	 */
	static final String TAG = "AirportsActivity";
	myGradientButton mStatesButton;
	myGradientButton mCrysButton;

	ListView mStatesCrysListView;
	StatesCrysArrayAdapter mStatesCrysArrayAdapter;
	

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airports);
    	setTitle("Airports");
	    View theView = (View) findViewById(R.id.theAirportsLayout);
	    
	    // If the app resources are null, a plain light gray background is used instead.
	    Resources res = GAApp.getInstance().getResources();
	    if (res == null) {
	    	theView.setBackgroundColor(Color.LTGRAY);
	    } else {
	    	theView.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
	    }
	    
		mStatesButton = (myGradientButton) findViewById(R.id.statesButton);
		mStatesButton.setOnClickListener((View.OnClickListener) this);
		mStatesButton.mType = "Square";
		mStatesButton.mGradType = "AirportId";
		mStatesButton.mGradientColor = Color.BLUE;
		mStatesButton.mBackColor = Color.LTGRAY;
		mStatesButton.mTextColor = Color.YELLOW;
		mStatesButton.setBackgroundColor(Color.TRANSPARENT);
		
		mCrysButton = (myGradientButton) findViewById(R.id.crysButton);
		mCrysButton.setOnClickListener((View.OnClickListener) this);
		mCrysButton.mType = "Square";
		mCrysButton.mGradType = "AirportId";
		mCrysButton.mGradientColor = Color.BLUE;
		mCrysButton.mBackColor = Color.LTGRAY;
		mCrysButton.mTextColor = Color.YELLOW;
		mCrysButton.setBackgroundColor(Color.TRANSPARENT);
		
		mStatesButton.setText("States/Terrs.");
		mCrysButton.setText("Countries");
    	
        mStatesCrysArrayAdapter = new StatesCrysArrayAdapter(this, 1);

        mStatesCrysArrayAdapter.setNotifyOnChange(true);
        
        mStatesCrysListView = (ListView) this.findViewById(R.id.statesCrysListView);
        mStatesCrysListView.setAdapter(mStatesCrysArrayAdapter);
        
        mStatesCrysListView.setOnItemClickListener(this);
		// This is started only after the adapter and the click listener exist. airportLoadFinished
		// still checks the adapter for null.
		checkAirportsLoaded();
    }
    
	@Override
	public void airportLoadFinished() {
        // This calls onResume directly, and here onResume only runs the superclass version before
        // the list is refreshed.
        onResume();
        if (mStatesCrysArrayAdapter != null) {
        	mStatesCrysArrayAdapter.notifyDataSetChanged();
        }
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.helpaboutmenu, menu);
        return true;
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onPause() {
    	super.onPause();
    }    

	@Override
    public void onClick(View v) 	{
		
        GAApp lApp = GAApp.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
        SharedPreferences.Editor lSpEde = lPrefs.edit();

        if(v == mStatesButton) 	{
    	    // commit writes synchronously, so the new value is already stored when the list
    	    // redraws and when onItemClick reads it later.
    	    lSpEde.putString("apCryOrState", "s");
    	    lSpEde.commit();
    	    mStatesCrysArrayAdapter.notifyDataSetChanged();
        } else if (v == mCrysButton) {
    	    lSpEde.putString("apCryOrState", "c");
    	    lSpEde.commit();
    	    mStatesCrysArrayAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		
		// A missing preference is treated as states. The position is used directly as an index
		// into theCountrys or theStates, so the rows shown must follow the order of those lists.
		String lCryState = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).getString("apCryOrState", "s");
    	if (lCryState.equals("c")) {
    	    gbls.mSelectedAPListCry = gbls.mAirports.theCountrys.get(position);
    	    LogES.d(TAG, "Selected 1["+gbls.mSelectedAPListCry.cryNm+"]");
    	} else {
    		gbls.mSelectedAPListState = gbls.mAirports.theStates.get(position);    	
    	    LogES.d(TAG, "Selected 1["+gbls.mSelectedAPListState.stNm+"]");
    	}
	
		// No extras are passed; the selected state or country travels through the globals set
		// above.
		Intent lAPNamesListActivity = new Intent(this, APNamesListActivity.class);
	    startActivity(lAPNamesListActivity);
			
	}
}
