// Stand-in for Google Play services (not served by Maven Central): a box from its south-west to its
// north-east corner; like the real one it refuses a south-west corner north of the north-east one.
package com.google.android.gms.maps.model;

public class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng pSouthwest, LatLng pNortheast) {
		if (pSouthwest.latitude > pNortheast.latitude)
			throw new IllegalArgumentException("southern latitude " + pSouthwest.latitude
					+ " exceeds northern latitude " + pNortheast.latitude);
		southwest = pSouthwest;
		northeast = pNortheast;
	}
}
