/*
 * Shows a live status screen for the device location: fix count, provider status, position,
 * altitude, accuracy, fix time and a table of visible satellites. Location and GPS-status
 * callbacks write into the app-wide GAGlobals: fix count, last location, base latitude and
 * longitude. showInfo only reads those globals and this activity's own mStatus and mGpsStatus, and
 * rebuilds both text views from scratch. A Handler timer drives the repainting between onResume
 * and onPause. Location subscriptions are added in onResume and removed in onPause, so the globals
 * stop changing while the screen is hidden.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GPSInfoActivity extends Activity implements View.OnClickListener, LocationListener, GpsStatus.Listener {

	static final String tag = "GPSInfoActivity";

	private Handler mHandler = new Handler();

	Button   mOkButton; 
	TextView mInfoText;
	TextView mInfoText2;

	String mStatus;
	StringBuilder sb;
    StringBuilder sb2;
    
	LocationManager lm;
	GpsStatus mGpsStatus;
	
	/**
	 * Repaints and then reschedules itself 5000 ms later, so it keeps running until onPause
	 * removes it. The removeCallbacks first means at most one pending copy exists, even if run
	 * overlaps a post from onResume.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			showInfo();
			// Remove any existing update callbacks and schedule the next update
			mHandler.removeCallbacks(mUpdateTimeTask);
			// repeat every 5 seconds
			mHandler.postDelayed(mUpdateTimeTask, 5000);
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gpsinfo);
		setTitle("CFI Tools Nearest GPS Information");
		
		View theView = findViewById(R.id.theInfoLayout);
		theView.setBackgroundColor(getResources().getColor(R.color.myLemonChiffon));

		mInfoText  = (TextView) findViewById(R.id.infoText);
		mInfoText2 = (TextView) findViewById(R.id.infoText2);
		
 		mOkButton = (Button) findViewById(R.id.okButton);
 		mOkButton.setOnClickListener(this);
		
 		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
 		// A GpsStatus snapshot taken once here; showInfo reads satellites from it, and it is only
 		// refreshed when onGpsStatusChanged gets a satellite-status event.
 		mGpsStatus = lm.getGpsStatus(null);
 		
	}

	@Override
	 public void onResume() {
		super.onResume();
		
		// updating the gps info
	    showInfo();
		// start the timer after 1 second
		mHandler.removeCallbacks(mUpdateTimeTask);
		// The first timed repaint comes 1 s after resume, then every 5 s after that. The immediate
		// showInfo above fills the screen before any fix arrives.
		mHandler.postDelayed(mUpdateTimeTask, 1000); 
		// subscribe to location service
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,    5000, 
    				              (float) 1.0, this); 
        // Both GPS and network providers feed the same onLocationChanged, at most every 5000 ms or
        // 1 m of movement. onLocationChanged tells them apart by provider name.
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 
				                  (float) 1.0, this); 
        lm.addGpsStatusListener(this);
        mStatus = "Initializing"; 
	} 

	/**
	 * Undoes exactly what onResume set up: the timer, both location subscriptions and the
	 * GPS-status listener, so no callback touches the views while paused.
	 */
	@Override
	 public void onPause() {
	    super.onPause();
	    // Stop the gps info updates
	    mHandler.removeCallbacks(mUpdateTimeTask);
	    // cancel the location service subscription
        lm.removeUpdates(this); 
        lm.removeGpsStatusListener(this); 
	}
	
	/**
	 * Builds two fresh strings on each call: sb for the fix summary and sb2 for the satellite
	 * table, then replaces both TextViews' text. Fields show "?" when the globals hold no previous
	 * location yet.
	 */
	public void showInfo() {
		 
	 	GAGlobals gbls = GAApp.getInstance().mGlobals;
	 	
		sb = new StringBuilder(512);
	    sb2 = new StringBuilder(512);
		
		sb.append("No. of Fixes: ");
		sb.append(gbls.mFixCnt);
		sb.append(" Status: ");
		sb.append(mStatus);
		sb.append('\n');
		sb.append('\n');
		
		sb.append("Location provider: ");
		sb.append(gbls.locProvider);
		sb.append('\n');
	    sb.append("Longitude: ");
	    sb.append(gbls.mBaseLon);
		sb.append('\n');
	    sb.append(" Latitude: ");
	    sb.append(gbls.mBaseLat);
		sb.append('\n');

		String alt  = "?";
		String acc  = "?";
		String time = "?";

		DecimalFormat zeroPlaces = new DecimalFormat("0");
		DecimalFormat onePlace = new DecimalFormat("0.0");

		// Altitude and accuracy are converted from metres to feet, 3.2808399 ft per m, and rounded
		// to whole numbers. For example an accuracy of 10 m gives 32.8 and shows as "33 feet".
		if (gbls.mPrevLoc != null) {
		    // meters to feet
		    alt   = zeroPlaces.format(gbls.mPrevLoc.getAltitude() * 3.2808399) + " feet";
		    acc   = zeroPlaces.format(gbls.mPrevLoc.getAccuracy() * 3.2808399) + " feet";
		    
		   	Calendar locMetCal;
			// The fix time in epoch milliseconds is shown in the device's default time zone, with
			// minute precision and a zone abbreviation.
			locMetCal = new GregorianCalendar(TimeZone.getDefault()); 
			locMetCal.setTimeInMillis(gbls.mPrevLoc.getTime()); 
			locMetCal.setTimeZone(TimeZone.getDefault()); 
			SimpleDateFormat format_YYYYMMDDHHMMZ = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz",Locale.getDefault());
	        time = format_YYYYMMDDHHMMZ.format(locMetCal.getTime());				

		}
	    
	    sb.append("Altitiude: ");
	    sb.append(alt);
		sb.append('\n');
	    sb.append(" Accuracy: ");
	    sb.append(acc);
		sb.append('\n');
		sb.append("Timestamp: ");
		sb.append(time);
		
		int satCnt = 0;
	    
	    // show the satellite visible stuff
	    
	    Iterable<GpsSatellite> sats = mGpsStatus.getSatellites();
	    // This first pass only counts the satellites for the total line printed under the table.
	    for (GpsSatellite sat: sats) {
	    	satCnt++;	
	    	int prn = sat.getPrn();
	    }
	    
	    sb2.append("Satellites");
	    sb2.append('\n');
	    sb2.append(" PRN Azimuth Elev Used? Sig:Noise");
	    sb2.append('\n');
	    
	    DecimalFormat always3 = new DecimalFormat("000");
	    
		// Iterates the same snapshot a second time to print one row per satellite.
		for (GpsSatellite sat: sats) {
			String prn = " " + sat.getPrn();
	    	// Right-aligns the PRN to three characters. For example PRN 7 becomes "  7" and PRN 23
	    	// becomes " 23"; PRNs above 99 keep the single leading space.
	    	if (sat.getPrn() < 10) {prn = "  " + sat.getPrn();}
	    	if (sat.getPrn() > 99) {prn = " " + sat.getPrn();}
	    	// Azimuth and elevation are zero-padded to three digits, so 45 degrees prints "045".
	    	// Then come the used-in-fix boolean and the signal-to-noise ratio to one decimal
	    	// place.
	    	sb2.append(" " + prn + "   " + always3.format(sat.getAzimuth()) 
	    	           + "    " + always3.format(sat.getElevation()) 
	    	           + " " + sat.usedInFix() + "   " + onePlace.format(sat.getSnr()));
	    	sb2.append('\n');
		}	
	    sb2.append('\n');
	    String tmpStr = Integer.toString(satCnt) + " Satellites";
	    sb2.append(tmpStr);
	    sb2.append('\n');
		
		mInfoText.setText(sb.toString());
		mInfoText2.setText(sb2.toString());
		
	}

	
	//------------------------------------------------------
	// View.OnClickListener overrides
	//------------------------------------------------------

	/**
	 * onClick handler for our buttons.
	 * 
	 * - ok                = close the activity, returning to the caller
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
	
	//------------------------------------------------------
	// LocationListener overrides
	//------------------------------------------------------

 	 @Override
 	 public void onLocationChanged(Location location) { 
 	 	 // Each non-null fix bumps the global fix counter and records the provider name. GPS fixes
 	 	 // always become the current location. Fixes from other providers are kept separately and
 	 	 // only promoted when GPS use is not restricted and GPS has gone stale.
 	 	 if (location != null) { 
			 
	    	 GAGlobals gbls = GAApp.getInstance().mGlobals; 
	    	 
	         gbls.locProvider = location.getProvider(); 
 		 
   			 SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
   			 // With the "NrGpsLocOrApt" preference set to "Apt", the base point is first set to
   			 // the selected airport's coordinates; a GPS fix below still overwrites it.
   			 String lokNearestGpsOrApt = sPref.getString("NrGpsLocOrApt", "GpsLoc"); 
   			 if (lokNearestGpsOrApt.equals("Apt")) {

   				gbls.mBaseLon = gbls.theSelectedAirportNav.lonDD; 
    			gbls.mBaseLat = gbls.theSelectedAirportNav.latDD;
    		} 		    
			 
			 gbls.mFixCnt ++;

			 // a location from the gps provider is always saved
			 if (gbls.locProvider.equals(LocationManager.GPS_PROVIDER)) { 
				 
			       // Copies of the fix are stored, so later changes to the callback's Location
			       // object do not alter the globals. mPrevGpsLoc is the timestamp source for the
			       // staleness test in the else branch.
			       gbls.mPrevLoc    = new Location(location);
				   gbls.mPrevGpsLoc = new Location(location);
			    			  
		    	   gbls.mBaseLat = location.getLatitude();
			       gbls.mBaseLon = location.getLongitude();
				  			    	
		     } else {

			       // Every non-GPS fix is remembered here, whether or not it becomes the current
			       // location.
			       gbls.mPrevOthLoc = new Location(location);
			      
			       // if we are ONLY allowed to use GPS, then skip out
			       // otherwise compute the time since the last GPS location
			       // if it is older than 60 seconds, go ahead and use this location
			       
			       if (!gbls.defLocProvider.equals("GPS Only")) {
			    	   long gpsTime;
					   // The 60001 start value makes the fix usable when no GPS location has ever
					   // been received.
					   long diff = 60001;  // large value is a flag
					   if (gbls.mPrevGpsLoc != null) { 
						   gpsTime = System.currentTimeMillis() - gbls.mPrevGpsLoc.getTime();
						   diff = gpsTime;
					   } 
					   // The fix is used only if the last GPS fix is more than 60 s old. For
					   // example, with a GPS fix 45 s ago, diff is 45000 and this network fix is
					   // ignored for positioning.
					   if (diff > 60000L) {
						   
					       gbls.mPrevLoc = new Location(location);
						    			  
				    	   gbls.mBaseLat = location.getLatitude();
					       gbls.mBaseLon = location.getLongitude();
					       
					   }
			    	   
			       }
			    			  
		    	 
		     }
            
		 } 
 	 } 
	
	 @Override
     public void onProviderDisabled(String provider) { 
		    Toast.makeText(this, "GPS Location Service is Disabled, Use Settings to Enable", 
		        Toast.LENGTH_SHORT).show(); 
	 } 
	     
	 @Override
     public void onProviderEnabled(String provider) { 
		    Toast.makeText(this, "GPS Enabled", 
		        Toast.LENGTH_SHORT).show(); 
	 } 
	     
	 /**
	  * Turns provider status codes into the text shown after "Status:". Out-of-service and
	  * temporarily-unavailable also raise a toast; unknown codes are shown with their number.
	  */
	 @Override
	 public void onStatusChanged(String provider, 
	 int status, Bundle extras) { 
	     switch (status) { 
	         case LocationProvider.OUT_OF_SERVICE: 
	             LogES.i(tag, "Status Changed: Out of Service"); 
	             Toast.makeText(this, "Status Changed: Out of Service", 
	                 Toast.LENGTH_SHORT).show(); 
	             mStatus = "Out of Service";
	             break; 
	         case LocationProvider.TEMPORARILY_UNAVAILABLE: 
	             LogES.i(tag, "Status Changed: Temporarily Unavailable"); 
	             Toast.makeText(this, "Status Changed: Temporarily Unavailable", 
	                 Toast.LENGTH_SHORT).show(); 
	             mStatus = "Temporarily Unavailable";
	             break; 
	         case LocationProvider.AVAILABLE: 
	             LogES.i(tag, "Status Changed: Available"); 
	             mStatus = "Available";
	             break;
	          default:
	             mStatus = "Unknown [" + status + "]";
	    } 
	 }	     
	 
	     // the methods below get invoked for GPS events
	 
	 @Override
	 public void onGpsStatusChanged (int event) {
		  
	      switch (event) { 
	          case GpsStatus.GPS_EVENT_STARTED: 
	              LogES.i(tag, "Status Changed: Event Started"); 
	              mStatus = "GPS Started";
	              break; 
	          case GpsStatus.GPS_EVENT_STOPPED: 
	              LogES.i(tag, "Status Changed: Event Stopped"); 
	              mStatus = "GPS Stopped";
	              break;
	          case GpsStatus.GPS_EVENT_FIRST_FIX: 
	              LogES.i(tag, "Status Changed: First Fix"); 
	              mStatus = "GPS First Fix";
	              break;
	          // A satellite update refreshes the snapshot but leaves mStatus alone; the new
	          // satellites appear at the next timed repaint.
	          case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
	              mGpsStatus = lm.getGpsStatus(null);
	              break; 
	          default:
	              mStatus = "Unknown [" + event + "]";
	     } 
	 }
}
