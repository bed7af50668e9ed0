/*
 * Holds the app-wide state and the preference keys that the activities share. This covers
 * key/default string pairs for SharedPreferences, subscription product codes, and mutable fields
 * for airports, nearest lists, takeoff-landing and weight-and-balance data. init must run before
 * setUserUrlTitles, getColor, getColorIdx and findNearest, because those methods use the lists and
 * objects init creates. findNearest rebuilds the sorted nearest list from mAirportNavs around
 * mBaseLat/mBaseLon, inserting through addToTheNear, and reports whether the order changed. The
 * login fields and the expiry time read by calcDaysLeft live in a private preferences file named
 * "File", apart from the default preferences used for settings.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;

public class GAGlobals {
    public static final int kSubscriptionPurchaseRequestCode = 1001;

    // The weather hosts are settings, read each time a URL is built: -Daviationweather.url=..., -Dnws.url=...
    public static String mAviationWxURL() { return System.getProperty("aviationweather.url", "https://www.aviationweather.gov"); }
    /**
     * Works like the line above: when the nws.url system property is unset, the built-in host is
     * returned instead.
     */
    public static String mNwsURL() { return System.getProperty("nws.url", "https://www.nws.noaa.gov"); }
    public static final String mPkgS = "com.brinelix.generalaviationa";

    /**
     * Sentinel returned when fld1 or fld2 is absent. restoreSavedUser treats it as no saved login,
     * so a real id or password equal to this text would not be restored.
     */
    static final String dfltValue = "not found";
    static final String fld1 = "fld1";
    static final String fld2 = "fld2";

    /**
     * Key in the private "File" preferences holding the expiry as epoch milliseconds in string
     * form. calcDaysLeft parses it with Long.parseLong and treats "0" as no expiry stored.
     */
    public static final String kExpDt = "prevtime";		// subscription keys etc.
    public static final String kBeenHereEver = "0";

    /**
     * Product codes are kept as strings and are never parsed in this class.
     */
    public static final String Subscription_Trial = "25000";
    public static final String Subscription_1MonthOld = "25018";
    public static final String Subscription_1YearOld = "25017";
    public static final String Subscription_1Month = "25020";
    public static final String Subscription_1Year = "25019";
    public static final String Subscription_1Month_ios = "15016";
    public static final String Subscription_1Year_ios = "15017";
    public static final String Subscription_1Month2016_ios = "15018";
    public static final String Subscription_Trial_ios = "15000";

    public static final String Subscription_Trial_Win10 = "35000";
    public static final String Subscription_1Month_Win10 = "35020";
    public static final String Subscription_1Year_Win10 = "35019";
    public static final String Subscription_Trial_Web = "45000";
    public static final String Subscription_1Month_Web = "45020";
    public static final String Subscription_1Year_Web = "45019";
    public static final String Subscription_1Month_20171231 = "25022";
    public static final String Subscription_1Year_20171231 = "25021";

    public static final String Subscription_ItemType = "subs";

    private static final String TAG = "GAGlobals";
    /**
     * Filled in display order by createTools. findToolById scans it from the front, so the first
     * tool with a matching activity-name string wins.
     */
    public ArrayList<Tool> theTools =  new ArrayList<Tool>();

    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1972;

    public Subscriptions mSubscriptions = null;

    /**
     * Set by saveUserInPrefs and restoreSavedUser; stays empty until one of them stores a login.
     */
    public String mUID = "";
    public String mPSW = "";
    /**
     * Filled by init from the per-device ANDROID_ID setting.
     */
    public String mDeviceId = "";
    public String mCurrentHelpFileName = "";
    public NewAirport theSelectedAirport;
    public int mFavSelectedIdx = -1;
    public String prevLogNm = "";         // name of log file loaded
    public boolean mUseExternal = true;

    public FavAirports mFavAirports;
    public int mFavToRemove = -1;
    public String mPrevActiveScn = "";      // prev scan as "Area WX" or "METARs" etc

    public Location mPrevLoc;               // location last time scan ran
    public Location mPrevGpsLoc;
    public Location mPrevOthLoc;
    public Calendar mPrevMetarTime;
    public int firstTime;                   // init 0 used by checkAWXPrefs

    public static final String kDefaultAirportKey = "DefaultAirport";
    public static final String vDefaultAirportKey = "KJYO";

    // begin AirportList variables
    public NewAirports mAirports;
    public NewAirport cwxAirport;           // airport being shown by currentwx
    public Country mSelectedAPListCry;      // selected country when air port list loaded
    public State mSelectedAPListState;      // selected state when air port list loaded
    public NewAirport mSelectedAPDtl;       // selected apt detail
    // end AirportList variables

    // begin Current Nearest variables
    public NewAirportNavSmalls mAirportNavs;
    public ArrayList<NewAirportNavSmall> theNear;
    /**
     * findNearest moves the previous theNear here before rebuilding, and then compares against it
     * to tell whether the nearest order changed.
     */
    public ArrayList<NewAirportNavSmall> theNearOld;
    public NewAirportNavSmall theSelectedAirportNav;
    /**
     * findNearest treats the base as unset only when both this and mBaseLon are -1, so a position
     * at latitude -1 and longitude -1 would be read as unset.
     */
    public double mBaseLat = -1;    // base location for nearest, -1 when not set
    public double mBaseLon = -1;
    /**
     * Each kX constant is a preference key and the matching vX is the default passed to getString
     * when the key is absent.
     */
    public final static String kNrstAptID = "NrAptID";
    public final static String vNrstApID = "KJYO-ARPT";
    public final static String kNearCount = "NrCnt";
    public final static String vNearCount = "50";
    public final static String kNrstFullNmOrID = "NrstFullNmOrID";
    public final static String vNrstFullNmOrID = "ID";
    public final static String kNearAutoFrame = "NrAutoFrame";
    public final static String vNearAutoFrame = "On";
    public final static String kNrstDistUnit = "NrDistanceUnit";
    public final static String vNrstDistUnit = "NM";
    public final static String kNrstToFrom = "NrToFrom";
    public final static String vNrstToFrom = "To";
    public final static String kShowApt = "NrShowApt";
    public final static String vShowApt = "true";
    public final static String kShowVor = "NrShowVor";
    public final static String vShowVor = "true";
    public final static String kShowNdb = "NrShowNdb";
    public final static String vShowNdb = "true";
    public final static String kShowOth = "NrShowOth";
    public final static String vShowOth = "true";
    final public static String kNrMapType = "NrMapType";
    final public static String vNrMapType = "Normal";
    public String locProvider;          // location provider Network or GPS
    public final static String kGPSLocOrApt = "NrGpsLocOrApt";
    public final static String vGPSLocOrApt = "GpsLoc";
    public String defLocProvider = "Any Available";
    public int mFixCnt = 0;
    // end Current Nearest variables

    // begin Takeoff-Landing variables
    public TLAirplane2s mTLAirplanes;
    public TLAirplane2 mTLAirplane;
    public NewAirport mTLAirport;
    public WxArea theArea;
    public ArrayList<TLRwyResult> mTLResults = new ArrayList<TLRwyResult>();
    public final static String kTLDistanceUnit = "TLDistanceUnit";
    public final static String vTLDistanceUnit = "Feet";
    public final static String kTLSpeedUnit = "TLSpeedUnit";
    public final static String vTLSpeedUnit = "Knots";
    public final static String kTLWeightUnit = "TLWeightUnit";
    public final static String vTLWeightUnit = "Lbs";
    public final static String kTLTempUnit = "TLTempUnit";
    public final static String vTLTempUnit = "Celsius";
    public final static String kDryGrass = "DryGrass";
    public final static String kToRollBegin = "ToRollBegin";
    public final static String vToRollBegin = "0";
    public final static String kLandRollBegin = "LandRollBegin";
    public final static String vLandRollBegin = "1000";
    public final static String kDryGrassLand = "DryGrassLand";
    public final static String vDryGrassLand = "45";
    public final static String kDryGrassTakeoff = "DryGrassTakeoff";
    public final static String vDryGrassTakeoff = "15";
    public final static String kDistRwyYlw = "TLDistanceRwyYlw";
    public final static String vDistRwyYlw = "2000";
    public final static String kDistRwyRed = "TLDistanceRwyRed";
    public final static String vDistRwyRed = "1000";
    public final static String kTLDefaultAirplane = "TLDefaultAirplane";
    public static final String vTLDefaultAirplane = "Cessna 172-S";
    public static final String vDryGrass = "false";
    public final static String kTLDefaultStation = "TLDefaultStation";
    public static final String vTLDefaultStation = "KJYO";
    public final static String kTLLoadWx = "TLLoadWx";
    public static final String vTLLoadWx = "true";
    public final static String kTLDefaultRunwayLen = "TLDefaultRunwayLen";
    public final static String vTLDefaultRunwayLen = "5000";
    // end Takeoff-Landing variables

    // begin Weight & Balance variables
    public WBAirplanes mWBAirplanes;
    public WBAirplane mWBAirplane;
    public static final String mWBFileName = "WBAirplanes.dat";
    public static final String mWBAttachmentFileName = "WBAirplanes.cfitoolswb";     // name used when attached to email
    public static final String kWBDefaultAirplane = "WBDefaultAirplane";
    public static final String vWBDefaultAirplane = "N172P";
    public final static String kWBDefaultEmail = "WBDefaultEmail";
    public final static String vWBDefaultEmail = "wb@vendor.example";

    // CW Area
    public final static String kAreaWxStation = "AreaWxStation";
    public final static String vAreaWxStation = "KJYO";
    public final static String kCWWindUnit = "CWWindUnit";
    public final static String vCWWindUnit = "Knots";
    public final static String kCWAltUnit = "CWAltUnit";
    public final static String vCWAltUnit = "Feet";
    public final static String kCWAltimUnit = "CWAltimUnit";
    public final static String vCWAltimUnit = "InHg";
    public final static String kCWVisUnit = "CWVisUnit";
    public final static String vCWVisUnit = "SM";

    // From To variables
    public final static String ktfMapType = "tfMapType";
    public final static String vtfMapType = "Normal";
    public final static String ktfFromDefaultAirportKey = "tfFromDefaultAirport";
    public final static String vtfFromDefaultAirportKey = "KJYO-ARPT";
    public final static String ktfToDefaultAirportKey = "tfToDefaultAirport";
    public final static String vtfToDefaultAirportKey = "KACK-ARPT";
    public final static String ktfDistUnit = "tfDistanceUnit";
    public final static String vtfDistUnit = "NM";

    // area pressure variables
    public final static String kapMapType = "apMapType";
    public final static String vapMapType = "Map";
    public final static String kapCryOrState = "apCryOrState";
    public final static String vapCryOrState = "s";          // "s" state

    public String mDefSupportEmailPref = "support@vendor.example";

    public ArrayList<ColorES> theColors;

    /**
     * Eleven labels in ascending age, starting with the latest report.
     */
    public ArrayList<String> mMetarHours = new ArrayList<String>(Arrays.asList(
            "most recent", "1 hour", "2 hours", "3 hours", "4 hours", "5 hours", "6 hours", "12 hours", "18 hours", "24 hours", "36 hours"));

    // begin option variables
    public final static String kRadiusKey = "AWXRadius";   // settings key & value
    public final static String vRadiusKey = "10";
    public final static String kWxTempUnit = "AWXTempSeg";
    public final static String vWxTempUnit = "Fahrenheit";
    public final static String kWxDistanceUnit = "AWXDistanceSeg";
    public final static String vWxDistanceUnit = "NM";
    public final static String kWxSpeedUnit = "AWXSpeedSeg";
    public final static String vWxSpeedUnit = "Knots";
    public final static String kWXMapType = "AWXMapType";
    public final static String vWXMapType = "Normal";
    public final static String kMapStnsOrRaw = "AWXMapStnsOrRaw";
    public final static String vMapStnsOrRaw = "Raw";
    public final static String kWxShowUnk = "AWXShowUnk";
    public final static String vWxShowUnk = "false";
    public final static String kMetarPos = "MetarPos";
    public final static String vMetarPos = "1";
    public final static String kMetarTAFs = "MetarTafs";
    public final static String vMetarTAFs = "true";
    public final static String kMetarOldNew = "MetarOldNew";
    public final static String vMetarOldNew = "new";
    public final static String kSlidersOrPicker = "SlidersOrPicker";
    public final static String kMetarHoursPos = "AWXMetarPos";
    public final static String vMetarHoursPos = "1";
    public final static String vWxHoursHistory = "1";
    public final static String kMetarXlate = "MetarXlate";
    public final static String vMetarXlate = "false";
    public final static String kMetarStations = "MetarStations";
    public final static String vMetarStations = "KJYO,KIAD, KOKV, KMRB";

    public final static String kMinVisKey = "MinVis";
    public final static String vMinVisKey = "3";
    public final static String kMaxWndKey = "MaxWnd";
    public final static String vMaxWndKey = "20";
    public final static String kMaxXWdKey = "MaxXWd";
    public final static String vMaxXWdKey = "15";
    public final static String kMaxTempKey = "MaxTmp";
    public final static String vMaxTempKey = "40";
    public final static String kMinTempKey = "MinTemp";
    public final static String vMinTempKey = "-20";
    public final static String kMaxGstKey = "MaxGst";
    public final static String vMaxGstKey = "25";
    public final static String kMinCigKey = "MinCig";
    public final static String vMinCigKey = "30";

    // Current Wx action bar WX Options
    public final static String kWarnTempKey = "WarnTemp";
    public final static String vWarnTempKey = "-10";
    public final static String kWarnTemp2Key = "WarnTemp2";
    public final static String vWarnTemp2Key = "35";
    public final static String kWarnWndKey = "WarnWnd";
    public final static String vWarnWndKey = "15";
    public final static String kWarnXWdKey = "WarnXWd";
    public final static String vWarnXWdKey = "12";
    public final static String kWarnGstKey = "WarnGst";
    public final static String vWarnGstKey = "20";
    // min vis already defined
    public final static String kWarnVisKey = "WarnVis";
    public final static String vWarnVisKey = "5";
    public final static String kWarnCigKey = "WarnCig";
    public final static String vWarnCigKey = "50";

    // crosswind
    public final static String kXWMaxWindSpeed = "XWMaxWindSpeed";
    public final static String kRightNegKey = "enabled_xwindRightNeg";

    public static final String kMetarFontZoom = "MetarFontZoom";
    public static final String vMetarFontZoom = "100";

    // Wx Url
    public final static String kUrl1Title = "Url1Title";
    public final static String vUrl1Title = "Weather";
    public final static String kUrl1URL = "Url1URL";
    public final static String vUrl1URL = "https://www.aviationweather.gov";
    public final static String kUrl2Title = "Url2Title";
    public final static String vUrl2Title = "TFR";
    public final static String kUrl2URL = "Url2URL";
    public final static String vUrl2URL = "https://tfr.faa.gov";
    public final static String kUrl3Title = "Url3Title";
    public final static String vUrl3Title = "WX Brief";
    public final static String kUrl3URL = "Url3URL";
    public final static String vUrl3URL = "https://www.1800wxbrief.com";
    public final static String kUrl4Title = "Url4Title";
    public final static String vUrl4Title = "FAA";
    public final static String kUrl4URL = "Url4URL";
    public final static String vUrl4URL = "https://www.faa.gov";

    boolean mListMap = true;

    boolean mNrstInitFrameDone = false;
    public static final String logFileName = "ESLog";

    /**
     * Builds the shared state in a fixed order: device id, tool list, airports and favourites,
     * saved login, counters, radius check, then the weather area, nearest lists, takeoff-landing
     * airplanes, colour palette and weight-and-balance airplanes.
     */
    public void init() {
        GAApp lApp = GAApp.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
        mDeviceId = Settings.Secure.getString(lApp.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // createTools appends without clearing. A second init would add another 20 tools after the
        // first set, and findToolById would keep returning the earlier ones.
        createTools();

        mAirports = new NewAirports();
        mFavAirports = new FavAirports();
        // Fills mUID and mPSW only when a saved login exists; the boolean result is not used here.
        restoreSavedUser();

        // The METAR category counters and the last METAR time start cleared on every init.
        mCntVfr = 0;
        mCntMvfr = 0;
        mCntIfr = 0;
        mCntLifr = 0;
        mCntUnk = 0;
        mCntTot = 0;
        mPrevMetarTime = null;

        // firstTime is still 0 on the first init, so an oversized stored radius gets clamped by
        // this call.
        checkAWXPrefs(); // set altered prefs

        // Takeoff - Landing init
        theArea = new WxArea(lApp);

        // Nearest init
        mAirportNavs = new NewAirportNavSmalls();
        theNear = new ArrayList<NewAirportNavSmall>();

        mTLAirplanes = new TLAirplane2s();                  // Takeoff-Landing init

        theColors = new ArrayList<ColorES>();
        Resources res = GAApp.getInstance().getResources();
        // The order of these adds fixes the indices that getColorIdx returns, and Red at index 0
        // is its answer for unknown names.
        theColors.add(new ColorES("Red", res.getColor(R.color.myRed), false, true));
        theColors.add(new ColorES("Orange", res.getColor(R.color.myOrange), false, false));
        theColors.add(new ColorES("Yellow", res.getColor(R.color.myYellow), true, false));
        theColors.add(new ColorES("Green", res.getColor(R.color.myGreen), false, false));
        theColors.add(new ColorES("Dk. Green", res.getColor(R.color.myDarkGreen), false, true));
        theColors.add(new ColorES("Cyan", res.getColor(R.color.myCyan), false, false));
        theColors.add(new ColorES("Blue", res.getColor(R.color.myBlue), false, true));
        theColors.add(new ColorES("Violet", res.getColor(R.color.myViolet2), false, false));
        theColors.add(new ColorES("Purple", res.getColor(R.color.myPurple), false, true));
        theColors.add(new ColorES("Black", res.getColor(R.color.myBlack), false, true));
        theColors.add(new ColorES("White", res.getColor(R.color.myWhite), true, false));

        mWBAirplanes = new WBAirplanes();
        // Looks up the airplane named by the default-airplane preference. If findAplByReg finds
        // none, the first stored airplane is used, and mWBAirplane stays null when the list is
        // empty.
        mWBAirplane = mWBAirplanes.findAplByReg(lPrefs.getString(kWBDefaultAirplane, vWBDefaultAirplane));
        if (mWBAirplane == null && mWBAirplanes.theWBAirplanes.size() > 0) {
            mWBAirplane = mWBAirplanes.theWBAirplanes.get(0);
        }
    }

    /**
     * Reads the four user URL titles from preferences and appends 20 Tool entries in display
     * order. Each entry carries its help files, captions, an activity-name string used by
     * findToolById, colours and the activity class.
     */
    public void createTools(){
        GAApp lApp = GAApp.getInstance();
        Resources res = lApp.getResources();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

        // Titles fall back to the vUrlNTitle defaults when the user has not set them.
        String lTtl1 = lPrefs.getString(kUrl1Title, GAGlobals.vUrl1Title);
        String lTtl2 = lPrefs.getString(kUrl2Title, GAGlobals.vUrl2Title);
        String lTtl3 = lPrefs.getString(kUrl3Title, GAGlobals.vUrl3Title);
        String lTtl4 = lPrefs.getString(kUrl4Title, GAGlobals.vUrl4Title);

        Tool lToolCw = new Tool("help_currentwx.htm", "help2_currentwx.htm",false,
                "Current WX", "","CurrentWxActivity",
                Color.RED, Color.YELLOW, Color.BLUE, CurrentWxActivity.class);
        theTools.add(lToolCw);

        Tool lToolMetars = new Tool("help_metars.htm", "help2_metars.htm", false, "METARs", "& TAFs",
                "MetarTafActivity", Color.RED, Color.YELLOW, Color.BLUE, MetarTafActivity.class);
        theTools.add(lToolMetars);

        Tool lToolForecast = new Tool("help_forecast.htm", "help2_forecast.htm", false, "Forecast", "",
                "ForecastActivity", res.getColor(R.color.myLtRed), Color.YELLOW, Color.BLUE, ForecastActivity.class);
        theTools.add(lToolForecast);

        Tool lToolTrends = new Tool("help_trends.htm", "help2_trends.htm", false, "Trends", "",
                "TrendsActivity", res.getColor(R.color.myLtRed), Color.YELLOW, Color.BLUE, TrendsActivity.class);
        theTools.add(lToolTrends);

        Tool lToolAreaWx = new Tool("help_areawx.htm", "help2_areawx.htm", false, "Area WX", "",
                "AreaWxActivity", res.getColor(R.color.myViolet), Color.YELLOW, Color.BLUE, AreaWxActivity.class);
        theTools.add(lToolAreaWx);

        Tool lToolTL = new Tool("help_takeofflanding.htm", "help2_takeofflanding.htm", false,"Takeoff","& Landing",
                "TakeoffLandingActivity", res.getColor(R.color.myOrange), res.getColor(R.color.myLemonChiffon), Color.BLUE, TakeoffLandingActivity.class);
        theTools.add(lToolTL);

        Tool lToolWB = new Tool("help_wb.htm", "help2_wb.htm", false,"Weight","& Balance",
                "WBActivity", res.getColor(R.color.myOrange), res.getColor(R.color.myLemonChiffon), Color.BLUE, WBActivity.class);
        theTools.add(lToolWB);

        Tool lToolFT = new Tool("help_fromto.htm", "help2_fromto.htm", false, "From To", "",
                "FromToActivity", res.getColor(R.color.myOrange), res.getColor(R.color.myCornsilk), Color.BLUE, FromToActivity.class);
        theTools.add(lToolFT);

        Tool lToolNear = new Tool("help_nearest.htm", "help_nearest.htm", false, "Nearest", "",
                "NearestActivity", res.getColor(R.color.myLemonChiffon), res.getColor(R.color.myOrange), res.getColor(R.color.myBlue), NearestActivity.class);
        theTools.add(lToolNear);

        Tool lToolAirports = new Tool("help_aplist.htm", "help2_aplist.htm", false, "Airports", "",
                "AirportsActivity", res.getColor(R.color.myLemonChiffon), res.getColor(R.color.myOrange), res.getColor(R.color.myBlue), AirportsActivity.class);
        theTools.add(lToolAirports);

        Tool lToolSub = new Tool("help_subscribe.htm", "help2_subscribe.htm", true,
                "Subscribe", "","SubscriptionsActivity",
                res.getColor(R.color.myCyan), res.getColor(R.color.myWhite), Color.BLUE, SubscriptionsActivity.class);
        theTools.add(lToolSub);

        Tool lToolXWind = new Tool("help_crosswind.htm", "help2_crosswind.htm", true,
                "Crosswind", "", "XWindActivity",
                res.getColor(R.color.myWhite), res.getColor(R.color.myLtGreen), res.getColor(R.color.myDarkGreen), XWindActivity.class);
        theTools.add(lToolXWind);

        Tool lToolHold = new Tool("help_hold.htm", "help2_hold.htm", true, "Holds", "", "HoldsActivity",
                res.getColor(R.color.myWhite), res.getColor(R.color.myLtGreen), res.getColor(R.color.myDarkGreen), HoldsActivity.class);
        theTools.add(lToolHold);

        Tool lToolVor = new Tool("help_vor.htm", "help2_vor.htm", true, "VOR", "", "VORActivity",
                res.getColor(R.color.myWhite), res.getColor(R.color.myLtGreen), res.getColor(R.color.myDarkGreen), VORActivity.class);
        theTools.add(lToolVor);

        // add the user defined web url's
        Tool lToolUser1 = new Tool("help_userurl.htm", "help2_userurl.htm", false, lTtl1, "",
                "User1Activity", res.getColor(R.color.myBlue), res.getColor(R.color.myLtBlue), Color.YELLOW, User1Activity.class);
        lToolUser1.mUrlNum = "1";
        theTools.add(lToolUser1);

        Tool lToolUser2 = new Tool("none", "none", false, lTtl2, "", "User2Activity",
                res.getColor(R.color.myBlue), res.getColor(R.color.myLtBlue), Color.YELLOW, User1Activity.class);
        lToolUser2.mUrlNum = "2";
        theTools.add(lToolUser2);

        Tool lToolUser3 = new Tool("none", "none", false, lTtl3, "", "User3Activity",
                res.getColor(R.color.myBlue), res.getColor(R.color.myLtBlue), Color.YELLOW, User1Activity.class);
        lToolUser3.mUrlNum = "3";
        theTools.add(lToolUser3);

        Tool lToolUser4 = new Tool("none", "none", false, lTtl4, "", "User4Activity",
                res.getColor(R.color.myBlue), res.getColor(R.color.myLtBlue), Color.YELLOW, User1Activity.class);
        lToolUser4.mUrlNum = "4";
        theTools.add(lToolUser4);

        Tool lToolOpt = new Tool("help_options.htm", "help2_options.htm", true, "Options", "", "OptionsActivity",
                res.getColor(R.color.myGreen), res.getColor(R.color.myLterGreen), Color.YELLOW, OptionsActivity.class);
        theTools.add(lToolOpt);

        Tool lToolHelp = new Tool("help_help.htm", "help2_help.htm", true, "Help", "", "HelpMainActivity",
                res.getColor(R.color.myCyan), res.getColor(R.color.myLemonChiffon), Color.BLACK, HelpMainActivity.class);
        theTools.add(lToolHelp);
    }

    /**
     * Re-reads the four user URL titles and writes each into both the Tool and its mGButton.
     * createTools must have run first: findToolById returns null for a missing id, and the
     * assignments below would then throw NullPointerException.
     */
    public void setUserUrlTitles() {
        GAApp lApp = GAApp.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

        Tool lUrlTool1 = findToolById("User1Activity");
        Tool lUrlTool2 = findToolById("User2Activity");
        Tool lUrlTool3 = findToolById("User3Activity");
        Tool lUrlTool4 = findToolById("User4Activity");

        String lTtl1 = lPrefs.getString(kUrl1Title, GAGlobals.vUrl1Title);
        String lTtl2 = lPrefs.getString(kUrl2Title, GAGlobals.vUrl2Title);
        String lTtl3 = lPrefs.getString(kUrl3Title, GAGlobals.vUrl3Title);
        String lTtl4 = lPrefs.getString(kUrl4Title, GAGlobals.vUrl4Title);

        lUrlTool1.mTitle1 = lTtl1;
        lUrlTool2.mTitle1 = lTtl2;
        lUrlTool3.mTitle1 = lTtl3;
        lUrlTool4.mTitle1 = lTtl4;
        lUrlTool1.mGButton.mTitle1 = lTtl1;
        lUrlTool2.mGButton.mTitle1 = lTtl2;
        lUrlTool3.mGButton.mTitle1 = lTtl3;
        lUrlTool4.mGButton.mTitle1 = lTtl4;
    }

    /**
     * Linear scan in list order that returns the first match, or null when none matches. A null
     * argument just fails every comparison, because equals is called on the stored name.
     */
    public Tool findToolById(String pActyNm){
        Tool aTool;
        for (int idx = 0; idx < theTools.size(); idx++) {
            aTool = theTools.get(idx);
            if (aTool.mActyNm.equals(pActyNm)) {
                return aTool;
            }
        }
        return null;
    }

    /**
     * Writes the id and password to fld1 and fld2 of the private "File" preferences with a
     * synchronous commit. It then sets mUID and mPSW whatever the commit result.
     */
    public void saveUserInPrefs(String pUserId, String pPsw){
        SharedPreferences lPrefsPrivate = GAApp.getInstance().getSharedPreferences("File", Context.MODE_PRIVATE);
        SharedPreferences.Editor lSpEde = lPrefsPrivate.edit();
        lSpEde.putString(fld1, pUserId)
                .putString(fld2, pPsw);
        lSpEde.commit();
        mUID = pUserId;
        mPSW = pPsw;
    }
    /**
     * Returns true and sets mUID/mPSW only when the id is non-empty and neither value equals
     * dfltValue; an empty password is accepted. Example: id "pilot1" with no stored password reads
     * lPsw as "not found", so the method returns false and the fields stay unchanged.
     */
    public boolean restoreSavedUser(){
        SharedPreferences lPrefsPrivate = GAApp.getInstance().getSharedPreferences("File", Context.MODE_PRIVATE);
        boolean restored = false;

        String lUserId = dfltValue;
        // Each read has its own try, so a failing read, such as a non-string stored under the key,
        // falls back to dfltValue instead of aborting.
        try {
            lUserId = lPrefsPrivate.getString(fld1, dfltValue);
        }catch (Exception e){
        }

        String lPsw = dfltValue;
        try {
            lPsw = lPrefsPrivate.getString(fld2, dfltValue);
        }catch (Exception e){
        }
        if (!lUserId.equals("") && !lUserId.equals(dfltValue) && !lPsw.equals(dfltValue)){
            mUID = lUserId;
            mPSW = lPsw;
            restored = true;
        }
        return restored;
    }

    /**
     * Checks that the stored area-weather radius is a usable number and keeps it within bounds.
     * Whenever it rewrites the radius, it also resets kMetarHoursPos to "0".
     */
    public void checkAWXPrefs() {
        GAApp lApp = GAApp.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

        String lRadiusS = lPrefs.getString(kRadiusKey, vRadiusKey);  // returns 10 if kRadiusKey not available
        String lRadius;
        int aRadius;
        try {
            // A non-numeric radius string makes parseInt throw. The catch then rewrites the
            // preference to "10" and continues with 10.
            aRadius = Integer.parseInt(lRadiusS);
        } catch (Exception e) {
            aRadius = 10;
            lRadius = "10";
            SharedPreferences.Editor editor = lPrefs.edit();
            editor.putString(GAGlobals.kRadiusKey, lRadius);
            editor.putString(GAGlobals.kMetarHoursPos, "0");
            editor.commit();
        }
        if (aRadius == 0) aRadius = 0;
        else if (firstTime == 0 && aRadius > 10000) { // reduce to 10000 if > 10000
            lRadius = "10000";
            SharedPreferences.Editor editor = lPrefs.edit();
            editor.putString(GAGlobals.kRadiusKey, lRadius);
            editor.putString(GAGlobals.kMetarHoursPos, "0");
            editor.commit();
        }
        // Incremented on every call, including after a parse failure, so the clamp above applies
        // at most once per instance.
        firstTime++;
    }   // end checkAWXPrefs

    /**
     * Matches the name exactly, including case, against theColors. An unknown name is logged and
     * answered with a new Red ColorES rather than the list entry, and its two flags are both
     * false, unlike the Red held in the list. A null name throws NullPointerException.
     */
    public ColorES getColor(String pNm){
        Resources theRes = GAApp.getInstance().getResources();
        ColorES aColor;
        Iterator<ColorES> iterator = theColors.iterator();
        while (iterator.hasNext()) {
            aColor = iterator.next();
            if (pNm.equals(aColor.nm)) return aColor;
        }
        LogES.d("GAGlobals", "Color [" + pNm + "] not found using Red");
        return new ColorES("Red", theRes.getColor(R.color.myRed),false,false);
    }

    /**
     * Returns the list position for a name, or 0 for an unknown name, which is Red given the order
     * init adds colours.
     */
    public int getColorIdx(String pNm){
        ColorES aColor;
        for(int idx = 0; idx < theColors.size(); idx++) {
            aColor = theColors.get(idx);
            if (pNm.equals(aColor.nm)) return idx;
        }
        LogES.d("GAGlobals", "idx Color [" + pNm + "] not found using zero");
        return 0;   // for NOT found select first color
    }

    /**
     * Rebuilds theNear from every entry of mAirportNavs.theApts, keeping the enabled types ordered
     * by distFromBase. Returns true when the new list differs from the old one in length or in
     * metarId at any position.
     */
    public boolean findNearest() {
        boolean shouldUpdate = false;

        GAApp lApp = GAApp.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

        // The old list is saved before the early returns. With no navaids loaded or no base set,
        // theNear becomes empty and the method returns false even if the old list had entries.
        theNearOld = theNear;
        theNear = new ArrayList<NewAirportNavSmall>();
        if (mAirportNavs.theApts.size() < 1) return false;
        if (mBaseLon == -1 && mBaseLat == -1) return false;

        int idx;
        NewAirportNavSmall theAPNav;
        NewAirportNavSmall anAPNav;
        double maxDist = -999;

        String lNearCntS = lPrefs.getString(kNearCount, "50");
        // Throws NumberFormatException if the stored count is not an integer. The literal defaults
        // used here equal vNearCount and the vShowX values.
        int nearCnt = Integer.parseInt(lNearCntS);

        String lAirport = lPrefs.getString(kShowApt, "true");
        String lNdb = lPrefs.getString(kShowNdb, "true");
        String lVor = lPrefs.getString(kShowVor, "true");
        String lOther = lPrefs.getString(kShowOth, "true");

        boolean aptOn = false;
        boolean ndbOn = false;
        boolean vorOn = false;
        boolean othOn = false;
        String typ3;

        if (lAirport.equals("true")) aptOn = true;
        if (lNdb.equals("true")) ndbOn = true;
        if (lVor.equals("true")) vorOn = true;
        if (lOther.equals("true")) othOn = true;

        for (idx = 0; idx < mAirportNavs.theApts.size(); idx++) {
            theAPNav = mAirportNavs.theApts.get(idx);
            // The first three characters of navType pick the class: ARP, VOR or NDB, and anything
            // else counts as other. A navType shorter than three characters makes substring throw.
            typ3 = theAPNav.navType.substring(0, 3);
            if ((typ3.equals("ARP") && aptOn) ||
                    (typ3.equals("VOR") && vorOn) ||
                    (typ3.equals("NDB") && ndbOn) ||
                    (!typ3.equals("ARP") && !typ3.equals("VOR") && !typ3.equals("NDB") && othOn)

                    ) {
                // Until nearCnt entries are kept, every enabled item is inserted, and maxDist
                // tracks the largest distance seen so far.
                if (theNear.size() < nearCnt) {
                    addToTheNear(theAPNav);    // insert based on DistFromBase sort
                    if (maxDist < theAPNav.distFromBase) maxDist = theAPNav.distFromBase;
                } else {                                // currently have max apts
                    // Once full, only items strictly closer than maxDist are inserted, and maxDist
                    // becomes the distance at position nearCnt - 1. Example with nearCnt 3 holding
                    // 5, 8, 12: an item at 6 gives 5, 6, 8, 12 and maxDist 8, while an item at 12
                    // is skipped.
                    if (theAPNav.distFromBase < maxDist) {
                        addToTheNear(theAPNav);
                        anAPNav = theNear.get(nearCnt - 1);   // new max dist is the last kept entry
                        maxDist = anAPNav.distFromBase;
                    }
                }
            }
        }   // end of for all sites

        // now compare items in new theNear with theNearOld
        // return true if any position differs
        if (theNear.size() != theNearOld.size()) return true;
        // With equal sizes, positions are compared on metarId alone, so the same sites in the same
        // order with new distances give false.
        for (idx = 0; idx < theNear.size(); idx++) {
            NewAirportNavSmall ap = theNear.get(idx);
            NewAirportNavSmall apOld = theNearOld.get(idx);
            if (!ap.metarId.equals(apOld.metarId)) return true;
        }
        return shouldUpdate;
    }   // end findNearest

    /**
     * Inserts before the first entry that is strictly farther, so equal distances keep their
     * arrival order and an item farther than all goes at the end. When an insertion pushes the
     * list past 100 entries, the entry at index 100 is removed; appending at the end does not
     * trim.
     */
    public void addToTheNear(NewAirportNavSmall theAPNav){
        NewAirportNavSmall anAPNav;
        int nearCnt = 100;
        for (int idx = 0; idx < theNear.size(); idx++) {
            anAPNav = theNear.get(idx);
            if (anAPNav.distFromBase > theAPNav.distFromBase) {
                theNear.add(idx, theAPNav);
                if (theNear.size() > nearCnt) {
                    theNear.remove(nearCnt);
                }
                return;
            }
        }
        theNear.add(theAPNav);
    }

    /**
     * Reads the expiry milliseconds from the private "File" preferences and converts the time
     * remaining to whole days. A non-numeric stored value makes parseLong throw.
     */
    long calcDaysLeft()    {
        String lExpMillis = "";

        GAApp lRef = GAApp.getInstance();
        SharedPreferences lPrefsPrivate = lRef.getSharedPreferences("File", Context.MODE_PRIVATE);
        lExpMillis = lPrefsPrivate.getString(kExpDt, "0");

        Calendar timeNow = Calendar.getInstance();
        long lExpMillisL = Long.parseLong(lExpMillis);
        // Long division truncates toward zero: an expiry 1.5 days ahead (129600000 ms) gives 1,
        // and one 2.5 days past gives -2.
        long lDaysLeft = ((lExpMillisL - timeNow
                .getTimeInMillis()) / 1000 / 86400);

        // A stored "0" means no expiry, and it is reported as 0 days instead of a large negative
        // count.
        if (lExpMillisL == 0) {
            lDaysLeft = 0;
        }
        return lDaysLeft;
    }   // end calcDaysLeft

    /**
     * This and the five counters below are reset to zero by init.
     */
    public int mCntTot;                          // total number of METAR sites
    public int mCntVfr;                          // number of VFR METARS
    public int mCntMvfr;                         // number of MVFR METARS
    public int mCntIfr;                          // number of IFR METARS
    public int mCntLifr;                         // number of LIFR METARS
    public int mCntUnk;                          // number of unk METARS
}
