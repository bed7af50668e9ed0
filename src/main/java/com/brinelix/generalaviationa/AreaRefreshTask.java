/*
 * Refreshes area weather off the UI thread. It initialises the shared area in the globals, finds
 * its stations, then fetches their METARs. It calls the delegate whether it completed or was
 * cancelled.
 */
package com.brinelix.generalaviationa;

import android.os.AsyncTask;

public class AreaRefreshTask extends AsyncTask<Void, Void, Boolean> {

	static final String TAG = "AreaRefreshTask";
	
	AreaRefreshDelegate delegate;
	
	public AreaRefreshTask(AreaRefreshDelegate pDelegate) {
		delegate = pDelegate;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		WxArea anArea = GAApp.getInstance().mGlobals.theArea;
		anArea.initArea();
		anArea.findStnsForArea();
		anArea.getMetarsForArea();
		
		return true;
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		delegate.areaRefreshFinished(this);
	}

	@Override
	protected void onCancelled() {
		delegate.areaRefreshFinished(this);
	}

}
