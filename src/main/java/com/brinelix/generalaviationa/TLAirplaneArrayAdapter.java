/*
 * Supplies the airplane list to a list view, building a fresh TLAplView for each row. Its count
 * and items come from its own list reference, not the base adapter's storage. notifyDataSetChanged
 * points that reference back at the global airplane list.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class TLAirplaneArrayAdapter extends ArrayAdapter<TLAirplane2>  {
	
	public  ArrayList<TLAirplane2> theAirplanes;
	public Context mContext;
		
	public TLAirplaneArrayAdapter(Context context, int textViewResourceId, ArrayList<TLAirplane2> pAirplanes) {
		// The list is not passed to the base class; getCount and getItem read theAirplanes
		// instead.
		super(context, 1 );
		this.mContext = context;
		this.theAirplanes = pAirplanes;

	}	
	
	@Override 
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
		// Re-reads the global list so that a reload, which replaces the list object, is picked up.
		this.theAirplanes=GAApp.getInstance().mGlobals.mTLAirplanes.theAirplanes;
	}
	
	@Override
    public int getCount() {
        return theAirplanes.size();
    }
	
	@Override
	public TLAirplane2 getItem(int position) {

		return theAirplanes.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	    // convertView is not reused; every call builds a new view.
	    TLAplView apv = new TLAplView(this.mContext, theAirplanes.get(position));     
		
		return apv;
		
	}
	
	
}
