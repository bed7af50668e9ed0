// Stand-in for Google Play services (not served by Maven Central): an image for the map; it keeps the bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap mBitmap;

	BitmapDescriptor(Bitmap pBitmap) {
		mBitmap = pBitmap;
	}

	/**
	 * The real class has no getBitmap and keeps its image opaque.
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}
}
