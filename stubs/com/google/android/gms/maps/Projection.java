// Stand-in for Google Play services (not served by Maven Central): a Web-Mercator projection between
// LatLng and the map view's pixels, for the camera (target at the view's centre, world 256 * 2^zoom
// pixels wide, north up) and view size at the time it was taken.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
	private final double mWorld, mCx, mCy;
	private final int mWidth, mHeight;

	Projection(CameraPosition pCamera, int pWidth, int pHeight) {
		mWorld = 256 * Math.pow(2, pCamera.zoom);
		mCx = worldX(pCamera.target.longitude) * mWorld;
		mCy = worldY(pCamera.target.latitude) * mWorld;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public Point toScreenLocation(LatLng pLatLng) {
		return new Point((int) Math.round(worldX(pLatLng.longitude) * mWorld - mCx + mWidth / 2.0),
				(int) Math.round(worldY(pLatLng.latitude) * mWorld - mCy + mHeight / 2.0));
	}

	public LatLng fromScreenLocation(Point pPoint) {
		return new LatLng(latitude((pPoint.y - mHeight / 2.0 + mCy) / mWorld),
				longitude((pPoint.x - mWidth / 2.0 + mCx) / mWorld));
	}

	// Mercator world fractions: x 0..1 from 180 W eastwards, y 0..1 from the top (north) down.
	static double worldX(double pLng) {
		return (pLng + 180) / 360;
	}

	static double worldY(double pLat) {
		double lRad = Math.toRadians(pLat);
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lRad / 2)) / (2 * Math.PI);
	}

	static double longitude(double pX) {
		return pX * 360 - 180;
	}

	static double latitude(double pY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * pY))));
	}
}
