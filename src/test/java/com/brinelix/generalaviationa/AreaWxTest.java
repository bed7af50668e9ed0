/*
 * Drives the Area WX screens end to end against a stub weather server fed with generated METAR and
 * TAF CSV rows, plus direct calls on WxArea for station selection and category counts. Every row
 * is timed relative to NOW, so ages, the time groups in raw text and history cut-offs stay stable
 * whenever the test runs. Worker threads post back to the main looper, so each check that follows
 * a refresh goes through waitFor, which sleeps and idles the looper until a condition holds.
 * Activities are chained by taking the intent each screen starts and building the next screen from
 * it.
 */
package com.brinelix.generalaviationa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.WeatherServer;

/** Area WX: stations, raw and map screens around a key station, and the Area WX options. */
@RunWith(RobolectricTestRunner.class)
public class AreaWxTest {
	/**
	 * Gives each test a fresh folder for the CSV files the stub server reads.
	 */
	@Rule public TemporaryFolder mTmp = new TemporaryFolder();
	WeatherServer mServer;
	/**
	 * Truncated to whole minutes because the raw time group has minute resolution; otherwise
	 * expected and shown times could differ by one minute.
	 */
	static final Instant NOW = Instant.now().truncatedTo(ChronoUnit.MINUTES);
	/**
	 * Formats an instant as day, hour and minute in UTC, so the 7th at 14:32 Z becomes "071432",
	 * the time group of a raw report.
	 */
	static final DateTimeFormatter DHM = DateTimeFormatter.ofPattern("ddHHmm").withZone(ZoneOffset.UTC);

	// One ADDS METAR CSV row (44 columns), observed pMinsAgo minutes ago.
	static String metar(String pId, int pMinsAgo, String pCat, String pTemp, String pDew, String pWind, String pSky, String pBase) {
		// The raw text is built as id, time group, wind, a fixed 10SM, sky, temp/dew and A3012, so
		// the test can later search rows for these exact pieces.
		Instant lT = NOW.minus(pMinsAgo, ChronoUnit.MINUTES);
		String lRaw = pId + " " + DHM.format(lT) + "Z " + pWind + "KT 10SM " + pSky + " " + pTemp + "/" + pDew + " A3012";
		// The wind is split into direction and speed columns: "31010" gives "310" and "10", and
		// "VRB05" gives "VRB" and "05".
		return String.join(",", lRaw, pId, lT.toString(), "39.0", "-77.5", pTemp, pDew, pWind.substring(0, 3),
				pWind.substring(3), "", "10.0", "30.12", "1020.0", "", "", "", "", "", "", "", "", "", pSky,
				pBase, "", "", "", "", "", "", pCat, "", "", "", "", "", "", "", "", "", "", "", "METAR", "100");
	}

	// One ADDS TAF CSV row with one forecast block, issued pMinsAgo minutes ago.
	static String taf(String pId, int pMinsAgo) {
		Instant lT = NOW.minus(pMinsAgo, ChronoUnit.MINUTES);
		// The single forecast block is valid from one hour after NOW to 25 hours after it.
		String lFrom = NOW.plus(1, ChronoUnit.HOURS).toString(), lTo = NOW.plus(25, ChronoUnit.HOURS).toString();
		// The trailing nCopies adds 19 commas, which are 19 empty fields to finish the row.
		return "TAF " + pId + " " + DHM.format(lT) + "Z 31010KT P6SM FEW050," + pId + "," + lT + "," + lT + ","
				+ lFrom + "," + lTo + ",,39.0,-77.5,100," + lFrom + "," + lTo + ",FM,,,310,10,,,,,6.21,,,,,FEW,5000"
				+ String.join("", Collections.nCopies(19, ","));
	}

