/*
 * Runs the help index, about box, general options, favourite stations and the user web pages
 * through their screens, starting from the main screen as a user would. Screens are chained by
 * taking the intent each one starts and building the next from it, and nested pickers pause and
 * resume the calling screen. Several checks read the shared globals and the default
 * SharedPreferences directly, and the favourites are also checked on external storage, so they
 * show what was saved and not only what is displayed.
 */
package com.brinelix.generalaviationa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Help, about, options, favourite stations and the user web pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpOptionsTest {

	GAGlobals gbls() {
		return GAApp.getInstance().mGlobals;
	}

	/** Taps the Options tool on the main screen and waits for the airport DB the screen loads. */
	ActivityController<OptionsActivity> startOptions() throws Exception {
		// Read before the main screen starts, since starting it may begin loading the airport DB;
		// the flag tells awaitAirports whether a load is expected.
		boolean lLoading = !gbls().mAirports.initialized;
		GAMainActivity lMain = MainScreenTest.startMain();
		MainScreenTest.tool("OptionsActivity").mGButton.performClick();
		ActivityController<OptionsActivity> lCtl = Robolectric.buildActivity(OptionsActivity.class,
				shadowOf(lMain).getNextStartedActivity()).setup();
		MainScreenTest.awaitAirports(lCtl.get(), lLoading);
		return lCtl;
	}

	/** Mounts the card and opens the favourites from Options. */
	ActivityController<OptionsFavsActivity> startFavourites() throws Exception {
		// The storage state is set before any screen starts, so the favourites can be read from
		// and written to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OptionsActivity lOpt = startOptions().get();
		lOpt.findViewById(R.id.updateFavsButton).performClick();
		return Robolectric.buildActivity(OptionsFavsActivity.class, shadowOf(lOpt).getNextStartedActivity()).setup();
	}

	/** Taps the button that starts the airport search, searches there for pId and taps the row found. */
	void pickAirport(ActivityController<? extends android.app.Activity> pCtl, int pButton, String pId) {
		pCtl.get().findViewById(pButton).performClick();
		Intent lIntent = shadowOf(pCtl.get()).getNextStartedActivity();
		assertEquals(AirportSearchActivity.class.getName(), lIntent.getComponent().getClassName());
		// Pausing before the search is built and resuming after the pick mimic the caller being
		// covered, so its resume step runs with the pick made.
		pCtl.pause();
		AirportSearchActivity lSearch = Robolectric.buildActivity(AirportSearchActivity.class, lIntent).setup().get();
		((EditText) lSearch.findViewById(R.id.srchStnId)).setText(pId);
		((ListView) lSearch.findViewById(R.id.srchListView)).performItemClick(null, 0, 0);
		assertTrue(lSearch.isFinishing());
		pCtl.resume();
	}

	void pressYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the Yes handler posted to the main looper before the caller checks
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(android.app.Activity pAct, int pId) {
		return ((TextView) pAct.findViewById(pId)).getText().toString();
	}

	@Test
	public void helpIndexShowsSeventeenButtonsAndCrosswindPage() throws Exception {
		GAMainActivity lMain = MainScreenTest.startMain();
		shadowOf(lMain).clickMenuItem(R.id.action_help);
		HelpMainActivity lIndex = Robolectric.buildActivity(HelpMainActivity.class,
				shadowOf(lMain).getNextStartedActivity()).setup().get();
		int lCnt = ((LinearLayout) lIndex.findViewById(R.id.linearLayout1)).getChildCount()
				+ ((LinearLayout) lIndex.findViewById(R.id.linearLayout2)).getChildCount();
		// The help index shows 17 buttons, split across two column layouts.
		assertEquals(17, lCnt);
		for (Tool aTool : gbls().theTools) {
			// A help name of "none" marks a tool without a page; open() throws if any other named
			// asset is missing.
			if (!aTool.mHelpNm.equals("none")) {
				lIndex.getAssets().open(aTool.mHelpNm).close();
			}
		}

		// Tapping the crosswind tool's help button on the index starts HelpActivity for that
		// tool's page.
		MainScreenTest.tool("XWindActivity").mHelpGButton.performClick();
		Intent lIntent = shadowOf(lIndex).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), lIntent.getComponent().getClassName());
		HelpActivity lHelp = Robolectric.buildActivity(HelpActivity.class, lIntent).setup().get();
		WebView lWeb = lHelp.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/help_crosswind.htm", shadowOf(lWeb).getLastLoadedUrl());
	}

	@Test
	public void aboutShowsVersionAndMailsSupport() {
		GAMainActivity lMain = MainScreenTest.startMain();
		shadowOf(lMain).clickMenuItem(R.id.action_about);
		AboutActivity lAbout = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(lMain).getNextStartedActivity()).setup().get();
		assertEquals("Version Name: 1.0", text(lAbout, R.id.versionNameVal));
		assertEquals("Version Code: 1", text(lAbout, R.id.versionCodeVal));

		lAbout.findViewById(R.id.supportEmailButton).performClick();
		Intent lChooser = shadowOf(lAbout).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, lChooser.getAction());
		// The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT, so the mail fields
		// are read from the inner intent.
		Intent lMail = lChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, lMail.getAction());
		assertEquals("message/rfc822", lMail.getType());
		assertArrayEquals(new String[] {gbls().mDefSupportEmailPref}, lMail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		lAbout.findViewById(R.id.okButton).performClick();
		assertTrue(lAbout.isFinishing());
	}

	@Test
	public void optionsKeepLimitsRefuseTextPickStationAndRestore() throws Exception {
		ActivityController<OptionsActivity> lCtl = startOptions();
		OptionsActivity lOpt = lCtl.get();
		assertEquals("KJYO", text(lOpt, R.id.stnIdButton));
		((EditText) lOpt.findViewById(R.id.minVis)).setText("2");
		// Destroying the screen and starting it again proves the minimum visibility was saved, not
		// just left in the field.
		lCtl.pause().stop().destroy();

		lCtl = startOptions();
		lOpt = lCtl.get();
		EditText lMinVis = lOpt.findViewById(R.id.minVis);
		assertEquals("2", lMinVis.getText().toString());

		// a lone "-" is the start of a number: stored as "0" without the alert
		AlertDialog lLatest = ShadowAlertDialog.getLatestAlertDialog();
		lMinVis.setText("-");
		assertSame(lLatest, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(lOpt).getString("MinVis", ""));
		lMinVis.setText("1.5");      // Current WX, Forecast and the runway view read the limits as whole numbers
		// 1.5 is refused with an alert and MinVis keeps "0".
		assertEquals("This field must be a whole number.", MainScreenTest.latestMessage());
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(lOpt).getString("MinVis", ""));

		pickAirport(lCtl, R.id.stnIdButton, "KIAD");
		assertEquals("KIAD", text(lOpt, R.id.stnIdButton));
		assertEquals("WASHINGTON DULLES INTL", text(lOpt, R.id.stnNm));
		assertEquals("DULLES, VA", text(lOpt, R.id.stnCityStCry));
		assertEquals("KIAD", PreferenceManager.getDefaultSharedPreferences(lOpt).getString("DefaultAirport", ""));

		lMinVis.setText("7");
		// Restore only asks for confirmation; the field keeps 7 until Yes is pressed, then shows
		// and stores the default 3.
		lOpt.findViewById(R.id.restoreCWX).performClick();
		assertTrue(MainScreenTest.latestMessage().startsWith("Are you sure"));
		assertEquals("7", lMinVis.getText().toString());
		pressYes();
		assertEquals("3", lMinVis.getText().toString());
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(lOpt).getString("MinVis", ""));
	}

	@Test
	public void favouritesAddDeleteMoveAndComeBackOnNextStart() throws Exception {
		ActivityController<OptionsFavsActivity> lCtl = startFavourites();
		OptionsFavsActivity lFavs = lCtl.get();
		ListView lList = lFavs.findViewById(R.id.favStnLView);
		assertEquals(Arrays.asList("KJYO", "KOKV", "KIAD", "KMRB", "PHNL", "KACK", "EGLL"),
				gbls().mFavAirports.mFavAirportIds);
		assertEquals("KJYO LEESBURG EXECUTIVE",
				((TextView) ((LinearLayout) lList.getAdapter().getView(0, null, lList)).getChildAt(0)).getText().toString());

		// The pick appends KDCA, making eight stations, with KDCA last.
		pickAirport(lCtl, R.id.favAdd, "KDCA");

		// KJYO is selected and the selection follows it: down, down, up leaves KOKV, KJYO, KIAD,
		// so KJYO ends one place lower.
		lList.performItemClick(null, 0, 0);
		lFavs.findViewById(R.id.favDown).performClick();
		lFavs.findViewById(R.id.favDown).performClick();
		lFavs.findViewById(R.id.favUp).performClick();
		// Position 4 now holds PHNL, which the delete after Yes removes.
		lList.performItemClick(null, 4, 4);
		lFavs.findViewById(R.id.favDel).performClick();
		assertTrue(MainScreenTest.latestMessage().contains("delete PHNL"));
		pressYes();

		String[] lWant = {"KOKV", "KJYO", "KIAD", "KMRB", "KACK", "EGLL", "KDCA"};
		assertEquals(Arrays.asList(lWant), gbls().mFavAirports.mFavAirportIds);
		File lFile = new File(Environment.getExternalStorageDirectory(), "com.brinelix.generalaviationa/FavAirports.dat");
		// The favourites file holds one station id per line in list order, and a new FavAirports
		// reads the same list back from it.
		assertEquals(Arrays.asList(lWant), Files.readAllLines(lFile.toPath()));
		assertEquals(Arrays.asList(lWant), new FavAirports().mFavAirportIds);
	}

	@Test
	public void searchLeftWithBackAddsNoEarlierPick() throws Exception {
		ActivityController<OptionsFavsActivity> lCtl = startFavourites();
		pickAirport(lCtl, R.id.favAdd, "KDCA");
		// A second search is opened and closed with Back, without picking a row.
		lCtl.get().findViewById(R.id.favAdd).performClick();
		lCtl.pause();
		Robolectric.buildActivity(AirportSearchActivity.class, shadowOf(lCtl.get()).getNextStartedActivity()).setup().get()
				.onBackPressed();
		lCtl.resume();
		// KDCA appears once, so Back did not add the earlier pick again.
		assertEquals(Arrays.asList("KJYO", "KOKV", "KIAD", "KMRB", "PHNL", "KACK", "EGLL", "KDCA"),
				gbls().mFavAirports.mFavAirportIds);
	}

	@Test
	public void favouriteButtonsNeedASelectionAndAnEmptyFileGivesTheDefaults() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OptionsFavsActivity lFavs = Robolectric.buildActivity(OptionsFavsActivity.class).setup().get();
		List<String> lDefaults = Arrays.asList("KJYO", "KOKV", "KIAD", "KMRB", "PHNL", "KACK", "EGLL");
		// With no row selected, Delete and Up only show a message.
		lFavs.findViewById(R.id.favDel).performClick();
		assertEquals("Select a Station to Delete", MainScreenTest.latestMessage());
		lFavs.findViewById(R.id.favUp).performClick();
		assertEquals("Select a Station to Move Up", MainScreenTest.latestMessage());

		// the last station stays last on Down; Cancel keeps a station
		ListView lList = lFavs.findViewById(R.id.favStnLView);
		// Position 6 is EGLL, the last default; Down leaves it in place and Cancel keeps it.
		lList.performItemClick(null, 6, 6);
		lFavs.findViewById(R.id.favDown).performClick();
		lFavs.findViewById(R.id.favDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(lDefaults, gbls().mFavAirports.mFavAirportIds);

		File lFile = new File(Environment.getExternalStorageDirectory(), "com.brinelix.generalaviationa/FavAirports.dat");
		// An empty file makes a new FavAirports fall back to the seven defaults and write them
		// back into the file.
		Files.write(lFile.toPath(), new byte[0]);
		assertEquals(lDefaults, new FavAirports().mFavAirportIds);
		assertEquals(lDefaults, Files.readAllLines(lFile.toPath()));
	}

	@Test
	public void userPagesOpenSavedUrlsRefreshAndZoom() throws Exception {
		OptionsActivity lOpt = startOptions().get();
		((EditText) lOpt.findViewById(R.id.uurlTtl3)).setText("Local WX");
		((EditText) lOpt.findViewById(R.id.uurlUrl3)).setText("https://wx.example.org/kjyo");

		String[] lTitles = {"Weather", "TFR", "Local WX", "FAA"};
		String[] lUrls = {"https://www.aviationweather.gov", "https://tfr.faa.gov", "https://wx.example.org/kjyo", "https://www.faa.gov"};
		User1Activity lPage = null;
		for (int i = 0; i < 4; i++) {
			// premium: started directly, behind the main screen's subscription check
			Intent lIntent = new Intent(lOpt, User1Activity.class).setType(String.valueOf(i + 1));
			lPage = Robolectric.buildActivity(User1Activity.class, lIntent).setup().get();
			assertEquals(lTitles[i], lPage.getTitle().toString());
			assertEquals(lUrls[i], shadowOf((WebView) lPage.findViewById(R.id.webView1)).getLastLoadedUrl());
		}

		WebView lWeb = lPage.findViewById(R.id.webView1);
		((EditText) lPage.findViewById(R.id.userUrlText)).setText("https://notams.example.org/");
		// Refresh loads the URL typed in the page's own field, not the saved one.
		lPage.findViewById(R.id.refreshButton).performClick();
		assertEquals("https://notams.example.org/", shadowOf(lWeb).getLastLoadedUrl());

		// Each plus or minus changes the text zoom by 10 percent: 100 becomes 110, then two minus
		// steps give 90.
		lPage.findViewById(R.id.plusButton).performClick();
		assertEquals(110, lWeb.getSettings().getTextZoom());
		lPage.findViewById(R.id.minusButton).performClick();
		lPage.findViewById(R.id.minusButton).performClick();
		assertEquals(90, lWeb.getSettings().getTextZoom());
	}
}
