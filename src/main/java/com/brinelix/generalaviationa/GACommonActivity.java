/*
 * Loads two shared airport databases that live in the app-wide globals. One comes from a raw
 * resource with runways and the other from a raw resource with navaids, and each loads on a
 * background thread behind a horizontal progress dialog. Each check method does one of three
 * things: it calls its finish hook at once if the data is already initialized, starts a load if
 * the list is empty, or does nothing otherwise. When a load ends, the worker posts an empty
 * message to the matching Handler. On the main thread, that Handler dismisses the dialog, runs the
 * finish hook and then calls onResume so the screen can refresh with the new data.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

public class GACommonActivity extends Activity {

	// =========================================================================================
	// Global defines
	// =========================================================================================
	static final String TAG = "GACommonActivity";
	static final String mCrLf = "\r\n";

	// =========================================================================================
	// Data
	// =========================================================================================
	ProgressDialog airportLoadingDialog;
	ProgressDialog airportNavLoadingDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so this callback can touch dialogs and views. The worker usually clears the
	 * dialog before signalling, which is why the null check is needed.
	 */
	@SuppressLint("HandlerLeak")
	public Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// Dismissal errors are swallowed so the finish hook and onResume still run even if the
			// dialog's window is gone.
			try
			{
				if (airportLoadingDialog != null)
					airportLoadingDialog.dismiss();
			}
			catch (Exception ex)
			{
			}
			airportLoadFinished();
			// onResume is called directly so that its refresh work runs again now that the data
			// exists.
			onResume();
		}
	};

	/**
	 * Works the same way as loadHandler, but for the airport/nav database and its own dialog and
	 * hook.
	 */
	@SuppressLint("HandlerLeak")
	public Handler loadAirportNavHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				if (airportNavLoadingDialog != null)
					airportNavLoadingDialog.dismiss();
			}
			catch (Exception ex)
			{
			}
			airportNavLoadFinished();
			onResume();
		}
	};

	// =========================================================================================
	// =========================================================================================
	@Override
	public void onDestroy() 
	{
		// Dialogs still showing are dismissed and set to null, so no window outlives the activity
		// and later code finds null.
		super.onDestroy();

		try
		{
			if (airportLoadingDialog != null)
			{
				airportLoadingDialog.dismiss();
				airportLoadingDialog = null;
			}
		}
		catch (Exception ex)
		{
		}

		try
		{
			if (airportNavLoadingDialog != null)
			{
				airportNavLoadingDialog.dismiss();
				airportNavLoadingDialog = null;
			}
		}
		catch (Exception ex)
		{
		}
	}

	// =========================================================================================
	// =========================================================================================
	public void checkAirportsLoaded() 
	{
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		// Three cases are handled. If the data is initialized, the hook is called now. If the list
		// is empty, a load starts. If the list is not empty but not yet initialized, which means a
		// load is already running, nothing is done.
		if (gbls.mAirports.initialized)
		{
			// the airports are loaded. This is after start up of the app
			airportLoadFinished();
		}
		else if (gbls.mAirports.theApts.size() <= 0)
		{
			// Look like airports are not initialized yet.
			// Start initialization, and a progress dialog

			try
			{
				// Any dialog left from an earlier attempt is dropped before a new one replaces it.
				if (airportLoadingDialog != null)
				{
					airportLoadingDialog.dismiss();
					airportLoadingDialog = null;
				}
			}
			catch (Exception ex)
			{
			}

			try
			{
				// The same dialog object is later passed to init, so the loader receives the
				// progress UI.
				airportLoadingDialog = new ProgressDialog(this);
				airportLoadingDialog.setMessage("Airports DB Initializing, please wait...");
				airportLoadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				airportLoadingDialog.setCancelable(true);
				airportLoadingDialog.show();
			}
			catch (Exception ex)
			{
				LogES.d(TAG, "Error Initializing dialog");
			}

			Thread theTh = new Thread(new Runnable() {

				@Override
				public void run() 
				{
					GAApp lApp = GAApp.getInstance();
					GAGlobals gbls = lApp.mGlobals;

					// Checked again on the worker because another load may have finished between
					// the UI-thread check and this point.
					if (!gbls.mAirports.initialized)
					{
						// setFileId must come before init, because it chooses the raw resource
						// that init reads.
						gbls.mAirports.setFileId(R.raw.airportsdbllrwys); 
						gbls.mAirports.init(airportLoadingDialog, null);
					}

					try
					{
						if (airportLoadingDialog != null)
						{
							airportLoadingDialog.dismiss();
							airportLoadingDialog.cancel();
							airportLoadingDialog = null;
						}
					}
					catch (Exception ex)
					{
					}
					// Hands control back to the main thread. The dialog field is already null at
					// this point, so the handler skips dismissal.
					loadHandler.sendEmptyMessage(0);
				}
			});
			theTh.start();
		}
	}