	@Before
	public void setUp() throws Exception {
		ConnectivityManager lCm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network to anything that asks the ConnectivityManager during
		// the test.
		shadowOf(lCm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		File lDir = mTmp.newFolder();
		// KJYO has two reports, KIAD a newer MVFR and a 150-minute-old IFR one, KHEF is LIFR, and
		// KGAI has a blank category, so the data covers history cut-off and unknown counts.
		Files.write(new File(lDir, "metars_area.csv").toPath(), Arrays.asList(
				metar("KJYO", 5, "VFR", "20", "10", "31010", "FEW", "5000"),
				metar("KJYO", 50, "VFR", "19", "10", "30008", "CLR", ""),
				metar("KIAD", 8, "MVFR", "21", "12", "32012", "BKN", "2500"),
				metar("KIAD", 150, "IFR", "18", "16", "00000", "OVC", "800"),
				metar("KHEF", 10, "LIFR", "17", "17", "00000", "OVC", "200"),
				metar("KGAI", 10, "", "16", "15", "18005", "SCT", "3000")));
		Files.write(new File(lDir, "tafs_area.csv").toPath(), Arrays.asList(taf("KJYO", 30), taf("KIAD", 40)));
		// Port 0 is passed to the stub together with the folder holding both CSV files.
		mServer = WeatherServer.start(0, lDir);
		// Publishes the stub's URL under the aviationweather.url property; tearDown clears it
		// again so a later test never sees a stopped server.
		System.setProperty("aviationweather.url", mServer.url());
	}

	@After
	public void tearDown() {
		mServer.stop();
		System.clearProperty("aviationweather.url");
	}

	// Waits for worker threads (airport load, AreaRefreshTask) while running what they post to the main looper.
	static void waitFor(BooleanSupplier pDone) throws InterruptedException {
		// A 30-second limit turns a refresh that never finishes into a "timed out" failure instead
		// of a hang.
		long lEnd = System.currentTimeMillis() + 30000;
		while (!pDone.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			Thread.sleep(20);
			// Idling after each sleep runs what the worker posted, so the condition can become
			// true on the next check.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Intent next(Activity pAct) throws InterruptedException {
		// A one-element array lets the lambda store the intent; getNextStartedActivity removes it
		// from the queue, so it must be kept rather than fetched again.
		Intent[] lNext = new Intent[1];
		waitFor(() -> (lNext[0] = shadowOf(pAct).getNextStartedActivity()) != null);
		return lNext[0];
	}

	static String txt(Activity pAct, int pId) {
		return ((TextView) pAct.findViewById(pId)).getText().toString();
	}

	// The text of the visible TextViews in a view tree.
	static String shown(View pV) {
		// An invisible view and all its children add nothing to the result.
		if (pV.getVisibility() != View.VISIBLE) return "";
		// A TextView, buttons and edit fields included, is a leaf: its text ends with a newline
		// and nothing below it is visited.
		if (pV instanceof TextView) return ((TextView) pV).getText() + "\n";
		StringBuilder lS = new StringBuilder();
		// The instanceof check in the loop condition makes any other non-group view return an
		// empty string.
		for (int i = 0; pV instanceof ViewGroup && i < ((ViewGroup) pV).getChildCount(); i++)
			lS.append(shown(((ViewGroup) pV).getChildAt(i)));
		return lS.toString();
	}

	static String row(ListView pList, int pPos) {
		// Passing null as the recycled view makes the adapter build a fresh row for the position.
		return shown(pList.getAdapter().getView(pPos, null, pList));
	}

	// The counts header: VFR, MVFR, IFR, LIFR, unknown, total.
	static String counts(Activity pAct) {
		return txt(pAct, R.id.vfrCnt) + " " + txt(pAct, R.id.mvfrCnt) + " " + txt(pAct, R.id.ifrCnt) + " "
				+ txt(pAct, R.id.lifrCnt) + " " + txt(pAct, R.id.unkCnt) + " " + txt(pAct, R.id.totCnt);
	}

	@Test
	public void areaAroundKjyoShowsStationsRawAndMap() throws Exception {
		// Default preferences apply here: a 10 NM radius around KJYO and the raw view as the start
		// screen.
		AreaWxActivity lStart = Robolectric.buildActivity(AreaWxActivity.class).setup().get();
		Intent lIntent = next(lStart);
		assertEquals(AwxRawActivity.class.getName(), lIntent.getComponent().getClassName());   // default start view
		assertTrue(lStart.isFinishing());

		AwxRawActivity lRaw = Robolectric.buildActivity(AwxRawActivity.class, lIntent).setup().get();
		// The previous-refresh label is filled only once the refresh has finished, so it marks
		// when the list can be read.
		waitFor(() -> txt(lRaw, R.id.prevRefresh).length() > 0);
		assertEquals("10 NM KJYO LEESBURG EXECUTIVE", txt(lRaw, R.id.rawHdrTextView));
		ListView lRawList = lRaw.findViewById(R.id.rawListView);
		// Only KJYO and KIAD are listed: KGAI at 19.0 NM and KHEF at 21.5 NM lie outside the 10 NM
		// radius.
		assertEquals(2, lRawList.getAdapter().getCount());
		String lJyo = row(lRawList, 0);
		assertTrue(lJyo, lJyo.contains("KJYO " + DHM.format(NOW.minus(5, ChronoUnit.MINUTES)) + "Z 31010KT"));
		assertTrue(lJyo, lJyo.contains("KJYO " + DHM.format(NOW.minus(50, ChronoUnit.MINUTES)) + "Z 30008KT"));
		assertTrue(lJyo, lJyo.contains("KJYO " + DHM.format(NOW.minus(30, ChronoUnit.MINUTES)) + "Z "));  // its TAF
		assertTrue(row(lRawList, 1).contains("KIAD " + DHM.format(NOW.minus(40, ChronoUnit.MINUTES)) + "Z "));
		// The UTC refresh label is turned into ISO form by dropping " Z" and replacing the space
		// with T, then compared with the clock to within two minutes.
		long lRefreshZ = java.time.LocalDateTime.parse(txt(lRaw, R.id.prevRefreshZ).replace(" Z", "").replace(' ', 'T'))
				.toInstant(ZoneOffset.UTC).getEpochSecond();
		assertTrue(Math.abs(lRefreshZ - Instant.now().getEpochSecond()) < 120);

		assertTrue(shadowOf(lRaw).clickMenuItem(R.id.mnuStns));
		AwxStationsActivity lStns = Robolectric.buildActivity(AwxStationsActivity.class, next(lRaw)).setup().get();
		waitFor(() -> txt(lStns, R.id.totCnt).length() > 0);
		assertEquals("10 NM KJYO LEESBURG EXECUTIVE", txt(lStns, R.id.stnHdrTextView));
		// KJYO counts as VFR and KIAD as MVFR from their newest reports, which gives a total of 2
		// with no IFR, LIFR or unknown.
		assertEquals("1 1 0 0 0 2", counts(lStns));
		ListView lList = lStns.findViewById(R.id.listView1);
		assertEquals("KJYO", ((NewAirport) lList.getItemAtPosition(0)).metarId);
		assertEquals("KIAD", ((NewAirport) lList.getItemAtPosition(1)).metarId);
		DateTimeFormatter lDHM = DateTimeFormatter.ofPattern("dd-HH:mm'Z '").withZone(ZoneOffset.UTC);
		assertTrue(row(lList, 0).contains("VFR " + lDHM.format(NOW.minus(5, ChronoUnit.MINUTES)) + "0.0 NM from KJYO"));
		// KIAD's row shows its distance from the key station, 9.1 NM, after its category and
		// observation time.
		assertTrue(row(lList, 1).contains("MVFR " + lDHM.format(NOW.minus(8, ChronoUnit.MINUTES)) + "9.1 NM from KJYO"));
		assertFalse(row(lList, 0).contains("A3012"));
		// Before the tap the row lacks the raw METAR, so the A3012 check above proves the tap
		// expanded it.
		lList.performItemClick(null, 0, 0);      // a tap expands the row to its METAR and TAF
		assertTrue(row(lList, 0).contains("A3012\nKJYO " + DHM.format(NOW.minus(30, ChronoUnit.MINUTES)) + "Z "));

		assertTrue(shadowOf(lStns).clickMenuItem(R.id.mnuMap));
		AwxMapActivity lMap = Robolectric.buildActivity(AwxMapActivity.class, next(lStns)).setup().get();
		waitFor(() -> txt(lMap, R.id.totCnt).length() > 0);
		assertEquals("1 1 0 0 0 2", counts(lMap));
		assertEquals(1, lMap.mGMap.getGroundOverlays().size());
		View lMapView = lMap.mGMapFrag.getView();
		for (NewAirport lAp : GAApp.getInstance().mGlobals.theArea.theStnsInArea) {
			// Every station in the area must project strictly inside the map view, which means the
			// camera was fitted around all of them.
			Point lP = lMap.mGMap.getProjection().toScreenLocation(new LatLng(lAp.latDD, lAp.lonDD));
			assertTrue(lAp.metarId, lP.x > 0 && lP.x < lMapView.getWidth() && lP.y > 0 && lP.y < lMapView.getHeight());
		}
	}

	@Test
	public void optionsAreStoredAndUsedByTheNextRefresh() throws Exception {
		ActivityController<AWXOptionsActivity> lCtl = Robolectric.buildActivity(AWXOptionsActivity.class).setup();
		AWXOptionsActivity lOpts = lCtl.get();
		// The station name appears once the airport DB has loaded, so the clicks that follow see a
		// loaded options screen.
		waitFor(() -> txt(lOpts, R.id.stnNm).equals("LEESBURG EXECUTIVE"));

		lOpts.findViewById(R.id.stnIdButton).performClick();
		AirportSearchActivity lSrch = Robolectric.buildActivity(AirportSearchActivity.class, next(lOpts)).setup().get();
		((EditText) lSrch.findViewById(R.id.srchStnId)).setText("KIAD");
		((ListView) lSrch.findViewById(R.id.srchListView)).performItemClick(null, 0, 0);
		assertTrue(lSrch.isFinishing());
		// Pausing and resuming the options screen runs its resume step, which shows the station
		// picked in the search.
		lCtl.pause().resume();
		assertEquals("WASHINGTON DULLES INTL", txt(lOpts, R.id.stnNm));

		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lOpts);
		EditText lRadius = lOpts.findViewById(R.id.radius);
		// Text that is not a number raises an alert, and AWXRadius keeps "0" instead of taking the
		// text.
		lRadius.setText("fifteen");
		AlertDialog lDlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This field must be numeric.", shadowOf(lDlg).getMessage().toString());
		assertEquals("0", lPrefs.getString("AWXRadius", ""));
		lRadius.setText("15");

		lOpts.findViewById(R.id.hoursButton).performClick();
		((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 3, 3);
		((Spinner) lOpts.findViewById(R.id.speedSpinner)).setSelection(1);
		((Spinner) lOpts.findViewById(R.id.distanceSpinner)).setSelection(1);
		((Spinner) lOpts.findViewById(R.id.tempSpinner)).setSelection(0);
		((Spinner) lOpts.findViewById(R.id.startSpinner)).setSelection(2);
		// Spinner selections reach their listeners through the main looper, so it is idled before
		// the preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KIAD 15 3 MPS Meters Celsius Map", lPrefs.getString("AreaWxStation", "") + " "
				+ lPrefs.getString("AWXRadius", "") + " " + lPrefs.getString("AWXMetarPos", "") + " "
				+ lPrefs.getString("AWXSpeedSeg", "") + " " + lPrefs.getString("AWXDistanceSeg", "") + " "
				+ lPrefs.getString("AWXTempSeg", "") + " " + lPrefs.getString("AWXMapStnsOrRaw", ""));

		AreaWxActivity lStart = Robolectric.buildActivity(AreaWxActivity.class).setup().get();
		Intent lIntent = next(lStart);
		assertEquals(AwxMapActivity.class.getName(), lIntent.getComponent().getClassName());
		AwxMapActivity lMap = Robolectric.buildActivity(AwxMapActivity.class, lIntent).setup().get();
		waitFor(() -> txt(lMap, R.id.totCnt).length() > 0);
		assertEquals("15 NM KIAD WASHINGTON DULLES INTL", txt(lMap, R.id.mapHdrTextView));
		// Around KIAD at 15 NM, KIAD is MVFR, KJYO VFR and KHEF LIFR, which gives a total of 3.
		assertEquals("1 1 0 1 0 3", counts(lMap));

		assertTrue(shadowOf(lMap).clickMenuItem(R.id.mnuStns));
		AwxStationsActivity lStns = Robolectric.buildActivity(AwxStationsActivity.class, next(lMap)).setup().get();
		waitFor(() -> txt(lStns, R.id.totCnt).length() > 0);
		ListView lList = lStns.findViewById(R.id.listView1);
		assertEquals("KIAD", ((NewAirport) lList.getItemAtPosition(0)).metarId);
		assertEquals("KJYO", ((NewAirport) lList.getItemAtPosition(1)).metarId);
		assertEquals("KHEF", ((NewAirport) lList.getItemAtPosition(2)).metarId);
		// With 3 hours of history KIAD's 150-minute-old IFR report is kept next to the 8-minute
		// one.
		assertEquals(2, ((NewAirport) lList.getItemAtPosition(0)).theMetars.size());   // 3 hours of history
		// The units follow the options: 10 SM becomes 16093M, 12 KT about 6 MPS, and the 2500 ft
		// base shows as 25.
		assertTrue(row(lList, 0), row(lList, 0).contains(" 21C 12C BKN 25 16093M 320@6MPS"));
	}

	// Loads the airport DB on the test thread and sets the area prefs.
	static WxArea area(String pRadius, String pShowUnk) {
		GAGlobals lGbls = GAApp.getInstance().mGlobals;
		// The airport DB is loaded synchronously on the test thread, with a throwaway ProgressBar,
		// so no waiting is needed.
		lGbls.mAirports.setFileId(R.raw.airportsdbllrwys);
		lGbls.mAirports.init(null, new ProgressBar(GAApp.getInstance()));
		// commit() writes synchronously, so the radius and show-unknown prefs are in place before
		// WxArea reads them.
		PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).edit()
				.putString("AWXRadius", pRadius).putString("AWXShowUnk", pShowUnk).commit();
		return lGbls.theArea;
	}

