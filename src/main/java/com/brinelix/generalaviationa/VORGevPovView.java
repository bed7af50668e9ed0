package com.brinelix.generalaviationa;

// TEMPORARY compile-only skeleton; replaced by the real view.

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class VORGevPovView extends View {
	public VORActivity myParent;
	public Point curApPoint = new Point(0, 0);
	public Point curVorPoint = new Point(0, 0);
	public int acHdg = 90;
	public int mObs = 270;

	public VORGevPovView(Context context) { super(context); }
	public VORGevPovView(Context context, AttributeSet attrs) { super(context, attrs); }
}
