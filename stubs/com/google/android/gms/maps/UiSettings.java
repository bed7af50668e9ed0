// Stand-in for Google Play services (not served by Maven Central): the map's gesture settings,
// only recorded (the stand-in map has no gestures).
package com.google.android.gms.maps;

public class UiSettings {
	boolean mRotateGesturesEnabled = true;

	public void setRotateGesturesEnabled(boolean pEnabled) {
		mRotateGesturesEnabled = pEnabled;
	}

	public boolean isRotateGesturesEnabled() {
		return mRotateGesturesEnabled;
	}
}
