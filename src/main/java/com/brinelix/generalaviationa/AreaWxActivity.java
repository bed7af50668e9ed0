/*
 * The entry screen for area weather. It loads the airport database on a worker thread while a
 * progress bar is shown, then returns to the UI thread through loadHandler. airportLoadFinished
 * initialises the shared area and opens the map, raw or stations screen named by the
 * AWXMapStnsOrRaw preference, which defaults to Raw. It then finishes itself so that Back skips
 * this screen.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

public class AreaWxActivity extends Activity {
	static final String TAG = "AreaWxActivity";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awx);
		setTitle("Area WX");
		
		View lWrLayout = (View) findViewById(R.id.theAreaWxLayout);
		lWrLayout.setBackgroundColor(Color.DKGRAY);
		
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progBar);
		checkAirportsLoaded(progressBar);

	}
	
	@SuppressLint("HandlerLeak")
	public Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			airportLoadFinished();
		}
	};
	
	public void airportLoadFinished() {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		gbls.theArea.initArea();
		String lStartupScn = PreferenceManager.getDefaultSharedPreferences(lApp).getString(
					"AWXMapStnsOrRaw", "Raw"
		);
		if (lStartupScn.equals("Map")) {
			Intent aMapActivity = new Intent(this, AwxMapActivity.class);
		    startActivity(aMapActivity);
			finish();		    
		} else if (lStartupScn.equals("Raw")) {
			Intent rawActivity = new Intent(this, AwxRawActivity.class);
		    startActivity(rawActivity);
			finish();		    
		} else {
			Intent stnActivity = new Intent(this, AwxStationsActivity.class);
		    startActivity(stnActivity);
			finish();		    
		}
		
	}

	public void checkAirportsLoaded(final ProgressBar progressBar) {

		final Thread alThread = new Thread(new Runnable() {
			public void run() {

				GAApp lApp = GAApp.getInstance();
				GAGlobals gbls = lApp.mGlobals;
			    
			    gbls.mAirports.setFileId(R.raw.airportsdbllrwys);
			    gbls.mAirports.init(null, progressBar);
				// The empty message only signals that loading is done; loadHandler ignores its
				// contents.
				loadHandler.sendEmptyMessage(0);
			}
		});
		alThread.start();
	}
	
}
