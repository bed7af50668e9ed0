/*
 * Backs the airport list with airports filtered from the shared global airport list by the
 * selected state or country. The filter runs once in the constructor, so a later change of
 * preference or selection takes a new adapter. Count, item text and rows all come from
 * mAPListData, not from the storage ArrayAdapter keeps itself.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class APNamesListArrayAdapter extends ArrayAdapter<String> {
	static final String TAG = "APNamesListArrayAdapter";
    public Context  mContext;
	public ArrayList<NewAirport> mAPListData;
    GAGlobals mGbls;

    public APNamesListArrayAdapter(Context context, int textViewResourceId) {

        // The base adapter's own list stays empty, so the overrides below must supply every count
        // and item.
        super(context, 1);

		GAApp lApp = GAApp.getInstance();
		mGbls = lApp.mGlobals;
        this.mContext = context;
        this.mAPListData = new ArrayList<NewAirport>();

        String lCryOrState = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).
        		getString("apCryOrState", "s");
	    // "s" filters by state; any other value filters by country.
	    if(lCryOrState.equals("s")) {
			for (NewAirport nApt : mGbls.mAirports.theApts) {
				// A state code matches only within the selected state's country, because both
				// codes must be equal.
				if (nApt.stateAbbr.equals(mGbls.mSelectedAPListState.stCd) &&
						nApt.cry.equals(mGbls.mSelectedAPListState.cryCd)) {
					mAPListData.add(nApt);
				}
			}
		}
		else { // by country
			for (NewAirport nApt : mGbls.mAirports.theApts) {
				if (nApt.cry.equals(mGbls.mSelectedAPListCry.cryCd)) {
					mAPListData.add(nApt);
				}
			}
		}
    }

    @Override
    public int getCount() {
        return this.mAPListData.size();
    }

    @Override
    public String getItem(int position) {
        NewAirport lAp;
        lAp = mAPListData.get(position);
        // Returns the same "metarId name city-state-country" text the row displays.
        return lAp.metarId + " " + lAp.apName + " " + lAp.getCSC();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it can index mAPListData directly.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on each call and convertView is not reused.
        LinearLayout aLL = new LinearLayout(this.mContext);
		aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
		NewAirport lAp = mAPListData.get(position);
        String lTitle = lAp.metarId + " " + lAp.apName + " " + lAp.getCSC();
        
        // With weightSum 1.0 and a width of 0, the text view's 0.99 weight gives it 99 percent of
        // the row width.
        aLL.setWeightSum(1.0f);  
        TextView vw1 = new TextView(mContext);  
        vw1.setTypeface(Typeface.MONOSPACE);
        vw1.setTextColor(Color.BLUE);
        vw1.setTextSize(16);
        // setHeight takes pixels, while setTextSize takes scaled points.
        vw1.setHeight(72);
        vw1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        vw1.setText(lTitle);
        //put the view into first column of linear layout  
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(  
                            0,  
                            LinearLayout.LayoutParams.WRAP_CONTENT,  
                            0.99f);  
        params1.setMargins(2, 2, 2, 0);  
  
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(  
                    0,  
                    LinearLayout.LayoutParams.WRAP_CONTENT,  
                    0.01f);  
        params2.setMargins(2, 2, 2, 0);  
        aLL.addView(vw1, params1);  
        return aLL;
    }
}
