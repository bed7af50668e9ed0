/*
 * Shows one airport's details and a map centred on it, with a spinner that picks and saves the map
 * type. The airport comes from the shared globals field mSelectedAPDtl, which the caller sets
 * before starting this activity. The map arrives asynchronously in onMapReady, so mGMap stays null
 * until then and every map use checks it or mMapIsLoaded. The chosen map type lives in default
 * shared preferences under "tfMapType"; onCreate, onMapReady, onResume and onItemSelected all read
 * or write that one key. Framing the airport waits until the map reports it has loaded, and the
 * frame button can repeat it.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class APDtlsActivity extends GACommonActivity implements
	                            AdapterView.OnItemSelectedListener, View.OnClickListener, OnMapReadyCallback {

	static final String TAG = "APDtlsActivity";

	TextView  stnIdText;
	TextView  stnNmText;
	TextView  stnCityStCryText;
	APNamesListArrayAdapter mAPNamesListArrayAdapter;
	ListView  mAPNamesListListView;
	Button    mFrameButton;
	Spinner	  mFTMapTypeSpinner;

	MapFragment        mGMapFrag;
	GoogleMap          mGMap;
	/**
	 * Set only by the map-loaded callback; framePath does nothing to the map until it is true.
	 */
	boolean            mMapIsLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apdtls);

		String lTitle = "Airport";
		setTitle(lTitle);
		
		View theView = findViewById(R.id.APDtlsActivity);
		Resources res = GAApp.getInstance().getResources();
		if (res != null)
		    theView.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
		else
			theView.setBackgroundColor(Color.LTGRAY);

		stnIdText = (TextView)findViewById(R.id.stnId);
		stnNmText = (TextView)findViewById(R.id.stnNm);
		stnCityStCryText = (TextView)findViewById(R.id.stnCityStCry);

		mFrameButton = (Button)findViewById(R.id.frameButton);
		mFrameButton.setOnClickListener(this);

	    mFTMapTypeSpinner  = (Spinner) findViewById(R.id.ftMaptypeSpinner);
	    // The tag equals the preference key the selection is saved under.
	    mFTMapTypeSpinner.setTag("tfMapType");
		mFTMapTypeSpinner.setOnItemSelectedListener(this);

		mGMapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// onMapReady runs later, so mGMap is still null for the rest of onCreate and for the first
		// onResume.
		mGMapFrag.getMapAsync(this);

		// Creating adapter for spinner
		List<String> mapTypeList = new ArrayList<>();
		mapTypeList.add("Normal");
		mapTypeList.add("Satellite");
		mapTypeList.add("Terrain");

		ArrayAdapter<String> mapTypeDataAdapter = new ArrayAdapter<> (this,
				R.layout.my_simple_spinner_item, mapTypeList);

		// Drop down layout style - list view with radio button
		mapTypeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		mFTMapTypeSpinner.setAdapter(mapTypeDataAdapter);
		String lSavedMapType = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).
				getString("tfMapType", "Normal");
		// getPosition returns -1 for a saved string not in the list, and Math.max clamps that to
		// 0, so an unknown value falls back to "Normal".
		mFTMapTypeSpinner.setSelection(Math.max(0, mapTypeDataAdapter.getPosition(lSavedMapType)));

		checkAirportsLoaded();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		int mapType = GoogleMap.MAP_TYPE_NORMAL;
		mGMap = map;
		if(mGMap  != null) {
			try {
				// Any exception here is swallowed so the remaining map setup still runs without
				// the location layer.
				mGMap.setMyLocationEnabled(true);
			}
			catch(Exception e) {}
			mGMap.getUiSettings().setRotateGesturesEnabled(false);
			mGMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition position) {
				}
			});
			mGMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					// Bounds-based camera moves need the map laid out first, so framing is
					// deferred until this callback.
					mMapIsLoaded = true;
					framePath();
				}
			});
			String lMapType = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).
					getString("tfMapType", "Normal");
			// Any string other than "Satellite" or "Terrain", including the "Normal" default,
			// keeps MAP_TYPE_NORMAL.
			if(lMapType.equals("Satellite"))
				mapType = GoogleMap.MAP_TYPE_SATELLITE;
			if(lMapType.equals("Terrain"))
				mapType = GoogleMap.MAP_TYPE_TERRAIN;
			mGMap.setMapType(mapType);
		}
	}

	@Override
	public void airportLoadFinished() {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		// Calling onResume reapplies the saved map type once airports are available; the labels
		// are filled only when an airport is selected.
		onResume();
		if (gbls.mSelectedAPDtl != null) {
			stnIdText.setText(gbls.mSelectedAPDtl.metarId);
			stnNmText.setText(gbls.mSelectedAPDtl.apName);
			stnCityStCryText.setText(gbls.mSelectedAPDtl.getCSC());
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
		int id = item.getItemId();

		switch(id) {
		case R.id.action_about:
			Intent lAboutActivity = new Intent(this, AboutActivity.class);
			startActivity(lAboutActivity);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onResume() {
		super.onResume();
		// Guarded because onResume can run before onMapReady has supplied the map.
		if(mGMap  != null) {
			int mapType = GoogleMap.MAP_TYPE_NORMAL;
			String lMapType = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).
					getString("tfMapType", "Normal");
			if(lMapType.equals("Satellite"))
				mapType = GoogleMap.MAP_TYPE_SATELLITE;
			if(lMapType.equals("Terrain"))
				mapType = GoogleMap.MAP_TYPE_TERRAIN;
			mGMap.setMapType(mapType);
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
		// Only the frame button is handled; clicks from other views are ignored.
		if(v == mFrameButton) {
			framePath();
		}
	}

	/**
	 * This also fires when the adapter is first set, which stores the restored saved choice
	 * again.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		GAApp lApp = GAApp.getInstance();
	    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

		// On selecting a spinner item
		String val = mFTMapTypeSpinner.getItemAtPosition(position).toString();
		SharedPreferences.Editor lSpEde = lPrefs.edit();
		lSpEde.putString("tfMapType", val);
		// commit writes synchronously, so the onResume call below reads the new value.
		lSpEde.commit();

		LogES.i(TAG, "MapType  [" + val + "]");

		// onResume is reused to apply the newly saved map type to the map.
		onResume();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void framePath() {
		double maxLat;
		double maxLon;
		double minLat;
		double minLon;
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		// mSelectedAPDtl may be null when no airport has been selected.
		NewAirport lFromUseAirport = gbls.mSelectedAPDtl;
		// With no selected airport nothing is shown or framed.
		if (lFromUseAirport != null) {
			stnIdText.setText(lFromUseAirport.metarId);
			// The camera box spans 0.04 degrees on each side; for latDD 40.0 and lonDD -75.0 it
			// runs from 39.96,-75.04 to 40.04,-74.96.
			maxLat = lFromUseAirport.latDD + 0.04;
			maxLon = lFromUseAirport.lonDD + 0.04;

			minLat = lFromUseAirport.latDD - 0.04;
			minLon = lFromUseAirport.lonDD - 0.04;

			double lBaseLat = lFromUseAirport.latDD;
			double lBaseLon = lFromUseAirport.lonDD;

			// A position of exactly 0.0,0.0 is treated as having no coordinates and is not framed.
			if ((lBaseLat != 0.0) || (lBaseLon != 0.0)) {
				// Before the map loads this is skipped; the loaded callback calls framePath again.
				if(mMapIsLoaded) {
					LatLng minLatLon = new LatLng(minLat, minLon);
					LatLng maxLatLon = new LatLng(maxLat, maxLon);
					int paddingInPixels = 4;
					LatLngBounds llBounds = new LatLngBounds(minLatLon, maxLatLon);
					mGMap.moveCamera(CameraUpdateFactory.newLatLngBounds(llBounds, paddingInPixels));
					// Clearing first leaves only the one marker for the current airport.
					mGMap.clear();
					LatLng llFrom = new LatLng(lBaseLat, lBaseLon);
					mGMap.addMarker(new MarkerOptions().title(lFromUseAirport.metarId).snippet(lFromUseAirport.apName).position(llFrom)).showInfoWindow();
				}
			}
		}
	}
}
