/*
 * Builds the app's main screen, a set of gradient buttons taken from the global tool list, and
 * launches each tool's activity on click unless the subscription has run out for a paid tool.
 * onCreate creates the shared Subscriptions object and, on the instance's first creation, shows a
 * one-time welcome dialog and starts purchase lookups. It then checks Google Play services, deals
 * buttons round-robin into up to five column layouts, and finally loads a weight-and-balance file
 * if the launching Intent carries a file or content Uri. onResume refreshes user URL titles and
 * redraws the buttons. onDestroy unbinds the subscription service and disposes its helper.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

public class GAMainActivity extends Activity implements OnClickListener {
	// ------------------------------------------------------------------------------------
	// Static declarations and initializations
	private static final String TAG = "GAMainActivity";

	// ------------------------------------------------------------------------------------
	// Data declarations and initializations
	LinearLayout mLinLayout1;
	LinearLayout mLinLayout2;
	LinearLayout mLinLayout3;
	LinearLayout mLinLayout4;
	LinearLayout mLinLayout5;
	myGradientButton aButton;
	FrameLayout frameLayout;
	ScrollView scrollView;
	/**
	 * Counts onCreate calls on this instance. Since it is an instance field starting at 0, every
	 * newly created activity reaches 1 in onCreate.
	 */
	int mFirstTime = 0;

	// ------------------------------------------------------------------------------------
	// -------------------------- onCreate ------------------------------------------------
	// ------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle("General Aviation");

		GAApp theApp = GAApp.getInstance();
		GAGlobals gbls = theApp.mGlobals;

		// A new Subscriptions replaces the global one each time the activity is created.
		gbls.mSubscriptions = new Subscriptions(this, null);

		mFirstTime++;
		if (mFirstTime == 1)
		{
			// check if Welcome layout needs to be put up
			checkFirstTimeEver();

			// The response counter is reset before new purchase queries are sent.
			gbls.mSubscriptions.mQuerySubsResponses = 0;
			if (gbls.mSubscriptions.mServiceConn != null)
			{
				// look up the products purchased at the Play Store
				gbls.mSubscriptions.findProductsPurchasedAtPlayStore(this);
				if (gbls.mUID != null && gbls.mUID.length() > 0)
				{
					// The web subscription lookup runs only when a non-empty user id is known.
					gbls.mSubscriptions.new FindSubscriptionsForEmail(gbls.mUID, null).execute();
					// go get the web subscription ball rolling
				}
			}
		}

		try
		{
			// GooglePlayServices stuff
			GoogleApiAvailability lGoogleAPI = GoogleApiAvailability.getInstance();
			// On success, onActivityResult is called directly with 1972. That is the same request
			// code given to the error dialog, and onActivityResult treats it as nothing to do.
			int lGoogleSvcStat = lGoogleAPI.isGooglePlayServicesAvailable(this);
			if (lGoogleSvcStat == ConnectionResult.SUCCESS)
			{
				// kick start
				onActivityResult(1972, Activity.RESULT_OK, null);
			}
			else if (lGoogleAPI.isUserResolvableError(lGoogleSvcStat))
			{
				// -----------------------------------------
				if (!lGoogleAPI.showErrorDialogFragment(this, lGoogleSvcStat,
						1972))
				{
					Toast.makeText(this, lGoogleAPI.getErrorString(lGoogleSvcStat), Toast.LENGTH_LONG)
					.show();
				}
				// -----------------------------------------
			}
			else
			{
				Toast.makeText(this, lGoogleAPI.getErrorString(lGoogleSvcStat), Toast.LENGTH_LONG)
				.show();
			}
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// The fragment is added only on a fresh start. On recreation the FragmentManager restores
		// the one it already has.
		if (savedInstanceState == null) 
		{
			try
			{
				getFragmentManager().beginTransaction()
				.add(R.id.container, new PlaceholderFragment()).commit();
			}
			catch (Exception ex)
			{
				LogES.e(TAG, "Problem with getFragmentManager: " +
						ex.getLocalizedMessage());
				ex.printStackTrace();
			}
		}

		frameLayout = (FrameLayout) findViewById(R.id.container);
		scrollView = (ScrollView) findViewById(R.id.sView3);
		mLinLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		mLinLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		mLinLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
		mLinLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
		mLinLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);

		frameLayout.setBackgroundColor(Color.CYAN);

		aButton = new myGradientButton(this);
		// One LayoutParams instance is shared by every tool button: 20 px margins, height from the
		// p1_button_height dimension, and width filling its column.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 20, 20, 20);
		layoutParams.height = (int) getResources().getDimension(R.dimen.p1_button_height);
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

		// A lot of work here to layout the buttons supplied by gbls.theTools
		int buttonId = 0;
		// colCnt counts the column layouts found in this layout. Buttons go to columns 1..colCnt
		// in turn, so the layouts that exist are expected to be the lowest-numbered ones.
		int colCnt = 0;
		int curCol = 1;
		if (mLinLayout1 != null)
			colCnt++;
		if (mLinLayout2 != null)
			colCnt++;
		if (mLinLayout3 != null)
			colCnt++;
		if (mLinLayout4 != null)
			colCnt++;
		if (mLinLayout5 != null)
			colCnt++;

		for (Tool aTool : gbls.theTools)
		{
			aTool.mGButton = new myGradientButton(this);
			// Button ids are assigned 0, 1, 2 and so on, in the order of gbls.theTools.
			aTool.mGButton.setId(buttonId++);
			aTool.mGButton.setText(aTool.mTitle1);
			aTool.mGButton.mTitle1 = aTool.mTitle1;
			aTool.mGButton.mTitle2 = aTool.mTitle2;
			// When a second title exists, the plain button text is cleared. Both titles stay in
			// the button's own fields.
			if (aTool.mGButton.mTitle2.length() > 0)
			{
				aTool.mGButton.setText("");
			}
			aTool.mGButton.mGradientColor = aTool.mGradientColor;
			aTool.mGButton.mBackColor = aTool.mBackColor;
			aTool.mGButton.mTextColor = aTool.mTextColor;
			aTool.mGButton.setOnClickListener(this);

			switch (curCol)
			{
			case 1: mLinLayout1.addView(aTool.mGButton, layoutParams); break;
			case 2: mLinLayout2.addView(aTool.mGButton, layoutParams); break;
			case 3: mLinLayout3.addView(aTool.mGButton, layoutParams); break;
			case 4: mLinLayout4.addView(aTool.mGButton, layoutParams); break;
			case 5: mLinLayout5.addView(aTool.mGButton, layoutParams); break;
			}
			// ------------------------------------------------------------------
			// keep the columns balanced
			curCol++;
			// Wraps back to the first column. With 3 columns and 7 tools, the columns receive 3, 2
			// and 2 buttons.
			if (curCol > colCnt)
				curCol = 1; 
			// ------------------------------------------------------------------
		}
		// check if we were invoked to open a .wb file
		checkOpenByWBFile();
		// -------------------------------------------------------------------------------
	}

	// ------------------------------------------------------------------------------------
	// ------------------------------ onResume --------------------------------------------
	// ------------------------------------------------------------------------------------
	public void onResume()
	{
		super.onResume();
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		// The titles are refreshed before the buttons are redrawn, so the redraw shows them.
		gbls.setUserUrlTitles();
		invalidateTheButtons();
	}
	// ------------------------------------------------------------------------------------
	// ------------------------ invalidateTheButtons --------------------------------------
	// ------------------------------------------------------------------------------------	
	public void invalidateTheButtons()
	{
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		for (Tool aTool : gbls.theTools)
		{
			// A tool's button is null until onCreate has built it, so only buttons that exist are
			// invalidated.
			if (aTool.mGButton != null)
				aTool.mGButton.invalidate();
		}
	}

	// ------------------------------------------------------------------------------------
	// ------------------------ checkFirstTimeEver ----------------------------------------
	// ------------------------------------------------------------------------------------	
	void checkFirstTimeEver()
	{
		// The welcome flag is key "0" in the private preferences file "File". A missing key reads
		// as "0", which means first run.
		SharedPreferences  lPrefsPrivate = GAApp.getInstance()
				.getSharedPreferences("File",
						Context.MODE_PRIVATE); 
		String lBeenHere = "0";
		try {
			lBeenHere = lPrefsPrivate.getString("0", "0");
		} catch (Exception ex) {
		} // situation should never occur
		if (lBeenHere.equals("0"))
		{
			SharedPreferences.Editor lSpEde = lPrefsPrivate.edit();
			// The flag is written as "1" and committed before the dialog shows, so the welcome
			// appears only once even if the dialog is never closed normally.
			lSpEde.putString("0", "1");
			lSpEde.commit();

			LayoutInflater inflater = LayoutInflater.from(this);
			// frameLayout is still null here because onCreate assigns it later. So inflate returns
			// the new welcome view without attaching it, and the dialog then hosts that view.
			View welcomeView = (View)inflater.inflate(R.layout.welcome_layout, frameLayout); 

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(null)
			.setView(welcomeView)
			.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener()
			{
				public void onClick(final DialogInterface dialog, final int id)
				{

				}
			}
					)
					.setNegativeButton("", null);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	// ------------------------------------------------------------------------------------
	// ------------------------- checkExpired ---------------------------------------------
	// ------------------------------------------------------------------------------------	
	void checkExpired()
	{
		final String EXPIRED = "In order to use the Premium features in this Application a subscription is required. "
				+"Your subscription has expired. Use the Subscribe page to purchase a subscription or check your subscription status. This subscription is managed by Google Play.";

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		long lDays = gbls.calcDaysLeft();
		// The message shows only at -2 days or lower. For example, -1 gives no message and -2
		// shows EXPIRED.
		if (lDays < -1)
		{
			showMsgMain(EXPIRED);
		}
	}

	// ------------------------------------------------------------------------------------
	// ------------------------ onDestroy -------------------------------------------------
	// ------------------------------------------------------------------------------------
	public void onDestroy() 
	{
		super.onDestroy();
		GAApp theApp = GAApp.getInstance();
		GAGlobals gbls = theApp.mGlobals;

		// ------------------------------------------------------------------------------
		if (gbls.mSubscriptions != null && gbls.mSubscriptions.mService != null)
		{
			// The service is unbound only when it was actually connected. Unbind errors are logged
			// so that the helper is still disposed afterwards.
			try
			{
				unbindService(gbls.mSubscriptions.mServiceConn);
			}
			catch (Exception ex)
			{
				String lMsg = "unbindService Error ["+ex.toString()+"] ["+ex.getMessage()+"]";
				LogES.e(TAG, lMsg);
				ex.printStackTrace();
			}
			if (gbls.mSubscriptions.mHelper != null)
			{
				gbls.mSubscriptions.mHelper.dispose();
				gbls.mSubscriptions.mHelper = null;
			}
		}	
		// ------------------------------------------------------------------------------
	}

	// ------------------------------------------------------------------------------------
	// ------------------------ onCreateOptionsMenu ---------------------------------------
	// ------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	// ------------------------------------------------------------------------------------
	// ------------------------ onOptionsItemSelected -------------------------------------
	// ------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		Intent lOptsActivity;

		if (id == R.id.action_settings) {
			lOptsActivity = new Intent(this, OptionsActivity.class);
			startActivity(lOptsActivity);
			return true;
		}
		else if (id == R.id.action_help) {
			lOptsActivity = new Intent(this, HelpMainActivity.class);
			startActivity(lOptsActivity);
			return true;
		}
		else if (id == R.id.action_about) {
			lOptsActivity = new Intent(this, AboutActivity.class);
			startActivity(lOptsActivity);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// ------------------------------------------------------------------------------------
	// ------------------------------- onClick --------------------------------------------
	// ------------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		for (Tool aTool : gbls.theTools)
		{
			// The clicked view is matched by identity against each tool's button.
			if (aTool.mGButton == v)
			{
				aTool.mGButton.flash();
				aTool.mIntent = new Intent(GAApp.getInstance(), aTool.mCls);
				// The tool's mUrlNum is carried to the launched activity in the intent's type
				// field.
				aTool.mIntent.setType(aTool.mUrlNum);
				if (aTool.mActyNm.equals("NearestActivity"))
				{
					// This flag is cleared before the Nearest activity is launched.
					gbls.mNrstInitFrameDone = false;
				}
				// Paid tools are blocked when fewer than 1 day is left. For example, 0 days left
				// shows the message and 1 day launches the tool. Free tools always launch.
				if (gbls.calcDaysLeft() < 1L && !aTool.isFree)
				{
					showMsgMain("In order to use the Premium features in this Application a subscription is required. "
							+"Your subscription has expired. Go to the Subscribe page to purchase a subscription or check your subscription status. This subscription is managed by Google Play.");
					continue;
				}
				startActivity(aTool.mIntent);
			}
		}
	}

	// ------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------
	// ------------------------------------------------------------------------------------
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {	
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);

			return rootView;
		}
	} // end class PlaceHolderFragment

	// ------------------------------------------------------------------------------------
	// ---------------------- onActivityResult --------------------------------------------
	// ------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		// 1972 is the code used for Google Play services, both by the error dialog and by the
		// direct call in onCreate. Any other code is only logged.
		switch(requestCode) 
		{
		case 1972:
			// nothing to do here
			break;
		default:
			LogES.i(TAG, "onActivityResult requestCode["+requestCode+"] resultCode["+resultCode);
			LogES.e(TAG, "onActivityResult This shouldn't happen in >>>>GAMainActivity");
			break;
		}
	}

	// --------------------------------------------------------------
	// --------------------- checkOpenByWBFile ----------------------
	// --------------------------------------------------------------
	public void checkOpenByWBFile()
	{
		// rc starts as true, so a Uri with a scheme other than file or content loads nothing but
		// still shows the success message.
		boolean rc = true;
		Intent anIntent = getIntent();
		if (anIntent != null)
		{
			Uri aUri = anIntent.getData();
			if (aUri != null)
			{
				if(TextUtils.equals(aUri.getScheme(), "file")) 
				{
					rc = handleFileUri(aUri);
				}
				else if (TextUtils.equals(aUri.getScheme(), "content")) 
				{	
					rc = handleContentUri(anIntent.getDataString());
				}
				if (rc)
				{
					showMsgMain("Weight and Balance File Updated");
				}
				else
				{
					showMsgMain("Weight and Balance File Update Error");
				}
			}
		}
	}
	// --------------------------------------------------------------
	// ----------------------- handleFileUri ------------------------
	// loads the WB file referenced by a file:// Uri
	// --------------------------------------------------------------
	public boolean handleFileUri(Uri beamUri)
	{
		boolean rc = false;
		String fullPathFileName = beamUri.getPath();

		// go a head and load the .wb file
		GAGlobals gbls = GAApp.getInstance().mGlobals;

		BufferedReader reader; 
		try 
		{
			// The path is canonicalized first, which resolves ".." and symbolic links. A file
			// inside the app's own data directory is refused with an IOException, and the catch
			// block reports that as a load error.
			File myFile = new File(fullPathFileName).getCanonicalFile();
			if (isInAppDataDir(myFile))
			{
				throw new IOException("File not accessible: " + fullPathFileName);
			}
			// The reader is handed to loadAirplanes, which parses the weight-and-balance data into
			// the global airplane list.
			reader = new BufferedReader(new FileReader(myFile), 8192);
			gbls.mWBAirplanes.loadAirplanes(false, reader);

			rc = true;
		}
		catch (Exception ex)
		{
			String lMsg = "handleFileUri Error loading WB File ["+ex.toString()+"] ["+ex.getMessage()+"]";
			Toast.makeText(this, lMsg, Toast.LENGTH_SHORT)
			.show();
			LogES.e(TAG, lMsg);
			ex.printStackTrace();
		}
		return rc;
	}

	// --------------------------------------------------------------
	// ----------------------- isInAppDataDir -----------------------
	// --------------------------------------------------------------
	private boolean isInAppDataDir(File pFile) throws IOException
	{
		// Both paths are canonical before they are compared. Matching on the directory itself or
		// on its path plus a separator means a sibling such as ".../app2" is not taken as being
		// inside ".../app".
		String lDataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String lPath = pFile.getCanonicalPath();
		return lPath.equals(lDataDir) || lPath.startsWith(lDataDir + File.separator);
	}

	// --------------------------------------------------------------
	// ----------------------- handleContentUri ------------------------
	// loads the WB file referenced by a content:// data string
	// --------------------------------------------------------------
	public boolean handleContentUri(String dataString)
	{
		boolean rc = false;
		LogES.i(TAG, "handleContentUri dataString ["+dataString+"]");

		// go a head and load the .wb file
		GAGlobals gbls = GAApp.getInstance().mGlobals;

		FileInputStream inFile; 
		BufferedReader reader; 
		Uri uri = Uri.parse(dataString);
		try 
		{
			// The provider's stream is cast to FileInputStream. A stream of any other type throws
			// ClassCastException, which the catch block reports as a failure.
			inFile = (FileInputStream)getApplicationContext().getContentResolver().openInputStream(uri);
			// A FileReader is built from the stream's file descriptor, then buffered with 8192
			// chars.
			reader = new BufferedReader(new FileReader(inFile.getFD()), 8192);
			gbls.mWBAirplanes.loadAirplanes(false, reader);

			rc = true;
		}
		catch (Exception ex)
		{
			String lMsg = "handleContentUri Error loading WB File ["+ex.toString()+"] ["+ex.getMessage()+"]";
			Toast.makeText(this, lMsg, Toast.LENGTH_SHORT)
			.show();
			LogES.i(TAG, lMsg);
			ex.printStackTrace();
		}

		return rc;
	}

	// --------------------------------------------------------------
	// -------------------- showMsgMain -----------------------------
	// --------------------------------------------------------------
	public void showMsgMain(String pMsg)
	{


		// Shows a modal message whose OK button redraws the tool buttons, so their look can change
		// after subscription or file messages.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(pMsg)
		.setCancelable(false)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int id)
			{
				invalidateTheButtons();
			}
		}
				)
				.setNegativeButton("", null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	//-------------------------------------------------------



} // end class GAMainActivity
