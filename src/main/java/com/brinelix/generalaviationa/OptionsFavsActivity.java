/*
 * Lets the user manage an ordered list of favorite weather station IDs held in the shared globals
 * as mFavAirports.mFavAirportIds and shown through FavArrayAdapter. A tap stores the row index in
 * gbls.mFavSelectedIdx, which the Delete, Up and Down buttons then act on; a long press asks to
 * delete that row at once. Add opens an airport search and sets a flag so that onResume appends
 * the picked station's metarId on return. After changes the list is saved with writeFavorites, and
 * checkWrite reports any result other than "ok".
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class OptionsFavsActivity extends Activity  implements View.OnClickListener    {
	static final String TAG                 = "OptionsFavsActivity";
    FavArrayAdapter		mFavArrayAdapter;		
	ListView 			mFavsListView;	
    myGradientButton    mAddButton;
    myGradientButton    mDelButton;	
    myGradientButton    mUpButton;	
    myGradientButton    mDownButton;
    /**
     * Set by searchForFav so that onResume adds the search result once, on the first resume after
     * returning.
     */
    boolean             mGoneToSelectApt;     
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options_favs);
        GAApp               lApp = GAApp.getInstance();
    	GAGlobals   		gbls     = lApp.mGlobals;  
    	// -1 means no row is selected; the Delete, Up and Down handlers act only on a value of 0
    	// or more.
    	gbls.mFavSelectedIdx         = -1;
        View theView    = (View) findViewById(R.id.optionsFavsLayout);
		theView.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLterGreen));   
		setTitle("Favorite WX Stations");
		initFields();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.options_favs, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void initFields() {
		Resources res = GAApp.getInstance().getResources();
	    mFavArrayAdapter = new FavArrayAdapter(GAApp.getInstance(),1, "Options");
        mFavArrayAdapter.setNotifyOnChange(true);         
		mFavsListView = (ListView) findViewById (R.id.favStnLView); 
		mFavsListView.setBackgroundColor(res.getColor(R.color.myLtGoldenRod));  
		mFavsListView.setAdapter(mFavArrayAdapter);
		mFavsListView.setOnItemClickListener(
			    new AdapterView.OnItemClickListener() {
		    	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            GAApp               lApp = GAApp.getInstance();
					    	GAGlobals   		gbls     = lApp.mGlobals;  
					    	// Keeps the tapped row as the selection for the buttons and redraws
					    	// the list.
					    	gbls.mFavSelectedIdx         = position;
			    	        mFavArrayAdapter.notifyDataSetChanged();                      
			    	        mFavsListView.invalidateViews();                     		        	
		    	        }
		    });
		mFavsListView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
	    	        // Returning true consumes the long press, so the plain click handler does not
	    	        // also run for it.
	    	        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	    	        	confirmFavDelete(position);
	                    return true;	    	        	
	    	        }
                }); 			
		mAddButton   = (myGradientButton)findViewById(R.id.favAdd);
		mAddButton.setOnClickListener(this);
		mAddButton.mType          = "Square";
		mAddButton.mGradType      = "AirportId";
		mAddButton.mGradientColor = Color.GREEN;
		mAddButton.mBackColor     = Color.WHITE;
		mAddButton.mTextColor     = Color.BLUE;	
		mAddButton.setBackgroundColor(0);
		mDelButton   = (myGradientButton)findViewById(R.id.favDel);
		mDelButton.setOnClickListener(this);
		mDelButton.mType          = "Square";
		mDelButton.mGradType      = "AirportId";
		mDelButton.mGradientColor = res.getColor(R.color.myOrange);
		mDelButton.mBackColor     = Color.WHITE;
		mDelButton.mTextColor     = Color.BLUE;	
		mDelButton.setBackgroundColor(0);
		mUpButton   = (myGradientButton)findViewById(R.id.favUp);
		mUpButton.setOnClickListener(this);
		mUpButton.mType          = "Square";
		mUpButton.mGradType      = "AirportId";
		mUpButton.mGradientColor = res.getColor(R.color.myLtBlue);
		mUpButton.mBackColor     = Color.WHITE;
		mUpButton.mTextColor     = Color.BLUE;	
		mUpButton.setBackgroundColor(0);
		mDownButton   = (myGradientButton)findViewById(R.id.favDown);
		mDownButton.setOnClickListener(this);
		mDownButton.mType          = "Square";
		mDownButton.mGradType      = "AirportId";
		mDownButton.mGradientColor = res.getColor(R.color.myLtOrange);
		mDownButton.mBackColor     = Color.WHITE;
		mDownButton.mTextColor     = Color.BLUE;	
		mDownButton.setBackgroundColor(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Check for Fav Added
		GAApp    		lApp = GAApp.getInstance(); 
		GAGlobals		gbls = lApp.mGlobals;	
 		if (mGoneToSelectApt) {
 			mGoneToSelectApt = false;
			if (gbls.theSelectedAirport != null) {
				// Appends to the end of the list; this does not check whether the ID is already
				// present.
				gbls.mFavAirports.mFavAirportIds.add(gbls.theSelectedAirport.metarId);
                String      lWriteRet   = gbls.mFavAirports.writeFavorites();
                checkWrite(lWriteRet);
			}
		}
		refreshScreen();		
	}		
	
	public void refreshScreen() {
		// Both calls are needed after each change, because the shared list is changed directly and
		// not through the adapter.
		mFavArrayAdapter.notifyDataSetChanged();             
		mFavsListView.invalidateViews();         
	}
	
	void searchForFav() {
		mGoneToSelectApt = true;			
	    Intent intent = new Intent(this, AirportSearchActivity.class); 
		startActivity(intent);		
	}
	
	public void confirmFavDelete(int position) {
        GAApp               lApp = GAApp.getInstance();
    	GAGlobals   		gbls     = lApp.mGlobals; 		
		// Callers pass only positions of 0 or more, so only the upper bound is checked; an
		// out-of-range position does nothing.
		if (position <= (gbls.mFavAirports.mFavAirportIds.size() - 1)) {
			String 		stnId        = gbls.mFavAirports.mFavAirportIds.get(position);
       		// Parked in the globals for the Yes callback, which runs later.
       		gbls.mFavToRemove        = position;
        	String msgStr = "Are you sure you want to delete "+stnId+" from the Favorites list?";
        	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage(msgStr)
        	       .setCancelable(false)
        	       .setPositiveButton("Yes - Delete",new DialogInterface.OnClickListener() {
        	                public void onClick(DialogInterface dialog, int id) {
        	                	GAApp 		lApp 	   = GAApp.getInstance();
        	                	GAGlobals   gbls       = lApp.mGlobals; 
        	                	gbls.mFavAirports.mFavAirportIds.remove(gbls.mFavToRemove);
        	                    String      lWriteRet   = gbls.mFavAirports.writeFavorites();
        	                    checkWrite(lWriteRet);
        	                    refreshScreen();
        	                }
        	            })
        	       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        	        	               public void onClick(DialogInterface dialog, int id) {
	        	                   	   GAApp 		lApp 	   = GAApp.getInstance();
	        	                	   GAGlobals   gbls       = lApp.mGlobals; 
	        	                	   // Cancel clears the pending index but still saves and
	        	                	   // redraws.
	        	                	   gbls.mFavToRemove      = -1;
	        	                       String      lWriteRet   = gbls.mFavAirports.writeFavorites();
	        	                       checkWrite(lWriteRet);
	        	                       refreshScreen();	        	              }
        	       				});
        	// The selection is cleared as soon as the dialog opens, whichever button the user then
        	// picks.
        	gbls.mFavSelectedIdx     = -1;
        	AlertDialog alert = builder.create();
        	alert.show();			
		}
	}
	
    @Override
    public void onClick(View v) {
        GAApp               lApp = GAApp.getInstance();
    	GAGlobals   		gbls     = lApp.mGlobals;   
    	// Separate ifs, not else-if, so every click reaches the save at the end.
    	if (v == mAddButton) {
    		gbls.mFavSelectedIdx    = -1;
    		searchForFav();
    	}
        if (v == mDelButton) {       	
        	if (gbls.mFavSelectedIdx >= 0) {
        		confirmFavDelete(gbls.mFavSelectedIdx);
        	} else {
        		showMsg("Select a Station to Delete");
        	}
        }
        if (v == mUpButton) {
        	if (gbls.mFavSelectedIdx >= 0) {
	             String fav    = gbls.mFavAirports.mFavAirportIds.get(gbls.mFavSelectedIdx);
	             gbls.mFavAirports.mFavAirportIds.remove(gbls.mFavSelectedIdx);
	             // Up removes the row and reinserts it one place earlier; row 0 stays at 0. E.g.
	             // [A,B,C] with B (1) selected: removal gives [A,C], insert at 0 gives [B,A,C],
	             // and the selection follows to 0.
	             int newIdx     = gbls.mFavSelectedIdx - 1;
	             if (newIdx < 0) newIdx = 0;
	             gbls.mFavSelectedIdx = newIdx;
	             gbls.mFavAirports.mFavAirportIds.add(newIdx, fav);
	             refreshScreen();
        	} else {
        		showMsg("Select a Station to Move Up");
        	}        	
        }
        if (v == mDownButton) {
        	if (gbls.mFavSelectedIdx >= 0) {
	             String fav    = gbls.mFavAirports.mFavAirportIds.get(gbls.mFavSelectedIdx);
	             gbls.mFavAirports.mFavAirportIds.remove(gbls.mFavSelectedIdx);
	             // After removal the list is one shorter, so its size is the largest valid insert
	             // index, meaning the end. E.g. [A,B,C] with C (2) selected: removal gives [A,B],
	             // 3 is clamped to 2, and insertion gives [A,B,C] unchanged.
	             int newIdx     = gbls.mFavSelectedIdx + 1;
	             if (newIdx >= gbls.mFavAirports.mFavAirportIds.size()) {
	                newIdx = gbls.mFavAirports.mFavAirportIds.size();
	             }
	             gbls.mFavSelectedIdx = newIdx;
	             gbls.mFavAirports.mFavAirportIds.add(newIdx, fav);
	             refreshScreen();
        	} else {
        		showMsg("Select a Station to Move Down");
        	}        	
        }
        // Write it out.
        String      lWriteRet   = gbls.mFavAirports.writeFavorites();
        checkWrite(lWriteRet);
    }
    
    public void checkWrite(String pRet) {
    	// pRet must not be null; any text other than "ok" is shown inside the message.
    	if (!pRet.equals("ok")) {
    		String lMsg = "Error saving the favorites.\n\nPlease use the Settings App to verify Storage Permissions.\n\nError Message ["+pRet+"]";
    		showMsg(lMsg);
    	}
    }
        
    public void showMsg(String pMsg) {
    	// Builds a one-button alert that the user cannot dismiss with back; OK only closes it.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(pMsg).setCancelable(false)
    	       .setPositiveButton("OK",new DialogInterface.OnClickListener() {
    	                public void onClick(DialogInterface dialog, int id) {
    	                }
    	            })
    	       .setNegativeButton("", null);
    	AlertDialog alert = builder.create();
    	alert.show();
    }
}
