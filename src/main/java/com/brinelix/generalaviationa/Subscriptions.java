package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.IabHelper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Looks up the user's subscriptions at the Play Store (the bound billing service) and on the
 * subscription server, whose base URL is the system property subscriptions.url (it has no default:
 * without it the server cannot be reached). Every subscription
 * found stores its expiry in the private "File" prefs under GAGlobals.kExpDt (epoch millis as a
 * String), where GAGlobals.calcDaysLeft reads it.
 * Server answers are lines of tab-separated fields: MSG text | SUB createIdForVendor createDt
 * updateDt email psw | PRD productId expiry.
 */
public class Subscriptions {

	private static final String TAG = "Subscriptions";

	static final List<String> kYearIds = Arrays.asList(GAGlobals.Subscription_1Year, GAGlobals.Subscription_1YearOld,
			GAGlobals.Subscription_1Year_20171231, GAGlobals.Subscription_1Year_ios, GAGlobals.Subscription_1Year_Win10,
			GAGlobals.Subscription_1Year_Web);
	static final List<String> kOtherIds = Arrays.asList(GAGlobals.Subscription_1Month, GAGlobals.Subscription_1MonthOld,
			GAGlobals.Subscription_1Month_20171231, GAGlobals.Subscription_1Month_ios, GAGlobals.Subscription_1Month2016_ios,
			GAGlobals.Subscription_1Month_Win10, GAGlobals.Subscription_1Month_Web, GAGlobals.Subscription_Trial,
			GAGlobals.Subscription_Trial_ios, GAGlobals.Subscription_Trial_Win10, GAGlobals.Subscription_Trial_Web);

	Activity mAct;
	Handler mHandler;
	public int mQuerySubsResponses = 0;
	public IInAppBillingService mService = null;
	public IabHelper mHelper;
	/** One line per subscription found, for the owned list. */
	public ArrayList<String> mOwnedSubs = new ArrayList<String>();
	/** The record of the last server answer that carried one. */
	Subscriber mSubscriber;