// --------------------------------------------------------------
// ------------------- airportLoadFinished ----------------------
// --------------------------------------------------------------
	public void airportLoadFinished()
	{
		// does nothing here; derived classes override it
	}

	// =========================================================================================
	// =========================================================================================
	public void checkAirportNavsLoaded() {

		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

		if (gbls.mAirportNavs.initialized)
		{
			// the airport/navs are loaded. This is after start up of the app
			airportNavLoadFinished();
		}
		else if (gbls.mAirportNavs.theApts.size() <= 0)
		{ 
			// Look like airports/navs are not initialized yet.
			// Start initialization, and a progress dialog

			try
			{
				if (airportNavLoadingDialog != null)
				{
					airportNavLoadingDialog.dismiss();
					airportNavLoadingDialog = null;
				}
			}
			catch (Exception ex)
			{
			}

			try
			{
				airportNavLoadingDialog = new ProgressDialog(this);
				airportNavLoadingDialog.setMessage("Airport/Nav DB Initializing, please wait...");
				airportNavLoadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				airportNavLoadingDialog.setCancelable(true);
				airportNavLoadingDialog.show();
			}
			catch (Exception ex)
			{
				LogES.d(TAG, "Error Initializing Airport Nav dialog");
			}

			Thread theTh = new Thread(new Runnable() {

				@Override
				public void run() 
				{
					GAApp lApp = GAApp.getInstance();
					GAGlobals gbls = lApp.mGlobals;

					if (!gbls.mAirportNavs.initialized)
					{
						// The nav database is read from a different raw resource than the runway
						// database.
						gbls.mAirportNavs.setFileId(R.raw.airportsdbllnorwysnavs); 
						gbls.mAirportNavs.init(airportNavLoadingDialog, null);
					}

					try
					{
						if (airportNavLoadingDialog != null)
						{
							airportNavLoadingDialog.dismiss();
							airportNavLoadingDialog.cancel();
							airportNavLoadingDialog = null;
						}
					}
					catch (Exception ex)
					{
					}
					loadAirportNavHandler.sendEmptyMessage(0);
				}
			});
			theTh.start();
		}
	}
// --------------------------------------------------------------
// ------------------- airportNavLoadFinished -------------------
// --------------------------------------------------------------
	public void airportNavLoadFinished()
	{
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		// Reads the stored nearest-airport id, falling back to the built-in default when the
		// preference was never set.
		String lStnId = lPrefs.getString("NrAptID", "KJYO-ARPT");

		if (gbls.mAirportNavs != null)
		{
			// The lookup result replaces the global selection, whatever was selected before.
			gbls.theSelectedAirportNav = gbls.mAirportNavs.findApNavByIdTyp(lStnId);
		}
		else
		{
			LogES.d(TAG, "mAirportNavs == null");
		}
	}
	// --------------------------------------------------------------
	// -------------------- showMsg ---------------------------------
	// --------------------------------------------------------------
	public void showMsg(String pMsg)
	{


		// Shows a modal, non-cancelable message whose only real button is OK, and OK just closes
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(pMsg)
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
	//-------------------------------------------------------
}
