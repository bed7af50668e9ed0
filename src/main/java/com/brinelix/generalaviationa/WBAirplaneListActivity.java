/*
 * Lists the weight and balance airplanes kept in the app globals and lets the user pick one. A tap
 * stores that airplane as gbls.mWBAirplane and closes the screen. The adapter shares the global
 * list and is refreshed on resume, so changes made elsewhere appear.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class WBAirplaneListActivity extends Activity implements View.OnClickListener {
	
	WBAirplaneArrayAdapter mAplArrayAdapter;
	ListView mAplListView;
	TextView mHdrView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbairplanelist);
    	String lAppName = "Weight and Balance Airplanes";
  	    setTitle(lAppName);
  	  
    	View theView = (View)findViewById(R.id.aplListLayout);
    	theView.setBackgroundColor(getResources().getColor(R.color.myLtOrange));
    	GAApp lApp = GAApp.getInstance();
    	GAGlobals gbls = lApp.mGlobals;
		// The adapter reads the same list object held in the globals, so edits there appear after
		// a refresh.
		mAplArrayAdapter = new WBAirplaneArrayAdapter(this,1,gbls.mWBAirplanes.theWBAirplanes);
		mAplArrayAdapter.setNotifyOnChange(true);
		mAplListView = (ListView) findViewById(R.id.aplListView);
	    mAplListView.setAdapter(mAplArrayAdapter);
	    registerForContextMenu(mAplListView);
		
		
        mAplListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		// selects the tapped airplane, finishes activity
            	GAApp lApp = GAApp.getInstance();
            	GAGlobals gbls = lApp.mGlobals;
        		// getItemAtPosition goes through the adapter's getItem, so this is the element of
        		// the global list at the tapped row.
        		gbls.mWBAirplane = (WBAirplane)mAplListView.getItemAtPosition(position);
				mAplArrayAdapter.notifyDataSetChanged();
				finish();
        	}
        });
	}

	@Override
	public void onResume() {
		super.onResume();
		// This refresh reads the global list reference again each time the screen returns to the
		// foreground.
		mAplArrayAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View theView) {
	}
}