	public ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			// the start-up lookup asked before the service was bound
			findProductsPurchasedAtPlayStore(mAct);
		}
	};

	public Subscriptions(Activity pAct, Handler pHandler) {
		mAct = pAct;
		mHandler = pHandler;
		mHelper = new IabHelper(pAct);

		Intent lIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		lIntent.setPackage("com.android.vending");
		pAct.bindService(lIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Asks the billing service for the subscriptions owned; runs once connected if not yet bound.
	 */
	public void findProductsPurchasedAtPlayStore(Activity pAct) {
		if (mService == null) {
			return;
		}
		String lResult;
		try {
			Bundle lOwned = mService.getPurchases(3, pAct.getPackageName(), GAGlobals.Subscription_ItemType, null);
			lResult = "Play Store answer " + lOwned.getInt("RESPONSE_CODE");
			if (lOwned.getInt("RESPONSE_CODE") == IInAppBillingService.BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> lDataList = lOwned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				for (String lData : lDataList) {
					JSONObject lPurchase = new JSONObject(lData);
					String lSku = lPurchase.getString("productId");
					addSubscription(lSku, playExpiry(lSku, lPurchase.getLong("purchaseTime")), "Google Play");
				}
				lResult = lDataList.size() + " subscription(s) at the Play Store";
			}
		}
		catch (Exception ex) {
			lResult = "getPurchases Error [" + ex.toString() + "]";
			LogES.e(TAG, lResult);
		}
		countResponse();
		sendResult(mHandler, lResult);
	}

	/**
	 * Counts an answer of the start-up lookups; once the Play Store one and, when an email is
	 * known, the web one have answered, the main screen checks for an expired subscription.
	 */
	void countResponse() {
		String lUID = GAApp.getInstance().mGlobals.mUID;
		if (++mQuerySubsResponses == (lUID != null && lUID.length() > 0 ? 2 : 1)) {
			((GAMainActivity) mAct).checkExpired();
		}
	}

	/**
	 * An owned Play subscription renews each period from its purchase time: it is paid through the
	 * end of the current period.
	 */
	static long playExpiry(String pSku, long pPurchaseTime) {
		Calendar lExp = Calendar.getInstance();
		lExp.setTimeInMillis(pPurchaseTime);
		do {
			lExp.add(kYearIds.contains(pSku) ? Calendar.YEAR : Calendar.MONTH, 1);
		} while (lExp.getTimeInMillis() < System.currentTimeMillis());
		return lExp.getTimeInMillis();
	}

	/**
	 * Lists a subscription of a known product and keeps the latest expiry under kExpDt.
	 */
	void addSubscription(String pProductId, long pExpiry, String pWhere) {
		if (!kYearIds.contains(pProductId) && !kOtherIds.contains(pProductId)) {
			LogES.d(TAG, "unknown product [" + pProductId + "]");
			return;
		}
		String lLine = pProductId + " (" + pWhere + ") expires " + DateFormat.getDateInstance().format(new Date(pExpiry));
		if (!mOwnedSubs.contains(lLine)) {
			mOwnedSubs.add(lLine);
		}
		SharedPreferences lPrefsPrivate = GAApp.getInstance().getSharedPreferences("File", Context.MODE_PRIVATE);
		if (pExpiry > Long.parseLong(lPrefsPrivate.getString(GAGlobals.kExpDt, "0"))) {
			lPrefsPrivate.edit().putString(GAGlobals.kExpDt, Long.toString(pExpiry)).commit();
		}
	}

	static void sendResult(Handler pHandler, String pResult) {
		if (pHandler != null) {
			Message lMsg = pHandler.obtainMessage();
			lMsg.obj = pResult;
			pHandler.sendMessage(lMsg);
		}
	}

	/**
	 * Asks the server pPath with the name/value pairs; returns its answer, or a MSG line when it
	 * cannot be reached.
	 */
	static String askServer(String pPath, String... pNameValues) {
		try {
			String lUrl = System.getProperty("subscriptions.url", "") + pPath;
			for (int idx = 0; idx < pNameValues.length; idx += 2) {
				String lValue = pNameValues[idx + 1] == null ? "" : pNameValues[idx + 1];
				lUrl += (idx == 0 ? "?" : "&") + pNameValues[idx] + "=" + URLEncoder.encode(lValue, "UTF-8");
			}
			BufferedReader lReader = new BufferedReader(new InputStreamReader(new URL(lUrl).openStream(), "UTF-8"));
			StringBuilder lAnswer = new StringBuilder();
			String lLine;
			while ((lLine = lReader.readLine()) != null) {
				lAnswer.append(lLine).append("\n");
			}
			lReader.close();
			return lAnswer.toString();
		}
		catch (Exception ex) {
			LogES.e(TAG, "askServer Error [" + ex.toString() + "]");
			return "MSG\tThe subscription server could not be reached, please try again later.";
		}
	}

	/**
	 * Reads a server answer: fills mSubscriber from a SUB line, adds each PRD line's subscription
	 * and returns the MSG text.
	 */
	String readAnswer(String pAnswer) {
		String lMsg = "";
		mSubscriber = null;
		for (String aLine : pAnswer.split("\n")) {
			String[] lFlds = aLine.split("\t", -1);
			if (lFlds[0].equals("MSG") && lFlds.length > 1) {
				lMsg = lFlds[1];
			}
			else if (lFlds[0].equals("SUB") && lFlds.length > 5) {
				mSubscriber = new Subscriber();
				mSubscriber.createIdForVendor = lFlds[1];
				mSubscriber.createDt = lFlds[2];
				mSubscriber.updateDt = lFlds[3];
				mSubscriber.email = lFlds[4];
				mSubscriber.psw = lFlds[5];
			}
			else if (lFlds[0].equals("PRD") && lFlds.length > 2) {
				addSubscription(lFlds[1], Long.parseLong(lFlds[2]), "Web");
			}
		}
		return lMsg;
	}

	/**
	 * Asks the server for the subscriptions of an email.
	 */
	public class FindSubscriptionsForEmail extends AsyncTask<Void, Void, String> {
		String mEmail;
		Handler mResultHandler;

		public FindSubscriptionsForEmail(String pEmail, Handler pHandler) {
			mEmail = pEmail;
			mResultHandler = pHandler;
		}

		@Override
		protected String doInBackground(Void... params) {
			return askServer("/subs", "email", mEmail);
		}

		@Override
		protected void onPostExecute(String pAnswer) {
			String lMsg = readAnswer(pAnswer);
			countResponse();
			sendResult(mResultHandler, lMsg);
		}
	}

	/**
	 * Registers an email with a password (a non-empty new password replaces it); the user the
	 * server answers with is saved, and the handler gets the server's message.
	 */
	public class RegisterEmail extends AsyncTask<Void, Void, String> {
		String mEmail;
		String mPsw;
		String mNewPsw;
		Handler mResultHandler;

		public RegisterEmail(String pEmail, String pPsw, String pNewPsw, Handler pHandler) {
			mEmail = pEmail;
			mPsw = pPsw;
			mNewPsw = pNewPsw;
			mResultHandler = pHandler;
		}

		@Override
		protected String doInBackground(Void... params) {
			return askServer("/register", "email", mEmail, "psw", mPsw, "newpsw", mNewPsw,
					"device", GAApp.getInstance().mGlobals.mDeviceId);
		}

		@Override
		protected void onPostExecute(String pAnswer) {
			GAGlobals gbls = GAApp.getInstance().mGlobals;
			String lMsg = readAnswer(pAnswer);
			if (mSubscriber != null) {
				gbls.saveUserInPrefs(mSubscriber.email, mSubscriber.psw);
			}
			sendResult(mResultHandler, lMsg);
		}
	}

	/**
	 * Asks the server to send a new password to gbls.mUID.
	 */
	public class pswReset extends AsyncTask<Void, Void, String> {
		Handler mResultHandler;

		public pswReset(Handler pHandler) {
			mResultHandler = pHandler;
		}

		@Override
		protected String doInBackground(Void... params) {
			return askServer("/reset", "email", GAApp.getInstance().mGlobals.mUID);
		}

		@Override
		protected void onPostExecute(String pAnswer) {
			sendResult(mResultHandler, readAnswer(pAnswer));
		}
	}
}
