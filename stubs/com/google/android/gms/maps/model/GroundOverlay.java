// Stand-in for Google Play services (not served by Maven Central): an image laid on the map over bounds.
package com.google.android.gms.maps.model;

public class GroundOverlay {
	private final BitmapDescriptor mImage;

	public GroundOverlay(GroundOverlayOptions pOptions) {
		mImage = pOptions.mImage;
	}

	public BitmapDescriptor getImage() {
		return mImage;
	}
}
