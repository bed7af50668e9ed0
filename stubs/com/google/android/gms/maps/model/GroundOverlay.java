// Stand-in for Google Play services (not served by Maven Central): an image laid on the map over bounds.
package com.google.android.gms.maps.model;

public class GroundOverlay {
	private final BitmapDescriptor mImage;
	private final LatLngBounds mBounds;

	public GroundOverlay(GroundOverlayOptions pOptions) {
		mImage = pOptions.mImage;
		mBounds = pOptions.mBounds;
	}

	public BitmapDescriptor getImage() {
		return mImage;
	}

	public LatLngBounds getBounds() {
		return mBounds;
	}
}
