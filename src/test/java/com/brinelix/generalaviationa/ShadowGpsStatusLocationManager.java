package com.brinelix.generalaviationa;

import java.util.HashMap;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host shadow (registered in robolectric.properties): serves the GpsStatus calls the way a device
 * does for an app that targets API 30, where Robolectric's shadow refuses them above API 30.
 * Each GpsStatus listener is fed from a GnssStatus callback registered on Robolectric's shadow, so
 * simulateGnssStatusStarted/FirstFix/Stopped and simulateGnssStatus reach it; every other call is
 * left to ShadowLocationManager.
 */
@Implements(value = LocationManager.class, isInAndroidSdk = false)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

	/**
	 * Keeps one GnssStatus callback per listener, so removal unregisters the same callback that
	 * was registered.
	 */
	private final HashMap<GpsStatus.Listener, GnssStatus.Callback> mGpsListeners = new HashMap<GpsStatus.Listener, GnssStatus.Callback>();
	private GnssStatus mGnssStatus;
	private int mTtff;

	@Implementation
	protected boolean addGpsStatusListener(final GpsStatus.Listener pListener) {
		// Adding a listener that is already registered keeps its single callback and still reports
		// success.
		if (mGpsListeners.containsKey(pListener)) return true;
		GnssStatus.Callback lCallback = new GnssStatus.Callback() {
			@Override public void onStarted() { pListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED); }
			@Override public void onStopped() { pListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED); }
			@Override public void onFirstFix(int pTtff) {
				// The fix time is stored before the listener is notified, so a getGpsStatus call
				// made from inside the listener already sees it.
				mTtff = pTtff;
				pListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
			}
			@Override public void onSatelliteStatusChanged(GnssStatus pStatus) {
				// The status is stored before notifying, for the same reason.
				mGnssStatus = pStatus;
				pListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
			}
		};
		mGpsListeners.put(pListener, lCallback);
		// A Handler built with no arguments uses the calling thread's looper, so callbacks are
		// delivered on that thread.
		return registerGnssStatusCallback(lCallback, new Handler());
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener pListener) {
		GnssStatus.Callback lCallback = mGpsListeners.remove(pListener);
		// Removing an unknown listener does nothing.
		if (lCallback != null) unregisterGnssStatusCallback(lCallback);
	}

	/** The last satellite status received (none yet gives an empty one), filled into pStatus when given. */
	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus pStatus) {
		GnssStatus lGnss = (mGnssStatus != null) ? mGnssStatus : new GnssStatus.Builder().build();
		if (pStatus == null) return GpsStatus.create(lGnss, mTtff);
		// setStatus is not public API and is reached by reflection. The caller's object is filled
		// in place and returned.
		ReflectionHelpers.callInstanceMethod(pStatus, "setStatus",
				ClassParameter.from(GnssStatus.class, lGnss), ClassParameter.from(int.class, mTtff));
		return pStatus;
	}
}
