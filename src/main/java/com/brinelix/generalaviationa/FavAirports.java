/*
 * Keeps the favorite airport ids in memory and stores them as a text file with one id per line.
 * Construction loads the file. initFile picks external or internal storage from the current media
 * state, and returnFile turns that choice into the file path, so initFile has to run before
 * returnFile. When nothing is read, the list gets default ids and is written back at once.
 * writeFavorites rewrites the whole file from mFavAirportIds.
 */
package com.brinelix.generalaviationa;

import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class FavAirports {

    private static final String TAG = "FavAirports";
	private static final String mTheFileName = TAG + ".dat";  

    public ArrayList<String> mFavAirportIds;

    public boolean useExternal;
	public boolean mExternalWritable;
	public boolean mExternalReadOnly;
	public boolean mExternalNA;
	
	/**
	 * Read position inside the current line, used by nextval; it is reset to 0 before each line.
	 */
	private int mSidx;

    public FavAirports () {
        loadFavorites();
    }

    public void initFile() {
        
        mSidx = 0;

        // storage preference is fixed to external
        String lStoragePref = "External";

		// Starts false and becomes true here because the preference is fixed; the media checks
		// below can clear it again.
		useExternal = false;
		if (lStoragePref.equals("External")) {
			useExternal = true;
		}

		String state = Environment.getExternalStorageState();

		mExternalWritable = false;
		mExternalReadOnly = false;
		mExternalNA = false;

		// Only mounted media keep external storage. Read-only or missing media fall back to the
		// app's files directory and set the matching flag.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalWritable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			LogES.i(TAG, "External storage not writable using internal");
			if (useExternal) {
				String msgStr = "External Media is Read Only using Internal";

				// A toast, as only the application context is at hand and a dialog needs an
				// activity's window.
				Toast.makeText(GAApp.getInstance(), msgStr, Toast.LENGTH_LONG).show();
			}

			useExternal = false;
			mExternalReadOnly = true;

		} else {
			LogES.i(TAG, "External storage not available using internal");
			if (useExternal) {
				String msgStr = "External Media is not available using Internal";

				Toast.makeText(GAApp.getInstance(), msgStr, Toast.LENGTH_LONG).show();
			}

			useExternal = false;
			mExternalNA = true;
		}
		
	}

    /**
     *  load Favorite Airports from file
     * 
     */
    public void loadFavorites() {
    	mFavAirportIds = new ArrayList<String>();
		
    	// where is the file
		initFile();
	
		File myFile = returnFile();

    	try {
			String lnIn = "";

			// FileReader throws when the file does not exist yet. The catch then leaves the list
			// empty, so the defaults below are used.
			BufferedReader reader = new BufferedReader(new FileReader(myFile));

			while ((lnIn = reader.readLine()) != null) {
				mSidx = 0;
				// Only the first tab-separated field of each line is kept, so "KJYO\tnote" adds
				// "KJYO". An empty line adds an empty string.
				String favId  = nextval(lnIn);
				mFavAirportIds.add(favId);
			}
			reader.close();
			
    	} catch (Exception ex) {
			LogES.d(TAG, "Error Reading favorites " + ex.getMessage() + "][");
			ex.printStackTrace();
    	}
    	
    	LogES.d(TAG, mFavAirportIds.size() + " FavAirports Loaded");
    	if (mFavAirportIds.size() < 1) {
        	LogES.i(TAG, " Loading Default FavAirports");
        	LoadDefaultData();
        	// The defaults are written straight away so the next load finds them in the file.
        	writeFavorites();
        	
    	
        	LogES.d(TAG, mFavAirportIds.size() + " FavAirports Loaded");

    	}
    }
    
    public File returnFile() {

		final String pkgS = "com.brinelix.generalaviationa";
		File path = new File( Environment.getExternalStorageDirectory() + "/" + pkgS +"/");
		if (!useExternal) {
			path = GAApp.getInstance().getFilesDir();
			LogES.i(TAG, "Using Internal path [" + path + "][");
		}

		if (!path.exists())
		{
			LogES.i(TAG, "Create Path [" + path.getAbsolutePath() + "][");
			path.mkdirs();
		}

		File myFile = new File(path.getAbsolutePath() + "/" + mTheFileName);
		

		
		return myFile;
    }
    
    

    /**
     * Returns the field from mSidx up to the next tab and moves mSidx past that tab; with no tab
     * left, it returns the rest of the line. For "A\tB", the first call gives "A" and sets mSidx
     * to 2, and the next call gives "B".
     */
    private String nextval(String str) {
    	
    	if (str.length()<1) { return str; }
		
    	if (mSidx>=str.length()) { return "";} 
		
		String rstr = "";
		int idx = str.indexOf("\t", mSidx);
		if (idx<0 ) {
			rstr = str.substring(mSidx);
			mSidx++;
		} else {
			rstr = str.substring(mSidx,idx);
			mSidx=idx;  
			mSidx++;
		}
		
    	return rstr;
    	
    }
    
    public void LoadDefaultData() {
        mFavAirportIds.add("KJYO");
        mFavAirportIds.add("KOKV");
        mFavAirportIds.add("KIAD");
        mFavAirportIds.add("KMRB");
        mFavAirportIds.add("PHNL");
        
        mFavAirportIds.add("KACK");
        mFavAirportIds.add("EGLL");
    }
        
    /**
     * Synchronized so that calls on the same object do not interleave their writes. Returns "ok",
     * or the exception message on failure.
     */
    public synchronized String writeFavorites() {
		
		initFile();
		
    	// where is the file
		String ret = "ok";

		File myFile = returnFile();
		// A failed create is only logged, because the FileWriter below opens the file anyway and
		// replaces any existing content.
		if (!myFile.exists())
		{
			
			try {
				LogES.d(TAG, "Creating Favs file [" + myFile.getPath() + "]");
				myFile.createNewFile();
			} catch (Exception ex) {
				LogES.d(TAG, "Error creating Favs file [" + ex.getMessage() + "]" + ex);
			}
		} else {
			LogES.d(TAG, "Favs file exists [" + myFile.getPath() + "]");

		}
		
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(myFile));

			for (String aFav:mFavAirportIds) {
				String flStr = aFav + "\n";
				writer.write(flStr);
			}

			writer.close();
		} catch (Exception ex) {
			LogES.d(TAG, "Error writing Favs [" + ex.getMessage() + "] [" + ex);
			ret = ex.getMessage();
		}
		
		return ret;
    	
    }

}
