/*
 * Supplies one TLAnswersView per entry in the global takeoff and landing results list. Each row is
 * a new vertical LinearLayout holding the view, sized to the parent's width and to a height from
 * an integer resource.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

public class TLAnswersArrayAdapter extends ArrayAdapter<String>  {
	
	GAGlobals mGbls;	
	public Context mContext;
	public int mWidth;
	static final String TAG="TLAnswersArrayAdapter";
	
	
	public TLAnswersArrayAdapter(Context context, int textViewResourceId) {
		super(context, 1 );
		
		GAApp lApp = GAApp.getInstance();
		this.mGbls = lApp.mGlobals;
		this.mContext = context;
	}


	@Override
    public int getCount() {
        // The row count comes from the global results, not the base adapter's items, so rows
        // follow mTLResults directly.
        return mGbls.mTLResults.size();
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GAApp  lApp  = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		
		
		LinearLayout ll = new LinearLayout(this.mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		// A new answer view is built for every row, with the application as its context.
		TLAnswersView lTLVw = new TLAnswersView( lApp );
		lTLVw.mRslt = gbls.mTLResults.get(position);
		
		// keep the last known width when there is no parent
		if (parent != null) 
			this.mWidth =  parent.getWidth();
		
		// The row height is fixed by the resource, while the width follows the parent.
		int lVwHeight = lApp.getResources().getInteger(R.integer.tlAnswersViewHeight);
		
		ll.addView(lTLVw, this.mWidth, lVwHeight );
			
		return ll;
		
	}
	
	
}
