/*
 * Checks the weather screens against a WeatherServer that serves a temporary folder. setUp writes
 * six METAR rows for KJYO, KIAD and KMRB, with observation times set relative to now. It also
 * writes a KJYO TAF and copies a KJYO MOS text, then points "aviationweather.url" and "nws.url" at
 * the server. Each screen test builds one activity and uses waitFor to pump the main looper until
 * worker threads' results are shown. It then compares texts, background colours, WebView
 * addresses, saved preferences and the airport records held in GAGlobals. The last test parses MOS
 * rows with MOSLine directly, and tearDown clears both properties and stops the server.
 */
package com.brinelix.generalaviationa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.WeatherServer;

/** Current WX, Forecast, Trends and METARs & TAFs against the weather stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * The column order every metars.csv row must follow. TakeoffLandingTest reuses it for its own
     * row.
     */
    static final String HDR = "raw_text,station_id,observation_time,latitude,longitude,temp_c,dewpoint_c,wind_dir_degrees,"
            + "wind_speed_kt,wind_gust_kt,visibility_statute_mi,altim_in_hg,sea_level_pressure_mb,corrected,auto,auto_station,"
            + "maintenance_indicator_on,no_signal,lightning_sensor_off,freezing_rain_sensor_off,present_weather_sensor_off,wx_string,"
            + "sky_cover,cloud_base_ft_agl,sky_cover,cloud_base_ft_agl,sky_cover,cloud_base_ft_agl,sky_cover,cloud_base_ft_agl,"
            + "flight_category,three_hr_pressure_tendency_mb,maxT_c,minT_c,maxT24hr_c,minT24hr_c,precip_in,pcp3hr_in,pcp6hr_in,"
            + "pcp24hr_in,snow_in,vert_vis_ft,metar_type,elevation_m";

    @Rule public TemporaryFolder mTmp = new TemporaryFolder();
    WeatherServer mServer;
    GAGlobals mGbls;

    // A data server row: raw text, station, observation time pHoursAgo before now, then the other columns.
    static String metar(String pRaw, double pHoursAgo, String pRest) {
        // The station column is the first four characters of the raw text, so raw text must begin
        // with a four-letter identifier. Times are now minus pHoursAgo × 3600 seconds; for
        // example, 0.5 gives 1800 seconds ago.
        return pRaw + "," + pRaw.substring(0, 4) + "," + Instant.now().minusSeconds((long) (pHoursAgo * 3600))
                .truncatedTo(ChronoUnit.SECONDS) + "," + pRest;
    }

    @Before
    public void setUp() throws Exception {
        File lDir = mTmp.newFolder();
        // Row ages: KJYO has rows 0.5, 1.5 and 2.5 hours old, KIAD one 0.4 hours old, and KMRB
        // rows 0.3 and 1.3 hours old. KOKV has no row at all.
        Files.write(new File(lDir, "metars.csv").toPath(), Arrays.asList(HDR,
                metar("KJYO 1755Z 31010G18KT 10SM -RA BR FEW050 BKN070 OVC120 02/M08 A3012", 0.5,
                        "39.08,-77.57,2.0,-8.0,310,10,18,10.0,30.118111,1021.3,,,TRUE,,,,,,-RA BR,FEW,5000,BKN,7000,OVC,12000,,,VFR,,,,,,,,,,,,METAR,119"),
                metar("KJYO 1655Z 30008KT 10SM CLR 01/M09 A3014", 1.5,
                        "39.08,-77.57,1.0,-9.0,300,8,,10.0,30.138779,1022.0,,,TRUE,,,,,,,CLR,,,,,,,,VFR,,,,,,,,,,,,METAR,119"),
                metar("KJYO 1555Z 28006KT 2SM BR OVC008 01/00 A3016", 2.5,
                        "39.08,-77.57,1.0,0.0,280,6,,2.0,30.159449,1022.7,,,TRUE,,,,,,BR,OVC,800,,,,,,,IFR,,,,,,,,,,,,METAR,119"),
                metar("KIAD 1752Z 32012KT 5SM BKN025 03/M09 A3011", 0.4,
                        "38.93,-77.45,3.0,-9.0,320,12,,5.0,30.109253,1020.1,,,,,,,,,,BKN,2500,,,,,,,MVFR,,,,,,,,,,,,METAR,95"),
                metar("KMRB 1750Z VRB VV002 1/4SM FG M01/M01 A2990", 0.3,
                        "39.40,-77.98,-1.0,-1.0,VRB,,,0.25,29.90,1012.5,,,,,,,,,FG,VV,200,,,,,,,LIFR,,,,,,,,,,,,METAR,162"),
                metar("KMRB 1650Z 27045G60KT 10SM SKC 42/20 A2990", 1.3,
                        "39.40,-77.98,42.0,20.0,270,45,60,10.0,29.90,1012.5,,,,,,,,,,SKC,,,,,,,,,,,,,,,,,,,,METAR,162")),
                StandardCharsets.ISO_8859_1);
        Files.write(new File(lDir, "tafs.csv").toPath(), Arrays.asList(AreaWxTest.taf("KJYO", 30)));
        // Only KJYO gets MOS text, so KIAD's forecast and trend plot have no MOS data.
        Files.copy(getClass().getResourceAsStream("/weather/mos_kjyo.txt"), new File(lDir, "mos_kjyo.txt").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        mServer = WeatherServer.start(0, lDir);
        System.setProperty("aviationweather.url", mServer.url());
        System.setProperty("nws.url", mServer.url());
        mGbls = GAApp.getInstance().mGlobals;     // favourites: the defaults KJYO, KOKV, KIAD, KMRB, PHNL, KACK, EGLL
    }

    @After
    public void tearDown() {
        System.clearProperty("aviationweather.url");
        System.clearProperty("nws.url");
        mServer.stop();
    }

    // Worker threads (airport DB, fetches) post to the paused main looper: idle it until the screen is done.
    static void waitFor(BooleanSupplier pDone) throws InterruptedException {
        // Sleeps before each idle, for at most 400 rounds of 25 ms. After the condition holds, a
        // further 100 ms and one more idle let late posts land before the assertions.
        for (int i = 0; i < 400 && !pDone.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pDone.getAsBoolean());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity pAct, int pId) {
        return ((TextView) pAct.findViewById(pId)).getText().toString();
    }

    static int back(android.app.Activity pAct, int pId) {
        // Assumes the view's background is a ColorDrawable; any other background makes the cast
        // throw.
        return ((ColorDrawable) pAct.findViewById(pId).getBackground()).getColor();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
    }

    int color(int pId) {
        return GAApp.getInstance().getResources().getColor(pId);
    }

    @Test
    public void currentWxShowsNewestMetarFavouritesHistoryAndSearchedStation() throws Exception {
        // The limits match the newest KJYO report exactly: an 18 kt gust limit and a 10 kt wind
        // warning.
        prefs().edit().putString("MaxGst", "18").putString("WarnWnd", "10").commit();
        ActivityController<CurrentWxActivity> lCtl = Robolectric.buildActivity(CurrentWxActivity.class).setup();
        CurrentWxActivity lAct = lCtl.get();
        NewAirport lIad = mGbls.mAirports.findApById("KIAD");
        NewAirport lMrb = mGbls.mAirports.findApById("KMRB");
        // Waits for the shown raw text and for the KIAD and KMRB METARs that the favourites list
        // fetches.
        waitFor(() -> text(lAct, R.id.rawData).length() > 0 && lIad.theMetar != null && lMrb.theMetar != null);

        assertEquals("LEESBURG EXECUTIVE", text(lAct, R.id.stnNm));
        // Celsius then Fahrenheit: 2 C = 35.6 F, shown as 36.
        assertEquals("2/36", text(lAct, R.id.temp));
        // −8 C = 17.6 F, shown as 18.
        assertEquals("-8/18", text(lAct, R.id.dew));
        assertEquals("30.12", text(lAct, R.id.alt));
        assertEquals("199", text(lAct, R.id.palt));          // (2992 - 3011) * 10 + 389 ft
        assertEquals("-1244", text(lAct, R.id.dalt));
        assertEquals("310", text(lAct, R.id.wind));
        assertEquals("10.0", text(lAct, R.id.vis));
        // The ceiling is the BKN070 layer in hundreds of feet; the FEW050 layer below it does not
        // count.
        assertEquals("70", text(lAct, R.id.cig));
        // Only the first two characters of the humidity are compared, so its decimals do not
        // matter.
        assertEquals("47", text(lAct, R.id.rhum).substring(0, 2));
        assertEquals("VFR", text(lAct, R.id.afc));
        assertEquals(Color.GREEN, back(lAct, R.id.afc));
        assertEquals("FEW 50\r\nBKN 70\r\nOVC 120\r\n", text(lAct, R.id.skyCond));
        assertEquals("- RA Rain\r\n BR Mist\r\n", text(lAct, R.id.presWx));
        assertTrue(text(lAct, R.id.rawData).startsWith("KJYO 1755Z 31010G18KT"));
        assertEquals(color(R.color.myLtRed), back(lAct, R.id.gust));    // 18 kt at the 18 kt limit
        assertEquals(color(R.color.myYellow), back(lAct, R.id.wspd));   // 10 kt at the 10 kt warning
        assertEquals(Color.GREEN, back(lAct, R.id.temp));

        // favourites: each row's category comes from its 1-hour METAR; KOKV has none
        assertEquals(7, ((ListView) lAct.findViewById(R.id.favStnLView)).getAdapter().getCount());
        assertEquals("MVFR", lIad.theMetar.aviationFlightCat);
        assertEquals("LIFR", lMrb.theMetar.aviationFlightCat);
        assertNull(mGbls.mAirports.findApById("KOKV").theMetar);

        // the seek bar steps back to the oldest report
        ((SeekBar) lAct.findViewById(R.id.seekmetar)).setProgress(1);
        assertEquals("IFR", text(lAct, R.id.afc));
        assertEquals("2.0", text(lAct, R.id.vis));
        assertEquals(color(R.color.myLtRed), back(lAct, R.id.vis));
        // The 2 SM visibility and the 800 ft ceiling of that report are both coloured light red.
        assertEquals(color(R.color.myLtRed), back(lAct, R.id.cig));

        // another station through the airport search, then one the server has no METAR for
        for (String lId : new String[]{"KIAD", "KOKV"}) {
            // Each pass opens the airport search, types the identifier and picks row 0. It then
            // pauses and resumes the Current WX screen so it picks up the choice.
            lAct.findViewById(R.id.stnIdButton).performClick();
            Intent lNext = shadowOf(lAct).getNextStartedActivity();
            AirportSearchActivity lSrch = Robolectric.buildActivity(AirportSearchActivity.class, lNext).setup().get();
            ((EditText) lSrch.findViewById(R.id.srchStnId)).setText(lId);
            ListView lList = lSrch.findViewById(R.id.srchListView);
            lList.performItemClick(null, 0, 0);
            assertTrue(lSrch.isFinishing());
            lCtl.pause().resume();
            // Waits until the date field is filled and the station button shows the chosen
            // identifier.
            waitFor(() -> text(lAct, R.id.metarDt).length() > 0 && text(lAct, R.id.stnIdButton).equals(lId));
        }
        assertEquals("MVFR", lIad.theMetars.get(0).aviationFlightCat);
        assertEquals("WINCHESTER RGNL", text(lAct, R.id.stnNm));
        assertEquals("No METAR", text(lAct, R.id.metarDt));
        assertEquals("", text(lAct, R.id.rawData));
        // The last station picked is saved as DefaultAirport.
        assertEquals("KOKV", prefs().getString("DefaultAirport", ""));
    }

    @Test
    public void forecastShowsMosColumnAndSliderStepsHours() throws Exception {
        ForecastActivity lAct = Robolectric.buildActivity(ForecastActivity.class).setup().get();
        waitFor(() -> text(lAct, R.id.metarDt).length() > 0);

        assertTrue(text(lAct, R.id.metarDt), text(lAct, R.id.metarDt).contains("Feb 17"));
        // The first MOS column is the 18:00Z hour.
        assertTrue(text(lAct, R.id.metarDt).endsWith("18:00Z"));
        // 5 C = 41 F.
        assertEquals("5/41", text(lAct, R.id.temp));
        assertEquals("-8/18", text(lAct, R.id.dew));
        assertEquals("310", text(lAct, R.id.wind));
        assertEquals("10", text(lAct, R.id.wspd));
        assertEquals("140", text(lAct, R.id.cig));
        assertEquals("8", text(lAct, R.id.vis));
        assertEquals("0", text(lAct, R.id.pprob));
        assertEquals("VFR", text(lAct, R.id.afc));
        assertEquals("Few > 0 to 2 octas", text(lAct, R.id.skyCond));

        ((SeekBar) lAct.findViewById(R.id.seekmetar)).setProgress(12);
        // Twelve slider steps move twelve hours on from 18:00Z, to 06:00Z.
        assertTrue(text(lAct, R.id.metarDt).endsWith("06:00Z"));
        assertEquals("-1/31", text(lAct, R.id.temp));
        assertEquals("180", text(lAct, R.id.wind));
        assertEquals("9", text(lAct, R.id.cig));
        assertEquals("1", text(lAct, R.id.vis));
        assertEquals("31", text(lAct, R.id.pprob));
        assertEquals("IFR", text(lAct, R.id.afc));
        assertEquals(color(R.color.myLtRed), back(lAct, R.id.vis));
        assertEquals("Mist (fog with visibility >= 5/8 mile)", text(lAct, R.id.presWx));

        // Ceiling 3000 ft and visibility 5 SM are marginal, not VFR.
        ((SeekBar) lAct.findViewById(R.id.seekmetar)).setProgress(8);
        assertEquals("30", text(lAct, R.id.cig));
        assertEquals("5", text(lAct, R.id.vis));
        assertEquals("MVFR", text(lAct, R.id.afc));
    }

    @Test
    public void trendsDrawsOnePlotPerFavouriteFromMetarsAndMos() throws Exception {
        TrendsActivity lAct = Robolectric.buildActivity(TrendsActivity.class).setup().get();
        NewAirport lJyo = mGbls.mAirports.findApById("KJYO");
        NewAirport lIad = mGbls.mAirports.findApById("KIAD");
        // Trends fetches METARs and MOS for every favourite: three KJYO METARs and its MOS lines,
        // one KIAD METAR, and two for KMRB.
        waitFor(() -> lJyo.theMetars != null && lJyo.theMetars.size() == 3 && lJyo.theMOSLines != null
                && lJyo.theMOSLines.size() > 5 && lIad.theMetars.size() == 1 && lIad.theMOSLines != null && mGbls.mAirports.findApById("KMRB").theMetars.size() == 2);

        ListView lList = lAct.findViewById(R.id.trendsLView);
        assertEquals(7, lList.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            LinearLayout lRow = (LinearLayout) lList.getAdapter().getView(i, null, lList);
            Trend2View lPlot = (Trend2View) lRow.getChildAt(0);
            // The rows follow the favourites order, each plot holding that favourite's airport.
            assertEquals(mGbls.mFavAirports.mFavAirportIds.get(i), lPlot.mAp.metarId);
            lRow.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            lRow.layout(0, 0, 1000, lRow.getMeasuredHeight());
            // Each row is measured 1000 px wide with free height and drawn, so every plot,
            // including ones without MOS data, must draw without throwing.
            lRow.draw(new Canvas(Bitmap.createBitmap(1000, lRow.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertEquals(0, lIad.theMOSLines.size());      // no MOS text for KIAD: its plot says "No Forecast Data"
    }

    @Test
    public void metarTafBuildsPageAddressFromStationsHoursAndBoxes() {
        MetarTafActivity lAct = Robolectric.buildActivity(MetarTafActivity.class).setup().get();
        WebView lWeb = lAct.findViewById(R.id.webView1);
        String lBase = mServer.url();
        // The first load asks for raw METARs and TAFs of the stored stations for one hour.
        assertEquals(lBase + "/metar/data?ids=KJYO,KIAD, KOKV, KMRB&taf=on&hours=1&layout=on&format=raw",
                shadowOf(lWeb).getLastLoadedUrl());

        ((EditText) lAct.findViewById(R.id.metarStns)).setText("KJYO,KOKV");
        lAct.findViewById(R.id.xlateCheckBox).performClick();
        // The translate box switches the format to decoded, and the station list is taken from the
        // edited field.
        assertEquals(lBase + "/metar/data?ids=KJYO,KOKV&taf=on&hours=1&layout=on&format=decoded",
                shadowOf(lWeb).getLastLoadedUrl());

        lAct.findViewById(R.id.hoursButton).performClick();
        AlertDialog lDlg = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) shadowOf(lDlg).getView()).performItemClick(null, 8, 8);
        assertEquals("18 hours", text(lAct, R.id.hoursButton));

        lAct.findViewById(R.id.oldnewCheckBox).performClick();
        // The old/new box switches to the other address form, which carries the 18 hours, and the
        // choice is saved as "old".
        assertEquals(lBase + "/adds/metars/?station_ids=KJYO,KOKV,&chk_metars=on&chk_tafs=on&hoursStr=18&std_trans",
                shadowOf(lWeb).getLastLoadedUrl());
        assertEquals("old", prefs().getString("MetarOldNew", ""));

        lAct.findViewById(R.id.plusButton).performClick();
        assertEquals(110, lWeb.getSettings().getTextZoom());
        lAct.findViewById(R.id.minusButton).performClick();
        lAct.findViewById(R.id.minusButton).performClick();
        // Each zoom button press moves the text zoom by 10: 100 → 110 → 100 → 90. The value is
        // saved as a string.
        assertEquals(90, lWeb.getSettings().getTextZoom());
        assertEquals("90", prefs().getString("MetarFontZoom", ""));
    }

    // The page the screen loads, fetched as its WebView would (spaces sent as %20): each station's METARs within the
    // hours, its TAF when TAFs are on, or "No data".
    @Test
    public void metarTafPageAnswersStationsReports() throws Exception {
        MetarTafActivity lAct = Robolectric.buildActivity(MetarTafActivity.class).setup().get();
        WebView lWeb = lAct.findViewById(R.id.webView1);
        String lPage = new String(new java.net.URL(shadowOf(lWeb).getLastLoadedUrl().replace(" ", "%20")).openStream()
                .readAllBytes(), StandardCharsets.ISO_8859_1);
        // With hours=1, the 1.5-hour-old KJYO 1655Z report is left out while the 0.5-hour one is
        // included.
        assertTrue(lPage, lPage.contains("KJYO 1755Z") && !lPage.contains("KJYO 1655Z") && lPage.contains("TAF KJYO")
                && lPage.contains("KIAD 1752Z") && lPage.contains("No data for KOKV"));

        lAct.findViewById(R.id.tafsCheckBox).performClick();
        lAct.findViewById(R.id.oldnewCheckBox).performClick();
        lPage = new String(new java.net.URL(shadowOf(lWeb).getLastLoadedUrl().replace(" ", "%20")).openStream()
                .readAllBytes(), StandardCharsets.ISO_8859_1);
        // With TAFs unchecked and the other address form, KJYO's METAR remains and its TAF is
        // gone.
        assertTrue(lPage, lPage.contains("KJYO 1755Z") && !lPage.contains("TAF KJYO") && lPage.contains("No data for KOKV"));
    }

    // Rules under Current WX: LIFR and blank categories, variable/unknown wind, vertical visibility as ceiling,
    // high temperature, wind and gust limits, and the metric and SLP display units.
    @Test
    public void currentWxCategoryColoursLimitsAndUnits() throws Exception {
        // KMRB becomes the default station, with sea-level pressure and metric units for altitude,
        // visibility and wind.
        prefs().edit().putString("DefaultAirport", "KMRB").putString("CWAltimUnit", "SLP").putString("CWAltUnit", "Meters")
                .putString("CWVisUnit", "Meters").putString("CWWindUnit", "MPS").commit();
        CurrentWxActivity lAct = Robolectric.buildActivity(CurrentWxActivity.class).setup().get();
        waitFor(() -> text(lAct, R.id.rawData).length() > 0);

        assertEquals("LIFR", text(lAct, R.id.afc));
        assertEquals(color(R.color.myPurple), back(lAct, R.id.afc));
        assertEquals("000", text(lAct, R.id.wind));               // VRB
        assertEquals("unk", mGbls.cwxAirport.theMetars.get(0).windUnkS);
        assertEquals("61", text(lAct, R.id.cig));                 // VV002: 2 hundred ft in metres
        // 0.25 SM × 1609.344 m ≈ 402 m.
        assertEquals("402", text(lAct, R.id.vis));                // 1/4 SM
        // In SLP mode the altimeter field shows the sea_level_pressure_mb column.
        assertEquals("1012.5", text(lAct, R.id.alt));
        assertEquals("m", text(lAct, R.id.elevUnit));
        assertEquals("172", text(lAct, R.id.elev));               // 565 ft
        assertEquals(color(R.color.myLtRed), back(lAct, R.id.vis));

        ((SeekBar) lAct.findViewById(R.id.seekmetar)).setProgress(1);
        // The 1.3-hour KMRB row has no flight category, which shows as "Unkn" on yellow.
        assertEquals("Unkn", text(lAct, R.id.afc));
        assertEquals(color(R.color.myYellow), back(lAct, R.id.afc));
        // 45 kt × 0.5144 ≈ 23.15 m/s, shown as 23.1. The 42 C temperature, 45 kt wind and 60 kt
        // gust are all light red.
        assertEquals("23.1", text(lAct, R.id.wspd));              // 45 kt
        assertEquals(color(R.color.myLtRed), back(lAct, R.id.temp));
        assertEquals(color(R.color.myLtRed), back(lAct, R.id.wspd));
        assertEquals(color(R.color.myLtRed), back(lAct, R.id.gust));
        assertEquals("No present wx reported", text(lAct, R.id.presWx));
    }

    // Forecast for a station without MOS text: no time, category "?".
    @Test
    public void forecastWithoutMosTextShowsNoData() throws Exception {
        prefs().edit().putString("DefaultAirport", "KIAD").commit();
        ForecastActivity lAct = Robolectric.buildActivity(ForecastActivity.class).setup().get();
        waitFor(() -> text(lAct, R.id.metarDt).length() > 0);

        // KIAD has no MOS text, so the forecast shows no time, "?" for the category and "-" for
        // the sky.
        assertEquals("No Forecast Data", text(lAct, R.id.metarDt));
        assertEquals("?", text(lAct, R.id.afc));
        assertEquals("-", text(lAct, R.id.skyCond));
    }

    // MOS rows: blank P06 cells take the next value (or 0), HR hours roll the day at 00, a single-digit DT day.
    @Test
    public void mosRowRules() {
        MOSLine lP06 = new MOSLine();
        lP06.initWithML(" P06         0     0     0     5    10    31    54    20     5  2  0");
        // mVals starts with an empty entry, and each blank cell repeats the value after it.
        assertEquals(Arrays.asList("", "0", "0", "0", "0", "0", "0", "5", "5", "10", "10", "31", "31", "54", "54",
                "20", "20", "5", "5", "2", "0"), lP06.mVals);

        MOSLine lDt = new MOSLine();
        lDt.initWithML(" DT /MAR   3/MAR   4                                                ");
        MOSLine lHr = new MOSLine();
        // Hours are read against the DT row's first date, so hours after 00 fall on the following
        // days.
        lHr.initWithMLDT(" HR   18 21 00 03 06 09 12 15 18 21 00 03 06 09 12 15 18 21 00 06 12", lDt.mDt1);
        Instant lBase = lDt.mDt1.toInstant();
        assertEquals(lBase.plus(18, ChronoUnit.HOURS), lHr.mHRs.get(0).toInstant());
        // Index 2 holds the first 00 after 18 and 21, which is 24 hours after the base.
        assertEquals(lBase.plus(24, ChronoUnit.HOURS), lHr.mHRs.get(2).toInstant());
        // The last column, 12, comes three full days after the base day, at 84 hours.
        assertEquals(lBase.plus(84, ChronoUnit.HOURS), lHr.mHRs.get(20).toInstant());
        // The base instant is midnight UTC of the DT row's first day.
        assertTrue(lBase.toString(), lBase.toString().contains("-03-03T00:00"));
    }
}
