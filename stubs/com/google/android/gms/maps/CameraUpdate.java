// Stand-in for Google Play services (not served by Maven Central): a camera move made by
// CameraUpdateFactory, either to a new target (zoom kept) or to fit bounds inside a padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
	/**
	 * A fixed cap; in Google Maps the highest zoom depends on map type and place.
	 */
	static final float MAX_ZOOM = 21;
	final LatLng mTarget;
	final LatLngBounds mBounds;
	final int mPadding;

	CameraUpdate(LatLng pTarget, LatLngBounds pBounds, int pPadding) {
		mTarget = pTarget;
		mBounds = pBounds;
		mPadding = pPadding;
	}

	// The camera after this move, on a view of the given size in pixels.
	CameraPosition apply(CameraPosition pNow, int pWidth, int pHeight) {
		if (mBounds == null) return new CameraPosition(mTarget, pNow.zoom);
		int lW = pWidth - 2 * mPadding, lH = pHeight - 2 * mPadding;
		if (lW <= 0 || lH <= 0)
			throw new IllegalStateException("newLatLngBounds: the map view has no size yet (not laid out)");
		// Centre and spans in world fractions of the Mercator plane (0..1 across and down).
		double lX1 = Projection.worldX(mBounds.southwest.longitude), lX2 = Projection.worldX(mBounds.northeast.longitude);
		double lY1 = Projection.worldY(mBounds.southwest.latitude), lY2 = Projection.worldY(mBounds.northeast.latitude);
		LatLng lCentre = new LatLng(Projection.latitude((lY1 + lY2) / 2), Projection.longitude((lX1 + lX2) / 2));
		// Largest zoom with 256 * 2^zoom * span <= room, on both axes.
		double lZoom = Math.min(log2(lW / (256 * (lX2 - lX1))), log2(lH / (256 * (lY1 - lY2))));
		return new CameraPosition(lCentre, (float) Math.max(0, Math.min(MAX_ZOOM, lZoom)));
	}

	private static double log2(double pV) {
		return Math.log(pV) / Math.log(2);
	}
}
