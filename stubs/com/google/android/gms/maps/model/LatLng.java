// Stand-in for Google Play services (not served by Maven Central): a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Kept as given, unlike the real LatLng, which clamps latitude to -90..90 and wraps longitude
	 * into -180..180.
	 */
	public LatLng(double pLatitude, double pLongitude) {
		latitude = pLatitude;
		longitude = pLongitude;
	}
}
