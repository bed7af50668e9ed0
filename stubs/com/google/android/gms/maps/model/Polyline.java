// Stand-in for Google Play services (not served by Maven Central): a line on the map, with its points,
// width and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final List<LatLng> mPoints;
	private final float mWidth;
	private final int mColor;

	public Polyline(PolylineOptions pOptions) {
		mPoints = new ArrayList<LatLng>(pOptions.mPoints);
		mWidth = pOptions.mWidth;
		mColor = pOptions.mColor;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public float getWidth() {
		return mWidth;
	}

	public int getColor() {
		return mColor;
	}
}
