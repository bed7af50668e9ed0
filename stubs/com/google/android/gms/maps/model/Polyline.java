// Stand-in for Google Play services (not served by Maven Central): a line on the map, with its points
// and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final List<LatLng> mPoints;
	private final int mColor;

	public Polyline(PolylineOptions pOptions) {
		mPoints = new ArrayList<LatLng>(pOptions.mPoints);
		mColor = pOptions.mColor;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public int getColor() {
		return mColor;
	}
}
