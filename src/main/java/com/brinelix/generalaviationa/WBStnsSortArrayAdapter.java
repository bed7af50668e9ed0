/*
 * Builds the rows of the station sort list from a station list passed in at construction and held
 * by reference, so reorders of that list show after notifyDataSetChanged. The superclass's own
 * array stays empty, and count, item and view all read theStations instead. Each row is a new
 * horizontal LinearLayout with name, weight and inches columns weighted a half, a quarter and a
 * quarter, black text, and a red background for the station flagged selected.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class WBStnsSortArrayAdapter extends ArrayAdapter<WBStation> {
 	
 	/**
 	 * The same list object the caller passes in; no copy is made.
 	 */
 	public ArrayList<WBStation> theStations;
 	public int mVwWidth;
	
	public Context mContext;
	
    public WBStnsSortArrayAdapter(Context pContext, int textViewResourceId, ArrayList<WBStation> pStations,
    								int pVwWidth) {
    	// The resource id argument is ignored, and the superclass gets 1 with an empty array.
    	super (pContext, 1);
    	
        mContext = pContext;
        theStations = pStations;
        mVwWidth = pVwWidth;
    }

    public int getCount() {
        return theStations.size();
    }

    public WBStation getItem(int position) {
        return theStations.get(position);
    }

    /**
     * Ids are positions, so they change after every move.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	LinearLayout aLL = new LinearLayout(mContext);                                  
     
    	WBStation ma = theStations.get(position);
    	
    	// The red background marks the station whose selected flag the sort screen set.
    	aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
    	if (ma.selected) {
        	aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myRed));
    	}
    	
        float w1 = 0.50f;
        float w2 = 0.25f;
        
    	// The sum is taken from the column weights, giving 1.00 here, so the three columns fill
    	// the row in proportion.
    	aLL.setWeightSum(w1 + w2 + w2);				// three fields
    	
    	// No gravity is set on the name column, so it keeps the TextView default while the numeric
    	// columns are right-aligned and vertically centred.
    	TextView vw1 = new TextView(mContext);                                     
    	vw1.setTypeface(Typeface.MONOSPACE);
    	vw1.setTextColor(Color.BLACK);
    	vw1.setTextSize(16);
    	// The height is in raw pixels and the text size in scaled pixels.
    	vw1.setHeight(52);
  
    	TextView vw2 = new TextView(mContext);  
    	vw2.setTypeface(Typeface.MONOSPACE);
    	vw2.setTextColor(Color.BLACK);
    	vw2.setTextSize(16);
    	vw2.setHeight(52);
    	vw2.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    	
    	TextView vw3 = new TextView(mContext);  
    	vw3.setTypeface(Typeface.MONOSPACE);
    	vw3.setTextColor(Color.BLACK);
    	vw3.setTextSize(16);
    	vw3.setHeight(52);
    	vw3.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        
        vw1.setText(ma.nm);
        vw2.setText(ma.weight);
        vw3.setText(ma.inches);
       
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, w1);
        layoutParams1.setMargins(2, 2, 2, 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, w2);
        layoutParams2.setMargins(2, 2, 2, 0);
        
        aLL.addView(vw1, layoutParams1);
        aLL.addView(vw2, layoutParams2);
        // The third column shares the second's params, so both get the 0.25 weight and the same
        // margins.
        aLL.addView(vw3, layoutParams2);
    	
    	return aLL;

    }
	    

	/**
	 * The position argument is not used; the call only redraws, and the red row comes from each
	 * station's selected flag.
	 */
	public void mySetSelectedPosition(int pos) {
		notifyDataSetChanged();
	}
	

}
