/*
 * Lists the raw METAR and TAF reports for the stations around the area's key station, with a
 * header and the time of the last fetch in local time and UTC. Each resume, and the refresh menu
 * item, recomputes the area's stations, shows a progress dialog and starts an AreaRefreshTask.
 * areaRefreshFinished then builds a new list adapter over a copy of the station list and fills the
 * header and times. Area data, the last fetch time and the last active screen name come from
 * GAApp.getInstance().mGlobals, shared with the other screens.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AwxRawActivity extends Activity implements AreaRefreshDelegate {
	static final String TAG = "AwxRawActivity";
	
	private  AreaRefreshTask          mRefTask = null;
	ProgressDialog                    metarDialog;
	TextView                          mHdrView,
	                                  mPrevRefresh,mPrevRefreshZ;
	ListView                          mStnListView;
	/**
	 * Null until the first fetch finishes; each finished fetch replaces it with a new adapter.
	 */
	AWXStnArrayAdapter                mStnArrayAdapter;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awxraw);
	
		this.setTitle("Raw METARs & TAFs");
    	findViewById(R.id.theRawLayout).setBackgroundColor(Color.DKGRAY);
    	mHdrView = (TextView)findViewById(R.id.rawHdrTextView);
    	mPrevRefresh = (TextView)findViewById(R.id.prevRefresh);
    	mPrevRefreshZ = (TextView)findViewById(R.id.prevRefreshZ);
    	GAApp.getInstance().mGlobals.mPrevActiveScn = "Raw";
	} 
	
	@Override
	public void onResume() { 
		super.onResume(); 
		
		refreshScn();
	}

	public void refreshScn() {
		
		WxArea anArea = GAApp.getInstance().mGlobals.theArea;
		// Nothing happens without a key station, so along this path refreshFlds is never reached
		// with a null one.
		if (anArea.keyStn != null) {
			try {
				if (metarDialog != null) {
					metarDialog.dismiss();
				}
			} catch (Exception e) {} 
			// Recomputes the area's station list before the fetch; the list rows keep showing the
			// adapter's own copy until areaRefreshFinished builds a new adapter.
			anArea.findStnsForArea();
    		if (mStnArrayAdapter != null) {mStnArrayAdapter.notifyDataSetChanged();}
			try {
				// Cancelable; show may throw if the window is already gone, which is logged and
				// ignored.
				metarDialog =  ProgressDialog.show(this, "", "Fetching METARs, please wait...", true, true);
			} catch (Exception ex) {
				LogES.i(TAG, " Error showing the METAR Fetch dialog - probably already hit the back button - that's OK" + ex.getMessage());
			}
			mRefTask = new AreaRefreshTask(this);
			mRefTask.execute((Void) null);
			
		}
	}

   
	@Override
	public void areaRefreshFinished(AreaRefreshTask pTask) {
		GAGlobals gbls = GAApp.getInstance().mGlobals;

		try {
			if (metarDialog != null) {
				metarDialog.dismiss();
			}
		} catch (Exception e) {} 
		metarDialog = null;
		// clone() makes a shallow copy, so later changes to theStnsInArea, such as findStnsForArea
		// on the next refresh, leave the shown rows alone until the next fetch finishes.
		ArrayList<NewAirport> lStnsInArea = (ArrayList<NewAirport>)gbls.theArea.theStnsInArea.clone();
    	mStnArrayAdapter = new AWXStnArrayAdapter(this, 1, lStnsInArea, 1);
		// Automatic notify is off, so the rows are redrawn by the explicit notifyDataSetChanged
		// call in refreshFlds.
		mStnArrayAdapter.setNotifyOnChange(false);
		mStnListView = (ListView)findViewById(R.id.rawListView);
		mStnListView.setAdapter(mStnArrayAdapter);
		refreshFlds();
		
		
	}
	
	public void refreshFlds() {
   
		WxArea anArea = GAApp.getInstance().mGlobals.theArea;
    
		DecimalFormat zeroPlace = new DecimalFormat("0");
		String radiusS = zeroPlace.format(anArea.theRadius);
		mHdrView.setText(radiusS + " NM " + anArea.keyStn.metarId + " " + anArea.keyStn.apName);
		// The first format adds the zone name for the local line; the second has none because " Z"
		// is appended to its text.
		SimpleDateFormat format_YMDHMss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.getDefault());
		SimpleDateFormat format_YMDHMssZ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		
		Calendar prevTm = GAApp.getInstance().mGlobals.mPrevMetarTime;
        Date date = prevTm.getTime();
        TimeZone tz = prevTm.getTimeZone();
        long msFromEpochGmt = date.getTime();
        // Example: in a zone at UTC-5 the offset is -18,000,000 ms, so offsetFromUTC is
        // +18,000,000 and a 10:00 local fetch is shifted to an instant the default-zone formatter
        // prints as 15:00, the UTC time.
        int offsetFromUTC = tz.getOffset(msFromEpochGmt) * -1;

        Calendar utcCal = Calendar.getInstance(TimeZone
                .getTimeZone("GMT"));
        // Only the instant of utcCal reaches the formatter, which uses the default zone, so the
        // GMT zone set on utcCal does not change the text.
        utcCal.setTimeInMillis(prevTm.getTimeInMillis());
        utcCal.add(Calendar.MILLISECOND, offsetFromUTC);
		
		
		mPrevRefresh.setText(format_YMDHMss.format(prevTm.getTime()));
		mPrevRefreshZ.setText(format_YMDHMssZ.format(utcCal.getTime()) + " Z");
		// Redraws the list rows now that the new adapter is set; the null check covers calls made
		// before any fetch has finished.
		if (mStnArrayAdapter != null) {mStnArrayAdapter.notifyDataSetChanged();}
		
	}

    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.awxmenu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent lAboutActivity;  
		
		switch(item.getItemId()) {
		case R.id.action_settings:
			Intent optsActivity = new Intent(this,AWXOptionsActivity.class);
			startActivity(optsActivity);
			break;
		// Stations and Map start the other screen, record it as last active and finish this one;
		// settings, help and about open on top of it.
		case R.id.mnuStns:
			GAApp.getInstance().mGlobals.mPrevActiveScn = "Stations";
			Intent stnActivity = new Intent(this,AwxStationsActivity.class);
			startActivity(stnActivity);
			this.finish();
			break;
		case R.id.mnuRaw:                     
			//  Already displaying
			break;
		case R.id.mnuMap:                     
			GAApp.getInstance().mGlobals.mPrevActiveScn = "Map";
			Intent aMapActivity = new Intent(this,AwxMapActivity.class);
			startActivity(aMapActivity);
			this.finish();
			break;	
		
		case R.id.mnuRefresh:
			
			// The dialog is dismissed before the key-station check, so an earlier one closes even
			// when no fetch follows.
			try {
				if (metarDialog != null) {metarDialog.dismiss();}
			} catch (Exception e) {}
			WxArea anArea = GAApp.getInstance().mGlobals.theArea;
			if (anArea.keyStn == null) {break;}
			anArea.findStnsForArea();
    		if (mStnArrayAdapter != null) {mStnArrayAdapter.notifyDataSetChanged();}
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
