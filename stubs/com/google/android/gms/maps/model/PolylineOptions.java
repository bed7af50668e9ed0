// Stand-in for Google Play services (not served by Maven Central): the points, width and colour of a
// line, for GoogleMap.addPolyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> mPoints = new ArrayList<LatLng>();
	float mWidth = 10;
	int mColor = 0xff000000;

	public PolylineOptions addAll(Iterable<LatLng> pPoints) {
		for (LatLng lPoint : pPoints) mPoints.add(lPoint);
		return this;
	}

	public PolylineOptions width(float pWidth) {
		mWidth = pWidth;
		return this;
	}

	public PolylineOptions color(int pColor) {
		mColor = pColor;
		return this;
	}
}
