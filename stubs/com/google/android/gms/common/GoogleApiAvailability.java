// Stand-in for Google Play services (not served by Maven Central): the availability check.
// Play services are always taken as present, so the check answers SUCCESS and no error
// dialog is ever shown.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return sInstance;
	}

	public int isGooglePlayServicesAvailable(Context pContext) {
		return ConnectionResult.SUCCESS;
	}

	public boolean isUserResolvableError(int pCode) {
		// Always false; Play services deems SERVICE_MISSING resolvable.
		return false;
	}

	public boolean showErrorDialogFragment(Activity pActivity, int pCode, int pRequestCode) {
		return false;
	}

	public String getErrorString(int pCode) {
		return pCode == ConnectionResult.SUCCESS ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + pCode + ")";
	}
}
