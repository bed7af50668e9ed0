/*
 * Shows a ColorES as a full-size swatch with the color's name centered on it. The constructor that
 * takes a ColorES builds the content at once; the other constructors leave the view empty until
 * initClr is called.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorView extends LinearLayout {
	
	TextView mLine1;
	

	public ColorView(Context context) {
		super(context);
	}

	public ColorView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public ColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs);
	}
	
	public ColorView(Context context, ColorES aClr) {
	    super (context);
	    initClr(context, aClr);
	}
	
	public void initClr(Context context, ColorES aClr)  {
		setBackgroundColor(aClr.val);
		// Old children are cleared first so that initClr can run again on the same view without
		// stacking labels.
		this.removeAllViews();
		
		mLine1 = new TextView(context);
		mLine1.setTextSize(18);
		// Dark colors get yellow text and all others get black; isLight is not consulted.
		if (aClr.isDark) {
			mLine1.setTextColor(Color.YELLOW);
		} else {
			mLine1.setTextColor(Color.BLACK);
		}
		mLine1.setHeight(60);
		mLine1.setGravity(Gravity.CENTER);
		mLine1.setText(aClr.nm);

		addView(mLine1,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	}

}
