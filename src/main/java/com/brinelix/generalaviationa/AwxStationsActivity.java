/*
 * Shows the weather stations around the area's key station as a list, under a header with the
 * search radius and the key station, plus a row of flight-category counts. On each resume,
 * refreshScn calls findStnsForArea on the shared WxArea held in GAApp globals, puts up a
 * cancelable progress dialog and starts an AreaRefreshTask with this activity as its delegate.
 * areaRefreshFinished then closes the dialog, binds a fresh adapter over a copy of the station
 * list and fills the header and counts through refreshFlds. The options menu switches to the map
 * or raw screens, reruns the same refresh, or opens settings, help and about.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AwxStationsActivity extends Activity  implements AreaRefreshDelegate {
	static final String TAG = "AwxStationsActivity";
    TextView mHdrView;
    TextView mTxtVfr;
    TextView mTxtMvfr;
    TextView mTxtIfr;
    TextView mTxtLifr;
    TextView mTxtUnk;
    TextView mTxtTot;

    ListView mStnListView;
    /**
     * Shared by refreshScn, the refresh menu item and areaRefreshFinished; each one first
     * dismisses any dialog still showing, and areaRefreshFinished sets it back to null.
     */
    ProgressDialog metarDialog;
    /**
     * Holds only the most recently started refresh task; each refresh overwrites it.
     */
    private AreaRefreshTask mRefTask = null;
    /**
     * Null until the first refresh finishes, which is why every notifyDataSetChanged call on it is
     * guarded.
     */
    AWXStnArrayAdapter mStnArrayAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awxstations);
		setTitle("Stations METAR/TAF");
		findViewById(R.id.theAreaWxLayout).setBackgroundColor(Color.DKGRAY);
        initFields();
        // Records this screen as the last active one in globals; onResume and the Map and Raw menu
        // items update the same field.
        GAApp.getInstance().mGlobals.mPrevActiveScn = "Stations";
	}

	public void initFields()
	{
        mHdrView= (TextView) findViewById(R.id.stnHdrTextView);
        mTxtVfr = (TextView) findViewById(R.id.vfrCnt);
        mTxtMvfr= (TextView) findViewById(R.id.mvfrCnt);
        mTxtIfr = (TextView) findViewById(R.id.ifrCnt);
        mTxtLifr= (TextView) findViewById(R.id.lifrCnt);
        mTxtUnk = (TextView) findViewById(R.id.unkCnt);
        mTxtTot = (TextView) findViewById(R.id.totCnt);
	}

    @Override
    public void onResume()
    {
        super.onResume();
        GAApp.getInstance().mGlobals.mPrevActiveScn = "Stations";
        // Refreshing here rather than only in onCreate means every return to this screen starts a
        // new fetch.
        refreshScn();
    }

    public void refreshScn()
    {
        WxArea anArea = GAApp.getInstance().mGlobals.theArea;    // Get globals
        // With no key station there is nothing to search around, and refreshFlds dereferences
        // keyStn, so no task is started and the current list stays as it is.
        if (anArea.keyStn==null) {
            return;
        }
        try {
            if(metarDialog!=null) {
                metarDialog.dismiss();
            }
        }
        catch(Exception ee) {};    // Not sure why it would throw an exception here
        anArea.findStnsForArea();
        // The adapter holds a copy made in areaRefreshFinished, so stations added to or removed
        // from the area here show up as rows only after the next areaRefreshFinished.
        if (mStnArrayAdapter!=null) {
            mStnArrayAdapter.notifyDataSetChanged();
        }
        try {
            // The last argument makes the dialog cancelable, so back closes it while the task
            // keeps going; show can throw if the activity is already going away, which is logged
            // and ignored.
            metarDialog = ProgressDialog.show(this, "", "Fetching METARs, please wait...", true, true);
        }
        catch(Exception e) {
            LogES.i(TAG, " Error showing the METAR Fetch dialog - probably already hit the back button - that's OK" + e.getMessage());
        }
        // The task gets this activity as its delegate, and areaRefreshFinished is the callback
        // that completes the refresh.
        mRefTask = new AreaRefreshTask(this);      // Create new Task
        mRefTask.execute((Void) null);
    }

    /** Called when the area refresh task has finished; rebuilds the station list */
    @Override
    public void areaRefreshFinished(AreaRefreshTask pTask) {

        GAGlobals gbls = GAApp.getInstance().mGlobals;    // Get globals
        try {
            if(metarDialog!=null) {
                metarDialog.dismiss();
            }
        }
        catch(Exception ee) {};    // Not sure why it would throw an exception here
        // Nulled so a later dismiss attempt skips a dialog that is already closed.
        metarDialog = null;

        // A shallow clone: the adapter gets its own list, so later changes to theStnsInArea don't
        // shift rows under it, but the NewAirport objects, and so their expanded flags, are shared
        // with the area.
        ArrayList<NewAirport> lStnsInArea = (ArrayList<NewAirport>) gbls.theArea.theStnsInArea.clone();

        // Create the array adapter - listen for press - then toggle the station's expanded state
        mStnArrayAdapter = new AWXStnArrayAdapter(this, 1, lStnsInArea, 2);
        // Automatic notifying is off; every change is followed by an explicit
        // notifyDataSetChanged.
        mStnArrayAdapter.setNotifyOnChange(false);
        mStnListView = (ListView) findViewById(R.id.listView1);
        // A new adapter and a new click listener are installed on every finished refresh,
        // replacing the previous ones.
        mStnListView.setAdapter(mStnArrayAdapter);

        mStnListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap flips the row's expanded flag, so a collapsed station opens on the
                        // first tap and closes on the second; the notify then redraws the rows
                        // with the new state.
                        NewAirport ap = (NewAirport)mStnListView.getItemAtPosition(position);

                        // Expand toggle
                        if (ap.expanded==true) {
                            ap.expanded=false;
                        }
                        else
                        {
                            ap.expanded=true;
                        }
                        if (mStnArrayAdapter!=null) {
                            mStnArrayAdapter.notifyDataSetChanged();
                        }
                    }
                });
        refreshFlds();
    }

    public void refreshFlds()
    {
        // Uses keyStn without a null check, so this relies on a key station being set, which both
        // refresh paths check before starting the task.
        WxArea anArea = GAApp.getInstance().mGlobals.theArea;    // Get globals

        DecimalFormat zeroPlace = new DecimalFormat("0");
        // The radius is rounded to a whole number, so 25.6 shows as "26 NM" in the header.
        String radiusS = zeroPlace.format(anArea.theRadius);
        mHdrView.setText(radiusS + " NM " + anArea.keyStn.metarId + " " + anArea.keyStn.apName);

        // Display the flight category counts
        DecimalFormat cntFmt = new DecimalFormat("#,##0");
        mTxtVfr.setText( cntFmt.format(GAApp.getInstance().mGlobals.mCntVfr));
        mTxtMvfr.setText(cntFmt.format(GAApp.getInstance().mGlobals.mCntMvfr));
        mTxtIfr.setText( cntFmt.format(GAApp.getInstance().mGlobals.mCntIfr));
        mTxtLifr.setText(cntFmt.format(GAApp.getInstance().mGlobals.mCntLifr));

        mTxtUnk.setText( cntFmt.format(GAApp.getInstance().mGlobals.mCntUnk));
        mTxtTot.setText( cntFmt.format(GAApp.getInstance().mGlobals.mCntTot));

        if (mStnArrayAdapter!=null) {
            mStnArrayAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.awxmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		Intent optsActivity;
		switch(id) {
		case R.id.action_settings:  // This is part of Android UX "Preferences"
			optsActivity = new Intent(this, AWXOptionsActivity.class);
			startActivity(optsActivity);
			break;
		case R.id.mnuStns:
			// Do nothing - already on this screen
			break;
		case R.id.mnuMap:
            // Marks the next screen as last active before leaving, then finish() so this screen
            // does not stay under the map on the back stack.
            GAApp.getInstance().mGlobals.mPrevActiveScn = "Map";
			Intent aMapActivity = new Intent(this, AwxMapActivity.class);
			startActivity(aMapActivity);
			finish();
			break;
		case R.id.mnuRaw:
            // Same hand-off as the map item, to the raw-report screen.
            GAApp.getInstance().mGlobals.mPrevActiveScn = "Raw";
            Intent rawActivity = new Intent(this, AwxRawActivity.class);
			startActivity(rawActivity);
			finish();
			break;
		// Same sequence as refreshScn, including the keyStn check, but the dialog is shown
		// without a try block.
		case R.id.mnuRefresh:
		    // Here the dialog is closed before the keyStn check, so a showing dialog goes away
		    // even when there is no key station.
		    try {
				if (metarDialog!=null) {
				    metarDialog.dismiss();
				}
			} catch (Exception e) {
				// do nothing
			}
			WxArea anArea = GAApp.getInstance().mGlobals.theArea;
			if (anArea.keyStn==null) {
				break;
			}
			anArea.findStnsForArea();
			if (mStnArrayAdapter!=null) {mStnArrayAdapter.notifyDataSetChanged();};	
			metarDialog = ProgressDialog.show(this, "", "Fetching METARs, please wait...", true, true);
            mRefTask = new AreaRefreshTask(this);      // Create new Task
            mRefTask.execute((Void) null);
			break;
        case R.id.action_help:
            Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
            startActivity(lHelpActivity);
            break;
        case R.id.action_about:
            Intent lAboutActivity = new Intent(this, AboutActivity.class);
            startActivity(lAboutActivity);
            break;
        // Unhandled ids go to the base class, which returns false for them.
        default:
                return super.onOptionsItemSelected(item);
		}
		// Returning true tells the framework the item was handled.
		return true;
	}
	
}
