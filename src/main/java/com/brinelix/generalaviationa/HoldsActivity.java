/*
 * Recommends a holding-pattern entry (direct, teardrop or parallel) from an aircraft heading and a
 * hold course, each 1 to 360 degrees. Each value can be typed into a text field or set with a seek
 * bar. Each control pushes its value into both drawing views and into the other control. The
 * shared chgInProgress2 flag stops the two controls from echoing each other's updates in a loop. A
 * button toggles the hold between standard and non-standard turns, and CalcAndRedisplay recomputes
 * the entry and redraws both views after every change.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

public class HoldsActivity extends Activity 
          implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	
	private static final String TAG = "HoldsActivity";
	
	SeekBar         mSeekAcHdg;
	SeekBar         mSeekHCrs;
	EditText        mAcHdgText;
	EditText        mHCrsText;
	TextWatcher     mAcHdg_Listener;
	TextWatcher     mHCrs_Listener;
	boolean         chgInProgress  = false;
	boolean         chgInProgress2 = false;
	
	Button          mStdButton;
	
	TextView        mResult;
	
	HoldsCockpitPOVView theCockpitView;
	HoldsNorthUpPOVView theNorthUpView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holds);
		
		setTitle("Holds");
		
		findViewById(R.id.theHoldsLayout).setBackgroundColor(Color.YELLOW);
		
		mResult = (TextView) findViewById(R.id.theResult);
		
		mSeekAcHdg   = (SeekBar)findViewById(R.id.seekAcHdg);
		mSeekHCrs    = (SeekBar)findViewById(R.id.seekHCrs);
		
		theCockpitView = (HoldsCockpitPOVView)findViewById(R.id.myCockpitPOV);
		theNorthUpView = (HoldsNorthUpPOVView)findViewById(R.id.myNorthUpPov);
		
		mAcHdgText = (EditText) findViewById(R.id.acHdgText);
		mHCrsText  = (EditText) findViewById(R.id.holdCrsText); 
		
		chgInProgress  = false;
	    chgInProgress2 = false;
	    
	    createTextListeners();
	    
     	// Initial values are set before any listener is attached, so these calls do not run the
     	// listeners. The first CalcAndRedisplay therefore uses whatever headings the views already
     	// hold.
     	mAcHdgText.setText("90");
		mHCrsText.setText("360");
		
		mSeekAcHdg.setProgress(90);
		mSeekHCrs.setProgress(360);
		
		mStdButton = (Button) findViewById(R.id.standardButton);
		mStdButton.setOnClickListener(this);
		   	
    	CalcAndRedisplay();

    	mAcHdgText.addTextChangedListener(mAcHdg_Listener);
		mHCrsText.addTextChangedListener(mHCrs_Listener);
		
		mSeekAcHdg.setOnSeekBarChangeListener(this);
		mSeekHCrs.setOnSeekBarChangeListener(this);
		
        // The soft keyboard starts hidden and the window pans rather than resizing when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
        		                     WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.helpaboutmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean lHandled = false;
		
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()) {
		case R.id.action_help:
			Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
			startActivity(lHelpActivity);
			lHandled = true;
			break;
		case R.id.action_about:
			Intent lAboutActivity = new Intent(this, AboutActivity.class);
			startActivity(lAboutActivity);
			lHandled = true;
			break;
		default:
			break;
		}
		if (lHandled) {
			return true;
		} else {
		    return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * The entry is picked from the angle from hold course to aircraft heading, taken as 0 to 359.
	 * For m_NS true: 180–250 gives teardrop, 70–179 parallel, otherwise direct. For m_NS false:
	 * 110–179 gives teardrop, 180–289 parallel, otherwise direct. For example, heading 90 with
	 * course 360 gives -270+360 = 90, which is parallel when m_NS is true and direct when it is
	 * false.
	 */
	public void CalcAndRedisplay() {
		
		mResult.setText("Recommended Entry: Direct");
			   
	    int dif = theCockpitView.acHdg - theCockpitView.holdCrs;
	    if (dif < 0) {
	    	dif += 360;
	    }
	    if (theCockpitView.m_NS) {
	      if (dif >= 180 && dif < 251) {
	        mResult.setText("Recommended Entry: Teardrop");
	      } else {
	        if (dif > 69 && dif < 180) {
	          mResult.setText("Recommended Entry: Parallel");
	        } else {
	          mResult.setText("Recommended Entry: Direct");
	        }
	      }
	    } else {
	      if (dif >= 110 && dif < 180) {
	        mResult.setText("Recommended Entry: Teardrop");
	      } else {
	        if (dif > 179 && dif < 290) {
	          mResult.setText("Recommended Entry: Parallel");
	        } else {
	          mResult.setText("Recommended Entry: Direct");
	        }
	      }
	    }  
	
        theCockpitView.invalidate();
        theNorthUpView.invalidate();
		
	}
	
	public void createTextListeners() {
		
  	  	// Parses typed text into a heading clamped to 1–360; text that does not parse falls back
  	  	// to 1. The value goes to both views and the seek bar, then the display is recomputed.
  	  	// Empty text is ignored, so clearing the field keeps the last value.
  	  	mAcHdg_Listener = new  TextWatcher() {
		     @Override
		     public void afterTextChanged(Editable s) {
		     }
		    			
		     @Override
		     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		     }
		
		     @Override
		     public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	
			    if (s.length() >= 1) {
			    	
			    	// Returns when another update is already running. The setProgress call below
			    	// runs onProgressChanged, which sees the flag and returns without rewriting
			    	// this field.
			    	if (chgInProgress2) {return;}
			    	chgInProgress2 = true;
			
			   		int lAcHdg = 1; 		     
		            try {
		            	lAcHdg = Integer.parseInt(s.toString());
		            } catch (Exception e) {
		             	// if its invalid reset to the 1 default
		            } 
		            
		            if (lAcHdg < 1)   {lAcHdg=1;}    
		            if (lAcHdg > 360) {lAcHdg=360;}          
		           
			   		
		            theCockpitView.acHdg = lAcHdg;
			   		theNorthUpView.acHdg = lAcHdg;
			   		mSeekAcHdg.setProgress(lAcHdg);
			   
		  	  		CalcAndRedisplay();
		  	  	
		        	chgInProgress2 = false;
		
		        }
		     }
  	    };
		     
		// Same flow as the heading watcher, but for the hold course, with the same 1–360 clamp and
		// fallback to 1.
		mHCrs_Listener = new  TextWatcher() {
		     @Override
		     public void afterTextChanged(Editable s) {
		     }
		    			
		     @Override
		     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		     }
		
		     @Override
		     public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	
			    if (s.length() >= 1) {
			    	
			    	if (chgInProgress2) {return;}
			    	chgInProgress2 = true;
			
			   		int lHoldCrs = 1; 		     
		            try {
		            	lHoldCrs = Integer.parseInt(s.toString());
		            } catch (Exception e) {
		             	// if its invalid reset to the 1 default
		            } 
		            
		            if (lHoldCrs < 1)   {lHoldCrs=1;}    
		            if (lHoldCrs > 360) {lHoldCrs=360;}          
		           
			   		
			   		theNorthUpView.holdCrs = lHoldCrs;
			   		theCockpitView.holdCrs = lHoldCrs;
			   		mSeekHCrs.setProgress(lHoldCrs);
			   
		  	  		CalcAndRedisplay();
		  	  	
		        	chgInProgress2 = false;
		
		        }
		     }
  	    };
      

	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		// A seek bar maps progress to degrees by adding one, so progress 0 gives heading 1.
		if (seekBar.getId() == R.id.seekAcHdg) {

		  	if (chgInProgress2) {return;}
		  	chgInProgress2 = true;

			int lAcHdg = progress + 1;
			
   			// The watcher is detached while the text is rewritten, so setText cannot run it and
   			// push the value back to the seek bar.
   			mAcHdgText.removeTextChangedListener(mAcHdg_Listener);
   			mAcHdgText.setText(Integer.toString(lAcHdg));
   			mAcHdgText.addTextChangedListener(mAcHdg_Listener);
	   		
   			theCockpitView.acHdg = lAcHdg;
	   		theNorthUpView.acHdg = lAcHdg;
   			
  	  		chgInProgress2 = false;
				
				// an issue here is that when we reposition the text the cursor
				// moves back to the left hand side
		} else if (seekBar.getId() == R.id.seekHCrs) {

		  	if (chgInProgress2) {return;}
		  	chgInProgress2 = true;

			int lHoldCrs = progress + 1;
			
   			mHCrsText.removeTextChangedListener(mHCrs_Listener);
   			mHCrsText.setText(Integer.toString(lHoldCrs));
   			mHCrsText.addTextChangedListener(mHCrs_Listener);
	   		
	   		theNorthUpView.holdCrs = lHoldCrs;
	   		theCockpitView.holdCrs = lHoldCrs;
   			
  	  		chgInProgress2 = false;
				
				// an issue here is that when we reposition the text the cursor
				// moves back to the left hand side
		
		}
		
  	  	// Runs for every progress change, including when the flag made a branch return early.
  	  	CalcAndRedisplay();
        
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {

		// Flips m_NS in both views together so the drawings and the entry calculation agree, then
		// relabels the button and recomputes.
		if ( v == mStdButton) { 
			
			if (theCockpitView.m_NS) {
				theCockpitView.m_NS = false;
				theNorthUpView.m_NS = false;
				mStdButton.setText("Standard");
			} else {
				theCockpitView.m_NS = true;
				theNorthUpView.m_NS = true;
				mStdButton.setText("Non-Standard");
			}
			CalcAndRedisplay();
		}
		
	}
}
