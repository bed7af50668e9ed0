/*
 * Shows the current weather area's stations as an image laid over a Google map, with a header and
 * flight-category counts. onCreate asks for the map asynchronously, and onResume starts an
 * AreaRefreshTask behind a progress dialog whenever the area has a key station. When the task
 * ends, areaRefreshFinished sets the map type, header and counts and frames the map. Framing moves
 * the camera and draws only after onMapReady has stored mGMap and the map-loaded callback has set
 * mMapIsLoaded; onMapLoaded and refreshFlds both call framePath, so the map gets framed whichever
 * of the fetch and the map load finishes last. Area data, counts and the last active screen name
 * are shared through GAApp.getInstance().mGlobals.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.DecimalFormat;

public class AwxMapActivity extends Activity implements AreaRefreshDelegate, OnMapReadyCallback {
	static final String TAG = "AwxMapActivity";
	
	/**
	 * Each refresh creates a new AreaRefreshTask and stores it here.
	 */
	private  AreaRefreshTask          mRefTask = null;
	/**
	 * Progress dialog shown while a fetch runs; null when none is showing, and any old one is
	 * dismissed before a new one is shown so they do not stack.
	 */
	ProgressDialog                    metarDialog;
	MapFragment	                      mGMapFrag;
	/**
	 * Null until onMapReady runs; refreshFlds checks for that before setting the map type.
	 */
	GoogleMap                         mGMap;
    TextView                          mHdrView,
    								  mTxtVfr,mTxtMvfr,mTxtIfr,mTxtLifr,mTxtUnk,mTxtTot;
    /**
     * Set by the map-loaded callback; until then framePath computes its box but skips the camera
     * moves and the drawing.
     */
    boolean                           mMapIsLoaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awxmap);
		this.setTitle("Current METAR Map");
     	mGMapFrag = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
    	mGMapFrag.getMapAsync(this);
    	GAApp anApp = GAApp.getInstance();

    	anApp.mGlobals.mAirports.loadFile();
    	findViewById(R.id.theMapLayout).setBackgroundColor(Color.DKGRAY);
    	mHdrView = (TextView)findViewById(R.id.mapHdrTextView);
    	mTxtVfr        = (TextView)findViewById(R.id.vfrCnt);
    	mTxtMvfr       = (TextView)findViewById(R.id.mvfrCnt);
    	mTxtIfr        = (TextView)findViewById(R.id.ifrCnt);
    	mTxtLifr       = (TextView)findViewById(R.id.lifrCnt);
    	mTxtUnk        = (TextView)findViewById(R.id.unkCnt);
    	mTxtTot        = (TextView)findViewById(R.id.totCnt);
    	// Records this screen as the last one shown; the menu handlers overwrite it when switching
    	// screens.
    	GAApp.getInstance().mGlobals.mPrevActiveScn = "Map";
	} 
	
	// The map is available: configure it and redraw the stations whenever the camera moves
    @Override
    public void onMapReady(GoogleMap map) {
    	mGMap = map;
    	mGMap.setMyLocationEnabled(true); 
    	// Rotation stays off because drawAPs builds the overlay box from the bottom-left and
    	// top-right screen corners, which only line up with latitude and longitude while the map
    	// points north.
    	mGMap.getUiSettings().setRotateGesturesEnabled(false);
    	mGMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
    	    @Override
    	    public void onCameraChange(CameraPosition arg0) {
    	    	// The overlay is a picture of the visible area only, so each pan or zoom has to
    	    	// redraw it to cover the new view.
    	    	drawAPs();
    	    }
    	});
    	
    	mGMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
    		
			@Override
			public void onMapLoaded() {

				// Must be set before framePath, which otherwise skips the camera moves.
				mMapIsLoaded = true;
				framePath();
			}
    	});
	   
    }
	
	@Override
	public void onResume() { 
		super.onResume(); 
		// Every return to this screen fetches fresh METARs, not just the first start.
		refreshScn();
	}

	public void refreshScn() {
		
		WxArea anArea = GAApp.getInstance().mGlobals.theArea;
		// Without a key station there is nothing to centre on, so no fetch starts and the screen
		// stays as it is.
		if (anArea.keyStn != null) {
			try {
				if (metarDialog != null) {
					metarDialog.dismiss();
				}
			} catch (Exception e) {} 
			try {
				// Not cancelable here (last argument false), unlike the menu refresh; show can
				// throw if the window is already gone, which is logged and ignored.
				metarDialog =  ProgressDialog.show(this, "", "Fetching METARs, please wait...", true, false);
			} catch (Exception ex) {
				LogES.i(TAG, " Error showing the METAR Fetch dialog - probably already hit the back button - that's OK" + ex.getMessage());
			}
			// This activity is handed to the task as its AreaRefreshDelegate; areaRefreshFinished
			// is the method of that interface it implements.
			mRefTask = new AreaRefreshTask(this);
			mRefTask.execute((Void) null);
			
		}
	}

   
	@Override
	public void areaRefreshFinished(AreaRefreshTask pTask) {
		try {
			if (metarDialog != null) {
				metarDialog.dismiss();
			}
		} catch (Exception e) {} 
		// Cleared so the next refresh sees that no dialog is showing.
		metarDialog = null;
		refreshFlds();
	}
	
	/**
	 * Reads keyStn without a null check, so it must only run after a refresh that was started with
	 * a key station set.
	 */
	public void refreshFlds() {
		GAApp dBApp   = GAApp.getInstance();
		WxArea anArea = dBApp.mGlobals.theArea;
		
		// Select the map type
		String   lMapType = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).getString("AWXMapType", "Normal");
		// 1, 2 and 3 match GoogleMap's MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE and MAP_TYPE_TERRAIN;
		// any other stored value, including the default, stays Normal.
		int      lMapTypeInt = 1;
		if (lMapType.equals("Satellite")) {lMapTypeInt =2;} 
		if (lMapType.equals("Terrain"))   {lMapTypeInt =3;} 
		// mGMap is null if the fetch finishes before onMapReady; a later refresh then sets the type.
		if (mGMap != null) {
			mGMap.setMapType(lMapTypeInt);
		}
	    
		DecimalFormat zeroPlace = new DecimalFormat("0");
		// Radius rounded to a whole number, so 25.4 shows as 25 and the header reads 25 NM
		// followed by the key station's id and name.
		String radiusS = zeroPlace.format(anArea.theRadius);
		mHdrView.setText(radiusS + " NM " + anArea.keyStn.metarId + " " + anArea.keyStn.apName);
		// When the fetch ends before the map has loaded, this call moves nothing and the loaded
		// callback does the framing later.
		framePath();
		// Grouped counts: 1234 shows as 1,234 where the locale groups with commas.
		DecimalFormat cntFmt = new DecimalFormat("#,##0");
		mTxtVfr.setText(cntFmt.format(GAApp.getInstance().mGlobals.mCntVfr));
		mTxtMvfr.setText(cntFmt.format(GAApp.getInstance().mGlobals.mCntMvfr));
		mTxtIfr.setText(cntFmt.format(GAApp.getInstance().mGlobals.mCntIfr));
		mTxtLifr.setText(cntFmt.format(GAApp.getInstance().mGlobals.mCntLifr));
		mTxtUnk.setText(cntFmt.format(GAApp.getInstance().mGlobals.mCntUnk));
		mTxtTot.setText(cntFmt.format(GAApp.getInstance().mGlobals.mCntTot));
	}
	
	// Measures the bounding box of all of the airports in the area, then frames the map on a box centred on the key station that reaches that far to each side
	public void framePath() {
		WxArea anArea = GAApp.getInstance().mGlobals.theArea;
		// The box starts as a tiny square around the key station so the key station is always
		// inside, even when the area list is empty.
		double maxLat = anArea.keyStn.latDD + .0001;
		double maxLon = anArea.keyStn.lonDD + .0001;
		double minLat = anArea.keyStn.latDD - .0001;
		double minLon = anArea.keyStn.lonDD - .0001;
		
		for (int idx=0;idx<anArea.theStnsInArea.size();idx++) {
			NewAirport ap = anArea.theStnsInArea.get(idx);			
			if (ap.latDD > maxLat) {maxLat = ap.latDD;}
			if (ap.latDD < minLat) {minLat = ap.latDD;}
			if (ap.lonDD > maxLon) {maxLon = ap.lonDD;}
			if (ap.lonDD < minLon) {minLon = ap.lonDD;}
			
			if (ap.latDD > maxLat) {maxLat = ap.latDD;}
			if (ap.latDD < minLat) {minLat = ap.latDD;}
			if (ap.lonDD > maxLon) {maxLon = ap.lonDD;}
			if (ap.lonDD < minLon) {minLon = ap.lonDD;}
		}
		// Safety catch - make sure latDif and lonDif are bigger - before trying to add extra space
		double latDif = maxLat - minLat;
		double lonDif = maxLon - minLon;
		if (latDif < .001) {latDif = .5;}
		if (lonDif < .001) {lonDif = .5;}
		// Now broaden the view a little bit
		if (latDif < .5) { latDif = latDif * 1.5; }
		if (latDif < .5) { lonDif = lonDif * 1.5; }
		
		// Set the map limits to this square, around the key station so the recentering below keeps every station in view
		if (mMapIsLoaded) {   // Only once the map has finished loading
			// Each difference is applied on both sides of the key station, so latDif 0.5 around
			// 40.0 spans 39.5 to 40.5 and still holds a station that far away on either side.
			LatLng minLatLon = new LatLng(anArea.keyStn.latDD - latDif,anArea.keyStn.lonDD - lonDif);
			LatLng maxLatLon = new LatLng(anArea.keyStn.latDD + latDif,anArea.keyStn.lonDD + lonDif);
	    
			int paddingInPixels = 4;  // TODO: make this scale based based on zoom levels
			LatLngBounds llBounds = new LatLngBounds(minLatLon,maxLatLon);
			// newLatLngBounds without a map size needs the map to have been laid out, which the
			// loaded guard provides; this move sets the zoom, and the next one only shifts the
			// centre.
			mGMap.moveCamera(CameraUpdateFactory.newLatLngBounds(llBounds, paddingInPixels));
		    LatLng areaLatLon = new LatLng(anArea.keyStn.latDD,anArea.keyStn.lonDD);
		    mGMap.moveCamera(CameraUpdateFactory.newLatLng(areaLatLon));
		 
			// We can now draw the AP Stations as bitmaps and overlay them
			drawAPs();
		}
	} 
	
	/**
	 * Runs on every camera change and after each framing; it needs mGMap set and the map view
	 * measured.
	 */
	void drawAPs() {
		
		// Create a background Array Drawable
	    AwxStnsDrawable aDrawable = new AwxStnsDrawable(this,mGMap);
	    Rect            bnds      = new Rect();
	    bnds.left   = 0;
	    bnds.right  = mGMapFrag.getView().getMeasuredWidth();
	    bnds.top    = 0;
	    bnds.bottom = mGMapFrag.getView().getMeasuredHeight();
	    aDrawable.setBounds(bnds);
	  
	    // Create a Bitmap that is the same size as the map display 
	    Bitmap aBitmap = convertToBitmap(aDrawable, bnds.right, bnds.height());	
		
		Point topLeftScn = new Point();
		topLeftScn.x     = 0;
		topLeftScn.y     = 0;
		Point bottomLeftScn = new Point();
		bottomLeftScn.x     = 0;
		bottomLeftScn.y     = mGMapFrag.getView().getMeasuredHeight();
		Point topRightScn = new Point();
		topRightScn.x     = mGMapFrag.getView().getMeasuredWidth();
		topRightScn.y     = 0;
		
		Projection theProj = mGMap.getProjection();
		// Removes the previous overlay so overlays do not pile up with each camera change; it also
		// removes anything else added to the map.
		mGMap.clear();
		// The bottom-left and top-right screen corners become the south-west and north-east
		// corners the bounds need, so the bitmap is stretched over exactly the visible area.
		LatLng mapBottomLeft = theProj.fromScreenLocation(bottomLeftScn);
		LatLng mapTopRight = theProj.fromScreenLocation(topRightScn);
	    LatLngBounds llBnds = new LatLngBounds(mapBottomLeft,mapTopRight);
	   
	    GroundOverlayOptions gOverlay = new GroundOverlayOptions().
	            				   			 image(BitmapDescriptorFactory.fromBitmap(aBitmap)).
	            				   			 positionFromBounds(llBnds);
	    mGMap.addGroundOverlay(gOverlay);
 
	}
	
	public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
		// A new ARGB_8888 bitmap starts fully transparent, so the map shows through wherever the
		// drawable paints nothing.
		Bitmap aBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(aBitmap);
		// Replaces any bounds the caller set, so the drawable fills exactly the requested pixel
		// size.
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		drawable.draw(canvas);
		return aBitmap;

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.awxmenu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent lAboutActivity;  
		
		// Stations and Raw start the other screen, record it as last active and finish this one;
		// settings, help and about open on top, so back returns here.
		switch(item.getItemId()) {
		case R.id.action_settings:
			Intent optsActivity = new Intent(this,AWXOptionsActivity.class);
			startActivity(optsActivity);
			break;
		case R.id.mnuStns:
			GAApp.getInstance().mGlobals.mPrevActiveScn = "Stations";
			Intent stnActivity = new Intent(this,AwxStationsActivity.class);
			startActivity(stnActivity);
			this.finish();
			break;
		case R.id.mnuRaw:                     
			GAApp.getInstance().mGlobals.mPrevActiveScn = "Raw";
			Intent anActivity = new Intent(this,AwxRawActivity.class);
			startActivity(anActivity);
			this.finish();
			break;
		case R.id.mnuMap:                     
			//  Already displaying
			break;	
		case R.id.mnuRefresh:
			// No key station means nothing to fetch; the item still counts as handled.
			if (GAApp.getInstance().mGlobals.theArea.keyStn == null) {break;}
			try {
				if (metarDialog != null) {metarDialog.dismiss();}
			} catch (Exception e) {}
			// Unlike refreshScn, this dialog can be cancelled and show is not wrapped in a try.
			metarDialog =  ProgressDialog.show(this, "", "Fetching METARs, please wait...", true, true);
			mRefTask = new AreaRefreshTask(this);
			mRefTask.execute((Void) null);
			break;
		case R.id.action_help:
			Intent lHelpActivity = new Intent(this,HelpMainActivity.class);
			startActivity(lHelpActivity);
			break;
		case R.id.action_about:
			lAboutActivity = new Intent(this,AboutActivity.class);
			startActivity(lAboutActivity);
			break;
		
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;

	}
	

}
