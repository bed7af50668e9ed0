// Stand-in for Google Play services (not served by Maven Central): the map. It draws nothing (so the map
// type and the my-location layer change nothing); it keeps what the app adds (markers, polylines, ground
// overlays, the camera) where a test can read it, moves the camera with a Web-Mercator projection over its fragment's view, calls the camera-change
// listener on each move, and calls the loaded callback once, when the view is first laid out with a
// non-zero size.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition pPosition);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final MapFragment mFragment;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final List<GroundOverlay> mGroundOverlays = new ArrayList<GroundOverlay>();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0);
	private boolean mLoaded;
	private OnCameraChangeListener mCameraListener;
	private OnMapLoadedCallback mLoadedCallback;

	GoogleMap(MapFragment pFragment) {
		mFragment = pFragment;
	}

	public void setMapType(int pType) {
	}

	/**
	 * Ignored here; Google Maps throws SecurityException when location permission is missing.
	 */
	public void setMyLocationEnabled(boolean pEnabled) {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener pListener) {
		mCameraListener = pListener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback pCallback) {
		mLoadedCallback = pCallback;
		checkLoaded();
	}

	// Called by the fragment's view after each layout.
	void checkLoaded() {
		if (mLoaded || mLoadedCallback == null || width() == 0 || height() == 0) return;
		mLoaded = true;
		mLoadedCallback.onMapLoaded();
	}

	public void moveCamera(CameraUpdate pUpdate) {
		mCamera = pUpdate.apply(mCamera, width(), height());
		if (mCameraListener != null) mCameraListener.onCameraChange(mCamera);
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public Projection getProjection() {
		return new Projection(mCamera, width(), height());
	}

	public Marker addMarker(MarkerOptions pOptions) {
		Marker lMarker = new Marker(pOptions);
		mMarkers.add(lMarker);
		return lMarker;
	}

	public Polyline addPolyline(PolylineOptions pOptions) {
		Polyline lLine = new Polyline(pOptions);
		mPolylines.add(lLine);
		return lLine;
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions pOptions) {
		GroundOverlay lOverlay = new GroundOverlay(pOptions);
		mGroundOverlays.add(lOverlay);
		return lOverlay;
	}

	// Removes markers, polylines and ground overlays.
	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
		mGroundOverlays.clear();
	}

	/**
	 * Google Maps has no such getter; the lists are handed out live, not copied.
	 */
	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public List<Polyline> getPolylines() {
		return mPolylines;
	}

	public List<GroundOverlay> getGroundOverlays() {
		return mGroundOverlays;
	}

	// The size of the fragment's view in pixels, as measured (0 before layout).
	private int width() {
		View lView = mFragment.getView();
		return lView == null ? 0 : lView.getMeasuredWidth();
	}

	private int height() {
		View lView = mFragment.getView();
		return lView == null ? 0 : lView.getMeasuredHeight();
	}
}
