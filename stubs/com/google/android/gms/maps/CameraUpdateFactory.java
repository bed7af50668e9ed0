// Stand-in for Google Play services (not served by Maven Central): makes the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	// Centre on the bounds with the largest zoom that shows them inside pPadding pixels on each side.
	public static CameraUpdate newLatLngBounds(LatLngBounds pBounds, int pPadding) {
		return new CameraUpdate(null, pBounds, pPadding);
	}

	// Move the target, keeping the zoom.
	public static CameraUpdate newLatLng(LatLng pTarget) {
		return new CameraUpdate(pTarget, null, 0);
	}
}
