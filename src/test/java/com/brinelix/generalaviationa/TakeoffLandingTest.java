/*
 * Exercises the Takeoff & Landing screen and the calculation classes behind it under Robolectric
 * with native graphics. startWithWx writes one KJYO METAR row into a temporary metars.csv and
 * serves it with WeatherServer through "aviationweather.url". It marks the network as connected
 * Wi-Fi and starts the activity, and idleUntil pumps the main looper until the airport and the
 * weather dialog are done. Tests compare per-runway results in GAGlobals.mTLResults with figures
 * worked from handbook table values, and read bar colours or drawn text off a rendered
 * TLAnswersView. Other tests call TLAirplane2.calcDistances and TLChart directly, with options set
 * in the default SharedPreferences.
 */
package com.brinelix.generalaviationa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.WeatherServer;

/** Takeoff & Landing (premium, started directly) at KJYO, METAR from the weather stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeoffLandingTest {

    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards.
     */
    @Rule public TemporaryFolder mTmp = new TemporaryFolder();
    WeatherServer mServer;
    ActivityController<TakeoffLandingActivity> mCtl;
    TakeoffLandingActivity mAct;

    @After
    public void tearDown() {
        // mServer stays null in tests that never call startWithWx.
        if (mServer != null) mServer.stop();
        System.clearProperty("aviationweather.url");
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
    }

    static GAGlobals gbls() {
        return GAApp.getInstance().mGlobals;
    }

    static void idleUntil(BooleanSupplier pDone) throws InterruptedException {
        // Waits at most 400 rounds of 25 ms, about 10 seconds, idling each time so that results
        // posted by worker threads get run. The final idle and assert fail the test if the
        // condition never held.
        for (int i = 0; i < 400 && !pDone.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pDone.getAsBoolean());
    }

    boolean wxDone() {
        // Done means the weather dialog was created and has since been dismissed. While it is
        // null, loading has not shown it yet.
        return mAct.wxDialog != null && !mAct.wxDialog.isShowing();
    }

    String text(int pId) {
        return ((TextView) mAct.findViewById(pId)).getText().toString();
    }

    /**
     * The order here fixes the argument order of type and assertShown; both read five values by
     * index.
     */
    static final int[] INPUTS = { R.id.winddirText, R.id.windspdText, R.id.tempText, R.id.prsaltText, R.id.weightText };

    // Types wind direction, wind speed, temperature, altitude and weight, in that order.
    void type(String... pTexts) {
        for (int i = 0; i < INPUTS.length; i++)
            ((EditText) mAct.findViewById(INPUTS[i])).setText(pTexts[i]);
    }

    void assertShown(String... pTexts) {
        for (int i = 0; i < INPUTS.length; i++)
            assertEquals(pTexts[i], text(INPUTS[i]));
    }

    // The screen as a new user opens it (weather loads on start): KJYO's METAR 170/10 kt, 20 C, A2982.
    void startWithWx() throws Exception {
        File lDir = mTmp.newFolder();
        // The observation time is ten minutes before now, truncated to whole seconds, so the row
        // counts as current. Its columns follow WeatherTest.HDR.
        Files.write(new File(lDir, "metars.csv").toPath(), Arrays.asList(WeatherTest.HDR,
                "KJYO 1155Z 17010KT 10SM FEW050 20/10 A2982,KJYO," + Instant.now().minusSeconds(600).truncatedTo(ChronoUnit.SECONDS)
                        + ",39.08,-77.56,20.0,10.0,170,10,,10.0,29.82,,,TRUE,TRUE,,,,,,,FEW,5000,,,,,,,VFR,,,,,,,,,,,,METAR,119"),
                StandardCharsets.ISO_8859_1);
        mServer = WeatherServer.start(0, lDir);
        System.setProperty("aviationweather.url", mServer.url());
        ConnectivityManager lCm = (ConnectivityManager) GAApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The screen checks for a connection before loading weather, so a connected Wi-Fi network
        // is set.
        shadowOf(lCm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start();
        idleUntil(this::wxDone);
    }

    void start() throws Exception {
        mCtl = Robolectric.buildActivity(TakeoffLandingActivity.class).setup();
        mAct = mCtl.get();
        // The airport is loaded off the main thread; mTLAirport becoming non-null marks that the
        // screen has it.
        idleUntil(() -> gbls().mTLAirport != null);
    }

    static void assertDistances(TLRwyResult pR, int pRwy, double pTkRoll, double pTk50, double pLdRoll, double pLd50) {
        assertEquals(pRwy, pR.mRwyIdi);
        // Each distance is compared in feet within half a foot, since the expected values are
        // worked out in doubles.
        assertEquals(pTkRoll, pR.mTakeoffRoll, 0.5);
        assertEquals(pTk50, pR.mTakeoffClr50, 0.5);
        assertEquals(pLdRoll, pR.mLandingRoll, 0.5);
        assertEquals(pLd50, pR.mLandingClr50, 0.5);
    }

    // The takeoff and landing "remaining" bar colours of an answers row, as drawn.
    static int[] barColors(TLAnswersView pView) {
        int lW = 400, lH = 300;
        pView.measure(View.MeasureSpec.makeMeasureSpec(lW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lH, View.MeasureSpec.EXACTLY));
        // The view is measured and laid out at exactly 400 × 300 before drawing, so the sample
        // points below land on the bars.
        pView.layout(0, 0, lW, lH);
        Bitmap lBmp = Bitmap.createBitmap(lW, lH, Bitmap.Config.ARGB_8888);
        pView.draw(new Canvas(lBmp));
        int lX = (int) (0.45f * lW) - 4;
        // Sample points: x = (int)(0.45 × 400) − 4 = 176. The takeoff bar's y = (int)(0.475 × 300)
        // − 8 = 134, and the landing bar's y = (int)(0.875 × 300) − 8 = 254.
        return new int[] { lBmp.getPixel(lX, (int) (0.475f * lH) - 8), lBmp.getPixel(lX, (int) (0.875f * lH) - 8) };
    }

    static int color(int pId) {
        // Resolves a colour resource to the same ARGB int that Bitmap.getPixel returns.
        return GAApp.getInstance().getResources().getColor(pId);
    }

    // Job 1: KJYO 17/35 (5500 ft), METAR 170/10 kt 20 C A2982: pressure altitude 489 ft, Cessna 172-S at 2550 lb.
    @Test
    public void kjyoWithMetarGivesWindsDistancesAndRemainingPerRunwayEnd() throws Exception {
        startWithWx();
        assertShown("170", "10", "20", "489", "2550");
        assertEquals("Cessna 172-S", text(R.id.aplnButton));
        // The one runway, 17/35, gives one result per end, with 17 first.
        assertEquals(2, gbls().mTLResults.size());
        TLRwyResult l17 = gbls().mTLResults.get(0), l35 = gbls().mTLResults.get(1);
        // Handbook: 20 C between sea level and 1000 ft, then -10 % per 9 kt headwind / +10 % per 2 kt tailwind.
        assertEquals(10, l17.mHWind, 0.01);
        assertEquals(0, l17.mXwind, 0.01);
        // Interpolation at 20 C, 0.489 of the way from sea level to 1000 ft. For example, takeoff
        // roll = 995 + 95 × 0.489 = 1041.5 ft.
        double lTo = 995 + 95 * 0.489, lTo50 = 1690 + 160 * 0.489, lLd = 585 + 20 * 0.489, lLd50 = 1350 + 35 * 0.489;
        // A 10 kt headwind takes off 10 % × 10 / 9 = 11.1 %, leaving a factor of 8/9.
        assertDistances(l17, 17, lTo * 8 / 9, lTo50 * 8 / 9, lLd * 8 / 9, lLd50 * 8 / 9);
        assertEquals(-10, l35.mHWind, 0.01);
        // A 10 kt tailwind adds 10 % × 10 / 2 = 50 %, giving a factor of 1.5.
        assertDistances(l35, 35, lTo * 1.5, lTo50 * 1.5, lLd * 1.5, lLd50 * 1.5);
        assertEquals(5500, l17.mRwyLen, 0);
        View lRow = mAct.mTLAnswersArrayAdapter.getView(0, null, mAct.mTLAnswersListView);
        int[] lBars = barColors((TLAnswersView) ((ViewGroup) lRow).getChildAt(0));
        assertEquals(color(R.color.myLtGreen), lBars[0]);
        // With 5500 ft available, both remaining bars on runway 17 stay light green.
        assertEquals(color(R.color.myLtGreen), lBars[1]);

        // Dry grass: + 15 % (takeoff) and + 45 % (landing) of the ground roll to both figures.
        mAct.findViewById(R.id.dryGrassCkBox).performClick();
        // The grass additions are taken from the rolls after the wind factor, so the rolls are
        // scaled by 8/9 first.
        lTo *= 8.0 / 9;
        lLd *= 8.0 / 9;
        assertDistances(gbls().mTLResults.get(0), 17, lTo * 1.15, lTo50 * 8 / 9 + lTo * 0.15, lLd * 1.45, lLd50 * 8 / 9 + lLd * 0.45);
    }

    // Job 2: another airplane from the list, then the options: no change keeps the fields, new units convert them.
    @Test
    public void otherAirplaneAndOptionUnitsChangeTheAnswers() throws Exception {
        startWithWx();
        mAct.findViewById(R.id.aplnButton).performClick();
        Intent lList = shadowOf(mAct).getNextStartedActivity();
        // The main screen is paused while the airplane list is in front and resumed afterwards, as
        // on a device.
        mCtl.pause();
        TLAirplaneListActivity lApls = Robolectric.buildActivity(TLAirplaneListActivity.class, lList).setup().get();
        ListView lLv = lApls.findViewById(R.id.aplListView);
        assertEquals(2, lLv.getCount());
        // Row 1 of the two-airplane list is the Cessna 152. Picking it finishes the list screen.
        lLv.performItemClick(null, 1, 1);
        assertTrue(lApls.isFinishing());
        mCtl.resume();
        idleUntil(this::wxDone);
        assertEquals("Cessna 152", text(R.id.aplnButton));
        // Choosing the Cessna 152 puts its own weight, 1670 lb, in the weight field.
        assertEquals("1670", text(R.id.weightText));
        assertDistances(gbls().mTLResults.get(0), 17, (745 + 70 * 0.489) * 8 / 9, (1390 + 140 * 0.489) * 8 / 9,
                (485 + 15 * 0.489) * 8 / 9, (1215 + 25 * 0.489) * 8 / 9);

        shadowOf(mAct).clickMenuItem(R.id.action_settings);
        Intent lOpts = shadowOf(mAct).getNextStartedActivity();
        assertEquals(TLOptionsActivity.class.getName(), lOpts.getComponent().getClassName());
        mCtl.pause();
        Robolectric.buildActivity(TLOptionsActivity.class, lOpts).setup();
        // Lets work the options screen posted with a delay run before its saved preference is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Lbs", prefs().getString("TLWeightUnit", ""));
        mCtl.resume();
        // Leaving the options unchanged keeps every typed field as it was.
        assertShown("170", "10", "20", "489", "1670");

        shadowOf(mAct).clickMenuItem(R.id.action_settings);
        mCtl.pause();
        TLOptionsActivity lOpt = Robolectric.buildActivity(TLOptionsActivity.class, shadowOf(mAct).getNextStartedActivity()).setup().get();
        ((Spinner) lOpt.findViewById(R.id.speedSpinner)).setSelection(1);
        ((Spinner) lOpt.findViewById(R.id.distanceSpinner)).setSelection(1);
        ((Spinner) lOpt.findViewById(R.id.tempSpinner)).setSelection(1);
        ((Spinner) lOpt.findViewById(R.id.wghtSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mCtl.resume();
        // Converted values: 10 kt ≈ 5.1 m/s shows 5, 20 C = 68 F, 489 ft ≈ 149 m, and 1670 lb ≈
        // 757.5 kg shows 757.
        assertShown("170", "5", "68", "149", "757");
        assertEquals("Speed (MPS)", text(R.id.windspdLabel));
        assertEquals("PrsAlt(M)", text(R.id.prsaltLabel));
        assertEquals("Temp(F)", text(R.id.tempLabel));
        assertEquals("Weight (Kg)", text(R.id.weightLabel));
    }

    // Job 3: weather loading off; typed wind 350/9 kt, 10 C, 1000 ft, 2400 lb read straight off the handbook table.
    @Test
    public void typedValuesWithoutWeatherGiveTheTableAnswer() throws Exception {
        // Weather loading is turned off through the "TLLoadWx" preference before the screen
        // starts.
        prefs().edit().putString("TLLoadWx", "false").commit();
        start();
        assertShown("000", "0", "0", "0", "2550");
        // With no weather, the fields default to calm wind, 0 C, 0 ft and 2550 lb, whose table
        // figures for runway 17 are 860, 1465, 545 and 1290.
        assertDistances(gbls().mTLResults.get(0), 17, 860, 1465, 545, 1290);
        type("350", "9", "10", "1000", "2400");
        // Runway 35: 9 kt headwind, -10 %. Runway 17: 9 kt tailwind, +45 %.
        assertDistances(gbls().mTLResults.get(1), 35, 875 * 0.9, 1495 * 0.9, 585 * 0.9, 1350 * 0.9);
        assertDistances(gbls().mTLResults.get(0), 17, 875 * 1.45, 1495 * 1.45, 585 * 1.45, 1350 * 1.45);
    }

    // A runway listed from its high end, 27L/09R, lights button 9 and keeps its own length and sides.
    @Test
    public void runwayListedFromItsHighEndKeepsItsLengthAndSides() throws Exception {
        prefs().edit().putString("TLLoadWx", "false").commit();
        start();
        // A single runway is built with its base end at 27L and its reciprocal end at 09R.
        NewRunway lRwy = new NewRunway();
        lRwy.length = "4000";
        lRwy.width = "75";
        lRwy.baseID = "27";
        lRwy.baseRLC = "L";
        lRwy.recipID = "09";
        lRwy.recipRLC = "R";
        gbls().mTLAirport.runways.clear();
        gbls().mTLAirport.runways.add(lRwy);
        // Replacing the runway list needs both calls: resetRwyDisplay for the new airport runways,
        // then fillScreen to recompute mTLResults.
        mAct.resetRwyDisplay(gbls().mTLAirport);
        mAct.fillScreen();
        assertEquals(2, gbls().mTLResults.size());
        TLRwyResult l09 = gbls().mTLResults.get(0), l27 = gbls().mTLResults.get(1);
        assertEquals(9, l09.mRwyIdi);
        assertEquals(4000, l09.mRwyLen, 0);
        assertEquals(75, l27.mRwyWidth, 0);
        assertEquals("R", l09.baseRLC);
        // Results come out with runway 09 first. Each end carries the side letter of its own end,
        // R for 09 and L for 27, together with the shared length and width.
        assertEquals("L", l27.baseRLC);
    }

    // A chart line that starts below the point is moved up level with it, keeping its shape.
    @Test
    public void chartLineBelowThePointIsMovedUpToIt() {
        TLChart lChart = new TLChart();
        myChartLine lLine = new myChartLine();
        lLine.m_typ = "weight";
        lLine.ptStart = new PointF(100, 300);
        lLine.ptEnd = new PointF(200, 340);
        lChart.mLines.add(lLine);
        // Asking for the weight line at height 280, above the line's start at 300, shifts the
        // whole line by −20, so its end moves from 340 to 320.
        myChartLine lLo = lChart.loCLineByRow("weight", new PointF(100, 280));
        assertEquals(280, lLo.ptStart.y, 0.001);
        assertEquals(320, lLo.ptEnd.y, 0.001);
    }

    static TLAirplane2 airplane(String pMakeModel) {
        // The airplane list is loaded only when it is still empty, so repeated calls reuse the
        // loaded airplanes.
        if (gbls().mTLAirplanes.theAirplanes.isEmpty()) gbls().mTLAirplanes.loadAirplanes();
        return gbls().mTLAirplanes.findAplByMakeModel(pMakeModel);
    }

    @Test
    public void tableInterpolatesWeightTempAltitudeAndClampsAtItsEdges() {
        TLAirplane2 lApl = airplane("Cessna 172-S");
        // 2300 lb between 2200 and 2400, 15 C between 10 and 20, 500 ft between sea level and 1000 ft.
        lApl.calcDistances(15, 500, 2300, 0, 50, "n");
        // A value in the middle of all three ranges averages its four table neighbours in turn,
        // giving 790.6 ft of takeoff roll.
        assertEquals(790.6, lApl.mTakeoffRoll, 0.1);
        assertEquals(1352.5, lApl.mTakeoffClr50, 0.1);
        assertEquals(585, lApl.mLandingRoll, 0.1);
        assertEquals(1351.3, lApl.mLandingClr50, 0.1);
        // Beyond the table (50 C, 9000 ft, 2700 lb) the last column and lines are used.
        lApl.calcDistances(50, 9000, 2700, 0, 50, "n");
        assertEquals(2010, lApl.mTakeoffRoll, 0.1);
        assertEquals(3585, lApl.mTakeoffClr50, 0.1);
        assertEquals(840, lApl.mLandingRoll, 0.1);
        assertEquals(1760, lApl.mLandingClr50, 0.1);
        // A tailwind counts only up to 10 kt: 15 kt adds 50 %, as 10 kt does.
        lApl.calcDistances(0, 0, 2550, -15, 50, "n");
        // At weight 2550 lb with calm temperature and altitude the roll is 860 ft. A 15 kt
        // tailwind is capped at 10 kt, adding 50 %.
        assertEquals(860 * 1.5, lApl.mTakeoffRoll, 0.1);
    }

    @Test
    public void dryGrassPercentComesFromTheChartOrElseFromTheOptions() {
        // The dry-grass percentages are stored as strings, 20 for takeoff and 30 for landing.
        prefs().edit().putString("DryGrassTakeoff", "20").putString("DryGrassLand", "30").commit();
        TLAirplane2 l172 = airplane("Cessna 172-S");
        l172.calcDistances(0, 0, 2550, 0, 50, "y");
        assertEquals(860 * 1.2, l172.mTakeoffRoll, 0.1);
        // The clearance over 50 ft gains the same amount the roll gains: 860 × 0.2 = 172.
        assertEquals(1465 + 172, l172.mTakeoffClr50, 0.1);
        assertEquals(545 * 1.3, l172.mLandingRoll, 0.1);
        // The Cessna 152 tables carry their own 15 % / 45 %.
        TLAirplane2 l152 = airplane("Cessna 152");
        l152.calcDistances(0, 0, 1670, 0, 50, "y");
        assertEquals(640 * 1.15, l152.mTakeoffRoll, 0.1);
        assertEquals(450 * 1.45, l152.mLandingRoll, 0.1);
        // The Cessna 152 tables carry their own grass percentages, which win over the options. Its
        // landing clearance gains 45 % of the 450 ft roll.
        assertEquals(1160 + 450 * 0.45, l152.mLandingClr50, 0.1);
    }

    @Test
    public void unitOptionsConvertTypedValuesToTheTableUnits() throws Exception {
        prefs().edit().putString("TLLoadWx", "false").putString("TLSpeedUnit", "MPH").putString("TLTempUnit", "Fahrenheit")
                .putString("TLDistanceUnit", "Meters").putString("TLWeightUnit", "Kg").commit();
        start();
        // In kilograms the default 2550 lb weight shows 1157, rounded from about 1156.7.
        assertEquals("1157", text(R.id.weightText));
        // Typed values in the option units: 10.357 mph ≈ 9 kt, 50 F = 10 C, 304.8 m = 1000 ft, and
        // 1088.62 kg ≈ 2400 lb. They therefore give the same runway 35 answer as the typed-knots
        // test.
        type("350", "10.357", "50", "304.8", "1088.62");
        assertDistances(gbls().mTLResults.get(1), 35, 875 * 0.9, 1495 * 0.9, 585 * 0.9, 1350 * 0.9);
    }

    @Test
    public void runwayRemainingTurnsYellowThenRedBelowTheOptionLimits() {
        TLRwyResult lR = new TLRwyResult();
        lR.mRwyIdi = 17;
        lR.mRwyId = "17";
        lR.mRwyLen = 3000;
        lR.mRwyWidth = 75;
        lR.mTakeoffRoll = 1500;   // 1500 ft left: below the 2000 ft yellow limit
        lR.mLandingRoll = 1500;   // 3000 - 1500 - 1000 (landing roll begins) = 500 ft: below the 1000 ft red limit
        // The view is built on its own and given a result directly, without any activity, to
        // isolate the colour rules.
        TLAnswersView lView = new TLAnswersView(GAApp.getInstance());
        lView.mRslt = lR;
        int[] lBars = barColors(lView);
        assertEquals(color(R.color.myYellow), lBars[0]);
        assertEquals(color(R.color.myRed), lBars[1]);
    }

    // With Meters the runway remaining is converted as the rolls are.
    @Test
    public void metersConvertRunwayRemainingLikeTheRolls() {
        prefs().edit().putString("TLDistanceUnit", "Meters").commit();
        TLRwyResult lR = new TLRwyResult();
        lR.mRwyId = "17";
        lR.mRwyLen = 5000;
        lR.mTakeoffRoll = 700;    // 213 m; 5000 - 700 = 4300 ft left = 1311 m
        lR.mLandingRoll = 500;    // 152 m; 5000 - 500 - 1000 (landing roll begins) = 3500 ft left = 1067 m
        TLAnswersView lView = new TLAnswersView(GAApp.getInstance());
        lView.mRslt = lR;
        lView.layout(0, 0, 400, 300);
        List<String> lTexts = new ArrayList<>();
        // Overriding drawText collects every string the view draws instead of painting it.
        lView.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String pText, float pX, float pY, Paint pPaint) {
                lTexts.add(pText);
            }
        });
        // Distances are drawn with thousands separators, so 1311 m appears as "1,311".
        assertTrue(lTexts.toString(), lTexts.containsAll(Arrays.asList("213", "1,311", "152", "1,067")));
    }
}
