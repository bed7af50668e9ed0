/*
 * Application class that creates the shared GAGlobals in onCreate and exposes itself through a
 * static getInstance, which throws until onCreate has run. selectDirFile builds per-type data
 * directories under external storage or the app's files directory, following the globals'
 * mUseExternal flag. isNetworkConnected reports whether an active network is connected.
 */
package com.brinelix.generalaviationa;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class GAApp extends Application {

    private static final String TAG = "GAApp";

    private static GAApp theAppInstance    = null;

    public GAGlobals mGlobals;

    public boolean mNewLogMsgs = false;


    public GAApp() {
        LogES.e(TAG, "General Aviation App Begin <<<---<<<");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the globals are created so that getInstance already works while they
        // initialize.
        theAppInstance = this;
        
        mGlobals = new GAGlobals();
        mGlobals.init();

    }

    public static GAApp getInstance() {
        checkInstance();
        return theAppInstance;
    }

    private static void checkInstance() {
        if (theAppInstance == null)
            throw new IllegalStateException("GAApp App not created yet!");
    }
    
    
    public static File selectDirFile(String pTheDirType) {
    	
		// returns the directory for the given type (external or internal), creating it if needed
		GAApp theApp = GAApp.getInstance();
		GAGlobals gbls = theApp.mGlobals;

		File path = null;
		File AppPath =  theApp.getFilesDir();

		if (gbls.mUseExternal){
			// For a type T, the path is <external storage>/com.brinelix.generalaviationa/T/ or
			// <files dir>/T/; mkdirs also creates any missing parent directories.
			path = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "com.brinelix.generalaviationa" + "/" + pTheDirType +"/");
		} else {
			path = new File( AppPath.getAbsolutePath() + "/" + pTheDirType +"/" );
		}
		if (!path.exists())
		{
			LogES.d(TAG, "Create Path [" + path.getAbsolutePath() + "]");
			path.mkdirs();
		}
		
		return path;
    }

    public boolean isNetworkConnected() {

        ConnectivityManager conMgr = (ConnectivityManager)  getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        // A null netInfo means there is no active network.
        if (netInfo != null && netInfo.isConnected()){
            return true;
        }
        return false;

    }


}
