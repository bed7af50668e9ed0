// Stand-in for Google Play services (not served by Maven Central): called by MapFragment.getMapAsync
// with the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap pMap);
}
