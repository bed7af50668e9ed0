/*
 * Adapter over the list of ColorES entries held in GAApp globals: each row is a centered text view
 * of the color's name, yellow on dark entries and black otherwise, and each drop-down row is a
 * ColorView built from the same global entry.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ColorArrayAdapter extends ArrayAdapter<ColorES> {
	
	public ArrayList<ColorES> theClrs;
	public Context mContext;

	public ColorArrayAdapter(Context context, int textViewResourceId,  ArrayList<ColorES> pClrs) {
		// The resource id given to the base class is not used for views, since getView and
		// getDropDownView build their own.
		super(context, 1);
		mContext = context;
		theClrs = pClrs;
	}

	@Override
	public void notifyDataSetChanged() {	// Reload the colors from globals before refreshing
		GAGlobals gbls = GAApp.getInstance().mGlobals;    // Get globals

		// Rebinds to the current global list, which may have been replaced, so getCount matches
		// the list the views index.
		theClrs = gbls.theColors;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return theClrs.size();
	}

	@Override
	public ColorES getItem(int position) {
		return theClrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GAGlobals gbls = GAApp.getInstance().mGlobals;
		// A new view is made on every call; convertView is not reused.
		TextView mLine1 = new TextView(mContext);
		mLine1.setTextSize(16.0f);
		
		// Reads the global list directly, so position must be below its size.
		ColorES aClr = gbls.theColors.get(position);
		if (aClr.isDark) {
			mLine1.setTextColor(Color.YELLOW);
		}
		else {
			mLine1.setTextColor(Color.BLACK);
		}
		mLine1.setGravity(Gravity.CENTER);
		mLine1.setText(aClr.nm);

		return mLine1;
	}

	@Override
	public View getDropDownView(int position, View convertView, 
			ViewGroup parent) {
		
		GAGlobals gbls = GAApp.getInstance().mGlobals;
		ColorView apv = new ColorView(mContext, gbls.theColors.get(position));
		return apv;

	}

}
