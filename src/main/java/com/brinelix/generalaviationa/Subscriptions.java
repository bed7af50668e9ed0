package com.brinelix.generalaviationa;

// TEMPORARY compile-only skeleton; the subs helper replaces it with the real class.

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;

public class Subscriptions {
	public int mQuerySubsResponses = 0;
	public ServiceConnection mServiceConn = null;
	public Object mService = null;
	public Helper mHelper = null;

	public static class Helper {
		public void dispose() {}
	}

	public Subscriptions(Activity pAct, Handler pHandler) {}

	public void findProductsPurchasedAtPlayStore(Activity pAct) {}

	public class FindSubscriptionsForEmail extends AsyncTask<Void, Void, String> {
		public FindSubscriptionsForEmail(String pEmail, Handler pHandler) {}
		@Override protected String doInBackground(Void... pParams) { return ""; }
	}

	public class RegisterEmail extends AsyncTask<Void, Void, String> {
		public RegisterEmail(String pEmail, String pPsw, String pNewPsw, Handler pHandler) {}
		@Override protected String doInBackground(Void... pParams) { return ""; }
	}

	public class pswReset extends AsyncTask<Void, Void, String> {
		public pswReset(Handler pHandler) {}
		@Override protected String doInBackground(Void... pParams) { return ""; }
	}
}
