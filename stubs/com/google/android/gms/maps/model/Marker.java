// Stand-in for Google Play services (not served by Maven Central): a marker on the map, with its title
// and position; showInfoWindow records that its info window is shown.
package com.google.android.gms.maps.model;

public class Marker {
	private final String mTitle;
	private final LatLng mPosition;
	private boolean mInfoWindowShown;

	public Marker(MarkerOptions pOptions) {
		mTitle = pOptions.mTitle;
		mPosition = pOptions.mPosition;
	}

	public void showInfoWindow() {
		mInfoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	public String getTitle() {
		return mTitle;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
