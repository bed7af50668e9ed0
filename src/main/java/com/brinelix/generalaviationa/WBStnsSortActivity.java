/*
 * Lets the user reorder the current airplane's stations: tap a row to pick it, then Up or Down
 * moves it one place. The adapter is handed the airplane's own mStations list, so each move
 * changes the stored order directly and is written out at once with writeWBAirplanes. The picked
 * index lives in the shared mWBAirplanes.selectedMa, and the picked station carries selected =
 * true so its row shows red. onPause clears both.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class WBStnsSortActivity extends Activity implements View.OnClickListener  
{
	WBStnsSortArrayAdapter mAplArrayAdapter;
	ListView mAplListView;
 
	int mInfoPosition;
	
	/**
	 * Up and Down do nothing until a row has been tapped.
	 */
	boolean mSomethingSelected;

	TextView mHdrView;
	
	Button mUpButton;
	Button mDoneButton;
	Button mDownButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        setContentView(R.layout.wbsortstnslayout);
        
        setTitle("Weight & Balance Station Sort");
        
		WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
        
		View theView = findViewById(R.id.theSortLayout);
		theView.setBackgroundColor(Color.LTGRAY);

		mAplArrayAdapter = new WBStnsSortArrayAdapter(this, 1, apl.mStations, theView.getWidth());
		
		// This flag only covers the adapter's own add and remove; here the list is changed
		// directly, so notifyDataSetChanged is called by hand after each change.
		mAplArrayAdapter.setNotifyOnChange(true);
 
		mAplListView = (ListView) findViewById(R.id.listView1);
		mAplListView.setAdapter(mAplArrayAdapter);
		 
		mSomethingSelected = false;
		mAplListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?>adapter, View view, int position, long id) {
		    	
 		    	WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
 
	    		mSomethingSelected = true;
	    		
	    		// Every flag is cleared first, so only one row is red at a time.
	    		for (WBStation aStn : apl.mStations) {
	    			aStn.selected = false;
	    		}
	    			
	    		WBStation aStn = apl.mStations.get(position);
	    		aStn.selected = true;
	    		// The tapped position is stored for the Up and Down handlers to use.
	    		GAApp.getInstance().mGlobals.mWBAirplanes.selectedMa = position;
			    mAplArrayAdapter.notifyDataSetChanged();
		    
		    }
		});		
 		    
        mHdrView = (TextView) findViewById(R.id.sortHdrTextView);
        
        mUpButton = (Button) findViewById(R.id.upButton); 
        mDoneButton = (Button) findViewById(R.id.doneButton);
        mDownButton = (Button) findViewById(R.id.downButton);
        
        mUpButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
        mDownButton.setOnClickListener(this);

    }       
    
    public void onPause() {
    	super.onPause();
    	
		WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
 
		for (WBStation aStn : apl.mStations) {
			aStn.selected = false;
		}
		
		// Clearing the flags and index keeps a red row from lingering in the stations list after
		// this screen closes.
		GAApp.getInstance().mGlobals.mWBAirplanes.selectedMa = 0;
  
    }
 
	@Override
	public void onClick(View v) {
		
		// Done must close the screen even when no station has been picked
		if (v == mDoneButton) {
			finish();
			return;
		}
		
		if (mSomethingSelected) {
		
			if (v == mUpButton) {  
	
				WBAirplanes aps = GAApp.getInstance().mGlobals.mWBAirplanes;
			
				// The top row cannot move up. With selectedMa 2, the station is removed, the index
				// drops to 1 and the station is reinserted there, swapping it with the one above.
				if (aps.selectedMa >= 1) {
			
					WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
					
					WBStation aStn = apl.mStations.get(aps.selectedMa);
					
					apl.mStations.remove(aps.selectedMa);
					
					aps.selectedMa--;
					apl.mStations.add(aps.selectedMa, aStn);
					
					mAplArrayAdapter.notifyDataSetChanged();
					// Scrolls the list so the moved row stays in view.
					mAplListView.setSelection(aps.selectedMa);
					
					GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
				}
			}			
			else if (v == mDownButton) {  
	
				WBAirplanes aps = GAApp.getInstance().mGlobals.mWBAirplanes;
			
				WBAirplane apl = GAApp.getInstance().mGlobals.mWBAirplane;
				
				// The last row cannot move down: with 5 stations, index 4 stays where it is.
				if (aps.selectedMa < apl.mStations.size() - 1) {
			
					WBStation aStn = apl.mStations.get(aps.selectedMa);
					
					apl.mStations.remove(aps.selectedMa);
					
					aps.selectedMa++;
					apl.mStations.add(aps.selectedMa, aStn);
					
					mAplArrayAdapter.notifyDataSetChanged();
					mAplListView.setSelection(aps.selectedMa);
					
					GAApp.getInstance().mGlobals.mWBAirplanes.writeWBAirplanes();
				}				
			}
			else {
				// Any other clicked view closes the screen.
				finish();			
			}								
		}
	}
}
