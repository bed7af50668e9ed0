/*
 * Shows the loaded takeoff and landing airplanes in a list. Tapping one stores it as the global
 * selected airplane and closes the screen. onResume refreshes the adapter so it reads the current
 * global list.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class TLAirplaneListActivity extends Activity {

	ListView mAplListView;
	TextView mHdrView;
	
	
	TLAirplaneArrayAdapter mAplArrayAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlairplanelist);
				
		setTitle("Takeoff & Landing Airplanes");

		
		View theView = findViewById(R.id.aplListLayout);
		theView.setBackgroundColor(getResources().getColor(R.color.myLtOrange));
		
		// The adapter starts on the global list that TLAirplane2s.loadAirplanes fills.
		mAplArrayAdapter=new TLAirplaneArrayAdapter(this, 1, GAApp.getInstance().mGlobals.mTLAirplanes.theAirplanes);
		mAplArrayAdapter.setNotifyOnChange(true);
		this.mAplListView =(ListView)this.findViewById(R.id.aplListView);
		mAplListView.setAdapter(mAplArrayAdapter);

		registerForContextMenu(this.mAplListView);
		
		mAplListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	           	        
			@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// remember the chosen airplane and close the list
				GAApp.getInstance().mGlobals.mTLAirplane = (TLAirplane2)mAplListView.getItemAtPosition(position);

				mAplArrayAdapter.notifyDataSetChanged();
				finish();
		    }
		    
		});
		
	}
	
	@Override 
	public void onResume() {
		
		super.onResume();
		
		// Refreshing here re-points the adapter at the global list in case it was replaced while
		// this screen was in the background.
		this.mAplArrayAdapter.notifyDataSetChanged();
		
	}

	


}
