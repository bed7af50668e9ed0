// Stand-in for Google Play services (not served by Maven Central): the map's gesture settings, which
// change nothing (the stand-in map has no gestures).
package com.google.android.gms.maps;

public class UiSettings {
	/**
	 * The real class turns rotate gestures on or off; this stub ignores the flag.
	 */
	public void setRotateGesturesEnabled(boolean pEnabled) {
	}
}
