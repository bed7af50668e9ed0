/*
 * Shows an airplane's make and model as one bold black line on a lemon-chiffon horizontal layout,
 * built in initAp from the given TLAirplane2.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * TLAplView - shows airplane make and model
 */
public class TLAplView extends LinearLayout {

    // make and model line
    TextView mLine1;

    /**
     * @param context
     * @param apl
     */
    public TLAplView (Context context, TLAirplane2 apl) {
        super(context);
        initAp (context, apl);
    }

    /**
     * initAp 
     * @param context
     * @param apl
     */
    public void initAp (Context context, TLAirplane2 apl) {

        setBackgroundColor (getResources().getColor (R.color.myLemonChiffon));

        // Clearing the children first lets initAp be called again to replace the line rather than
        // add a second one.
        removeAllViews();

        mLine1 = new TextView (context);
        mLine1.setTypeface (Typeface.DEFAULT_BOLD);
        mLine1.setTextSize (20f);
        mLine1.setTextColor (Color.BLACK);
        mLine1.setHorizontallyScrolling (true);
        // The line is a fixed 68 pixels high with its text centred vertically; horizontal
        // scrolling keeps a long name on one line.
        mLine1.setHeight (68);
        mLine1.setGravity (Gravity.CENTER_VERTICAL);
        mLine1.setText (apl.make + " " + apl.model);
        addView (mLine1, new LinearLayout.LayoutParams (
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }
}
