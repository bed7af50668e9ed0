/*
 * Shows the shared weight-and-balance airplane list so the user can pick airplanes and send them
 * as one attachment. Selection lives in the `selected` flag of each `WBAirplane` in the global
 * list held by `GAApp`. The screen clears those flags on open, changes them by row taps or the
 * select-all and select-none buttons, and redraws through the adapter. Share gathers the flagged
 * airplanes and has `WBAirplanes.writeTempWBAirplanes` write them to a file. It then offers that
 * file through an `ACTION_SEND_MULTIPLE` chooser.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class WBAirplaneShareActivity extends Activity implements View.OnClickListener{

	static final String TAG = "WBAirplaneShareActivity";
	ListView mAplListView;
	WBAirplaneArrayAdapter mAplArrayAdapter;
	myGradientButton mSelectAllButton;
	myGradientButton mSelectNoneButton;
	myGradientButton mShareButton;
	/**
	 * Holds the "No Selection" dialog so that the OK handler, built before the dialog exists, can
	 * dismiss it later.
	 */
	private  Dialog                mErrDialog      = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbairplane_share);
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		Resources res  = lApp.getResources();
		
		setTitle("W&B Airplane Share");
		View theView = findViewById(R.id.theWBShareLayout);
		theView.setBackgroundColor(res.getColor(R.color.myLtSkyBlue));
		
		mSelectAllButton= (myGradientButton) findViewById(R.id.WBSelectAll);
		mSelectAllButton.setOnClickListener(this);
		mSelectAllButton.mType = "Square";
		mSelectAllButton.mGradType = "AirportId";
		mSelectAllButton.mGradientColor = res.getColor(R.color.mySkyBlue);
		mSelectAllButton.mBackColor     = res.getColor(R.color.myWhite);
		mSelectAllButton.mTextColor = Color.BLACK;
		mSelectAllButton.setBackgroundColor(Color.TRANSPARENT);
		
		mSelectNoneButton= (myGradientButton) findViewById(R.id.WBSelectNone);
		mSelectNoneButton.setOnClickListener(this);
		mSelectNoneButton.mType = "Square";
		mSelectNoneButton.mGradType = "AirportId";
		mSelectNoneButton.mGradientColor = res.getColor(R.color.mySkyBlue);
		mSelectNoneButton.mBackColor     = res.getColor(R.color.myWhite);
		mSelectNoneButton.mTextColor = Color.BLACK;
		mSelectNoneButton.setBackgroundColor(Color.TRANSPARENT);
		
		mShareButton= (myGradientButton) findViewById(R.id.WBShare);
		mShareButton.setOnClickListener(this);
		mShareButton.mType = "Square";
		mShareButton.mGradType = "AirportId";
		mShareButton.mGradientColor = res.getColor(R.color.myCloverGreen);
		mShareButton.mBackColor     = res.getColor(R.color.myWhite);
		mShareButton.mTextColor = Color.BLACK;
		mShareButton.setBackgroundColor(Color.TRANSPARENT);
		
		// The adapter is given the global airplane list. Flag changes made on those same objects
		// therefore show up after `notifyDataSetChanged`.
		mAplArrayAdapter = new  WBAirplaneArrayAdapter(this, 1, gbls.mWBAirplanes.theWBAirplanes);
		mAplArrayAdapter.setNotifyOnChange(true);
		
		mAplListView = (ListView)findViewById(R.id.aplShareListView);
		mAplListView.setAdapter(mAplArrayAdapter);
		// The flags sit on shared objects, so a selection left from an earlier visit would
		// otherwise still be set and would go into the next share.
		for(WBAirplane apln : lApp.mGlobals.mWBAirplanes.theWBAirplanes) {
			apln.selected = false;
		}
		mAplListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> lv, View v, int position, long id) {
		        GAApp lApp = GAApp.getInstance();
				GAGlobals gbls = lApp.mGlobals;
				// Besides toggling its flag, the tapped row becomes the global current airplane,
				// `gbls.mWBAirplane`, for any other code that reads it.
				gbls.mWBAirplane = (WBAirplane)mAplListView.getItemAtPosition(position);
				if(gbls.mWBAirplane.selected == false) {
					gbls.mWBAirplane.selected = true;
				}
				else {
					gbls.mWBAirplane.selected = false;
				} 
				mAplArrayAdapter.notifyDataSetChanged(); 	
		    }
		});
		
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wbairplane_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here and has no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are matched by object identity. Each branch returns, so only one action runs per
		// click.
		if(v == mSelectAllButton ) {
			GAApp lApp = GAApp.getInstance();
			GAGlobals gbls = lApp.mGlobals;
			for(WBAirplane apln : gbls.mWBAirplanes.theWBAirplanes) {
				apln.selected = true;
			}
			mAplArrayAdapter.notifyDataSetChanged();
			return;
		}
		if(v == mSelectNoneButton ) {
			GAApp lApp = GAApp.getInstance();
			GAGlobals gbls = lApp.mGlobals;
			for(WBAirplane apln : gbls.mWBAirplanes.theWBAirplanes) {
				apln.selected = false;
			}
			mAplArrayAdapter.notifyDataSetChanged();
			return;
		}
		
		if(v == mShareButton) {
			sendShareEmail();
		}
	}


	public void sendShareEmail() {
		/*
		 * Writes the selected WBAirplanes to a temp file and shares it.
		 */
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
        SharedPreferences  lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
        // The temp directory is emptied first, so after a share it holds only the newly written
        // attachment. A failed delete is logged, and the share still goes ahead.
        File tempDir = GAApp.selectDirFile("temp");
		File[] tmpFiles = tempDir.listFiles();

		// Delete all previous temp files
		try {
			if(tmpFiles != null) {
				for (File file : tmpFiles) {
					file.delete();
				}
			}
		} catch (Exception e) {
			LogES.e(TAG,"Error Deleting Temp file"+ e.getMessage()+ "]");
			e.printStackTrace();
		}
		// Collects the flagged airplanes in list order. That order is the order they are written
		// to the attachment.
		ArrayList<WBAirplane> lWBAirplanes = new ArrayList<WBAirplane>();
		for(WBAirplane apln : gbls.mWBAirplanes.theWBAirplanes) {
			if(apln.selected) {
				lWBAirplanes.add(apln);
			}
		}
		
		// With nothing selected, only the dialog is shown. No file is written and no send is
		// started.
		if(lWBAirplanes.size() < 1) {
    		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
			dlog.setTitle("No Selection");
			String lMsg = "Please select an Airplane to share.\r\n ";
	   		dlog.setMessage(lMsg);
	   		
	   		dlog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pWhichButton) {
						mErrDialog.dismiss();
					}
				});
			dlog.setNegativeButton("",null);

	   		mErrDialog = dlog.create();
	   		mErrDialog.show();
		} else {
			// The attachment always has the same name in the temp directory, so each share
			// replaces the last one.
			File wbAttachmentFile = gbls.mWBAirplanes.writeTempWBAirplanes(lWBAirplanes);
			//Now send it via email
			Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
					"CFI Tools Weight and Balance Airplanes");
			// This custom MIME type is what the chooser uses to find apps that accept the send.
			sendIntent.setType("application/cfitoolswb");
			ArrayList<Uri> uris = new ArrayList<Uri>();
			Uri u1 = Uri.fromFile(wbAttachmentFile);  
			uris.add(u1);
			// A stored empty string leaves the recipient blank. If the key is missing, the default
			// value in the call is used instead.
			String lEmail = lPrefs.getString("WBDefaultEmail", "wb@share.example");
			if(lEmail.length() > 0) {
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{lEmail});
			}
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser lets the user pick the sending app. The subject, the file stream and the
			// optional recipient travel as extras.
			startActivity(Intent.createChooser(sendIntent, "Send A file"));
		}
	}
}
