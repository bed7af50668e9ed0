package com.brinelix.generalaviationa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Airport/navaid databases, Airports browser, searches, Nearest, GPS info, From To. */
@RunWith(RobolectricTestRunner.class)
public class AirportsTest {

	// A device tells a spinner's listener only when the selection changes, after layout; Robolectric's
	// spinner calls it at once on every setSelection, so FromTo's onResume -> setSelection ->
	// listener -> onResume never ends. The shadow's own switch gives the device behaviour.
	@BeforeClass
	public static void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void clearSpinnerSelection() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static GAGlobals gbls() {
		return GAApp.getInstance().mGlobals;
	}

	/** Runs the main looper until the condition holds (the DB loaders run on their own thread). */
	private static void idleUntil(BooleanSupplier pDone) throws InterruptedException {
		for (int i = 0; i < 250 && !pDone.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("load did not finish", pDone.getAsBoolean());
		// the loader posts its finish message just after setting initialized
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void idleFor(int pSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(pSeconds));
	}

	/** The texts of a list row, joined by '|'. */
	private static String rowText(ListView pList, int pPos) {
		StringBuilder lSb = new StringBuilder();
		collect(pList.getAdapter().getView(pPos, null, pList), lSb);
		return lSb.toString();
	}

	private static void collect(View pView, StringBuilder pSb) {
		if (pView instanceof TextView) {
			if (pSb.length() > 0) pSb.append('|');
			pSb.append(((TextView) pView).getText());
		} else if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) collect(((ViewGroup) pView).getChildAt(i), pSb);
		}
	}

	private static int rowStarting(ListView pList, String pStart) {
		for (int i = 0; i < pList.getAdapter().getCount(); i++)
			if (rowText(pList, i).startsWith(pStart)) return i;
		throw new AssertionError("no row " + pStart);
	}

	private static String text(android.app.Activity pAct, int pId) {
		return ((TextView) pAct.findViewById(pId)).getText().toString();
	}

	private static void gpsFix(Context pCtx, double pLat, double pLon, double pAltM, float pAccM) {
		Location lLoc = new Location(LocationManager.GPS_PROVIDER);
		lLoc.setLatitude(pLat);
		lLoc.setLongitude(pLon);
		lLoc.setAltitude(pAltM);
		lLoc.setAccuracy(pAccM);
		lLoc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) pCtx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(lLoc);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the first row that matches pQuery in the airport/navaid picker (J5). */
	private static void pickStation(Intent pIntent, String pQuery) {
		assertEquals(AirportNavSearchActivity.class.getName(), pIntent.getComponent().getClassName());
		AirportNavSearchActivity lSrch = Robolectric.buildActivity(AirportNavSearchActivity.class, pIntent).setup().get();
		((EditText) lSrch.findViewById(R.id.srchStnId)).setText(pQuery);
		ListView lList = lSrch.findViewById(R.id.srchListView);
		shadowOf(lList).performItemClick(0);
		assertTrue(lSrch.isFinishing());
	}

	private static List<String> nearIds() {
		List<String> lIds = new ArrayList<String>();
		for (NewAirportNavSmall lAp : gbls().theNear) lIds.add(lAp.metarId + "-" + lAp.navType);
		return lIds;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void job1_airportsStatesToVirginiaToKjyoDetailsAndCountries() throws Exception {
		AirportsActivity lAps = Robolectric.buildActivity(AirportsActivity.class).setup().get();
		idleUntil(() -> gbls().mAirports.initialized);
		ListView lList = lAps.findViewById(R.id.statesCrysListView);
		assertEquals(5, lList.getAdapter().getCount());
		assertEquals("US VA - Virginia (7)", rowText(lList, 0));
		assertEquals("US MD - Maryland (4)", rowText(lList, 2));

		shadowOf(lList).performItemClick(0);
		Intent lNext = shadowOf(lAps).getNextStartedActivity();
		APNamesListActivity lNames = Robolectric.buildActivity(APNamesListActivity.class, lNext).setup().get();
		assertEquals("VA Virginia Airports", lNames.getTitle().toString());
		ListView lNamesList = lNames.findViewById(R.id.apNamesListView);
		assertEquals(7, lNamesList.getAdapter().getCount());
		int lPos = rowStarting(lNamesList, "KJYO");
		assertEquals("KJYO LEESBURG EXECUTIVE LEESBURG, VA", rowText(lNamesList, lPos));

		shadowOf(lNamesList).performItemClick(lPos);
		lNext = shadowOf(lNames).getNextStartedActivity();
		APDtlsActivity lDtls = Robolectric.buildActivity(APDtlsActivity.class, lNext).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KJYO", text(lDtls, R.id.stnId));
		List<Marker> lMarkers = lDtls.mGMap.getMarkers();
		assertEquals(1, lMarkers.size());
		assertEquals("KJYO", lMarkers.get(0).getTitle());
		assertEquals(39.078, lMarkers.get(0).getPosition().latitude, 0.001);
		assertEquals(-77.558, lMarkers.get(0).getPosition().longitude, 0.001);

		lAps.findViewById(R.id.crysButton).performClick();
		assertEquals(2, lList.getAdapter().getCount());
		assertEquals("US - United States (14)", rowText(lList, 0));
		assertEquals("GB - United Kingdom (1)", rowText(lList, 1));
	}

	@Test
	public void job2_airportSearchByPartOfNameHandsBackTheAirport() throws Exception {
		Robolectric.buildActivity(AirportsActivity.class).setup();
		idleUntil(() -> gbls().mAirports.initialized);
		AirportSearchActivity lSrch = Robolectric.buildActivity(AirportSearchActivity.class).setup().get();
		ListView lList = lSrch.findViewById(R.id.srchListView);
		assertEquals(15, lList.getAdapter().getCount());

		((EditText) lSrch.findViewById(R.id.srchStnId)).setText("lees");
		assertEquals(1, lList.getAdapter().getCount());
		assertTrue(rowText(lList, 0).contains("KJYO"));
		shadowOf(lList).performItemClick(0);
		assertEquals("KJYO", gbls().theSelectedAirport.metarId);
		assertEquals(1, gbls().theSelectedAirport.runways.size());
		assertTrue(lSrch.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void job3_nearestListsByDistanceFiltersVorsDrawsMapAndTakesOptions() throws Exception {
		ActivityController<NearestActivity> lCtl = Robolectric.buildActivity(NearestActivity.class).setup();
		NearestActivity lNr = lCtl.get();
		idleUntil(() -> gbls().mAirportNavs.initialized);
		gpsFix(lNr, 39.08, -77.56, 120, 5);
		idleFor(5);

		ListView lList = lNr.findViewById(R.id.listView1);
		assertEquals(22, lList.getAdapter().getCount());
		assertEquals("KJYO|ARPT", rowText(lList, 0).substring(0, 9));
		assertEquals("KIAD|ARPT| 149   9.22|WASHINGTON DULLES INTL,DULLES, VA", rowText(lList, 1));
		assertEquals("AML|VORTAC| 153   9.75|ARMEL,WASHINGTON, VA", rowText(lList, 2));
		for (int i = 1; i < gbls().theNear.size(); i++)
			assertTrue(gbls().theNear.get(i - 1).distFromBase <= gbls().theNear.get(i).distFromBase);
		assertEquals("gps Lat:39.080000 Lon:-77.560000", text(lNr, R.id.ttlText));

		lNr.findViewById(R.id.vorCheckBox).performClick();
		assertEquals(16, lList.getAdapter().getCount());
		assertFalse(nearIds().toString().contains("VOR"));
		assertTrue(nearIds().contains("GAI-NDB"));

		// the map view shows the stations as yellow boxes on one ground overlay
		lNr.findViewById(R.id.listmapButton).performClick();
		lNr.findViewById(R.id.frameButton).performClick();
		assertEquals(1, lNr.mGMap.getGroundOverlays().size());
		Bitmap lBmp = lNr.mGMap.getGroundOverlays().get(0).getImage().getBitmap();
		boolean lYellow = false;
		for (int x = 0; x < lBmp.getWidth() && !lYellow; x++)
			for (int y = 0; y < lBmp.getHeight() && !lYellow; y++)
				lYellow = lBmp.getPixel(x, y) == Color.YELLOW;
		assertTrue(lYellow);

		// options: KM, and KIAD as the base station
		shadowOf(lNr).clickMenuItem(R.id.action_settings);
		lCtl.pause();
		ActivityController<NrstOptionsActivity> lOptCtl =
				Robolectric.buildActivity(NrstOptionsActivity.class, shadowOf(lNr).getNextStartedActivity()).setup();
		NrstOptionsActivity lOpt = lOptCtl.get();
		((Spinner) lOpt.findViewById(R.id.nrstDistSpinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		lOpt.findViewById(R.id.stnIdButton).performClick();
		lOptCtl.pause();
		pickStation(shadowOf(lOpt).getNextStartedActivity(), "KIAD");
		lOptCtl.resume();
		assertEquals("WASHINGTON DULLES INTL", text(lOpt, R.id.stnNm));
		lOpt.findViewById(R.id.aptlocRadio).performClick();
		lOptCtl.pause().stop().destroy();

		lCtl.resume();
		idleFor(5);
		assertEquals("KM", text(lNr, R.id.distTtl));
		assertTrue(text(lNr, R.id.ttlText).startsWith("Base Station: KIAD ARPT"));
		assertEquals("KIAD", rowText(lList, 0).substring(0, 4));
		String lRow = rowText(lList, rowStarting(lList, "KJYO"));
		assertTrue(lRow, lRow.contains(" 329  16.81|LEESBURG EXECUTIVE"));
		lCtl.pause();
	}

	@Test
	public void job4_gpsInfoShowsFixAltitudeAccuracyAndSatellites() throws Exception {
		ActivityController<NearestActivity> lCtl = Robolectric.buildActivity(NearestActivity.class).setup();
		NearestActivity lNr = lCtl.get();
		idleUntil(() -> gbls().mAirportNavs.initialized);
		shadowOf(lNr).clickMenuItem(R.id.mnuInfo);
		lCtl.pause();
		GPSInfoActivity lInfo = Robolectric.buildActivity(GPSInfoActivity.class, shadowOf(lNr).getNextStartedActivity()).setup().get();

		gpsFix(lInfo, 39.08, -77.56, 120, 5);
		LocationManager lLm = (LocationManager) lInfo.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lLm).simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 35.5f, 45f, 120f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 23, 20f, 10f, 300f, true, true, false, false, 0f, false, 0f)
				.build());
		idleFor(1);

		String lInfo1 = text(lInfo, R.id.infoText);
		assertTrue(lInfo1, lInfo1.startsWith("No. of Fixes: 1 Status: "));
		assertTrue(lInfo1, lInfo1.contains("Location provider: gps\nLongitude: -77.56\n Latitude: 39.08\n"));
		assertTrue(lInfo1, lInfo1.contains("Altitiude: 394 feet\n Accuracy: 16 feet\n"));
		String lInfo2 = text(lInfo, R.id.infoText2);
		assertTrue(lInfo2, lInfo2.contains("   7   120    045 true   35.5\n"));
		assertTrue(lInfo2, lInfo2.contains("  23   300    010 false   20.0\n"));
		assertTrue(lInfo2, lInfo2.contains("2 Satellites"));

		lInfo.findViewById(R.id.okButton).performClick();
		assertTrue(lInfo.isFinishing());
	}

	@Test
	public void job5_fromToKjyoToKackThenAnotherToStation() throws Exception {
		ActivityController<FromToActivity> lCtl = Robolectric.buildActivity(FromToActivity.class).setup();
		FromToActivity lFt = lCtl.get();
		idleUntil(() -> gbls().mAirportNavs.initialized);
		assertEquals("368", text(lFt, R.id.distText));
		assertEquals("LEESBURG EXECUTIVE", text(lFt, R.id.fromNm));
		assertEquals("(ARPT) NANTUCKET, MA", text(lFt, R.id.toCityStCry));
		List<Marker> lMarkers = lFt.mGMap.getMarkers();
		assertEquals("KJYO", lMarkers.get(0).getTitle());
		assertEquals("KACK", lMarkers.get(1).getTitle());
		assertTrue(lMarkers.get(1).isInfoWindowShown());
		Polyline lLine = lFt.mGMap.getPolylines().get(0);
		assertEquals(101, lLine.getPoints().size());
		assertEquals(Color.RED, lLine.getColor());
		assertEquals(41.254, lLine.getPoints().get(100).latitude, 0.001);

		Spinner lUnit = lFt.findViewById(R.id.tfDistSpinner);
		lUnit.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("423", text(lFt, R.id.distText));
		lUnit.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("681", text(lFt, R.id.distText));

		lFt.findViewById(R.id.toIdButton).performClick();
		lCtl.pause();
		pickStation(shadowOf(lFt).getNextStartedActivity(), "winchester");
		lCtl.resume();
		assertEquals("WINCHESTER RGNL", text(lFt, R.id.toNm));
		assertEquals("51.1", text(lFt, R.id.distText));
		assertEquals("KOKV", lFt.mGMap.getMarkers().get(1).getTitle());
		assertEquals(2, lFt.mGMap.getMarkers().size());
		assertEquals("KOKV-ARPT", PreferenceManager.getDefaultSharedPreferences(lFt).getString("tfToDefaultAirport", ""));
		lCtl.pause();
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void databasesReadHemispheresMagvarSignsStatelessCitiesAndIdTypeKeys() {
		ProgressBar lBar = new ProgressBar(GAApp.getInstance());
		NewAirports lAps = gbls().mAirports;
		lAps.setFileId(R.raw.airportsdbllrwys);
		lAps.init(null, lBar);
		NewAirportNavSmalls lNavs = gbls().mAirportNavs;
		lNavs.setFileId(R.raw.airportsdbllnorwysnavs);
		lNavs.init(null, lBar);

		NewAirport lJyo = lAps.findApById("KJYO");
		NewAirport lAck = lAps.findApById("KACK");
		NewAirport lHnl = lAps.findApById("PHNL");
		assertEquals(10.0, lJyo.magVarD, 0);
		assertEquals(-10.0, lHnl.magVarD, 0);
		assertEquals(-157.92, lHnl.lonDD, 0.01);
		assertEquals("LONDON, GB", lAps.findApById("EGLL").getCSC());
		assertEquals("HONOLULU, HI", lHnl.getCSC());
		assertEquals(4, lAps.findApById("KIAD").runways.size());
		assertEquals("01", lAps.findApById("KIAD").runways.get(1).baseID);
		assertEquals("L", lAps.findApById("KIAD").runways.get(1).baseRLC);
		for (State lSt : lAps.theStates) assertEquals("US", lSt.cryCd);

		assertEquals(367.9, lAps.distanceBetween(lJyo, lAck), 0.5);
		// the airports DB adds the destination's variation (15 W); the nav DB keeps true bearings
		assertEquals(81, lAps.bearingToLL(lJyo.latDD, lJyo.lonDD, lAck));
		assertEquals(66, lNavs.bearingToLL(lJyo.latDD, lJyo.lonDD, lNavs.findApNavByIdTyp("KACK-ARPT")));
		assertEquals("ARMEL", lNavs.findApNavByIdTyp("AML-VORTAC").apName);
		assertEquals(null, lNavs.findApNavByIdTyp("AML-VOR"));
		assertEquals("NDB", lNavs.findApNavByIdTyp("GAI-NDB").navType);
	}

	@Test
	public void nearestFromABaseStationWithoutGpsTurnsBearingsForFrom() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).edit()
				.putString("NrGpsLocOrApt", "Apt").putString("NrAptID", "KJYO-ARPT").commit();
		NearestActivity lNr = Robolectric.buildActivity(NearestActivity.class).setup().get();
		idleUntil(() -> gbls().mAirportNavs.initialized);
		idleFor(5);
		ListView lList = lNr.findViewById(R.id.listView1);
		((Spinner) lNr.findViewById(R.id.tofromSpinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rowText(lList, 1).contains("| 329   9.08|"));
	}

	@Test
	public void nearestTakesANetworkFixOnlyWithoutARecentGpsFix() throws Exception {
		NearestActivity lNr = Robolectric.buildActivity(NearestActivity.class).setup().get();
		idleUntil(() -> gbls().mAirportNavs.initialized);
		LocationManager lLm = (LocationManager) lNr.getSystemService(Context.LOCATION_SERVICE);
		Location lNet = new Location(LocationManager.NETWORK_PROVIDER);
		lNet.setLatitude(38.9);
		lNet.setLongitude(-77.0);
		shadowOf(lLm).simulateLocation(lNet);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("network Lat:38.900000 Lon:-77.000000", text(lNr, R.id.ttlText));

		gpsFix(lNr, 39.08, -77.56, 0, 5);
		shadowOf(lLm).simulateLocation(lNet);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.08, gbls().mBaseLat, 0);
		assertEquals(38.9, gbls().mPrevOthLoc.getLatitude(), 0);
	}

	@Test
	public void fromToUseCurrentMeasuresFromTheFixWithOneDecimalBelow99() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).edit()
				.putString("tfToDefaultAirport", "KIAD-ARPT").commit();
		FromToActivity lFt = Robolectric.buildActivity(FromToActivity.class).setup().get();
		idleUntil(() -> gbls().mAirportNavs.initialized);
		gpsFix(lFt, 39.0, -77.5, 0, 5);
		lFt.findViewById(R.id.usecurrentCkBox).performClick();
		assertEquals("Current", text(lFt, R.id.fromIdButton));
		assertEquals("Latitude: 39-0-0.00N", text(lFt, R.id.fromNm));
		assertEquals("Longitude: 77-30-0.00W", text(lFt, R.id.fromCityStCry));
		assertEquals("3.7", text(lFt, R.id.distText));
		assertEquals(39.0, lFt.mGMap.getMarkers().get(0).getPosition().latitude, 1e-9);
	}
}
