/*
 * Lists the airplane's weight-and-balance envelopes as rows, reading count and items straight from
 * the envelope list in GAApp globals instead of the adapter's own storage. getView builds a fresh
 * row on each call: a goldenrod layout, red when the envelope is selected, holding one centered
 * TextView with the envelope's name in its own color.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WBEnvelopesArrayAdapter  extends ArrayAdapter<WBEnvelope> {

    public Context mContext;
    GAGlobals mGbls;

    public WBEnvelopesArrayAdapter(Context context, int textViewResourceId) {
        // Rows are built in code by getView, so the layout id given to the superclass does not
        // shape them.
        super(context, 1);
        GAApp lApp = GAApp.getInstance();
        mGbls = lApp.mGlobals;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mGbls.mWBAirplane.mEnvelopes.size();
    }

    @Override
    public WBEnvelope getItem(int position) {
        return mGbls.mWBAirplane.mEnvelopes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout aLL = new LinearLayout(mContext);
        WBEnvelope anEnv =  mGbls.mWBAirplane.mEnvelopes.get(position);
        aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLtGoldenRod));
        if (anEnv.selected) {
            aLL.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myRed));
        }
        aLL.setWeightSum(1.0f);
        //   TextView 2
        TextView vw2 = new TextView(mContext);
        vw2.setTypeface(Typeface.MONOSPACE);
        vw2.setTextColor(anEnv.colorVal.val);
        vw2.setBackgroundColor(Color.WHITE);
        // The text sits on white unless its color is flagged not dark, then on dark gray, so the
        // name stays readable.
        if (!anEnv.colorVal.isDark) {
            vw2.setBackgroundColor(Color.DKGRAY);
        }
        vw2.setTextSize(18);
        vw2.setHeight(60);
        vw2.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(4,4,4,4);
        aLL.addView(vw2,layoutParams2);
        vw2.setText(anEnv.nm);
        return aLL;
    }
}
