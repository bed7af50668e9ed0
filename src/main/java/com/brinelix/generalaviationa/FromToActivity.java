/*
 * Shows the distance between a departure point and a destination airport or navaid, and draws a
 * great-circle route between them on a Google map. Both endpoints are stored as id-type strings in
 * default shared preferences and are looked up in the app-wide airport list held in GAGlobals.
 * onResume is the central refresh, and other code calls it directly after an airport selection, a
 * location fix, a checkbox click or a spinner change. Tapping an id button opens the search
 * activity, and its result is read back from a shared global when this screen resumes. framePath
 * draws only once the map has finished loading, and the map type is applied from the same
 * preference in onMapReady and onResume.
 */
package com.brinelix.generalaviationa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for location fixes, GPS status, button and checkbox clicks and the map
 * callback, so all of these share the fields below.
 */
public class FromToActivity extends GACommonActivity implements LocationListener, GpsStatus.Listener, View.OnClickListener, OnMapReadyCallback {

	static final String TAG = "FromToActivity";

    /**
     * Set just before the From button opens the airport search; onResume clears it and saves the
     * global selection as the new From preference.
     */
    boolean mFromGoneToSelectApt = false;
    /**
     * Same as the From flag, but the search result becomes the To preference.
     */
    boolean mToGoneToSelectApt = false;


    CheckBox mUseCurrentCheckBox;
    CheckBox mAutoRedrawCheckBox;

    myGradientButton mFromIdButton;
    TextView mFromNmText;
    TextView mFromCityStCryText;

    myGradientButton mToIdButton;
    TextView mToNmText;
    TextView mToCityStCryText;

    TextView mDistAnswerText;
    Spinner  mDistUnitSpinner;
    Spinner  mFTMapTypeSpinner;

    /**
     * Becomes true in the map-loaded callback; framePath skips all camera and drawing work until
     * then.
     */
    boolean mMapIsLoaded = false;

    GoogleMap mGMap;
    MapFragment mGMapFrag;

    // The location manager supplying the current position.
    LocationManager lm;

    /**
     * Origin for the distance readout: the From airport's coordinates, or the current fix when the
     * use-current box is checked.
     */
    double mBaseLat = 0;
    double mBaseLon = 0;

    /**
     * Tells onResume that an endpoint or the origin changed and the map must be reframed; onResume
     * clears it before calling framePath.
     */
    boolean mAChange = false;

    /**
     * Latest fix from onLocationChanged; it stays 0,0 until the first fix arrives, and framePath
     * treats 0,0 as no origin.
     */
    double mCurrentLat = 0;
    double mCurrentLon = 0;

    NewAirportNavSmall mFromAirport;
    NewAirportNavSmall mToAirport;

