// Stand-in for Google Play services (not served by Maven Central): what a marker shows, for GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	String mTitle, mSnippet;
	LatLng mPosition;

	public MarkerOptions title(String pTitle) {
		mTitle = pTitle;
		return this;
	}

	public MarkerOptions snippet(String pSnippet) {
		mSnippet = pSnippet;
		return this;
	}

	public MarkerOptions position(LatLng pPosition) {
		mPosition = pPosition;
		return this;
	}
}
