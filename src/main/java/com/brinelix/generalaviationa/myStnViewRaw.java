/*
 * Lists the raw text of every METAR held for an airport, one per line, followed by the TAF text
 * when present. A null METAR or one with no raw text shows the station id with "No METAR".
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

public class myStnViewRaw extends LinearLayout 
{
	TextView mLine1;
	NewAirport ap;
		
	public myStnViewRaw(Context context, NewAirport ap) 
    {
		super(context);
        initAp(context, ap);
    }

    public void initAp(Context context, NewAirport ap)
    {
    	Metar2 mtr = null;
    	setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
		// Clearing first makes a repeated call rebuild the list instead of appending to it.
		removeAllViews();
		
		for (int idx=0;idx<ap.theMetars.size();idx++)
		{
			mtr = ap.theMetars.get(idx);
			mLine1 = new TextView(context); 
			mLine1.setTypeface(Typeface.MONOSPACE);
			mLine1.setTextColor(Color.BLACK);
	        if ((mtr != null) && (mtr.rawData != null))
	        {
	            mLine1.setText(mtr.rawData);
	        }
	        else
	        {
	        	mLine1.setText(ap.metarId + " No METAR ");
	        }
			addView(mLine1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// The TAF line is added even when the METAR list is empty.
		if (ap.theTaf != null) 
		{
			mLine1 = new TextView(context); 
			mLine1.setTypeface(Typeface.MONOSPACE);
	        mLine1.setTextColor(Color.BLACK);
	        mLine1.setText(ap.theTaf.toString());
			addView(mLine1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
    }
}
