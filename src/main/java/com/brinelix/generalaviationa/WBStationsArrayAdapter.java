/*
 * Supplies the rows for the weight-and-balance stations of the current airplane held in the app
 * globals. It keeps no copy of them: getCount, getItem and getView all index
 * mGbls.mWBAirplane.mStations on every call, so edits or reorders of that list show on the next
 * redraw. Each row is built fresh as a horizontal LinearLayout with three TextViews: name, weight
 * and inches. A station flagged selected is drawn on red instead of light goldenrod.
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

public class WBStationsArrayAdapter extends ArrayAdapter<WBStation> {
	
 	static final String TAG = "WBStationsArrayAdapter"; 
 	
 	/**
 	 * Shared app globals; every count, item and row comes from the current airplane held here.
 	 */
 	GAGlobals mGbls;

	public Context mContext;
	
    /**
     * The resource id argument is ignored and the superclass gets 1, so its own backing array
     * stays empty; that is why the count and item methods are overridden to read the globals.
     */
    public WBStationsArrayAdapter(Context pContext, int textViewResourceId) {
    	super (pContext, 1);
    	
        GAApp lApp = GAApp.getInstance();         
        mGbls = lApp.mGlobals;   
        
        mContext = pContext;
    }

    public int getCount() {
        return mGbls.mWBAirplane.mStations.size();
    }

    public WBStation getItem(int position) {
        return mGbls.mWBAirplane.mStations.get(position);
    }

    /**
     * Ids are plain positions, so a station's id changes whenever the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new row on every call without using convertView; position must lie within the
     * current stations list or get throws.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	LinearLayout aLL = new LinearLayout(mContext);                                  
     
    	WBStation aStn = mGbls.mWBAirplane.mStations.get(position);
    	
    	// The light goldenrod is the default and is replaced by red when the station's selected
    	// flag is set, which is the flag the sort screen sets.
    	aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
    	if (aStn.selected) {
        	aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myRed));
    	}
    	
    	// 1.00 equals w1 + w2 + w2 below (0.50 + 0.25 + 0.25), so the columns take a half, a
    	// quarter and a quarter of the row width.
    	aLL.setWeightSum(1.00f);				// three fields
    	
        float lFontSz = 16;
        // Text size is in scaled pixels, while setHeight takes raw pixels.
        int lHeight = 56;
        
    	TextView vw1 = new TextView(mContext);                                     
        vw1.setTypeface(Typeface.MONOSPACE);
    	vw1.setTextColor(Color.BLUE);
        vw1.setTextSize(lFontSz);
        vw1.setHeight(lHeight);
        vw1.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

    	TextView vw2 = new TextView(mContext);                                     
        vw2.setTypeface(Typeface.MONOSPACE);
    	vw2.setTextColor(Color.BLUE);
        vw2.setTextSize(lFontSz);
        vw2.setHeight(lHeight);
        vw2.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        
    	TextView vw3 = new TextView(mContext);                                     
        vw3.setTypeface(Typeface.MONOSPACE);
    	vw3.setTextColor(Color.BLUE);
        vw3.setTextSize(lFontSz);
        vw3.setHeight(lHeight);
        vw3.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
 
        // Each column is given zero width with these weights, so its share comes only from its
        // weight: 0.50 / 1.00 gives the name half the row.
        float w1 = 0.50f;
        float w2 = 0.25f;
        
        vw1.setText(aStn.nm);
        vw2.setText(aStn.weight);
        vw3.setText(aStn.inches);
        
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, w1);
        layoutParams1.setMargins(2, 2, 2, 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, w2);
        layoutParams2.setMargins(2, 2, 2, 0);

        aLL.addView(vw1, layoutParams1);
        aLL.addView(vw2, layoutParams2);
        // The third column reuses the second's params, so it gets the same 0.25 weight and
        // margins.
        aLL.addView(vw3, layoutParams2);
    	
    	return aLL;
    }

}
