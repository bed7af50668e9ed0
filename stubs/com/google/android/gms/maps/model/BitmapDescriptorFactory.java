// Stand-in for Google Play services (not served by Maven Central): wraps a bitmap as a map image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap pBitmap) {
		return new BitmapDescriptor(pBitmap);
	}
}
