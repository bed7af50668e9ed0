package com.brinelix.generalaviationa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

/**
 * Adapter for the takeoff and landing runway results. Its rows come from mTLResults in the
 * globals, not from the adapter's own item list.
 */
public class TLRunwaysArrayAdapter extends ArrayAdapter<String> {
	
	static final String TAG = "TLRunwaysArrayAdapter";
	
	GAGlobals mGbls;
	public int mWidth;
	
	// Context for creating rows
	public Context mContext;

	// Runway result rows
	  public TLRunwaysArrayAdapter(Context context, int textViewResourceId) {
	    //  Construct the ArrayAdapter, but don't pass the results
	    //  because we're defining our own way of handling the data
		super(context, 1);
	    GAApp lApp = GAApp.getInstance();
		mGbls = lApp.mGlobals;
	    mContext = context;
	   }

	  //  Return the number of runway results to be viewed
	  @Override
	  public int getCount() {
	      return(mGbls.mTLResults.size());
	  }
	      
	  //  Return a view of a single runway result
	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		  GAApp lApp = GAApp.getInstance();
		  GAGlobals gbls = lApp.mGlobals;
		  // A new row is built on every call and convertView is never reused, so rows stay correct
		  // even though results are replaced in the globals.
		  LinearLayout ll = new LinearLayout(mContext);
		  ll.setOrientation(LinearLayout.VERTICAL);
		  TLRwyView lTLRwyVw = new TLRwyView(lApp);
		  lTLRwyVw.mRslt = gbls.mTLResults.get(position);
		  // The width falls back to 320 when there is no parent.
		  mWidth = 320;
		  if (parent != null) {
			  mWidth = parent.getWidth();
		  }
		  int lVwHeight = lApp.getResources().getInteger(R.integer.tlRunwaysViewHeight);
		  ll.addView(lTLRwyVw, mWidth, lVwHeight);
		  return ll;
	  }     
}
