// Stand-in for Google Play services (not served by Maven Central): the result code the app
// compares the availability check against.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
