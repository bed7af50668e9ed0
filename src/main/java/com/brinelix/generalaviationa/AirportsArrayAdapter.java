/*
 * An adapter for airport search results. It reads theStns directly, which the search screen
 * replaces after each filter. getView builds a new LinearLayout holding one TextView on every call
 * rather than reusing convertView. Each row shows METAR id, name and the getCSC text, with colour,
 * height and font size taken from resources.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AirportsArrayAdapter extends ArrayAdapter<NewAirport> {

	public Context mContext;
	
	public ArrayList<NewAirport> theStns;
	public int typ;
	private static final String TAG = "AirportsArrayAdapter";
	
	public AirportsArrayAdapter(Context context,
			int textViewResourceId,
			ArrayList<NewAirport> pStns,
			int p_typ) {
	    // No list is handed to the base class, so these overrides decide every count and row.
	    super(context, 1);
	    mContext = context;
	    theStns = pStns;
	    typ = p_typ;
	}

	@Override
	public int getCount() {
		return theStns.size();
	}

	@Override
	public NewAirport getItem(int position) {
		// A position past the end returns the first entry, or null when the list is empty. With 3
		// items, position 5 gives item 0.
		if (position > theStns.size()-1) {
			if (theStns.size() > 0) {
				return theStns.get(0);
			} else {
				return null;
			}
		} 
		return theStns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Resources res = GAApp.getInstance().getResources();

        LinearLayout lLayout = new LinearLayout(mContext);
        lLayout.setOrientation(LinearLayout.VERTICAL);
        
	    
		TextView lTextView = new TextView(mContext);
		
		// Unlike getItem, this indexes the list directly without a range check.
		NewAirport ap = theStns.get(position);
		String stnCSC = ap.getCSC();
		
		lTextView.setText(ap.metarId + ", " + ap.apName + ", " + stnCSC);
		lTextView.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
		lTextView.setTextColor(res.getColor(R.color.myBlue));
		lTextView.setHorizontallyScrolling(true);
		lTextView.setHeight(res.getInteger(R.integer.apsrch_listview_height));
		// At most two lines are shown, and horizontal scrolling is enabled for longer text.
		lTextView.setMaxLines(2);
		int lFontSz = res.getInteger(R.integer.apsrch_listview_fontsz);
		lTextView.setTextSize(lFontSz);
        
		lLayout.addView(lTextView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return lLayout;
	}

	public void mySetSelectedPosition(int pos) {
	    notifyDataSetChanged();
	}

}
