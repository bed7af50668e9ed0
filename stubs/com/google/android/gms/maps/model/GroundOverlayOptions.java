// Stand-in for Google Play services (not served by Maven Central): an image and the bounds it covers,
// for GoogleMap.addGroundOverlay.
package com.google.android.gms.maps.model;

public class GroundOverlayOptions {
	BitmapDescriptor mImage;
	LatLngBounds mBounds;

	public GroundOverlayOptions image(BitmapDescriptor pImage) {
		mImage = pImage;
		return this;
	}

	public GroundOverlayOptions positionFromBounds(LatLngBounds pBounds) {
		mBounds = pBounds;
		return this;
	}
}
