/*
 * Shows weather reports in a WebView for a user-entered list of station identifiers, with controls
 * for text zoom, the hours window, decoded or raw format, TAFs on or off, and an old or new query
 * style. onCreate restores every control from the default SharedPreferences and then calls
 * findMetars, which builds a URL from the controls' current state and loads it. Each handler in
 * onClick writes its new value back to preferences before reloading, so the next launch starts
 * with the same choices. The hours choice is stored as a list position ("MetarPos") into
 * GAGlobals.mMetarHours, which both the hours dialog and findMetars read.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class MetarTafActivity extends Activity implements View.OnClickListener {

    static final String TAG = "MetarTafActivity";

    WebView mWebView;
    myGradientButton mRefreshButton;
    myGradientButton mFontPlusButton;
    myGradientButton mFontMinusButton;
    EditText mStnIdsEditText;
    Button mHoursButton;
    CheckBox mXlateCheckBox;
    CheckBox mTafsCheckBox;
    CheckBox mOldnewCheckBox;
    /**
     * Kept as a field so the item-click listener built in doSelectHours can dismiss its own
     * dialog. It is replaced each time the dialog is built.
     */
    private Dialog hoursDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initFields, because findViewById only finds views in
        // the inflated layout.
        setContentView(R.layout.activity_metar_taf);

        GAApp lApp = GAApp.getInstance();

        //  Set the entire background using a full Layout
        View theView = (View) this.findViewById(R.id.theMetarTafLayout);
        theView.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLemonChiffon));

        setTitle("METARs & TAFs");

        // Must run before the preferences below are applied, since they are written into the
        // widgets that initFields looks up.
        initFields();

        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

        // The stations are stored as one comma-separated string and go into the URL exactly as
        // typed, spaces included.
        String lStnIds = lPrefs.getString("MetarStations","KJYO,KIAD, KOKV, KMRB");
        mStnIdsEditText.setText(lStnIds);

        String lFontZoom = lPrefs.getString("MetarFontZoom","100");

        WebSettings settings = mWebView.getSettings();

        // parseInt throws NumberFormatException on a non-integer value. textBigger and textSmaller
        // only ever store decimal integers.
        int lZoom = Integer.parseInt(lFontZoom);
        settings.setTextZoom(lZoom);

        String lTAFs = lPrefs.getString("MetarTafs","true");
        String lXLate = lPrefs.getString("MetarXlate","false");
        String lOldNew = lPrefs.getString("MetarOldNew","new");

        // Each checkbox starts in a fixed default and changes only on the exact opposite string.
        // Any other stored value falls back to the default: TAFs on, decoded off, new style on.
        mTafsCheckBox.setChecked(true);
        if (lTAFs.equals("false")) { mTafsCheckBox.setChecked(false);  }

        mXlateCheckBox.setChecked(false);
        if (lXLate.equals("true")) { mXlateCheckBox.setChecked(true);  }

        mOldnewCheckBox.setChecked(false);
        if (lOldNew.equals("new")) { mOldnewCheckBox.setChecked(true);  }

        // Loads straight away with the restored settings, so no refresh press is needed.
        findMetars();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; anything else goes to the superclass.
        int id = item.getItemId();
        // Returning true for the three handled items marks the event as consumed.
        boolean returnVal = true;

        switch (id) {
            case R.id.action_settings:
                Intent lOptsActivity = new Intent(this, OptionsActivity.class);
                startActivity(lOptsActivity);
                break;
            case R.id.action_help:
                Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
                startActivity(lHelpActivity);
                break;
            case R.id.action_about:
                Intent lAboutActivity = new Intent(this, AboutActivity.class);
                startActivity(lAboutActivity);
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    public void initFields() {
        Resources res = GAApp.getInstance().getResources();
        mStnIdsEditText = (EditText) findViewById(R.id.metarStns);

        mRefreshButton = (myGradientButton) findViewById(R.id.refreshButton);
        mRefreshButton.setOnClickListener(this);
        mRefreshButton.mType = "Square";
        mRefreshButton.mGradType = "Radial";
        mRefreshButton.mGradientColor = Color.GREEN;
        mRefreshButton.mBackColor = Color.WHITE;
        mRefreshButton.mTextColor = Color.BLUE;
        // Sets the view's background colour to fully transparent (alpha 0).
        mRefreshButton.setBackgroundColor(0x00000000);

        mFontPlusButton = (myGradientButton) findViewById(R.id.plusButton);
        mFontPlusButton.mType = "Square";
        mFontPlusButton.mGradType = "Radial";
        mFontPlusButton.mGradientColor = res.getColor(R.color.myLtBlue);
        mFontPlusButton.mBackColor = Color.WHITE;
        mFontPlusButton.mTextColor = Color.BLACK;
        mFontPlusButton.setBackgroundColor(0x00000000);
        mFontPlusButton.setOnClickListener(this);

        mFontMinusButton = (myGradientButton) findViewById(R.id.minusButton);
        mFontMinusButton.mType = "Square";
        mFontMinusButton.mGradType = "Radial";
        mFontMinusButton.mGradientColor = res.getColor(R.color.myLtBlue);
        mFontMinusButton.mBackColor = Color.WHITE;
        mFontMinusButton.mTextColor = Color.BLACK;
        mFontMinusButton.setBackgroundColor(0x00000000);
        mFontMinusButton.setOnClickListener(this);

        mHoursButton = (Button)findViewById(R.id.hoursButton);
        mHoursButton.setOnClickListener(this);
        mXlateCheckBox = (CheckBox)findViewById(R.id.xlateCheckBox);
        mXlateCheckBox.setOnClickListener(this);
        mTafsCheckBox = (CheckBox)findViewById(R.id.tafsCheckBox);
        mTafsCheckBox.setOnClickListener(this);
        mOldnewCheckBox = (CheckBox)findViewById(R.id.oldnewCheckBox);
        mOldnewCheckBox.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webView1);

        String summary = "<html><body>Initializing</body></html>";
        // Placeholder page that stays until findMetars starts its load.
        mWebView.loadData(summary, "text/html", null);
    }

    public void findMetars() {
        GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;
        String lPos = "1";

        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);

        // Example: a stored "8" gives lPosI 8, so the button shows mMetarHours.get(8) and hoursStr
        // becomes "18". A stored position outside the list makes get throw
        // IndexOutOfBoundsException.
        lPos = lPrefs.getString("MetarPos", "1");
        int lPosI = Integer.parseInt(lPos);

        String theHour = gbls.mMetarHours.get(lPosI);
        mHoursButton.setText(theHour);

        String hoursStr = lPos;

        // Positions 7 to 10 are remapped to 12, 18, 24 and 36 hours. Any other position is sent as
        // the hour count itself, for example "3" sends "3".
        if (lPosI==7) hoursStr = "12";
        if (lPosI==8) hoursStr = "18";
        if (lPosI==9) hoursStr = "24";
        if (lPosI==10) hoursStr = "36";

        String xlateStr = "raw";
        if (mXlateCheckBox.isChecked()) {
            xlateStr = "decoded";
        }
        String tafsOnOff = "";
        if (mTafsCheckBox.isChecked()) {
            tafsOnOff = "&taf=on";
        }

        String lOldNew = "old";
        if (mOldnewCheckBox.isChecked()) {
            lOldNew = "new";
        }

        String newStns = mStnIdsEditText.getText().toString();
        // New-style example with TAFs and decoded checked: base + "/metar/data?ids=" + stations +
        // "&taf=on&hours=18&layout=on&format=decoded".
        String urlStr = GAGlobals.mAviationWxURL()+"/metar/data?ids=" + newStns + tafsOnOff + "&hours=" + hoursStr + "&layout=on&format=" + xlateStr;

        // The old style replaces the whole URL. The TAF and translate values are rebuilt in that
        // query's own parameter forms, and a comma is appended after the station list.
        if (lOldNew.equals("old")) {
            tafsOnOff = "&chk_tafs=off";
            if (mTafsCheckBox.isChecked()) {
                tafsOnOff = "&chk_tafs=on";
            }
            xlateStr = "";
            if (mXlateCheckBox.isChecked()) {
                xlateStr = "&std_trans";
            }
            urlStr = GAGlobals.mAviationWxURL()+"/adds/metars/?station_ids=" + newStns + ",&chk_metars=on" + tafsOnOff + "&hoursStr=" + hoursStr + xlateStr;
        }

        mWebView.loadUrl(urlStr);
    }

    @Override
    public void onClick(View v) {
        GAApp lApp = GAApp.getInstance();
        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
        SharedPreferences.Editor lSpEde = lPrefs.edit();
        String lChecked = "false";

        // The buttons are matched in one else-if chain. The checkboxes are tested separately
        // below, and only they write preferences here.
        if (v == mRefreshButton) {
            findMetars();
        } else if (v == mFontPlusButton) {
            textBigger();
        } else if (v == mFontMinusButton) {
            textSmaller();
        } else if (v == mHoursButton) {
            doSelectHours();
        }

        // By the time a CheckBox calls onClick it has already toggled, so isChecked gives the new
        // state.
        if (v == mXlateCheckBox) {
            lChecked = "false";
            if (mXlateCheckBox.isChecked()) {
                lChecked = "true";
            }
            lSpEde.putString("MetarXlate", lChecked);
            // commit writes synchronously. findMetars reads these options from the widgets, so the
            // stored value only matters at the next onCreate.
            lSpEde.commit();
            findMetars();
        }

        if (v == mTafsCheckBox) {
            lChecked = "false";
            if (mTafsCheckBox.isChecked()) {
                lChecked = "true";
            }
            lSpEde.putString("MetarTafs", lChecked);
            lSpEde.commit();
            findMetars();
        }

        // Stored as "old" or "new", the exact strings onCreate compares against.
        if (v == mOldnewCheckBox) {
            String lChecked1 = "old";
            if (mOldnewCheckBox.isChecked()) {
                lChecked1 = "new";
            }
            lSpEde.putString("MetarOldNew", lChecked1);
            lSpEde.commit();
            findMetars();
        }
    }
    private void textSmaller() {
        WebSettings settings = mWebView.getSettings();
        // Lowers zoom in steps of 10 percent while it is above 0, for example 100 to 90. The
        // result is stored as a string so that onCreate's parseInt can restore it.
        if (settings.getTextZoom() > 0)
        {
            int lZoom = settings.getTextZoom()-10;
            settings.setTextZoom(lZoom);

            GAApp lApp = GAApp.getInstance();
            SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
            SharedPreferences.Editor lSpEde = lPrefs.edit();
            lSpEde.putString("MetarFontZoom", String.valueOf("" + lZoom));
            lSpEde.commit();
        }
    }

    private void textBigger() {
        WebSettings settings = mWebView.getSettings();
        // Raises zoom in steps of 10 while it is below 300, for example 290 to 300. At 300 a
        // further press does nothing.
        if (settings.getTextZoom() < 300)
        {
            int lZoom = settings.getTextZoom()+10;
            settings.setTextZoom(lZoom);

            GAApp lApp = GAApp.getInstance();
            SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
            SharedPreferences.Editor lSpEde = lPrefs.edit();
            lSpEde.putString("MetarFontZoom", String.valueOf("" + lZoom));
            lSpEde.commit();
        }
    }

    public void doSelectHours() {
        GAApp lApp = GAApp.getInstance();
        GAGlobals gbls = lApp.mGlobals;
        final ListView hoursListVw;

        hoursListVw = new ListView(this);

        int lSz = gbls.mMetarHours.size();
        // With an empty list no dialog is shown at all.
        if (lSz >= 1) {
            //  Display the menu as a dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            TextView textView = new TextView(this);
            textView.setTextSize(20);
            textView.setTextColor(Color.BLUE);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setText("Select number of METARs");
            builder.setCustomTitle(textView);

            builder.setNegativeButton("Cancel", null);

            //  Put the hours into the ListView
            String hourArray[] = new String[lSz];
            // The copy keeps list order, so a clicked position equals the index into mMetarHours
            // that findMetars later uses.
            int bIdx = 0;
            for (String aTime: gbls.mMetarHours) {
                String theTime = aTime;
                hourArray[bIdx++] = new String(theTime);
            }
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1,
                    android.R.id.text1, hourArray);
            hoursListVw.setAdapter(modeAdapter);

            builder.setView(hoursListVw);

            // Created before the listener is attached, so the listener can reach it through the
            // hoursDialog field.
            hoursDialog = builder.create();

            hoursListVw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    GAApp lApp = GAApp.getInstance();
                    GAGlobals gbls = lApp.mGlobals;

                    //  ListView Clicked item index
                    int gListPosition = position;

                    //  Click on the item in the list
                    int lSize = gbls.mMetarHours.size();
                    if (lSize > 0) {
                        SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
                        SharedPreferences.Editor lSpEde = lPrefs.edit();
                        // Stores the clicked position rather than its label. findMetars turns the
                        // position back into both the label and the hours value.
                        lSpEde.putString("MetarPos", String.valueOf("" + gListPosition));
                        lSpEde.commit();

                        // Dismissed before the reload, so the WebView is not left behind an open
                        // dialog.
                        hoursDialog.dismiss();

                        findMetars();
                    }   //  list size > 0
                }
            });

            hoursDialog.show();

        }
    }


}
