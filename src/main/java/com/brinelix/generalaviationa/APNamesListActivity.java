/*
 * Lists the airports of the state or country picked earlier, chosen by the "apCryOrState"
 * preference, where "s" means by state and anything else means by country. The adapter does the
 * filtering; tapping a row stores that airport in the shared globals and opens APDtlsActivity to
 * show it.
 */
package com.brinelix.generalaviationa;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class APNamesListActivity extends GACommonActivity implements AdapterView.OnItemClickListener, 
                                    View.OnClickListener  {

	static final String TAG = "APNamesListActivity";

	APNamesListArrayAdapter mAPNamesListArrayAdapter;
	ListView	  mAPNamesListListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apnameslist);

	    String lCryOrState = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).
	    		getString("apCryOrState", "s");
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
	    String lTitle;
		// The title reads mSelectedAPListState or mSelectedAPListCry to match the mode, so
		// whichever one the mode uses must already be set.
		if(lCryOrState.equals("s"))
			lTitle = gbls.mSelectedAPListState.stCd + " " + gbls.mSelectedAPListState.stNm + " " + "Airports";
		else
	    	lTitle = gbls.mSelectedAPListCry.cryCd + " " + gbls.mSelectedAPListCry.cryNm + " " + "Airports";
	    setTitle(lTitle);
		
		View theView = findViewById(R.id.APNamesListActivity);
		Resources res = GAApp.getInstance().getResources();
		if (res != null)
		    theView.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
		else
			theView.setBackgroundColor(Color.LTGRAY);

		checkAirportsLoaded();

        // The adapter filters the global airport list once, here; the second argument is not used
        // by the adapter.
        mAPNamesListArrayAdapter = new APNamesListArrayAdapter(this, 1);
		mAPNamesListArrayAdapter.setNotifyOnChange(true);

        mAPNamesListListView = (ListView)findViewById(R.id.apNamesListView);
        mAPNamesListListView.setAdapter(mAPNamesListArrayAdapter);
        mAPNamesListListView.setOnItemClickListener(this);
	}

	@Override
	public void airportLoadFinished() {
		// onResume here only calls the base class, so a finished load does not rebuild the list.
		onResume();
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
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		// position indexes the adapter's filtered list directly, which is valid because getCount
		// and getItemId both use that list's indexes.
		gbls.mSelectedAPDtl =
				mAPNamesListArrayAdapter.mAPListData.get(position);
		LogES.d(TAG, "Selected [" + gbls.mSelectedAPDtl.metarId + "]");
		Intent lAPDtlsActivity = new Intent(this, APDtlsActivity.class);
		startActivity(lAPDtlsActivity);
	}
}
