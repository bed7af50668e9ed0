/*
 * Supplies the favorite airport ids held in the app-wide GAGlobals to a list, building each row
 * from scratch. With type "Options", a row is a text line with id and name, highlighted when its
 * position equals mFavSelectedIdx. Any other type draws a FavView for the airport. Count and items
 * are read live from mGbls.mFavAirports, so changes appear after notifyDataSetChanged.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FavArrayAdapter extends ArrayAdapter<String> {

    static final String TAG = "FavArrayAdapter";

    public int mWidth;

    GAGlobals mGbls;

    public Context mContext;
    public boolean mShowWx;
    public String mType;

    public FavArrayAdapter(Context context, int textViewResourceId, String pType) {
        // Count and items come from the overrides below rather than the base adapter's own
        // storage.
        super(context, 1);

        GAApp lApp = GAApp.getInstance();
		mGbls = lApp.mGlobals;
        mContext = context;
        mType = pType;
    }

    @Override
    public int getCount() {
        return mGbls.mFavAirports.mFavAirportIds.size();
    }

    @Override
    public String getItem(int position) {
        return mGbls.mFavAirports.mFavAirportIds.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

		GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;

        String ln1;

        NewAirport ap;
        Resources res = GAApp.getInstance().getResources();

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        if (mType.equals("Options")){

            // is this past the last favorite?
            if ( position > mGbls.mFavAirports.mFavAirportIds.size()-1) {
                ln1 = "Touch Here to Add";
            } else {

				ap = gbls.mAirports.findApById(mGbls.mFavAirports.mFavAirportIds.get(position));
                // An id with no matching airport record is shown as the bare id.
                if (ap == null) {
                    ln1 = mGbls.mFavAirports.mFavAirportIds.get(position);
                } else {
                    ln1 = ap.metarId + " " + ap.apName;
                }
            }


            TextView aVw1 = new TextView(mContext);

            aVw1.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
            aVw1.setTextColor(res.getColor(R.color.myBlue));
            aVw1.setHeight(64);
            aVw1.setTextSize(18);

            aVw1.setHorizontallyScrolling(true);
            aVw1.setText(ln1);

            if (gbls.mFavSelectedIdx == position) {
                aVw1.setBackgroundColor(res.getColor(R.color.myLterRed));
            }

            ll.addView(aVw1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        } else {
        	
        	ap = gbls.mAirports.findApById(mGbls.mFavAirports.mFavAirportIds.get(position));
			// The view gets both the airport, which may be null, and the id, so it can still label
			// a row that has no airport data.
			FavView lFVw = new FavView(mContext, ap, mShowWx, mGbls.mFavAirports.mFavAirportIds.get(position));
			// The width comes from mWidth, set by the caller, and the height is fixed at 80
			// pixels.
			ll.addView(lFVw, mWidth, 80);
        }

        return ll;
    }

    /**
     * The selection itself is read from mFavSelectedIdx in getView; this only triggers a redraw.
     */
    public void mySetSelectedPosition(int pos) {
        this.notifyDataSetChanged();
    }


}
