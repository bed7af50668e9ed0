/*
 * Robolectric tests run the app's main activity on the JVM. A helper builds and sets up the
 * activity, then idles the main looper so that work queued on it runs before the assertions. Tests
 * click tool buttons found through the app's global tool registry, then read back the started
 * intent or the message of the latest alert dialog. The subscription expiry is written straight
 * into the "File" shared preferences before a click. The menu test also launches each target
 * screen and waits for its airport load when that screen is a common activity.
 */
package com.brinelix.generalaviationa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tool buttons, welcome dialog, subscription check and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Each call builds a fresh activity. The first test relies on this to show that a second start
	 * adds no new welcome dialog.
	 */
	static GAMainActivity startMain() {
		GAMainActivity lMain = Robolectric.buildActivity(GAMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return lMain;
	}

	/** Waits for the airport DB load a screen started on a worker thread, then runs its finish on the main looper. */
	static void awaitAirports(GACommonActivity pAct, boolean pLoading) throws InterruptedException {
		// Polls every 10 ms, at most 1000 times (about ten seconds), until loadHandler holds a
		// message with what 0. The loop is skipped when pLoading is false. It goes on to idle the
		// looper even if the wait times out.
		for (int i = 0; pLoading && i < 1000 && !pAct.loadHandler.hasMessages(0); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Tool tool(String pActyNm) {
		return GAApp.getInstance().mGlobals.findToolById(pActyNm);
	}

	static String latestMessage() {
		// Returns the message of the most recently created alert dialog, which is where these
		// tests find the subscription notice.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startDealsTwentyToolsAcrossColumnsAndWelcomesOnlyOnce() {
		// External storage is not mounted here: the app's start, with no activity window yet, says so in a toast.
		assertEquals("External Media is not available using Internal", ShadowToast.getTextOfLatestToast());
		GAMainActivity lMain = startMain();
		LinearLayout lCol1 = lMain.findViewById(R.id.linearLayout1);
		LinearLayout lCol2 = lMain.findViewById(R.id.linearLayout2);
		LinearLayout lCol3 = lMain.findViewById(R.id.linearLayout3);
		// Twenty buttons dealt round-robin give columns of 7, 7 and 6, so column 2 also holds 7.
		assertEquals(20, lCol1.getChildCount() + lCol2.getChildCount() + lCol3.getChildCount());
		assertEquals(7, lCol1.getChildCount());
		assertEquals(6, lCol3.getChildCount());
		// dealt round-robin: Current WX, METARs, Forecast go to columns 1, 2, 3
		assertSame(tool("CurrentWxActivity").mGButton, lCol1.getChildAt(0));
		assertSame(tool("MetarTafActivity").mGButton, lCol2.getChildAt(0));
		assertSame(tool("ForecastActivity").mGButton, lCol3.getChildAt(0));
		// Tool k goes to column k mod 3 at position k/3. Index 6 in column 2 is therefore k =
		// 6*3+1 = 19, the last of the twenty.
		assertSame(tool("HelpMainActivity").mGButton, lCol2.getChildAt(6));

		AlertDialog lWelcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lWelcome.isShowing());
		TextView lText = lWelcome.findViewById(R.id.welcomeText1);
		assertTrue(lText.getText().toString().startsWith("Welcome"));

		// A second start must not create another dialog, so the latest one is still the first
		// welcome.
		startMain();
		assertSame(lWelcome, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void premiumToolNeedsSubscriptionFreeToolOpens() {
		GAMainActivity lMain = startMain();
		tool("CurrentWxActivity").mGButton.performClick();
		assertTrue(latestMessage().contains("a subscription is required"));
		// A null next intent shows the blocked click started nothing.
		assertNull(shadowOf(lMain).getNextStartedActivity());

		tool("XWindActivity").mGButton.performClick();
		assertEquals(XWindActivity.class.getName(),
				shadowOf(lMain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void daysLeftOpenPremiumToolWithItsUrlSlot() {
		GAMainActivity lMain = startMain();
		// an expiry two days ahead, recorded by the test itself
		GAApp.getInstance().getSharedPreferences("File", Context.MODE_PRIVATE).edit()
			.putString(GAGlobals.kExpDt, String.valueOf(System.currentTimeMillis() + 2 * 86400000L)).commit();
		// 2 * 86400000 ms puts the stored expiry two days ahead. The User3 button opens
		// User1Activity and carries its slot number "3" as the intent type.
		tool("User3Activity").mGButton.performClick();
		Intent lIntent = shadowOf(lMain).getNextStartedActivity();
		assertEquals(User1Activity.class.getName(), lIntent.getComponent().getClassName());
		assertEquals("3", lIntent.getType());

		// less than a whole day left counts as expired
		GAApp.getInstance().getSharedPreferences("File", Context.MODE_PRIVATE).edit()
			.putString(GAGlobals.kExpDt, String.valueOf(System.currentTimeMillis() + 3600000L)).commit();
		// 3600000 ms is one hour, under a whole day, so the same click is refused.
		tool("User3Activity").mGButton.performClick();
		assertNull(shadowOf(lMain).getNextStartedActivity());
	}

	@Test
	public void menuOpensSettingsHelpAndAbout() throws Exception {
		GAMainActivity lMain = startMain();
		// RoboMenu is an in-memory menu, letting onCreateOptionsMenu add its items without a real
		// action bar.
		Menu lMenu = new RoboMenu(lMain);
		lMain.onCreateOptionsMenu(lMenu);
		int[] lItems = {R.id.action_settings, R.id.action_help, R.id.action_about};
		Class<?>[] lScreens = {OptionsActivity.class, HelpMainActivity.class, AboutActivity.class};
		for (int i = 0; i < lItems.length; i++) {
			assertTrue(lMain.onOptionsItemSelected(lMenu.findItem(lItems[i])));
			Intent lIntent = shadowOf(lMain).getNextStartedActivity();
			assertEquals(lScreens[i].getName(), lIntent.getComponent().getClassName());
			// Launching each target with the captured intent shows the intent is enough for that
			// screen to start.
			Activity lScreen = Robolectric.buildActivity(lScreens[i].asSubclass(Activity.class), lIntent).setup().get();
			if (lScreen instanceof GACommonActivity) {
				awaitAirports((GACommonActivity) lScreen, true);
			}
			assertFalse(lScreen.isFinishing());
		}
	}
}
