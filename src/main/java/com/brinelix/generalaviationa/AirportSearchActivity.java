/*
 * An airport picker that filters the loaded airport list as the user types. Each edit reruns a
 * case-insensitive substring search over METAR id, airport name and city and refreshes the
 * AirportsArrayAdapter, which reads tableData through theStns. Tapping a result stores it in
 * theSelectedAirport in the globals and closes the screen, so the opener picks up the airport from
 * there.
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

public class AirportSearchActivity extends Activity implements TextWatcher  {

	EditText mSrchText;
	ListView mStnListView;
	public ArrayList<NewAirport> tableData = new ArrayList<NewAirport>();
	
	/**
	 * This is created when the activity object is constructed, so GAApp must already be available.
	 * It holds the same tableData list that doTheSrch refills.
	 */
	AirportsArrayAdapter mAirportsArrayAdapter = new AirportsArrayAdapter(GAApp.getInstance(), 1, tableData, 3);
	
	NewAirport selectedAp;
	
	public AirportSearchActivity() {
		mAirportsArrayAdapter.setNotifyOnChange(true);
		this.selectedAp = null;
		// Resetting the shared selection means backing out leaves it null.
		GAApp.getInstance().mGlobals.theSelectedAirport = null;
		
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airportsearch);
        setTitle("Airport Search");

        setContentView(R.layout.activity_airportsearch);
  
        mSrchText = (EditText)this.findViewById(R.id.srchStnId);
        mStnListView = (ListView) this.findViewById(R.id.srchListView);
        mStnListView.setAdapter(mAirportsArrayAdapter);
        
        mSrchText.addTextChangedListener(this);

        // On opening, every loaded airport is listed.
        tableData.addAll(GAApp.getInstance().mGlobals.mAirports.theApts);

        
        mStnListView.setOnItemClickListener(new ListView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// The clicked position is resolved through the adapter's current filtered list.
        		GAApp.getInstance().mGlobals.theSelectedAirport = (NewAirport) mStnListView.getItemAtPosition(position);
        		
        		AirportSearchActivity.this.finish();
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

	        // This reassigns the adapter to the list it already holds.
	        mAirportsArrayAdapter.theStns = tableData;
	        
	        mAirportsArrayAdapter.notifyDataSetChanged();
	}

	public void doTheSrch() {
		tableData.clear();
		// Matching uses upper case with the device locale on both sides, so "denver" matches a
		// city stored as "Denver".
		String theStr = mSrchText.getText().toString().toUpperCase(Locale.getDefault());
		
		// An empty query empties the list instead of restoring all airports.
		if (!theStr.equals("")) {
			Iterator<NewAirport> iter = GAApp.getInstance().mGlobals.mAirports.theApts.iterator();
			while ( iter.hasNext()) {
				NewAirport ap = iter.next();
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
