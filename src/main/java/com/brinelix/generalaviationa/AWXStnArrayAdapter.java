/*
 * Supplies a freshly built row view for each station in its own list: a text row, a myStnView2 or
 * a myStnViewRaw, chosen by typ.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AWXStnArrayAdapter extends ArrayAdapter<NewAirport>
{
    public Context mContext;
    public ArrayList<NewAirport> theStns;
    public int typ;

    public AWXStnArrayAdapter(Context context, int textViewResourceId, ArrayList<NewAirport> pStns, int p_typ) 
    {
    	// The base adapter gets no items and the passed resource id goes unused; getCount and
    	// getItem read theStns instead.
    	super(context, 1);
        mContext = context;
        theStns = pStns;
        typ = p_typ;
    }

    public int getCount() 
    {
        return theStns.size();
    }

    public NewAirport getItem(int position) 
    {
        return theStns.get(position);
    }

    public long getItemId(int position) 
    {
        return position;
    }

    // create a new view for each station referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	int lPos = position;
    	
    	// A position past the end is clamped to the last station, so position 5 of 3 stations
    	// shows index 2. An empty list gives a ? row.
    	if(position >= theStns.size())
    	{
    		lPos = theStns.size() - 1;
    		if(theStns.size() < 1)
    		{
    	        TextView text = new TextView(mContext);
    			View view = text;
    	        text.setText("?");
    			return view;
    		}
    	}
    	
    	View view = null;
    	
    	// typ 3 gives a text row of id, name and city, and 2 gives a myStnView2; any other value
    	// gives a myStnViewRaw. convertView is never reused.
    	if(typ == 3)
    	{
	        TextView text = new TextView(mContext);
	        view = text;
	        
	        NewAirport ap = theStns.get(lPos);
	        
	        text.setHeight(80);
	        text.setTextSize(20);
	        text.setText(ap.metarId + " " + ap.apName + " " + ap.city);
    	}
    	else if(typ == 2)
    	{
	        myStnView2 sv2 = new myStnView2(mContext, theStns.get(lPos));
	        view = sv2;
    	}
    	else
    	{
	        myStnViewRaw svRaw = new myStnViewRaw(mContext, theStns.get(lPos));
	        view = svRaw;
    	}

        return view;
    }

	/**
	 * pos is not used; the call only asks attached views to redraw.
	 */
	public void mySetSelectedPosition(int pos)
	{
		notifyDataSetChanged();
	}
	
   
}