	@Test
	public void stationsWithinTheRadiusAreSortedNearestFirst() {
		WxArea lArea = area("22", "false");
		// Only the station search runs here; no weather is fetched.
		lArea.findStnsForArea();
		StringBuilder lIds = new StringBuilder();
		for (NewAirport lAp : lArea.theStnsInArea) lIds.append(lAp.metarId).append(' ');
		// KGAI 19.0 NM comes before KHEF 21.5 NM, which is earlier in the airport file; KFDK 22.1 NM is outside.
		assertEquals("KJYO KIAD KGAI KHEF ", lIds.toString());
	}

	@Test
	public void categoryCountsTakeTheNewestReportAndUnknownsFollowShowUnk() {
		WxArea lArea = area("23", "true");
		GAGlobals lGbls = GAApp.getInstance().mGlobals;
		PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).edit().putString("AWXMetarPos", "3").commit();
		lArea.findStnsForArea();
		lArea.getMetarsForArea();
		// KJYO VFR, KIAD MVFR (its older IFR report is not counted), KHEF LIFR; KGAI has no category and KFDK no METAR
		assertEquals(2, lArea.theStnsInArea.get(1).theMetars.size());
		assertEquals("1 1 0 1 2 5", lGbls.mCntVfr + " " + lGbls.mCntMvfr + " " + lGbls.mCntIfr + " "
				+ lGbls.mCntLifr + " " + lGbls.mCntUnk + " " + lGbls.mCntTot);
		PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).edit().putString("AWXShowUnk", "false").commit();
		// A second getMetarsForArea recomputes the counts under the changed pref without searching
		// for stations again.
		lArea.getMetarsForArea();
		assertEquals("1 3", lGbls.mCntUnk + " " + lGbls.mCntTot);   // the total drops to the categorised stations
	}

	@Test
	public void variableWindIsShownAsVrbNotCalm() {
		WxArea lArea = area("10", "false");
		// initArea sets the key station from the prefs without fetching any weather.
		lArea.initArea();
		NewAirport lAp = lArea.keyStn;
		Metar2 lMtr = new Metar2();
		// The wind "VRB05" yields the direction "VRB" and the speed "05", a variable wind rather
		// than calm.
		lMtr.initWithRawData(metar("KJYO", 10, "VFR", "17", "10", "VRB05", "FEW", "5000"), "100");
		lAp.theMetars.add(lMtr);
		// The row view is built straight from the airport, without a list or an activity.
		String lRow = shown(new myStnView2(GAApp.getInstance(), lAp));
		assertTrue(lRow, lRow.contains(" VRB@05\n"));
	}

	@Test
	public void partialRadiusIsStoredAsZeroAndAFractionIsKept() throws Exception {
		AWXOptionsActivity lOpts = Robolectric.buildActivity(AWXOptionsActivity.class).setup().get();
		waitFor(() -> txt(lOpts, R.id.stnNm).equals("LEESBURG EXECUTIVE"));
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lOpts);
		EditText lRadius = lOpts.findViewById(R.id.radius);
		AlertDialog lDlg = ShadowAlertDialog.getLatestAlertDialog();
		lRadius.setText("-");
		// A lone "-" cannot be parsed yet, so it is stored as "0".
		assertEquals("0", lPrefs.getString("AWXRadius", ""));
		lRadius.setText("12.5");
		assertEquals("12.5", lPrefs.getString("AWXRadius", ""));
		// No new dialog appeared, so neither the "-" nor the "12.5" raised the numeric alert.
		assertSame(lDlg, ShadowAlertDialog.getLatestAlertDialog());     // neither was refused
		GAApp.getInstance().mGlobals.theArea.initArea();
		// initArea reads the stored radius as a fractional value, so 12.5 is kept rather than cut
		// to 12.
		assertEquals(12.5, GAApp.getInstance().mGlobals.theArea.theRadius, 0);
	}
}
