/*
 * Drives the subscription screens end to end under Robolectric. Each test starts a
 * SubscriptionServer, points the app at it through the "subscriptions.url" system property and
 * opens GAMainActivity, then reaches the Subscribe and Register screens by clicking buttons and
 * building each started activity from its Intent. Results are read from the latest AlertDialog
 * after the main looper is idled, and from GAGlobals fields such as mUID and calcDaysLeft.
 * tearDown stops the server and clears the property, so no test sees another test's server.
 */
package com.brinelix.generalaviationa;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.SubscriptionServer;

/**
 * The Subscribe page, Register/Restore/Reset against the subscription server stand-in, and
 * the expiry they store.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
	/**
	 * Milliseconds in one day (24 × 60 × 60 × 1000). Recorded expiries are placed whole days from
	 * now with it.
	 */
	static final long DAY = 86400000L;
	static final String EMAIL = "pilot@example.com";

	SubscriptionServer mServer;
	GAGlobals gbls;
	GAMainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mServer = SubscriptionServer.start(0);
		// The server address goes into a system property, and tearDown clears it again so it
		// cannot leak into later tests.
		System.setProperty("subscriptions.url", mServer.url());
		// AsyncTask work runs at once on the calling thread; onPostExecute still waits for the looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// gbls is the app-wide GAGlobals that every screen shares, so tests can assert on its
		// fields after a server answer arrives.
		gbls = GAApp.getInstance().mGlobals;
		mMain = Robolectric.buildActivity(GAMainActivity.class).setup().get();
		// Runs whatever the activity posted during setup, so each test starts from a settled main
		// screen.
		shadowOf(getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		mServer.stop();
		System.clearProperty("subscriptions.url");
	}

	/** Robolectric's device is connected; null takes the network away. */
	static void setNetwork(NetworkInfo pInfo) {
		shadowOf((ConnectivityManager) GAApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(pInfo);
	}

	/** Taps a tool on the main screen; the activity it started, or null. */
	Intent tapTool(String pActyNm) {
		// Robolectric records a started activity instead of launching it, and
		// getNextStartedActivity pops that record. Each call therefore consumes exactly one
		// recorded start.
		gbls.findToolById(pActyNm).mGButton.performClick();
		return shadowOf(mMain).getNextStartedActivity();
	}

	SubscriptionsActivity openSubscribe() {
		// Building the recorded Intent into a real activity is how these tests follow navigation
		// from one screen to the next.
		return Robolectric.buildActivity(SubscriptionsActivity.class, tapTool("SubscriptionsActivity")).setup().get();
	}

	RegisterActivity openRegister(String pEmail, String pPsw) {
		SubscriptionsActivity lSubs = openSubscribe();
		lSubs.findViewById(R.id.registerrestorereset).performClick();
		// The Register/Restore/Reset button starts RegisterActivity. Its recorded Intent is built
		// into a live activity so its fields can be filled in.
		RegisterActivity lReg = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(lSubs).getNextStartedActivity()).setup().get();
		((EditText) lReg.findViewById(R.id.email)).setText(pEmail);
		((EditText) lReg.findViewById(R.id.password)).setText(pPsw);
		return lReg;
	}

	/** Taps pId and returns the message of the dialog shown last, after the answers came in. */
	static String tap(android.app.Activity pAct, int pId) {
		pAct.findViewById(pId).performClick();
		// The idle lets posted results such as onPostExecute run first. Without it, the dialog
		// read here could be an older one, or there could be none at all.
		shadowOf(getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String text(android.app.Activity pAct, int pId) {
		return ((TextView) pAct.findViewById(pId)).getText().toString();
	}

	@Test
	public void subscribeFromMainScreenBuysNothingWithoutBilling() {
		SubscriptionsActivity lSubs = openSubscribe();
		assertEquals("You have no active subscription.", text(lSubs, R.id.expdaysmsg));

		assertTrue(tap(lSubs, R.id.buyyearbutton).contains("Billing unavailable"));
		assertEquals("You have no active subscription.", text(lSubs, R.id.expdaysmsg));

		lSubs.findViewById(R.id.subscriptionsownedbutton).performClick();
		AlertDialog lOwned = ShadowAlertDialog.getLatestAlertDialog();
		// When nothing is owned, the owned dialog's list has no rows and its empty message is
		// shown instead.
		assertEquals(0, ((ListView) lOwned.findViewById(R.id.ownedlistView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, lOwned.findViewById(R.id.ownedemptymsg).getVisibility());
	}

	@Test
	public void registerAnswersFromTheServer() {
		RegisterActivity lReg = openRegister(EMAIL, "secret");
		// Keeps Robolectric's default connected NetworkInfo, so the network can be given back
		// after setNetwork(null) takes it away.
		NetworkInfo lConnected = ((ConnectivityManager) lReg.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		setNetwork(null);
		assertTrue(tap(lReg, R.id.registerUser).startsWith("No network connection"));

		setNetwork(lConnected);
		// The server answers with the email upper-cased, and mUID stores that upper-cased form.
		assertEquals("Registration successful for PILOT@EXAMPLE.COM", tap(lReg, R.id.registerUser));
		assertEquals("PILOT@EXAMPLE.COM", gbls.mUID);

		((EditText) lReg.findViewById(R.id.password)).setText("wrong");
		assertEquals("Registration refused: the password for PILOT@EXAMPLE.COM is incorrect.", tap(lReg, R.id.registerUser));
		// After a refused registration, the password field holds the previously accepted password
		// again rather than the typed one.
		assertEquals("secret", text(lReg, R.id.password));

		((EditText) lReg.findViewById(R.id.email)).setText("");
		assertEquals("An Email ID is required for registration.", tap(lReg, R.id.registerUser));
	}

	@Test
	public void restoreOfARecordedSubscriptionOpensPremiumTools() {
		mServer.recordSubscription(EMAIL, GAGlobals.Subscription_1Year_Web, System.currentTimeMillis() + 30 * DAY);
		tap(openRegister(EMAIL, ""), R.id.restoreSubs);

		// The expiry is slightly under 30 whole days away by the time it is checked, so the
		// expected count is 29.
		assertEquals(29, gbls.calcDaysLeft());
		// After a restore, the premium Current WX tool opens its own activity rather than the
		// Subscribe page.
		assertEquals(CurrentWxActivity.class.getName(), tapTool("CurrentWxActivity").getComponent().getClassName());
	}

	@Test
	public void startWarnsOnceBothLookupsAnsweredOnlyWhenExpired() {
		gbls.saveUserInPrefs(EMAIL, "secret");
		mServer.recordSubscription(EMAIL, GAGlobals.Subscription_1Year_Web, System.currentTimeMillis() - 5 * DAY);
		MainScreenTest.startMain();
		assertTrue(MainScreenTest.latestMessage().contains("Your subscription has expired"));

		mServer.recordSubscription(EMAIL, GAGlobals.Subscription_1Year_Web, System.currentTimeMillis() + 5 * DAY);
		// The later expiry is recorded before the restart. If the second start showed a new
		// dialog, assertSame would fail.
		AlertDialog lExpired = ShadowAlertDialog.getLatestAlertDialog();
		MainScreenTest.startMain();
		assertSame(lExpired, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void resetAsksTheServer() {
		assertTrue(tap(openRegister(EMAIL, "secret"), R.id.resetPsw)
				.startsWith("Password reset initiated for email [" + EMAIL + "]"));
		// mAsked holds the requests the server received. The reset request carries the upper-cased
		// email.
		assertTrue(mServer.mAsked.contains("/reset PILOT@EXAMPLE.COM"));
	}

	@Test
	public void latestExpiryOfAKnownProductIsKept() {
		long lNow = System.currentTimeMillis();
		// 1000 ms beyond three days ago keeps the expected count at -3 rather than on a day
		// boundary.
		mServer.recordSubscription(EMAIL, GAGlobals.Subscription_1Month_ios, lNow - 3 * DAY - 1000);
		gbls.mSubscriptions.new FindSubscriptionsForEmail(EMAIL, null).execute();
		shadowOf(getMainLooper()).idle();
		assertEquals(-3, gbls.calcDaysLeft());

		mServer.recordSubscription(EMAIL, GAGlobals.Subscription_1Year_Win10, lNow + 300 * DAY + 1000);
		mServer.recordSubscription(EMAIL, GAGlobals.Subscription_1Month, lNow + 20 * DAY);
		// Product "99999" is not one of the GAGlobals subscription kinds. Its 900-day expiry must
		// not win, so the expected result is 300 days, with 3 known products kept.
		mServer.recordSubscription(EMAIL, "99999", lNow + 900 * DAY);
		gbls.mSubscriptions.new FindSubscriptionsForEmail(EMAIL, null).execute();
		shadowOf(getMainLooper()).idle();
		assertEquals(300, gbls.calcDaysLeft());
		assertEquals(3, gbls.mSubscriptions.mOwnedSubs.size());
	}

	@Test
	public void unreachableServerIsReported() {
		// With the server stopped before the tap, registration fails and mUID stays empty.
		mServer.stop();
		assertTrue(tap(openRegister(EMAIL, "secret"), R.id.registerUser).startsWith("The subscription server could not be reached"));
		assertEquals("", gbls.mUID);
	}
}
