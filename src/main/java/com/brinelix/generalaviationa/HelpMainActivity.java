/*
 * Shows a grid of help buttons, one per tool in the app-wide tool list whose help name is not
 * "none". Clicking one picks that tool's help file and opens the help viewer. The buttons are
 * stored back on each Tool object, so onResume and onClick find them through the global tool list
 * rather than through fields of this activity. The number of columns depends on how many of the
 * four column layouts the inflated layout actually contains.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class HelpMainActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "HelpMainActivity";
		
	FrameLayout    frameLayout;
	ScrollView     scrollView;
	
 	LinearLayout   mLinLayout1;       // linear layout for a single column of gradient buttons
 	LinearLayout   mLinLayout2;       // linear layout for a single column of gradient buttons
 	LinearLayout   mLinLayout3;       // linear layout for a single column of gradient buttons
 	LinearLayout   mLinLayout4;       // linear layout for a single column of gradient buttons
	
 	myGradientButton aButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_main);
		
		setTitle("General Aviation Help");
		
		frameLayout = (FrameLayout) findViewById(R.id.helpcontainer);
		scrollView  = (ScrollView) findViewById(R.id.sView3);
	
 		mLinLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
 		mLinLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
 		mLinLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
 		mLinLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
 		
		
		frameLayout.setBackgroundColor(Color.CYAN); 

		createButtons();  
	
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean lHandled = false;
		
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_about) {
			Intent lAboutActivity = new Intent(this, AboutActivity.class);
			startActivity(lAboutActivity);
			lHandled = true;
		} 
		if (lHandled) {
			return true;
		} else {
		    return super.onOptionsItemSelected(item);
		}
	}

	@Override
	 public void onResume() {

		super.onResume();
		
		// Forces each help button to redraw when the screen returns, since the buttons draw
		// themselves from fields copied off their Tool.
		GAApp lApp = (GAApp)GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

	    for (Tool aTool : gbls.theTools) {  
			if (aTool.mHelpGButton != null) {
				aTool.mHelpGButton.invalidate();
			}
	    }
	}
	
	//----------------------------------------------------------------
    // createButtons
    //----------------------------------------------------------------
	
    public void createButtons() 
    {
		GAApp lApp = (GAApp)GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;

        int buttonID = 0;
        int colCnt = 0;
        int curCol = 1;
        
		// One LayoutParams object is shared by every button: 20 px margins, a fixed height from
		// the p1_button_height dimension, and width filling its column.
		LinearLayout.LayoutParams layoutParams =
		                                      new LinearLayout.LayoutParams
		                                      (
		                                       LinearLayout.LayoutParams.WRAP_CONTENT,
		                                       LinearLayout.LayoutParams.WRAP_CONTENT
		                                       );
		layoutParams.setMargins(20, 20, 20, 20);

        int heightI = (int) this.getResources().getDimension(R.dimen.p1_button_height);
		
		layoutParams.height = heightI;
				
		layoutParams.width  = LinearLayout.LayoutParams.FILL_PARENT;
        
        // compute the number of columns we will have
        if (mLinLayout1 != null) {colCnt++;}
        if (mLinLayout2 != null) {colCnt++;}
        if (mLinLayout3 != null) {colCnt++;}
        if (mLinLayout4 != null) {colCnt++;}   
        
        for (Tool aTool : gbls.theTools) {        	
        	// Tools with help name "none" get no button, and their mHelpGButton is not set here.
        	if (! aTool.mHelpNm.equals("none") ) {

           		aTool.mHelpGButton = new myGradientButton(this);
           		
           		// Button ids are numbered 0, 1, 2 and so on in the order tools are listed,
           		// counting only tools that get a button.
           		aTool.mHelpGButton.setId(buttonID++);
           		
           		String lTitle = aTool.mTitle1;
           	    if (aTool.mHelpNm.equals("help_userurl.htm")) {  // user url ... show something nicer
           	    	lTitle = "User URL";
           	    } 
           	    aTool.mHelpGButton.setText(lTitle);
           		
           		aTool.mHelpGButton.mType         = "Rounded";
           		
           		aTool.mHelpGButton.mTitle1 = lTitle;
           		aTool.mHelpGButton.mTitle2      = aTool.mTitle2;

           		// When a second title line is present, the plain button text is cleared; the two
           		// titles are kept in mTitle1 and mTitle2 instead.
           		if (aTool.mHelpGButton.mTitle2.length() > 0) {
           			aTool.mHelpGButton.setText("");
           		}
           		          
           		aTool.mHelpGButton.mGradientColor        = aTool.mGradientColor;
           		aTool.mHelpGButton.mBackColor            = aTool.mBackColor;
           		aTool.mHelpGButton.mTextColor            = aTool.mTextColor;
           		
        		aTool.mHelpGButton.setOnClickListener(this);
        		
        		// routine column assignment.  should do something better at some point
           	   	if (curCol == 1) {
           			mLinLayout1.addView(aTool.mHelpGButton, layoutParams);
           		}
           	   	if (curCol == 2) {
           			mLinLayout2.addView(aTool.mHelpGButton, layoutParams);
           		}
           	   	if (curCol == 3) {
           			mLinLayout3.addView(aTool.mHelpGButton, layoutParams);
           		}
           	   	if (curCol == 4) {
           			mLinLayout4.addView(aTool.mHelpGButton, layoutParams);
           		}
           	   	curCol++;
           	   	if (curCol > colCnt) {curCol=1;}
            }
        }

	}

	
    @Override
    public void onClick(View v) 
    {
        
 		// Finds the clicked button by reference among the tools' buttons; a view that matches no
 		// tool does nothing.
 		GAApp lApp = (GAApp)GAApp.getInstance();
 		GAGlobals gbls = lApp.mGlobals;
		Resources res = lApp.getResources();
	    for (Tool aTool : gbls.theTools) {        	
	    	
			if (aTool.mHelpGButton == v) {
				
				aTool.mHelpGButton.flash();
				// The helpUseSmallScreen resource value picks which help file name is used:
				// mHelpNms when it is 1, otherwise mHelpNm. The chosen name is left in the shared
				// globals as mCurrentHelpFileName before HelpActivity starts.
				if (res.getInteger(R.integer.helpUseSmallScreen) == 1) {
					gbls.mCurrentHelpFileName = aTool.mHelpNms;
				} else {
					gbls.mCurrentHelpFileName = aTool.mHelpNm;
				}
	            // switch to help activity
	            
	            Intent HelpActivity1 = new Intent(this, HelpActivity.class);
	            startActivity(HelpActivity1);
	            
	        } 
			
	    }
    }
}
