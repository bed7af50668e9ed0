/*
 * Shows the navigation stations nearest to a base position, as a list and as a map overlay. The
 * base is either the latest location fix or a chosen station, depending on the "NrGpsLocOrApt"
 * preference. A Handler task runs every five seconds while the activity is resumed. It recomputes
 * distance and bearing for every station on the shared GAApp globals, calls findNearest, and
 * refreshes the adapter. framePath fits the camera around the base and the near stations, and
 * drawNearAPs paints the stations as one ground overlay bitmap. onResume registers the location
 * listeners and the timer and onPause removes them; the camera only moves once OnMapLoadedCallback
 * has set mMapIsLoaded.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the location, GPS status, click and map-ready callbacks itself, so the same instance
 * is registered with LocationManager, with every checkbox and button, and with the MapFragment.
 */
public class NearestActivity extends GACommonActivity implements LocationListener, GpsStatus.Listener,
			View.OnClickListener, OnMapReadyCallback {
	/**
	 * Fetched in onCreate; onResume registers this activity with it and onPause unregisters it.
	 */
	LocationManager lm;
	/**
	 * Wraps the globals' theNear list, so each findNearest call here is followed by
	 * notifyDataSetChanged to show the new contents.
	 */
	AirportNavArrayAdapter mANArrayAdapter;
	Spinner mToFromSpinner;
	ListView mAptNavListView;
	TextView mDistText;
	
	TextView mStatusText;
	TextView mTtlText;
	
	CheckBox mAirportCheckBox;
	CheckBox mNDBCheckBox;
	CheckBox mVORCheckBox;
	CheckBox mOtherCheckBox;

	ImageButton mGpsStatusButton;
	Button mFrameButton;
	Button mListMapButton;

	GoogleMap mGMap;
	MapFragment mGMapFrag;
	
	final static String TAG = "NearestActivity";
	
	/**
	 * Set when the options screen is opened; onResume clears it and reruns findNearest, because
	 * the options may have changed which stations qualify.
	 */
	boolean mGoneToOptions = false;
	/**
	 * Stays false until the map reports it is loaded; framePath skips all camera work until then,
	 * since newLatLngBounds needs a laid-out map.
	 */
	boolean mMapIsLoaded = false;
	
	/** Create the activity. */
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);

	      setContentView(R.layout.activity_nearest);
	      this.setTitle("Nearest");

	      View aLayout = this.findViewById(R.id.theNearestLayout);
	      aLayout.setBackgroundColor(Color.LTGRAY);
	      
	      //Get a pointer to each of the controls by matching on resource id
	      
		   //Airport Nav Controls
		   mANArrayAdapter = new AirportNavArrayAdapter (this,
				   1,
				   GAApp.getInstance().mGlobals.theNear, 1);

		   // This flag only covers changes made through the adapter's own methods, so after
		   // findNearest changes the list the code calls notifyDataSetChanged explicitly.
		   mANArrayAdapter.setNotifyOnChange(true);
		   mAptNavListView = (ListView) this.findViewById(R.id.listView1);
		   mAptNavListView.setAdapter(mANArrayAdapter);		   
		   
		   mTtlText = (TextView)this.findViewById(R.id.ttlText);  
		   mStatusText = (TextView)this.findViewById(R.id.statusText);  

		   mDistText = (TextView)this.findViewById(R.id.distTtl);
		   mToFromSpinner = (Spinner) this.findViewById(R.id.tofromSpinner);
		   // The tag doubles as the preference key that MyOnItemSelectedListener writes the chosen
		   // item under.
		   mToFromSpinner.setTag("NrToFrom");
		   mToFromSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mToFromSpinner));
		   
		   mAirportCheckBox = (CheckBox) this.findViewById(R.id.airportCheckBox);
		   mNDBCheckBox = (CheckBox) this.findViewById(R.id.ndbCheckBox);
		   mVORCheckBox = (CheckBox) this.findViewById(R.id.vorCheckBox);
		   mOtherCheckBox = (CheckBox) this.findViewById(R.id.otherCheckBox);

		   // All four checkboxes share onClick, which tells them apart by object identity.
		   mAirportCheckBox.setOnClickListener(this);
		   mNDBCheckBox.setOnClickListener(this);
		   mVORCheckBox.setOnClickListener(this);
		   mOtherCheckBox.setOnClickListener(this);

		   mGpsStatusButton = (ImageButton)this.findViewById(R.id.gpsstatusButton);
		   mGpsStatusButton.setBackgroundColor(Color.TRANSPARENT);
		   
	       mFrameButton = (Button)this.findViewById(R.id.frameButton);	   
		   mFrameButton.setOnClickListener(this);
		   
		   //This button is not present in every layout
		   mListMapButton = (Button) this.findViewById(R.id.listmapButton);
		   if (mListMapButton != null) {
			   mListMapButton.setOnClickListener(this);
		   }
		   
		   // The map arrives later through onMapReady; until then mGMap is null, which is why
		   // refreshScreen checks it before setting the map type.
		   mGMapFrag = (MapFragment) this.getFragmentManager().findFragmentById(R.id.map);
		   mGMapFrag.getMapAsync(this);		   
	       
	       //Populate the From/To Spinner
	       List<String> tfList = new ArrayList<String>();
	       // These item strings are the exact values stored under "NrToFrom" when the user picks
	       // one.
	       tfList.add("To");
	       tfList.add("From");

	       ArrayAdapter<String> tofromDataAdapter = new ArrayAdapter<String>(this,
	    		   R.layout.my_simple_spinner_item, tfList);
	       tofromDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	       mToFromSpinner.setAdapter(tofromDataAdapter);
	       
		   lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		   	   
		   checkAirportNavsLoaded();
		   
	   }//onCreate

    /**
     * Receives the map from getMapAsync. If location permission is missing, enabling the
     * my-location layer throws SecurityException; the user sees a settings hint and the rest of
     * the setup still runs.
     */
    public void onMapReady(GoogleMap googleMap) {
    	mGMap = googleMap;
    	
         if (mGMap != null) {
        	try {
        		mGMap.setMyLocationEnabled(true);
        	} catch (SecurityException SecEx) {
                   	LogES.e("NearestActivity", "SecurityException for addGpsStatusListener <<<< " + SecEx.getMessage());
	                String lMsg = "Error using Location1.\n\nPlease use the Settings App to verify Location Permissions.\n\n In Settings go to Apps then Gen Aviation then Permissions ";
	                showMsg(lMsg);             	
        	} catch (Exception ex) {
            	LogES.e("NearestActivity", "Error for addGpsStatusListener <<<< " + ex.getMessage());
           	
        	}
            // Keeping the map unrotated lets drawNearAPs take the screen's bottom-left and
            // top-right corners as the overlay's south-west and north-east bounds.
            mGMap.getUiSettings().setRotateGesturesEnabled(false);
        	//Redraw the nearest stations whenever the map is moved/re-centered
        	mGMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				// Fires for every camera move, including the ones framePath makes, so the overlay
				// is rebuilt for each new view.
				public void onCameraChange(CameraPosition arg0) {
					drawNearAPs();
				}
        	});      
            
        	//We need to know when the map is loaded
        	mGMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

				// The first framing is deferred to this point because framePath does nothing with
				// the camera before mMapIsLoaded is true.
				public void onMapLoaded() {
					mMapIsLoaded = true;
					framePath();
				}
        	});      
        	
         }		
	}
	   
    /**
     * Counts onResume passes; only the pass where it is still 0 restores the saved station and
     * runs the first search.
     */
    int mFirstTime = 0;    
	   @Override
	   public void onResume() {
	      super.onResume();
	      
		   GAGlobals gbls = GAApp.getInstance().mGlobals;

		   if (mFirstTime == 0) {
			   mFirstTime++;
		    	SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
				// The station saved under "NrAptID" becomes the selected base station; the lookup
				// only runs when the station data exists.
				String lStnId = lPrefs.getString("NrAptID", "KJYO-ARPT");							   		
				if (gbls.mAirportNavs != null) 
					gbls.theSelectedAirportNav = gbls.mAirportNavs.findApNavByIdTyp(lStnId);
				
			   gbls.findNearest();
			   mANArrayAdapter.notifyDataSetChanged();			   

			   refreshScreen();
			   framePath();
			   
				// First timer tick after 3 s; removing the pending task first keeps only one copy
				// of the task queued.
				mTimerHandler.removeCallbacks(mUpdateTimeTask);
				mTimerHandler.postDelayed(mUpdateTimeTask, 3000);		   
			   
		   }
		   
		   //Restart the Update Nearest Timer 5 seconds
		   if (GAApp.getInstance().mGlobals.mAirportNavs.initialized) {
				// When the data is initialized this replaces any 3 s post above with a 5 s one,
				// since removeCallbacks drops the pending task.
				mTimerHandler.removeCallbacks(mUpdateTimeTask);
				mTimerHandler.postDelayed(mUpdateTimeTask, 5000);
		   }				

		   // Placeholder until onStatusChanged or onGpsStatusChanged reports a real state.
		   mStatusText.setText("Initializing");
		   
		   if (mGoneToOptions) {
			   mGoneToOptions = false;
			   gbls.findNearest();
		   }
		   
		    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
			String lGPSLocOrApt = lPrefs.getString("NrGpsLocOrApt","GpsLoc");		   		   
			// In "Apt" mode the base is pinned to the selected station, so distances are measured
			// from it rather than from the device.
			if ((gbls != null) && (gbls.theSelectedAirportNav != null) && lGPSLocOrApt.equals("Apt") ) {
				gbls.mBaseLon = gbls.theSelectedAirportNav.lonDD;
				gbls.mBaseLat = gbls.theSelectedAirportNav.latDD;
			}
		   
		   // mListMap lives on the shared globals, so the list/map choice survives a new instance
		   // of this activity; true shows the list and hides the map.
		   if (gbls.mListMap) {
			   mAptNavListView.setVisibility(View.VISIBLE);
			   try {
				   // getView() can return null when the fragment has no view; the resulting
				   // exception is swallowed so the list visibility still applies.
				   mGMapFrag.getView().setVisibility(View.INVISIBLE);
			   } catch (Exception e) {}	
		   } else {
			   mAptNavListView.setVisibility(View.INVISIBLE);
			   try {
				   mGMapFrag.getView().setVisibility(View.VISIBLE);
			   } catch (Exception e) {}	
		   }
		   
		   //Without the List/Map button show both the list and the map
		   if (mListMapButton == null) {			   
			   mAptNavListView.setVisibility(View.VISIBLE);
			   try {
				   mGMapFrag.getView().setVisibility(View.VISIBLE);
			   } catch (Exception e) {}	
		   }		   
		   
		   refreshScreen();
		   framePath();		   
		   
		   try {
			   // Drops any earlier registration before registering again with the parameters
			   // below.
			   lm.removeUpdates(this);
			   lm.removeGpsStatusListener(this);
		   } catch (Exception e) {}
		   
		   try {
				// Asks for updates at most every 5000 ms and 1 m. Both GPS and network fixes reach
				// onLocationChanged, which decides which one becomes the base.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, this);
		   } catch (Exception ex) {
			   	LogES.e("NearestActivity", "Error requesting GPS Updates GPS_PROVIDER <<<< " + ex.getMessage());
		   }
			
		   try {			
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);
		   } catch (Exception ex) {
			   	LogES.e("NearestActivity", "Error requesting GPS Updates NETWORK_PROVIDER <<<< " + ex.getMessage());
			}
			
		   // A SecurityException here means location permission is missing, so the user gets the
		   // settings hint instead of a silent log.
		   try {
			   lm.addGpsStatusListener(this);
		   } catch (SecurityException SecEx) {
            	LogES.e("NearestActivity", "SecurityException for addGpsStatusListener <<<< " + SecEx.getMessage());
               String lMsg = "Error using Location2.\n\nPlease use the Settings App to verify Location Permissions.\n\n In Settings go to Apps then Gen Aviation then Permissions ";
               showMsg(lMsg); 
    	   } catch (Exception ex) {
		   			LogES.e("NearestActivity", "Error for addGpsStatusListener <<<< " + ex.getMessage());
		   }
		   
	   }//onResume.		

	   @Override
	   public void onPause() {
		   // Stops the timer chain and all location callbacks while the activity is not in the
		   // foreground.
		   super.onPause();
		   
		   mTimerHandler.removeCallbacks(mUpdateTimeTask);
		   			   
		   lm.removeUpdates(this);
		   lm.removeGpsStatusListener(this);
	   }
	   
	   /**
	    * Brings titles, base position, the distance unit label, the map type and the checkbox
	    * states in line with the preferences; it does not rerun the search.
	    */
	   public void refreshScreen() {
			GAApp lApp = GAApp.getInstance();
			GAGlobals gbls = lApp.mGlobals;
		    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		   
			refreshTitles();

			   //Use the selected airport as the base location if so configured
			    String lGPSLocOrApt = lPrefs.getString("NrGpsLocOrApt","GpsLoc");		   		   
				if ((gbls != null) && (gbls.theSelectedAirportNav != null) && lGPSLocOrApt.equals("Apt") ) {
					gbls.mBaseLon = gbls.theSelectedAirportNav.lonDD;
					gbls.mBaseLat = gbls.theSelectedAirportNav.latDD;
				}			   
		   
			// Get Distance Units  
		    String lDistUnit = lPrefs.getString("NrDistanceUnit","NM");
			// Defaults to NM; only the exact value "KM" switches the label.
			mDistText.setText("NM");
		    if (lDistUnit.equals("KM"))
		    		   mDistText.setText("KM");

		    // Any value other than "Satellite" or "Terrain" gives the normal map. A type chosen
		    // before onMapReady takes effect on the next refresh.
		    String lMapType = lPrefs.getString("NrMapType","Normal");
		    int lMapTypeInt = GoogleMap.MAP_TYPE_NORMAL;
		    if (lMapType.equals("Satellite")) lMapTypeInt = GoogleMap.MAP_TYPE_SATELLITE;
		    if (lMapType.equals("Terrain")) lMapTypeInt = GoogleMap.MAP_TYPE_TERRAIN;
		    if (mGMap != null) mGMap.setMapType(lMapTypeInt);
		    
		    // Visibility flags are stored as strings; only the exact text "false" unchecks a box,
		    // so a missing key or any other value leaves it checked.
		    String lAirport = lPrefs.getString("NrShowApt", "true");   
		    String lNdb = lPrefs.getString("NrShowNdb", "true");		
		    String lVor = lPrefs.getString("NrShowVor", "true");		
		    String lOther = lPrefs.getString("NrShowOth", "true");		

		    mAirportCheckBox.setChecked(true);
		    mNDBCheckBox.setChecked(true);		    
		    mVORCheckBox.setChecked(true);		    
		    mOtherCheckBox.setChecked(true);		    
		    
		    if (lAirport.equals("false")) mAirportCheckBox.setChecked(false);
		    if (lNdb.equals("false")) mNDBCheckBox.setChecked(false);		    
		    if (lVor.equals("false")) mVORCheckBox.setChecked(false);		    
		    if (lOther.equals("false")) mOtherCheckBox.setChecked(false);		    
		   
	   } //refreshScreen

	   /**
	    * Fills the title line with either the coordinates of the last fix and its provider, or the
	    * selected base station, depending on "NrGpsLocOrApt".
	    */
	   public void refreshTitles() {
			GAGlobals gbls = GAApp.getInstance().mGlobals;

		    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
			String lGPSLocOrApt = lPrefs.getString("NrGpsLocOrApt","GpsLoc");
			String lStnId = lPrefs.getString("NrAptID", "KJYO-ARPT");							   		

			//Look up the selected airport if none is set yet
			if (gbls.mAirportNavs != null) {
				if (gbls.theSelectedAirportNav == null)
					gbls.theSelectedAirportNav = gbls.mAirportNavs.findApNavByIdTyp(lStnId);				
			}
			
			if (lGPSLocOrApt.equals("GpsLoc")) {
				
				// Base latitude and longitude both equal to -1 is treated as "no fix yet".
				if ( (gbls.mBaseLon == -1) && (gbls.mBaseLat == -1)) {
					mTtlText.setText("No GPS Location");
				} else {
					// Fixed six decimals, e.g. a latitude of 40.5 prints as "40.500000".
					DecimalFormat sixPlaces = new DecimalFormat("0.000000");
					mTtlText.setText(gbls.locProvider + " Lat:" + sixPlaces.format(gbls.mBaseLat) + " Lon:" + sixPlaces.format(gbls.mBaseLon));				
				}
			} else {
			
				if ((gbls != null) && (gbls.theSelectedAirportNav != null)) {
					NewAirportNavSmall ap = gbls.theSelectedAirportNav;
					mTtlText.setText("Base Station: " + ap.metarId + " " + ap.navType + " " + ap.apName + " ");
				} else {
					mTtlText.setText("No Base Station Selected");
				}
			
			}//Apt is the Location
	   }//refreshTitles
   
    /**
     * Chooses whether a new fix becomes the base. GPS fixes always win. A network fix is used only
     * when non-GPS fixes are allowed and the last GPS fix is older than a minute. Titles are
     * refreshed afterwards and, with auto-framing on, the map is framed.
     */
    @Override
    public void onLocationChanged(Location location) {
    		
    	if (location != null) {    	
    		GAGlobals gbls = GAApp.getInstance().mGlobals;
    		
	        gbls.locProvider = location.getProvider();	        
	        
	        //Go to the Prefs to check for relevant options
	        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
		    String lGPSLocOrApt = lPrefs.getString("NrGpsLocOrApt","GpsLoc");
		    
		    // In "Apt" mode the fix only updates the provider name; the base stays on the station
		    // and mFixCnt is not counted.
		    if ((gbls.theSelectedAirportNav != null) && lGPSLocOrApt.equals("Apt")) {
		    	gbls.mBaseLon = gbls.theSelectedAirportNav.lonDD;
		    	gbls.mBaseLat = gbls.theSelectedAirportNav.latDD;
		    	refreshTitles();
		    	return;
		    } 
			gbls.mFixCnt++;
			// A GPS fix is recorded as both the last fix and the last GPS fix, so later network
			// fixes can measure its age.
			if (gbls.locProvider.equals("gps")) {	
				gbls.mPrevLoc = new Location(location);
				gbls.mPrevGpsLoc = new Location(location);			
				gbls.mBaseLat = location.getLatitude();
				gbls.mBaseLon = location.getLongitude();
			} else {
				// Every network fix is kept in mPrevOthLoc, even when it does not become the base.
				gbls.mPrevOthLoc = new Location(location);
				// With "GPS Only" as the default provider setting, non-GPS fixes never move the
				// base.
				if (!gbls.defLocProvider.equals("GPS Only")) {
			    	// Starts above the 60000 ms limit so that with no GPS fix ever recorded, a
			    	// network fix is accepted. E.g. a GPS fix 30 s old gives diff 30000 and the
			    	// network fix is ignored; one 90 s old gives 90000 and it is used.
			    	long diff = 60001;
			    	if (gbls.mPrevGpsLoc != null) {
			    		diff = System.currentTimeMillis() - gbls.mPrevGpsLoc.getTime();
			    	}
			    	//Only use a non-GPS fix when there was no GPS fix for over a minute
			    	if (diff > 60000) {
			    		gbls.mPrevLoc = new Location(location);
						gbls.mBaseLat = location.getLatitude();
						gbls.mBaseLon = location.getLongitude();
			    	}						
				}
			}
			refreshTitles();
			
		    // Auto-framing is on unless the preference says otherwise, so the camera follows each
		    // accepted fix.
		    String lAutoFrame = lPrefs.getString("NrAutoFrame","On");		   		   
		    if (lAutoFrame.equals("On")) {
				framePath();
		    }

    	}//location != null

    }//onLocationChanged
    
    @Override
    public void onProviderDisabled(String provider) {
    	// Both GPS and network providers are registered, so this same message appears whichever
    	// provider was turned off.
    	Toast.makeText(this, "GPS Location Service is Disabled, Use Settings to Enable", Toast.LENGTH_SHORT).show();
    }
     
    @Override
    public void onProviderEnabled(String provider) {
    	Resources res = GAApp.getInstance().getResources();
    	Toast.makeText(this, "GPS Enabled", Toast.LENGTH_SHORT).show();
		// Turns the status light green.
		mGpsStatusButton.setImageDrawable(res.getDrawable(R.drawable.greenlight20x20));
    }
     
    /**
     * Maps the provider status onto the status text and the red/green indicator. Only a lost or
     * interrupted provider also raises a toast.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	Resources res = GAApp.getInstance().getResources();
    	    	
        switch (status) {
           case LocationProvider.OUT_OF_SERVICE:
        	   LogES.i("NearestActivity", "Status Changed: Out of Service");
               Toast.makeText(this, "Status Changed: Out of Service", Toast.LENGTH_SHORT).show();
               mStatusText.setText("Out of Service");
       		  mGpsStatusButton.setImageDrawable(res.getDrawable(R.drawable.redlight20x20));
               break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
            		LogES.i("NearestActivity", "Status Changed: Temporarily Unavailable");
                Toast.makeText(this, "Status Changed: Temporarily Unavailable", Toast.LENGTH_SHORT).show();
                mStatusText.setText("Temporarily Unavailable");
        		mGpsStatusButton.setImageDrawable(res.getDrawable(R.drawable.redlight20x20));
                break;
            case LocationProvider.AVAILABLE:
            		LogES.i("NearestActivity", "Status Changed: Available");
            	mStatusText.setText("Available");
        		mGpsStatusButton.setImageDrawable(res.getDrawable(R.drawable.greenlight20x20));
                break;
            default:
        		mStatusText.setText("Unknown [" + status + "]"); 
                
        }     
    }
     
    @Override
    public void onGpsStatusChanged(int event) {
    	Resources res = GAApp.getInstance().getResources();

        // Updates the indicator for GPS engine start, stop and first fix; satellite status events
        // leave the display unchanged.
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
            		LogES.i("NearestActivity", "Status Changed: Event Started");
            	mStatusText.setText("Started");
        		mGpsStatusButton.setImageDrawable(res.getDrawable(R.drawable.greenlight20x20));
				break;

            case GpsStatus.GPS_EVENT_STOPPED:
            		LogES.i("NearestActivity", "Status Changed: Event Stopped");
            	mStatusText.setText("Stopped");
        		mGpsStatusButton.setImageDrawable(res.getDrawable(R.drawable.redlight20x20));
            	break;

            case GpsStatus.GPS_EVENT_FIRST_FIX:
            		LogES.i("NearestActivity", "Status Changed: First Fix");
            	mStatusText.setText("First Fix");
        		mGpsStatusButton.setImageDrawable(res.getDrawable(R.drawable.greenlight20x20));
            	break;

            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            	break;
            	
            default:
        		
        }
     
    }//onGpsStatusChanged
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.nearestmenu, menu);
			return true;
	}
	   
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True marks the item as handled; unknown ids fall through to the superclass and its
		// result is returned.
		boolean lRt = true;
			
			switch (item.getItemId()) {
				case R.id.action_settings: {
					// Flagged so the next onResume reruns findNearest with whatever the options
					// screen saved.
					mGoneToOptions = true;
					Intent optsActivity = new Intent(this, NrstOptionsActivity.class);
					startActivity(optsActivity);
					} break;
			
				case R.id.action_help: {
	    		    Intent lHelpActivity = new Intent(this,HelpMainActivity.class);
	    		    startActivity(lHelpActivity);		
					} break;
				
			

			case R.id.action_about: {
						Intent lAboutActivity = new Intent(this,AboutActivity.class);
						startActivity(lAboutActivity);		
					} break;		
					
			case R.id.mnuInfo: {
						Intent infoActivity = new Intent(this, GPSInfoActivity.class);
						startActivity(infoActivity);						
					} break;			
					
			default:
				lRt = super.onOptionsItemSelected(item);
			}		
	    
			return lRt;
	    
	}//onOptionsItemSelected

	/**
	 * Saves the spinner's chosen item text under the spinner's tag as a preference key; commit()
	 * writes synchronously before returning.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		Spinner mSpinner;
		
		public MyOnItemSelectedListener(Spinner pSpinner) {
			mSpinner = pSpinner;
		}
	    
	    /**
	     * The stored value is the item's display text, here "To" or "From".
	     */
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	GAApp lApp = GAApp.getInstance();
		    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		    String fldKey = (String) mSpinner.getTag();
		    String val = parent.getItemAtPosition(pos).toString();
		   	    
		    SharedPreferences.Editor lSpEde = lPrefs.edit();
		    lSpEde.putString(fldKey, val);
		    lSpEde.commit();
		    
	    
	    }//onItemSelected

	    /**
	     * Nothing to store when the selection is cleared.
	     */
	    public void onNothingSelected(AdapterView<?> arg0) {
	   
	   	   
	    }	
	    
	} //MyOnItemSelectedListener		   
	
	/**
	 * Each checkbox saves its checked state as "true"/"false", reruns the search, notifies the
	 * list and refreshes the screen. The frame button only frames. The list/map button swaps which
	 * view is visible. Every other path ends with one framePath call.
	 */
	public void onClick(View v) {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
	    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
	    SharedPreferences.Editor lSpEde = lPrefs.edit();		
		
		
		if (v == mAirportCheckBox) {
			String lChecked = "false";
			// Saved as text because refreshScreen reads these keys with getString and compares
			// against "false".
			if (mAirportCheckBox.isChecked()) lChecked = "true";
			lSpEde.putString("NrShowApt",lChecked); 
			lSpEde.commit();
			GAApp.getInstance().mGlobals.findNearest();
			mANArrayAdapter.notifyDataSetChanged();
			refreshScreen();
		}
		
		else if (v == mNDBCheckBox) {
			String lChecked = "false";
			if (mNDBCheckBox.isChecked()) lChecked = "true";
			lSpEde.putString("NrShowNdb",lChecked); 
			lSpEde.commit();
			GAApp.getInstance().mGlobals.findNearest();
			mANArrayAdapter.notifyDataSetChanged();
			refreshScreen();
		}
		
		else if (v == mVORCheckBox) {
			String lChecked = "false";
			if (mVORCheckBox.isChecked()) lChecked = "true";
			lSpEde.putString("NrShowVor",lChecked); 
			lSpEde.commit();
			GAApp.getInstance().mGlobals.findNearest();
			mANArrayAdapter.notifyDataSetChanged();
			refreshScreen();
		}	    
			
		else if (v == mOtherCheckBox) {
			String lChecked = "false";
			if (mOtherCheckBox.isChecked()) lChecked = "true";
			lSpEde.putString("NrShowOth",lChecked); 
			lSpEde.commit();
			GAApp.getInstance().mGlobals.findNearest();
			mANArrayAdapter.notifyDataSetChanged();
			refreshScreen();
		}	    		
		
		else if (v == mFrameButton) {
			framePath();
			// Returning here avoids a second framePath call at the end of the method.
			return;
		} 
		else if (v == mListMapButton) {
			// The button text names the view that the next press will show.
			if (gbls.mListMap) {
				gbls.mListMap = false;
				mListMapButton.setText("List");
				mAptNavListView.setVisibility(View.INVISIBLE);
				mGMapFrag.getView().setVisibility(View.VISIBLE);
			} else {
				gbls.mListMap = true;
				mListMapButton.setText("Map");
				mAptNavListView.setVisibility(View.VISIBLE);
				mGMapFrag.getView().setVisibility(View.INVISIBLE);				
			}

		} 	    
		
		// Reframes after a filter change, because the set of near stations may now cover a
		// different area.
		framePath();

	}
	   
	/**
	 * Builds a box around the base and every near station and zooms the camera to fit it with 4 px
	 * padding. It then recenters on the base at that zoom, so the box can spill off one side of
	 * the screen. E.g. base (45.0, -93.0) and one station at (45.2, -93.3) give latitudes
	 * 44.9999..45.2 and longitudes -93.3..-92.9999.
	 */
	public void framePath() {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		
	    // The 0.0001 degree margin keeps the box from collapsing to a point when theNear is empty.
	    double maxLat = gbls.mBaseLat + 0.0001;
	    double maxLon = gbls.mBaseLon + 0.0001;
	    double minLat = gbls.mBaseLat - 0.0001;
	    double minLon = gbls.mBaseLon - 0.0001;
	    
	    for (int idx=0; idx<gbls.theNear.size(); idx++) {
	    	NewAirportNavSmall ap = gbls.theNear.get(idx);
	   	    if (ap.latDD > maxLat) maxLat = ap.latDD; 
	   	    if (ap.latDD < minLat) minLat = ap.latDD; 
	   	    if (ap.lonDD > maxLon) maxLon = ap.lonDD; 
	   	    if (ap.lonDD < minLon) minLon = ap.lonDD; 
	   	    
	    }
        
	    double latDif = maxLat - minLat;
	    double lonDif = maxLon - minLon;
	    if (latDif < 0.001) latDif = 0.5;
	    if (lonDif < 0.001) lonDif = 0.5;

	    if (latDif < 0.5)
	    		latDif *= 1.5;
	    if (latDif < 0.5)
	    		lonDif *= 1.5;
	    
    		// Without a loaded map no camera moves happen; the load callback calls this method
    		// again later.
    		if (mMapIsLoaded) {
	    			LatLng minLatLon = new LatLng(minLat,minLon);
	    			LatLng maxLatLon = new LatLng(maxLat,maxLon);	    		
	    			int paddingInPixels = 4;
	    			LatLngBounds llBounds = new LatLngBounds(minLatLon,maxLatLon);
	    			mGMap.moveCamera(CameraUpdateFactory.newLatLngBounds(llBounds, paddingInPixels));
	    
	    			LatLng areaLatLon = new LatLng(gbls.mBaseLat,gbls.mBaseLon);
	    			// Moving to a single point keeps the zoom from the bounds step and changes
	    			// only the centre.
	    			mGMap.moveCamera(CameraUpdateFactory.newLatLng(areaLatLon));
	    			drawNearAPs();
	    		}

	  }//framePath	 
	    
    	
    /**
     * Draws the near stations into a drawable the size of the map view and turns it into a bitmap.
     * After clearing the map, it lays the bitmap as one ground overlay over the visible area, so
     * only one overlay is on the map at a time.
     */
    void drawNearAPs() {
       
        if (mGMapFrag == null) {
        	 LogES.e(TAG, "mGMapFrag == null");
        	 return;
        }
        
        if (mGMapFrag.getView() == null) {
        	 LogES.e(TAG, "mGMapFrag.getView == null");
        	 return;
        }
        
        //Create a drawable for the nearest stations and draw on it
        MyNearStnsDrawable aDrawable = new MyNearStnsDrawable(this,mGMap);
      
        
        //Set the boundary rectangle for the drawable
        Rect bnds = new Rect();
	    bnds.left = 0;
	    // Measured view size in pixels, so the bitmap matches the screen one to one.
	    bnds.right = mGMapFrag.getView().getMeasuredWidth();        
	    bnds.top = 0;
	    bnds.bottom = mGMapFrag.getView().getMeasuredHeight();
     
	    aDrawable.setBounds(bnds);
        
	    Bitmap aBitmap = convertToBitmap(aDrawable, bnds.right, bnds.height());
	    
	    Point topLeftScn = new Point();
	    topLeftScn.x = 0;
	    topLeftScn.y = 0;

	    Point bottomLeftScn = new Point();
	    bottomLeftScn.x = 0;
	    bottomLeftScn.y = mGMapFrag.getView().getMeasuredHeight(); ;
	    
	    Point topRightScn = new Point();
	    topRightScn.x = mGMapFrag.getView().getMeasuredWidth();
	    topRightScn.y = 0; 
 
	    
	    // Screen-to-coordinate conversion must use the current camera, which this projection
	    // reflects.
	    Projection theProj = mGMap.getProjection();
	    
	    mGMap.clear();
	    
	    //Stretch the bitmap over the visible map area
	    LatLng mapBottomLeft = theProj.fromScreenLocation(bottomLeftScn);
	    LatLng mapTopRight = theProj.fromScreenLocation(topRightScn);	    
	    
	    LatLngBounds llBnds = new LatLngBounds(mapBottomLeft,mapTopRight);
	    GroundOverlayOptions gOverlay = new GroundOverlayOptions()
	          .image(BitmapDescriptorFactory.fromBitmap(aBitmap))
	          .positionFromBounds(llBnds);
	    mGMap.addGroundOverlay(gOverlay);

    }//drawNearAPs	   
	   
	  /**
	   * Rasterizes a drawable into a new bitmap of the given size. ARGB_8888 keeps an alpha
	   * channel, so undrawn pixels stay transparent and the map shows through the overlay.
	   */
	  public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {

	  	Bitmap aBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
	  	  Canvas canvas = new Canvas(aBitmap);
	  	  // Bounds are reset to the full bitmap so the drawable fills it whatever bounds it had
	  	  // before.
	  	  drawable.setBounds(0, 0, widthPixels, heightPixels);
	  	  drawable.draw(canvas);

	  	  return aBitmap;
	  }  
	
	/**
	 * Created while the activity is constructed on the main thread, so the posted task runs there
	 * and may touch views.
	 */
	private Handler mTimerHandler = new Handler();
			   
	/**
	 * The periodic refresh. Each run updates distance and bearing from the current base for every
	 * station, reruns findNearest, notifies the list and queues itself again in 5 s. It then
	 * refreshes the screen and frames the map when needed.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		   public void run() {		   			   
			   
			    GAGlobals gbls = GAApp.getInstance().mGlobals;
				NewAirportNavSmalls theApNavs = GAApp.getInstance().mGlobals.mAirportNavs;
			   
			    // Walks the full station list, not just theNear, so findNearest can rank every
			    // station by fresh distances.
			    for (int idx=0; idx<gbls.mAirportNavs.theApts.size(); idx++) {
			    	NewAirportNavSmall theAPNav =  gbls.mAirportNavs.theApts.get(idx);
			    	double lat1 = gbls.mBaseLat;
			    	double lon1 = gbls.mBaseLon;
			    	theAPNav.distFromBase = theApNavs.distanceBetweenLL(lat1, lon1, theAPNav);
			    	theAPNav.bearing = theApNavs.bearingToLL(lat1, lon1, theAPNav);
			    	
			    }
			    
			    
				// The boolean from findNearest gates auto-framing below, so the camera moves only
				// when it reports a change.
				boolean lTheNearChanged = GAApp.getInstance().mGlobals.findNearest();
				
				mANArrayAdapter.notifyDataSetChanged();
				   
				//Restart the Update Nearest Timer each 5 seconds
				mTimerHandler.removeCallbacks(mUpdateTimeTask);
				mTimerHandler.postDelayed(mUpdateTimeTask, 5000);
				
				// Refreshed after every search so the title shows the latest base position and
				// provider.
				refreshScreen();
			   
				if (lTheNearChanged) {
				    SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
				    String lNrAutoFrame = lPrefs.getString("NrAutoFrame","On");
				    if (lNrAutoFrame.equals("On")) 
				    		framePath();
				}
				
				//Frame once after the airport/nav data has finished loading
				if (GAApp.getInstance().mGlobals.mAirportNavs.initialized) {
					// mNrstInitFrameDone lives on the shared globals and is only ever set to true
					// here, so this one-time framing happens once per app process, not once per
					// activity instance.
					if (!gbls.mNrstInitFrameDone) {
						framePath();
						gbls.mNrstInitFrameDone = true;
					}					
				}
			   
		   }//run
		};//UpdateTimeTask
	   
}//NearestActivity
