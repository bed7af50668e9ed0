// Stand-in for Google Play services (not served by Maven Central): the camera, its target (the point at
// the view's centre) and its zoom (the world is 256 * 2^zoom pixels wide).
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	/**
	 * The real class has no two-argument constructor and also holds tilt and bearing.
	 */
	public CameraPosition(LatLng pTarget, float pZoom) {
		target = pTarget;
		zoom = pZoom;
	}
}
