/*
 * List adapter that shows either countries or states from the shared airport data, each as its
 * title with airport count. getCount, getItem and getView each read the "apCryOrState" preference
 * on every call. "c" selects mAirports.theCountrys, and any other value, including the default
 * "s", selects theStates. All three therefore pick the same list while the preference is
 * unchanged. The overridden methods ignore the ArrayAdapter's own array.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StatesCrysArrayAdapter extends ArrayAdapter<String> {
	
	
	static final String TAG = "StatesCrysArrayAdapter";
	
	public Context mContext;
	
	GAGlobals mGbls;

	/**
	 * The textViewResourceId argument is not used.
	 */
	public StatesCrysArrayAdapter(Context context, int textViewResourceId) {
		// rows are built in getView, so this resource is not used for them
		super(context, 1);

		GAApp lApp = GAApp.getInstance();

		mGbls = lApp.mGlobals;

		mContext = context;
	}
	
	// number of countries or states, depending on the preference
	@Override
	public int getCount() {
		// Reading the preference here on each call lets a changed setting switch lists the next
		// time the list asks for its size.
		int wrkCnt = 0;
		
		SharedPreferences apSettings = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
		String apCryOrState = apSettings.getString("apCryOrState", "s");

		if (apCryOrState.equals("c")) { 
			wrkCnt = mGbls.mAirports.theCountrys.size();
		}
		else {
			wrkCnt = mGbls.mAirports.theStates.size();
		}
		
		return wrkCnt;
	}

	// title with airport count for the country or state at this position
	@Override
	public String getItem(int position) {
		String ret = "";
		
		SharedPreferences apSettings = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
		String apCryOrState = apSettings.getString("apCryOrState", "s");

		if (apCryOrState.equals("c")) { 
			ret = mGbls.mAirports.theCountrys.get(position).TitleWithCnt();
		}
		else {
			ret = mGbls.mAirports.theStates.get(position).TitleWithCnt();
		}
		
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a fresh row on every call and ignores convertView. It takes the title from the same
	 * list getCount measured.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout aLL = new LinearLayout(mContext);
		aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
		
		String lTitle;
		
		SharedPreferences apSettings = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
		String apCryOrState = apSettings.getString("apCryOrState", "s");

		if (apCryOrState.equals("c")) { 
			lTitle = mGbls.mAirports.theCountrys.get(position).TitleWithCnt();
		}
		else {
			lTitle = mGbls.mAirports.theStates.get(position).TitleWithCnt();
		}
		
		// With weightSum 1 and a zero width, the text view's weight of .99 gives it 99% of the
		// row's width.
		aLL.setWeightSum(1.0f);
		
		TextView vw1 = new TextView(mContext);
		vw1.setTypeface(Typeface.MONOSPACE);
		
		vw1.setTextColor(Color.BLUE);
		vw1.setTextSize(16);

		// setHeight takes pixels, while setTextSize(16) is in scaled pixels.
		vw1.setHeight(72);
		vw1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		vw1.setText(lTitle);
		
		float w1 = .99f;
		
		int eachMargin = 2;

		LinearLayout.LayoutParams textViewLp1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, w1);
		textViewLp1.setMargins(eachMargin, eachMargin, eachMargin, 0);

		float w2 = .01f;
		LinearLayout.LayoutParams textViewLp2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, w2);
		
		textViewLp2.setMargins(eachMargin, eachMargin, eachMargin, 0);

		aLL.addView(vw1, textViewLp1);
		
			
		return aLL;
		
	}
}
