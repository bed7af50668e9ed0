/*
 * Screen showing one trend graph per favorite airport, with a refresh button. onCreate builds the
 * list and the button. onResume and the button each start one background thread per favorite for
 * observation records (getMetars) and another for forecasts (getMOS). Each thread posts a message
 * to a Handler built on the main thread, which redraws the list there. All shared data lives in
 * the app-wide GAGlobals: the favorite ids, the airport table and the current airport cwxAirport.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class TrendsActivity extends GACommonActivity  implements View.OnClickListener {
	static final String TAG = "TrendsActivity"; 
	TrendsArrayAdapter mTrendsArrayAdapter;
	ListView mTrendsListView;

	// main buttons
    myGradientButton mRefreshButton;
 
       
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trends);
		Resources res = GAApp.getInstance().getResources();
		View theView = findViewById(R.id.theTrendsLayout);
		theView.setBackgroundColor(res.getColor(R.color.myLtYellow));
		setTitle("Trends");
		initFields();
		checkAirportsLoaded();
		return;
	}
	
	
	
	public void initFields() {
		Resources res = GAApp.getInstance().getResources();
	
		// The adapter's constructor ignores the second argument.
		mTrendsArrayAdapter = new TrendsArrayAdapter(this, 1);
		this.mTrendsArrayAdapter.setNotifyOnChange(true);
		mTrendsListView = (ListView)findViewById(R.id.trendsLView); 
		mTrendsListView.setBackgroundColor(res.getColor(R.color.myWhite));
		// Assign adapter to ListView
	    mTrendsListView.setAdapter(this.mTrendsArrayAdapter);
	    mTrendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	    	GAApp lApp = GAApp.getInstance();
    	        GAGlobals gbls = lApp.mGlobals;

    	        // The row position indexes the same favorites list that the adapter counts, so a
    	        // click picks that row's airport as the current one.
    	        gbls.cwxAirport = gbls.mAirports.findApById(gbls.mFavAirports.mFavAirportIds.get(position));
    	    }  
    	    
    	});

		
		mRefreshButton = (myGradientButton)findViewById(R.id.refreshButton);
	    mRefreshButton.setOnClickListener(this);
		mRefreshButton.mType = "Square";
		mRefreshButton.mGradType = "AirportId";
		mRefreshButton.mGradientColor = 0xff00ff00; // green
		mRefreshButton.mBackColor = 0xffffffff;  // white
		mRefreshButton.mTextColor = 0xff0000ff; // blue
		mRefreshButton.setBackgroundColor(0); // transparent

		return;
	}
	
	
	public void onResume() {
		super.onResume();
		GAApp lApp = GAApp.getInstance();
	    GAGlobals gbls = lApp.mGlobals;
	    // use the default airport from preferences
	    String lStnId = PreferenceManager.getDefaultSharedPreferences(lApp).getString("DefaultAirport", "KJYO");
	    if (lStnId.length() < 1) {
	    	lStnId = "KJYO";
	    }
	    // Fetches start only once the airport table is initialized; otherwise nothing loads until
	    // the next resume or a press of refresh.
	    if (gbls.mAirports.initialized) {
	    	gbls.cwxAirport = gbls.mAirports.findApById(lStnId);	    	
	    	getFavMetars();
	    	getFavMOS();
	    }
		return;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the main menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent lOptsActivity;
		Intent lHelpActivity;
	    Intent lAboutActivity;
		
	    // Handle action bar item clicks here.
		int id = item.getItemId();
		switch(id) {
			
		case R.id.action_settings:
 
			lOptsActivity = new Intent(this, OptionsActivity.class);
			startActivity(lOptsActivity);
			break;
						
		case R.id.action_help:
			lHelpActivity = new Intent(this, HelpMainActivity.class);
			startActivity(lHelpActivity);
			break;
			
		case R.id.action_about:
			lAboutActivity = new Intent(this, AboutActivity.class);
			startActivity(lAboutActivity);			
			break;
			
		// Unhandled items return the superclass result; handled ones return true.
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
		
	@Override
	public void onClick(View v) {
		// Only the refresh button is handled; clicks on any other view are ignored.
		if (v == mRefreshButton) {
			getFavMetars();
			getFavMOS();
		}
		return;
	}
	
	
	
	/**
	 * Called from the handlers on the main thread; notifyDataSetChanged rebuilds the rows, then
	 * the list scrolls back to the top.
	 */
	public void refreshScreen() {
		this.mTrendsArrayAdapter.notifyDataSetChanged();
		mTrendsListView.smoothScrollToPosition(0);
		return;
	}
	
	
	public void getFavMetars() {
		// use a thread for each fav to get its Metar records
    	GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;
		for (String anApId: gbls.mFavAirports.mFavAirportIds) {
			NewAirport ap = gbls.mAirports.findApById(anApId);
			// a favorite may have no airport data
			if (ap == null) {
				LogES.i(TAG, "No Airport Data for Favorite [" + anApId + "]");
			    continue;
			}
			// With N favorites, one refresh starts N threads here and N more in getFavMOS.
			new Thread(createRunnableGetMetars(ap)).start();
		}
	}
	
	
	/**
	 * The parameter is final so the anonymous Runnable can capture it.
	 */
	private Runnable createRunnableGetMetars(final NewAirport ap) {
		Runnable aRunnable = new  Runnable () {
	        public void run() {
	        	// Runs on the worker thread; the handler ignores msg.obj and redraws the whole
	        	// list.
	        	ap.getMetars();
	        	Message lMsg = new Message();
	    		lMsg.obj = ap;
	    		handleGotFavMetars.sendMessage(lMsg);
			} 
		};
		return aRunnable;
	}
	
	
	// Define the Handler that receives messages from the thread 
    @SuppressLint("HandlerLeak") private Handler handleGotFavMetars = new Handler() {

         @Override
       public void handleMessage(Message msg) {
        	
        	 // Each message causes a full redraw, so one refresh can redraw the list up to 2N
        	 // times.
        	 refreshScreen();
        	
        }
    };
	
	
	// get MOS Forecasts
	public void getFavMOS() {
		// use a thread for each fav to get its Prediction record
    	GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;
		for (String anApId: gbls.mFavAirports.mFavAirportIds) {
			NewAirport ap = gbls.mAirports.findApById(anApId);
			// a favorite may have no airport data
			if (ap == null) {
				LogES.i(TAG, "No MOS Airport Data for Favorite [" + anApId + "]");
			    continue;
			}
			new Thread(createRunnableGetMOS(ap)).start();
		}
	}
	
	
	private Runnable createRunnableGetMOS(final NewAirport ap) {
		Runnable aRunnable = new  Runnable () {
	        public void run() {
	        	ap.getMOS();
	        	Message lMsg = new Message();
	    		lMsg.obj = ap;
	    		handleGotFavMOS.sendMessage(lMsg);
			} 
		};
		return aRunnable;
	}
	
	
	// Define the Handler that receives messages from the thread 
    @SuppressLint("HandlerLeak") private Handler handleGotFavMOS = new Handler() {
         @Override
       public void handleMessage(Message msg) {

        	 refreshScreen();

        }
    };

	
}