    /**
     * Used by cvtDecimalLatLon for degrees, minutes and seconds, and by the distance readout.
     */
    DecimalFormat twoPlaces = new DecimalFormat("0.00");
    DecimalFormat  onePlace = new DecimalFormat("0.0");
    DecimalFormat zeroPlace = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_to);
        setTitle("From To");

        View theView = findViewById(R.id.theFTLayout);
        Resources res = GAApp.getInstance().getResources();
        if (res != null) {
            theView.setBackgroundColor(res.getColor(R.color.myLemonChiffon));
        } else {
            theView.setBackgroundColor(Color.LTGRAY);

        }

        mUseCurrentCheckBox = (CheckBox) findViewById(R.id.usecurrentCkBox);
        mUseCurrentCheckBox.setOnClickListener(this);

        mAutoRedrawCheckBox = (CheckBox) findViewById(R.id.tfautoredrawCkBox);
        mAutoRedrawCheckBox.setOnClickListener(this);

        mDistUnitSpinner = (Spinner) findViewById(R.id.tfDistSpinner);
        // The tag is the preference key that MyOnItemSelectedListener writes the chosen label
        // under, and onResume reads the same key.
        mDistUnitSpinner.setTag("tfDistanceUnit");
        mDistUnitSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mDistUnitSpinner));

        mFTMapTypeSpinner = (Spinner) findViewById(R.id.ftMaptypeSpinner);
        mFTMapTypeSpinner.setTag("tfMapType");
        mFTMapTypeSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(mFTMapTypeSpinner));

        mFromIdButton = (myGradientButton) findViewById(R.id.fromIdButton);
        mFromIdButton.setOnClickListener(this);
        mFromIdButton.mType          = "Square";
        mFromIdButton.mGradType      = "AirportId";
        mFromIdButton.mGradientColor = Color.BLUE;
        mFromIdButton.mBackColor     = Color.LTGRAY;
        mFromIdButton.mTextColor     = Color.YELLOW;
        mFromIdButton.setBackgroundColor(0);

        mFromNmText          = (TextView) findViewById(R.id.fromNm);
        mFromCityStCryText = (TextView) findViewById(R.id.fromCityStCry);

        mToIdButton = (myGradientButton) findViewById(R.id.toIdButton);
        mToIdButton.setOnClickListener(this);
        mToIdButton.mType          = "Square";
        mToIdButton.mGradType      = "AirportId";
        mToIdButton.mGradientColor = Color.BLUE;
        mToIdButton.mBackColor     = Color.LTGRAY;
        mToIdButton.mTextColor     = Color.YELLOW;
        mToIdButton.setBackgroundColor(0);

        mToNmText          = (TextView) findViewById(R.id.toNm);
        mToCityStCryText = (TextView) findViewById(R.id.toCityStCry);

        mDistAnswerText = (TextView) findViewById(R.id.distText);

        mGMapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so mGMap is null until then, and onResume checks
        // for that.
        mGMapFrag.getMapAsync(this);

        // The order of these labels must match the indices onResume passes to setSelection: NM 0,
        // SM 1, KM 2.
        List<String> distList = new ArrayList<String>();
        distList.add("NM");
        distList.add("SM");
        distList.add("KM");

        ArrayAdapter<String> distDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, distList);
        distDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDistUnitSpinner.setAdapter(distDataAdapter);


        List<String> mapTypeList = new ArrayList<String>();
        mapTypeList.add("Normal");
        mapTypeList.add("Satellite");
        mapTypeList.add("Terrain");

        ArrayAdapter<String> mapTypeDataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, mapTypeList);
        mapTypeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFTMapTypeSpinner.setAdapter(mapTypeDataAdapter);

        // ACQUIRE A REFERENCE TO THE LOCATION MANAGER
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //  Get the defaultaiport
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());
        // Endpoints are kept as id-type strings; the literals are fallbacks used until an airport
        // has been chosen.
        String lFromStnId = lPrefs.getString("tfFromDefaultAirport", "KJYO-ARPT");
        String lToStnId = lPrefs.getString("tfToDefaultAirport", "KACK-ARPT");
        mFromIdButton.setText(lFromStnId);
        mToIdButton.setText(lToStnId);
        // getPosition returns -1 for a stored label that is not in the list, so the max clamps it
        // to Normal at index 0.
        mFTMapTypeSpinner.setSelection(Math.max(0, mapTypeDataAdapter.getPosition(lPrefs.getString("tfMapType", "Normal"))));

        checkAirportNavsLoaded();
    }


    @Override
    public void onMapReady(GoogleMap map) {
        mGMap = map;

        if (mGMap != null)
        {

            try {
                // The my-location layer needs location permission; a SecurityException is reported
                // to the user instead of ending the activity, and map setup continues either way.
                mGMap.setMyLocationEnabled(true);
            } catch (SecurityException SecEx) {
                LogES.e(TAG, "SecurityException for addGpsStatusListener <<<< " + SecEx.getMessage());
                String lMsg = "Error using Location3.\n\nPlease use the Settings App to verify Location Permissions.\n\n";
                lMsg += " In Settings go to Apps then Gen Aviation then Permissions \n\n (This message might repeat a few times) ";
                showMsg(lMsg);
            } catch (Exception ex) {
                LogES.e(TAG, "Error for addGpsStatusListener <<<< " + ex.getMessage());
            }
            mGMap.getUiSettings().setRotateGesturesEnabled(false);

            // Any preference value other than Satellite or Terrain gives the normal map.
            int lMapTypeInt = GoogleMap.MAP_TYPE_NORMAL;
            String lMapType = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance()).getString("tfMapType", "Normal");
            if (lMapType.equals("Satellite"))
                lMapTypeInt = GoogleMap.MAP_TYPE_SATELLITE;
            if (lMapType.equals("Terrain"))
                lMapTypeInt = GoogleMap.MAP_TYPE_TERRAIN;
            mGMap.setMapType(lMapTypeInt);

            mGMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                }
            });


            // A camera move with newLatLngBounds needs the map laid out, so the first framing
            // waits for this callback. Setting mMapIsLoaded here lets later framePath calls draw
            // directly.
            mGMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    mMapIsLoaded = true;
                    framePath();
                }
            });
        }
    }


    /**
     * Sets mAChange before rerunning onResume, so that once the airport list is available the
     * endpoint lookup succeeds and the map is reframed.
     */
    @Override
    public void airportNavLoadFinished()
    {
        // if this is called then, we need to call frame path which is
        // already done in onResume, so we can just pretend this happened
        // and call onResume to do it, after the APNavs load
        // after we want to call framePath
        mAChange = true;
        onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.helpaboutmenu, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.action_help:  // Help activity
                Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
                startActivity(lHelpActivity);
                return true;

            case R.id.action_about:  // About activity
                Intent lAboutActivity = new Intent(this, AboutActivity.class);
                startActivity(lAboutActivity);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Saves any pending search result, resolves both endpoints, re-registers location listeners,
     * fills the labels and distance, reframes the map when mAChange is set and applies the map
     * type. Other handlers call it directly, so every step must tolerate running many times.
     */
    @Override
    public void onResume() {

        super.onResume();
        GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;

        //  Get the defaultaiport
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(GAApp.getInstance());

        if (mFromGoneToSelectApt)
        {
            mFromGoneToSelectApt = false;
            mAChange = true;

            // Both flags read the same global selection. If the search left none, the stored
            // endpoint is kept, but mAChange still forces a reframe.
            if (gbls.theSelectedAirportNav != null) {
                // Stored as metarId-navType, the same form findApNavByIdTyp resolves below.
                String lIdTyp = gbls.theSelectedAirportNav.metarId + "-" + gbls.theSelectedAirportNav.navType;
                SharedPreferences.Editor lSpEde = lPrefs.edit();
                lSpEde.putString("tfFromDefaultAirport", String.valueOf(lIdTyp));
                lSpEde.commit();
            }
        }

        if (mToGoneToSelectApt)
        {
            mToGoneToSelectApt = false;
            mAChange = true;

            if (gbls.theSelectedAirportNav != null) {
                String lIdTyp = gbls.theSelectedAirportNav.metarId + "-" + gbls.theSelectedAirportNav.navType;
                SharedPreferences.Editor lSpEde = lPrefs.edit();
                lSpEde.putString("tfToDefaultAirport", String.valueOf(lIdTyp));
                lSpEde.commit();
            }
        }





        String lFromStnId = lPrefs.getString("tfFromDefaultAirport", "KJYO-ARPT");
        String lToStnId   = lPrefs.getString("tfToDefaultAirport",   "KACK-ARPT");


        mFromAirport = gbls.mAirportNavs.findApNavByIdTyp(lFromStnId);
        mToAirport   = gbls.mAirportNavs.findApNavByIdTyp(lToStnId);

        // If either id does not resolve, the refresh stops here: no listeners are registered, the
        // labels keep their earlier text and mAChange stays set for a later call.
        if ((mFromAirport == null) || (mToAirport == null))
            return;


        try {
            // Removing first keeps repeated onResume calls from stacking registrations of this
            // listener; any failure here is ignored.
            lm.removeUpdates(this);
            lm.removeGpsStatusListener(this);
        } catch (Exception ex) {
        }

        try {
            // The GPS and network providers both report to onLocationChanged, at most every 5 s or
            // 1 m. Each request has its own try, so a failing provider does not block the other.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    5000,    // 5-second interval.
                    1,       // 1 meters.
                    this);
        } catch (Exception ex) {
            LogES.e(TAG, "Error requesting GPS Updates GPS_PROVIDER <<<< " + ex.getMessage());
        }

        try {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    5000,    // 5-second interval.
                    1,       // 1 meters.
                    this);
        } catch (Exception ex) {
            LogES.e(TAG, "Error requesting GPS Updates NETWORK_PROVIDER <<<< " + ex.getMessage());
        }

        try {
            lm.addGpsStatusListener(this);
        } catch (SecurityException SecEx) {
            LogES.e(TAG, "SecurityException for addGpsStatusListener <<<< " + SecEx.getMessage());
            String lMsg = "Error using Location4.\n\nPlease use the Settings App to verify Location Permissions.\n\n";
                lMsg += " In Settings go to Apps then Gen Aviation then Permissions \n\n (This message might repeat a few times) ";
            showMsg(lMsg);

        } catch (Exception ex) {
            LogES.e(TAG, "Error for addGpsStatusListener <<<< " + ex.getMessage());
        }

        String fromStnCSC = mFromAirport.getCSC();
        String toStnCSC = mToAirport.getCSC();

        mFromIdButton.setText(mFromAirport.metarId);
        mFromNmText.setText(mFromAirport.apName);
        mFromCityStCryText.setText("(" + mFromAirport.navType + ") " + fromStnCSC);

        mToIdButton.setText(mToAirport.metarId);
        mToNmText.setText(mToAirport.apName);
        mToCityStCryText.setText("(" + mToAirport.navType + ") " + toStnCSC);

        mBaseLat = mFromAirport.latDD;
        mBaseLon = mFromAirport.lonDD;

        // Before the first fix this shows 0-0-0.00N and 0-0-0.00E, because the current coordinates
        // start at zero.
        if (mUseCurrentCheckBox.isChecked())
        {
            mBaseLat = mCurrentLat;
            mBaseLon = mCurrentLon;
            String lLatLetter = "N";
            if (mBaseLat < 0)
                lLatLetter = "S";

            String lLonLetter = "E";
            if (mBaseLon < 0)
                lLonLetter = "W";

            mFromIdButton.setText("Current");
            mFromNmText.setText("Latitude: " + cvtDecimalLatLon(mBaseLat) + lLatLetter);
            mFromCityStCryText.setText("Longitude: " + cvtDecimalLatLon(mBaseLon) + lLonLetter);
        }




        // The result is treated as nautical miles, and the factors convert it to statute miles (1
        // NM = 1.15077945 SM) or kilometres (1 NM = 1.852 km). For example, 100 NM shown in SM is
        // 115.08, displayed as 115.
        double lDistFromBase = gbls.mAirportNavs.distanceBetweenLL( mBaseLat, mBaseLon, mToAirport);
        String lDistUnitStr = lPrefs.getString("tfDistanceUnit", "NM");
        if (lDistUnitStr.equals("SM"))
            lDistFromBase *= 1.15077945;
        if (lDistUnitStr.equals("KM"))
            lDistFromBase *= 1.852;
        String distAnswerStr = onePlace.format(lDistFromBase);
        // Values of 99 or more drop the decimal: 98.76 shows as 98.8, and 123.4 shows as 123.
        if (lDistFromBase >= 99)
            distAnswerStr = zeroPlace.format(lDistFromBase);

        mDistAnswerText.setText(distAnswerStr);

        // Keeps the spinner in step with the stored unit; an unknown unit string selects NM.
        int lDistSel = 0;
        if (lDistUnitStr.equals("SM"))
            lDistSel = 1;
        if (lDistUnitStr.equals("KM"))
            lDistSel = 2;
        mDistUnitSpinner.setSelection(lDistSel);


        // We have already done the setting of the distance we only want
        // do redo the path if a change was made in the airports.
        if (mAChange)
        {
            mAChange = false;
            framePath();
        }

        int lMapTypeInt = GoogleMap.MAP_TYPE_NORMAL;
        String lMapType = lPrefs.getString("tfMapType", "Normal");
        if (lMapType.equals("Satellite"))
            lMapTypeInt = GoogleMap.MAP_TYPE_SATELLITE;
        if (lMapType.equals("Terrain"))
            lMapTypeInt = GoogleMap.MAP_TYPE_TERRAIN;

        // onResume can run before onMapReady has delivered the map. In that case onMapReady
        // applies the map type when the map arrives.
        if (mGMap == null)
        {
            LogES.i(TAG, "mGMap == null, map type applied in onMapReady");
        }
        else {
            mGMap.setMapType(lMapTypeInt);
        }
    }


    /**
     * Converts decimal degrees to degrees-minutes-seconds text and drops the sign, so callers
     * append N/S or E/W. It works in seconds: 41.5125 gives 149445 s, then 41 degrees, then
     * (149445 - 147600) / 60 = 30 whole minutes, then 149445 - 149400 = 45 seconds, for
     * 41-30-45.00.
     */
    public String cvtDecimalLatLon(double pll) {
        double lLL = Math.abs(3600 * pll);
        double De = (int) (lLL / 3600);
        double MM = (int) ((lLL - (3600 * De)) / 60);
        double SS = (lLL - ((3600 * De) + (MM * 60)));

        String lonDe = zeroPlace.format(De);
        String lonMM = zeroPlace.format(MM);
        String lonSS = twoPlaces.format(SS);

        String lonDDStr = lonDe + "-" + lonMM + "-" + lonSS;

        return lonDDStr;
    }


    /**
     * Fits the camera around origin and destination, then replaces every map overlay with two
     * markers and a red great-circle line. Like onResume, it uses the current fix as the origin
     * when the use-current box is checked.
     */
    public void framePath()
    {
        GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;

        // make sure if there is an error in the arguments
        // we do not do more.
        if ( (mFromAirport == null) || (mToAirport == null))
            return;

        double lBaseLat = mFromAirport.latDD;
        double lBaseLon = mFromAirport.lonDD;
        if (mUseCurrentCheckBox.isChecked())
        {
            lBaseLat = mCurrentLat;
            lBaseLon = mCurrentLon;
        }

        // A coordinate of exactly 0,0 is taken as missing, so nothing is drawn before the first
        // fix or for a point at that location.
        if (((lBaseLat == 0) && (lBaseLon == 0)) ||
                ((mToAirport.latDD == 0) && (mToAirport.lonDD == 0)))
        {
            return;
        }



        // Bounding box of the two points. From (40, -74) to (41, -70) it gives latitudes 40..41
        // and longitudes -74..-70, and the padding below widens these to 39.5..41.5 and
        // -74.5..-69.5.
        double maxLat = lBaseLat;
        double maxLon = lBaseLon;
        double minLat = lBaseLat;
        double minLon = lBaseLon;

        if (mToAirport.latDD > maxLat) maxLat = mToAirport.latDD;
        if (mToAirport.latDD < minLat) minLat = mToAirport.latDD;
        if (mToAirport.lonDD > maxLon) maxLon = mToAirport.lonDD;
        if (mToAirport.lonDD < minLon) minLon = mToAirport.lonDD;


        double latDif = maxLat - minLat;
        double lonDif = maxLon - minLon;


        if (latDif < .001) latDif = .5;
        if (lonDif < .001) lonDif = .5;

        if (latDif < .5) latDif *= 1.5;
        if (latDif < .5) lonDif *= 1.5;
        // Pad the bounds by half a degree on every side.
        minLat -= .5;
        minLon -= .5;
        maxLat += .5;
        maxLon += .5;

        if (mMapIsLoaded)
        {
            LatLng minLatLon = new LatLng(minLat, minLon);
            LatLng maxLatLon = new LatLng(maxLat, maxLon);

            // Pixel inset kept between the bounds and the edge of the map view.
            int paddingInPixels = 4;

            LatLngBounds llBounds  = new LatLngBounds(minLatLon, maxLatLon);

            mGMap.moveCamera(CameraUpdateFactory.newLatLngBounds(llBounds, paddingInPixels));
            double lDist = gbls.mAirportNavs.distanceBetweenLL(lBaseLat,
                    lBaseLon, mToAirport);


            // if distance between is more than a certain amount do not compress it so much
            // that is it impossible to see.
            if (lDist > 5500) {
                // newLatLng keeps the zoom set by the bounds move and only re-centres on the
                // destination.
                LatLng toLatLon = new LatLng(mToAirport.latDD, mToAirport.lonDD);
                mGMap.moveCamera(CameraUpdateFactory.newLatLng(toLatLon));
            }

            // Removes the markers and polyline of any earlier call, so redraws do not pile up.
            mGMap.clear();

            LatLng llFrom = new LatLng(lBaseLat, lBaseLon);
            LatLng llTo   = new LatLng(mToAirport.latDD, mToAirport.lonDD);


            // The map shows only one info window at a time, so the destination's window, opened
            // second, is the one left visible.
            mGMap.addMarker(new MarkerOptions()
                    .title(mFromAirport.metarId)
                    .snippet(mFromAirport.apName + "-" + mFromAirport.navType)
                    .position(llFrom)).showInfoWindow();

            mGMap.addMarker(new MarkerOptions()
                    .title(mToAirport.metarId)
                    .snippet(mToAirport.apName + "-" + mToAirport.navType)
                    .position(llTo)).showInfoWindow();


            // The line follows the great circle between the points, not a straight line on the
            // projected map, which matters on long routes.
            ArrayList<LatLng> lAllPoints = createGreatCirclePoints(llFrom, llTo);
            mGMap.addPolyline(new PolylineOptions()
                    .addAll(lAllPoints)
                    .width(5).color(Color.RED));
        }
    }


    /**
     * Return an ArrayList of LatLng points of a Great Circle between
     * 2 points
     *
     * @param point1 starting point
     * @param point2 ending point
     * @return the starting point followed by 100 points along the great circle
     */
    public ArrayList<LatLng> createGreatCirclePoints(LatLng point1, LatLng point2){

        double lat1  = point1.latitude;
        double lon1  = point1.longitude;

        double lat2  = point2.latitude;
        double lon2  = point2.longitude;

        // 0.017453292519943295 is ( PI / 180 )
        lat1  = lat1  * (Math.PI / 180);
        lon1  = lon1  * (Math.PI / 180);
        lat2  = lat2  * (Math.PI / 180);
        lon2  = lon2  * (Math.PI / 180);


        // The haversine formula gives the central angle d, in radians, between the two points.
        double d = 2 * Math.asin(Math.sqrt( Math.pow(Math.sin((lat1 - lat2) / 2),2) +
                Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon1 - lon2) / 2),2)));

        // With 100 segments the list holds 101 points: point1 plus one point for each step.
        int numsegs = 100;

        ArrayList<LatLng> lTheAnswerPositions = new ArrayList<LatLng>();
        LatLng lTheFirstPosition = new LatLng(point1.latitude, point1.longitude);

        lTheAnswerPositions.add(lTheFirstPosition);

        double f = 0;
        for(int i = 1; i <= numsegs; i++){
            // f rises by 0.01 per step, so the last point lands at point2 apart from
            // floating-point rounding.
            f =  f + (1.0 / (float) numsegs);

            // Spherical linear interpolation weights: at f = 1, A is 0 and B is 1, giving point2,
            // and fractions in between give points on the great circle.
            double A = (Math.sin((1-f)*d))/ Math.sin(d);
            double B = (Math.sin(f*d))/ Math.sin(d);

            // Blends the two points as 3-D unit vectors, then atan2 turns the blend back into
            // latitude and longitude.
            double x = A * Math.cos(lat1) * Math.cos(lon1) + B * Math.cos(lat2) * Math.cos(lon2);
            double y = A * Math.cos(lat1) * Math.sin(lon1) + B * Math.cos(lat2) * Math.sin(lon2);
            double z = A * Math.sin(lat1) + B * Math.sin(lat2);

            double latr = Math.atan2(z , Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
            double lonr = Math.atan2(y, x);

            double lat = latr * (180 / Math.PI);
            double lon = lonr * (180 / Math.PI);

            LatLng lCalcNewPosition = new LatLng(lat, lon);
            lTheAnswerPositions.add(lCalcNewPosition);
        }
        return lTheAnswerPositions;
    }



    @Override
    public void onPause(){
        // Undoes the registrations made in onResume, so location updates stop while the screen is
        // hidden.
        super.onPause();
        lm.removeUpdates(this);
        lm.removeGpsStatusListener(this);

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {

            GAApp lApp = GAApp.getInstance();
            GAGlobals gbls = lApp.mGlobals;
            // Records in the shared globals which provider produced this fix.
            gbls.locProvider = location.getProvider();


            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();

            // A fix matters only when the origin is the current position. The auto-redraw box
            // decides whether the map is reframed or only the text and distance refresh.
            if (mUseCurrentCheckBox.isChecked()) {
                if (mAutoRedrawCheckBox.isChecked())
                    mAChange = true;
                onResume();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Fires for both registered providers, network as well as GPS.
        Toast.makeText(this, "GPS Location Service is Disabled, Use Settings to Enable", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(this, "GPS Enabled", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Provider status changes are only logged.
        switch(status){
            case LocationProvider.AVAILABLE:
                break;
            case LocationProvider.OUT_OF_SERVICE:
                LogES.i(TAG, "Status Changed: Out of Service");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                LogES.i(TAG, "Status Changed: Temporarily Unavailable");
                break;
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // These events are received but cause no action.
        switch(event){
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        GAGlobals gbls = GAApp.getInstance().mGlobals;
        NewAirportNavSmalls lApNavs = gbls.mAirportNavs;

        // Before the From search opens, every shared airport entry gets its distance and bearing
        // from the current destination (from 0,0 if there is none). Then the pending choice is
        // flagged for onResume.
        if (v == mFromIdButton)
        {
            double lat1 = 0;
            double lon1 = 0;

            if (mToAirport != null) {
                lat1 = mToAirport.latDD;
                lon1 = mToAirport.lonDD;
            }
            for (int idx = 0; idx < lApNavs.theApts.size(); idx++) {
                NewAirportNavSmall theAPNav = lApNavs.theApts.get(idx);
                theAPNav.distFromBase = lApNavs.distanceBetweenLL(lat1, lon1, theAPNav);
                theAPNav.bearing = lApNavs.bearingToLL(lat1, lon1, theAPNav);
            }
            mFromGoneToSelectApt = true;
            Intent AirportNavSearchActivity = new Intent(this, AirportNavSearchActivity.class);
            startActivity(AirportNavSearchActivity);
            return;
        }

        if (v == mToIdButton)
        {
            double lat1 = 0;
            double lon1 = 0;

            if (mFromAirport != null) {
                lat1 = mFromAirport.latDD;
                lon1 = mFromAirport.lonDD;
            }

            // With the use-current box checked, distances for the To search are measured from the
            // latest fix instead.
            if (mUseCurrentCheckBox.isChecked())
            {
                lat1 = mCurrentLat;
                lon1 = mCurrentLon;
            }

            for (int idx = 0; idx < lApNavs.theApts.size(); idx++) {
                NewAirportNavSmall theAPNav = lApNavs.theApts.get(idx);
                theAPNav.distFromBase = lApNavs.distanceBetweenLL(lat1, lon1, theAPNav);
                theAPNav.bearing = lApNavs.bearingToLL(lat1, lon1, theAPNav);
            }
            mToGoneToSelectApt = true;
            Intent AirportNavSearchActivity = new Intent(this, AirportNavSearchActivity.class);
            startActivity(AirportNavSearchActivity);
            return;
        }

        // Toggling the box changes the origin, so the map must be reframed.
        if (v == mUseCurrentCheckBox)
        {
            mAChange = true;
            onResume();
        }
    }



    /**
     * Writes the chosen label under the preference key held in the spinner's tag, then reruns
     * onResume. onResume reads the key back to update the distance unit or the map type.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        Spinner mSpinner;

        public MyOnItemSelectedListener(Spinner pSpinner) {
            mSpinner = pSpinner;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            GAApp lApp = GAApp.getInstance();
            SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
            String fldKey = (String)mSpinner.getTag();
            String val = parent.getItemAtPosition(pos).toString();
            SharedPreferences.Editor lSpEde = lPrefs.edit();
            lSpEde.putString(fldKey, val);
            lSpEde.commit();


            onResume();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }


}
