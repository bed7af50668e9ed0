/*
 * Supplies one row per favorite airport id to the trends list. It reads the ids live from
 * GAGlobals instead of storing them in the ArrayAdapter, so getCount, getItem and getView always
 * follow the global favorites list. Each row is a new vertical LinearLayout that holds a
 * Trend2View for that airport.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

public class TrendsArrayAdapter extends ArrayAdapter<String> { // ArrayAdapter of String airport ids
	
	static final String TAG = "TrendsArrayAdapter"; 
	GAGlobals mGbls; 
	public Context mContext;
	public boolean mShowWx;
	public int mWidth;
	
	
	public TrendsArrayAdapter(Context context, int textViewResourceId) {
		// textViewResourceId is ignored, and no items are ever added to the superclass storage.
		super(context, 1);		
		GAApp lApp = GAApp.getInstance();
	    mGbls = lApp.mGlobals;
	    mContext = context; 
	    return;
	}
	
	
	
	@Override
	public int getCount() {
		return mGbls.mFavAirports.mFavAirportIds.size();
	}
	
	
	public String getItem(int position) {
		// out of range positions fall back to the first favorite
		if (position > (mGbls.mFavAirports.mFavAirportIds.size() - 1)) {
		    if (mGbls.mFavAirports.mFavAirportIds.size() > 0) {
		        return mGbls.mFavAirports.mFavAirportIds.get(0);
			} else {
			    return null;
			}
		}
		return mGbls.mFavAirports.mFavAirportIds.get(position);
	}
	
	
	public long getItemId(int position) {
		// Ids are positions, so they shift when the favorites change.
		return (long)position;
	}

	
	@SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;
		NewAirport ap;
		LinearLayout ll;
		Resources res = lApp.getResources();

		ap = gbls.mAirports.findApById(mGbls.mFavAirports.mFavAirportIds.get(position));
	    // convertView is ignored; each call builds a new row.
	    ll = new LinearLayout(this.mContext);
		ll.setOrientation(LinearLayout.VERTICAL); // stack things top to bottom
		
		Trend2View lTrendw = new Trend2View(this.mContext, ap);
		// row height set by resources
		int aHeightInt = 36; // default
		if (res != null) {
			aHeightInt = res.getInteger(R.integer.trend_listview_height);
		}
		// add box for the trend view, 9 rows high
		int aBoxHeight = aHeightInt * 9;
		LinearLayout.LayoutParams labelLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, aBoxHeight);
		ll.addView(lTrendw, labelLayoutParams2);
		return ll;
    }
	
	
	/**
	 * pos is not used; this only redraws the rows.
	 */
	public void mySetSelectedPosition(int pos) { 
		this.notifyDataSetChanged();	
		return;
	}
}
