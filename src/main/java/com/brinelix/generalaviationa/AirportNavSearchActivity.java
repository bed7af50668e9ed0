/*
 * Lets the user pick a takeoff or landing airport or navaid by typing. Each edit reruns a
 * case-insensitive substring match on METAR id, name and city across the full list in the globals,
 * then refreshes the adapter, which reads tableData in mode 2. Tapping a row stores it in
 * theSelectedAirportNav in the globals and finishes the activity, so the caller reads the choice
 * from there.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class AirportNavSearchActivity extends Activity implements TextWatcher  {

	EditText mSrchText;
	ListView mStnListView;
	public ArrayList<NewAirportNavSmall> tableData = new ArrayList<NewAirportNavSmall>();
	
	/**
	 * This is built during field initialisation and shares tableData, so the application singleton
	 * must already exist. Because the list is shared, in-place edits to tableData appear after a
	 * notify.
	 */
	AirportNavArrayAdapter mAirportsArrayAdapter = new AirportNavArrayAdapter(GAApp.getInstance(), 1, tableData, 2);
	
	NewAirportNavSmall selectedAp;
	
	public AirportNavSearchActivity() {
		mAirportsArrayAdapter.setNotifyOnChange(true);
		this.selectedAp = null;
		// Clearing the shared selection first means that leaving with Back reports no choice.
		GAApp.getInstance().mGlobals.theSelectedAirportNav = null;
		
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airportsearch);
        setTitle("Takeoff & Landing Airports");

        setContentView(R.layout.activity_airportsearch);
  
        mSrchText = (EditText)this.findViewById(R.id.srchStnId);
        mStnListView = (ListView) this.findViewById(R.id.srchListView);
        mStnListView.setAdapter(mAirportsArrayAdapter);
        
        mSrchText.addTextChangedListener(this);

        // Before any typing, the list holds every entry.
        tableData.addAll(GAApp.getInstance().mGlobals.mAirportNavs.theApts);

        
        mStnListView.setOnItemClickListener(new ListView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// getItemAtPosition goes through the adapter, so it returns the filtered row shown
        		// at that position.
        		GAApp.getInstance().mGlobals.theSelectedAirportNav = (NewAirportNavSmall) mStnListView.getItemAtPosition(position);
        		
        		AirportNavSearchActivity.this.finish();
        	}
        });
        
    }
    
    public void onResume() {
    	super.onResume();
    	mAirportsArrayAdapter.notifyDataSetChanged();
    }
    
    public void onPause() {
    	super.onPause();
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	public void afterTextChanged(Editable s) {
	        doTheSrch();

	        // This points the adapter at the same list object it already shares.
	        mAirportsArrayAdapter.theAdapterNear = tableData;
	        
	        mAirportsArrayAdapter.notifyDataSetChanged();
	}

	public void doTheSrch() {
		tableData.clear();
		// Upper-casing both sides with the device locale makes the match case-insensitive, so
		// "bos" finds "KBOS".
		String theStr = mSrchText.getText().toString().toUpperCase(Locale.getDefault());
		
		// Clearing the text leaves the list empty, unlike the full list shown on open.
		if (!theStr.equals("")) {
			Iterator<NewAirportNavSmall> iter = GAApp.getInstance().mGlobals.mAirportNavs.theApts.iterator();
			while ( iter.hasNext()) {
				NewAirportNavSmall ap = iter.next();
				String theId = ap.metarId.toUpperCase(Locale.getDefault());
				String theNm = ap.apName.toUpperCase(Locale.getDefault());
				String theCty = ap.city.toUpperCase(Locale.getDefault());
				if (theId.contains(theStr) || theNm.contains(theStr) || theCty.contains(theStr)) {
					tableData.add(ap);
				}
			}
		}
	}



}
