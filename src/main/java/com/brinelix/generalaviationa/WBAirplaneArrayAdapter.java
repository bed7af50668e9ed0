/*
 * Feeds the weight and balance airplanes to a ListView, one bold centred row each showing
 * registration, make and model, with the selected airplane tinted pink. Count and items come from
 * theWBAirplanes, a list reference held here rather than the adapter's own storage.
 * notifyDataSetChanged reads that reference again from the app globals each time it runs.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class WBAirplaneArrayAdapter extends ArrayAdapter<WBAirplane> {
    public Context mContext;
    public ArrayList<WBAirplane> theWBAirplanes;
    
    public WBAirplaneArrayAdapter(Context context, int textViewResourceId, ArrayList<WBAirplane> pAirplanes) {
        // Rows are built in getView rather than from a layout resource.
        super(context, 1);
        mContext = context;
 	    theWBAirplanes = pAirplanes;
    } 

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    	GAApp lApp = GAApp.getInstance();
    	GAGlobals gbls = lApp.mGlobals;
 	    // The reference is taken again after notifying, so later getCount and getItem calls follow
 	    // whatever list the globals now hold.
 	    theWBAirplanes = gbls.mWBAirplanes.theWBAirplanes;
    }
    
    @Override
    public int getCount() {
        return theWBAirplanes.size();
    }
    
    @Override
    public WBAirplane getItem(int position) {
        return theWBAirplanes.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an airplane if the list is
        // reordered.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	GAApp lApp = GAApp.getInstance();
        // A new row is built on every call; convertView is not reused.
        LinearLayout lLayout = new LinearLayout(mContext);
        lLayout.setOrientation(LinearLayout.VERTICAL);
        TextView lTextView = new TextView(mContext);
        Resources res = lApp.getResources();
        int lVwHeight =                                res.getInteger(R.integer.wbAplSearchHeight);
        float lFontSz =                                res.getInteger(R.integer.wb_apl_list_fontsz);

        lTextView.setHeight(lVwHeight);
        lTextView.setTypeface(Typeface.DEFAULT_BOLD);
        lTextView.setTextSize(lFontSz);
        lTextView.setHorizontallyScrolling(true);
        lTextView.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
        lTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        lTextView.setTextColor(Color.BLACK);
        WBAirplane apl = theWBAirplanes.get(position);
        // Pink replaces the lemon background for the airplane flagged selected.
        if (apl.selected == true) {
            lTextView.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myPink));
        }
        // String concatenation prints "null" for any field that is not set.
        lTextView.setText(apl.reg + " " + apl.make + " " + apl.model);

        lLayout.addView(lTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        return lLayout;
    }
}
