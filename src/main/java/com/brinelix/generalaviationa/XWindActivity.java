/*
 * Runs a crosswind calculator screen in which runway number, wind direction and wind speed can
 * each be entered either in a text field or on a seek bar. Each input path clamps its value,
 * stores it both in this activity's fields (mRwy, wDir, wSpd) and in the runway view's public
 * fields, and mirrors it into the other control with the other control's listener detached.
 * CalcAndRedisplay then recomputes crosswind, headwind and the m_crfi figure, formats them into
 * the text views and invalidates the view. Two flags keep the text and seek bar callbacks from
 * feeding back into each other.
 */
package com.brinelix.generalaviationa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class XWindActivity extends GACommonActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	static final String TAG = "XWindActivity";

	XWRwyView theRwyView;
	SeekBar mSeekRwy, mSeekWDir, mSeekWSpd;
	
	TextView mHeadwindText, mCrosswindText, mCrfiText;

	EditText mRwyIDText, mWndDirText, mWndSpdText;
	TextWatcher mRwyID_Listener, mWndDir_Listener, mWndSpd_Listener;
				
	
	/**
	 * Starting state matching the controls set up in onCreate: runway 35 (heading 350), wind 330
	 * at 15.
	 */
	double wDir = 330;
	double wSpd = 15;
	double mRwy = 350;
	
	public double m_Xwind = 0;
	public double m_Hwind = 0;
	public double m_crfi = 0;

	/**
	 * chgInProgress is held while a text watcher is applying a typed value, and chgInProgress2 is
	 * held while a seek bar handler is updating its text field; each stops the other path from
	 * re-entering.
	 */
	boolean chgInProgress = false;
	boolean chgInProgress2 = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xwind);

		findViewById(R.id.theXWindLayout).setBackgroundColor(Color.YELLOW);
		setTitle("Crosswind Calculator");
		
		theRwyView = (XWRwyView) findViewById(R.id.myRwyView1);
		mSeekRwy = (SeekBar) findViewById(R.id.seekRwy);
		mSeekWDir = (SeekBar) findViewById(R.id.seekWDir);
		mSeekWSpd = (SeekBar) findViewById(R.id.seekWSpd);
		
		mHeadwindText = (TextView) findViewById(R.id.headwindVal);
		mCrosswindText = (TextView) findViewById(R.id.crosswindVal);
		mCrfiText = (TextView) findViewById(R.id.crfiVal);
		
		mRwyIDText = (EditText) findViewById(R.id.RwyIDText);
		mWndDirText = (EditText) findViewById(R.id.WndDirText);
		mWndSpdText = (EditText) findViewById(R.id.WndSpdText);
		
		chgInProgress = false;
		chgInProgress2 = false;
		
        // The watchers are built here but attached only after the initial setText and setProgress
        // calls, and the seek bar listener is attached after setProgress, so none of the setup
        // writes trigger a callback.
        createTextListeners();
		mRwyIDText.setText("35");
		mWndDirText.setText("330");
		mWndSpdText.setText("15");
		
		// Seek bar progress is the runway number minus one, so 34 shows runway 35.
		mSeekRwy.setProgress(34);
		mSeekWDir.setProgress(330);
		mSeekWSpd.setProgress(15);		
		
		mSeekRwy.setOnSeekBarChangeListener(this);
		mSeekWDir.setOnSeekBarChangeListener(this);
		mSeekWSpd.setOnSeekBarChangeListener(this);		
		
		// The view is given the same starting values directly, because no callback runs during
		// setup.
		theRwyView.rwyId = 35;
		theRwyView.windDir = 330;
		theRwyView.windSpd = 15;
		
		CalcAndRedisplay();
		
		mRwyIDText.addTextChangedListener(mRwyID_Listener);
		mWndDirText.addTextChangedListener(mWndDir_Listener);
		mWndSpdText.addTextChangedListener(mWndSpd_Listener);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | 
									 WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);		
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.helpaboutmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
        case R.id.action_help:
        	Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
        	startActivity(lHelpActivity);	
            return true;
	    case R.id.action_about:
	    	Intent lAboutActivity = new Intent(this, AboutActivity.class);
	    	startActivity(lAboutActivity);	
	        return true;

	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}	
	
    public void createTextListeners() {
    	mRwyID_Listener = new TextWatcher() {
    		public void afterTextChanged(Editable s) { }
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    		// Empty text is ignored so that clearing the field to retype does not reset the
    		// runway; the same rule holds for the other two watchers.
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			if ( (s.length() >= 1) && (!chgInProgress) )
    				{
    				chgInProgress = true;
    				// Unparseable text leaves the default of 1, and the result is then clamped to
    				// runway numbers 1..36; for example, "99" becomes 36.
    				int lRwyId = 1;
    				try {
    					lRwyId = Integer.parseInt(s.toString());
    					}
    				catch (Exception e){ }
    				if ( lRwyId < 1 )
    					{ lRwyId = 1; }
    				if ( lRwyId > 36 )
    					{lRwyId = 36; }
					theRwyView.rwyId = lRwyId;
					mRwy = lRwyId * 10;
					mRwyIDText.removeTextChangedListener(mRwyID_Listener);
					// seek bar progress is the runway id minus one
					mSeekRwy.setProgress(lRwyId - 1);
					mRwyIDText.addTextChangedListener(mRwyID_Listener);
					// Must follow setProgress so that the blanked results are filled in again.
					CalcAndRedisplay();		
					chgInProgress = false;
    				}
    			}
    		};

    	mWndDir_Listener = new TextWatcher() {
    		public void afterTextChanged(Editable s) { }
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			if ( (s.length() >= 1) && (!chgInProgress) )
    				{
    				chgInProgress = true;
    				int lWindDir = 1;
	    			try {
    					lWindDir = Integer.parseInt(s.toString());
	    				}	
	    			catch (Exception e){ }
    				// Direction is clamped to 1..360, and speed below is clamped to 1..99, using
    				// the same parse fallback of 1.
    				if ( lWindDir < 1 )
    					{ lWindDir = 1; }
    				if ( lWindDir > 360 )
    					{lWindDir = 360; }					
					theRwyView.windDir = lWindDir;
					wDir = lWindDir;
					mWndDirText.removeTextChangedListener(mWndDir_Listener);
					mSeekWDir.setProgress(lWindDir);
					mWndDirText.addTextChangedListener(mWndDir_Listener);
					CalcAndRedisplay();		
					chgInProgress = false;
    				}
    			}
    		};    		
    		
    	mWndSpd_Listener = new TextWatcher() {
    		public void afterTextChanged(Editable s) { }
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			if ( (s.length() >= 1) && (!chgInProgress) )
    				{
    				chgInProgress = true;
    				int lWindSpd = 1;
	    			try {
	    				lWindSpd = Integer.parseInt(s.toString());
	    				}
	    			catch (Exception e){ }
    				if ( lWindSpd < 1 )
    					{ lWindSpd = 1; }
    				if ( lWindSpd > 99 )
    					{lWindSpd = 99; }					
					theRwyView.windSpd = lWindSpd;
					wSpd = lWindSpd;
					mWndSpdText.removeTextChangedListener(mWndSpd_Listener);
					mSeekWSpd.setProgress(lWindSpd);
					mWndSpdText.addTextChangedListener(mWndSpd_Listener);
					CalcAndRedisplay();		
					chgInProgress = false;
    				}
    			}
    		};    		
    	}	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
	    // The results are blanked on every progress change, including those caused by the text
	    // watchers; they are refilled by CalcAndRedisplay either here or in the watcher that
	    // caused the change.
	    mHeadwindText.setText(" ");
	    mCrosswindText.setText(" ");
	    
	    if ( !chgInProgress )
	    	{
		    if ( seekBar.getId() == R.id.seekRwy )
		    	{
		    	
		    	if ( chgInProgress2 )
		    		{
		    		return;
		    		}
		    	
		    		chgInProgress2 = true;
		    		// Progress 0..n maps to runway n+1; mRwy and the view take the value before
		    		// the clamp, and only the text uses the clamped value.
		    		int lRwyId = progress + 1;
					theRwyView.rwyId = lRwyId;
					mRwy = lRwyId * 10;
				
					if ( lRwyId < 1 )
						{ lRwyId = 1; }
					if ( lRwyId > 36 )
						{lRwyId = 36; }
					
					mRwyIDText.removeTextChangedListener(mRwyID_Listener);
					mRwyIDText.setText(Integer.toString(lRwyId));
					mRwyIDText.addTextChangedListener(mRwyID_Listener);
					
					chgInProgress2 = false;
		    	}
		    else if ( seekBar.getId() == R.id.seekWDir )
		    	{		    	
		    	if ( chgInProgress2 )
		    		{
		    		return;
		    		}
		    	
		    		chgInProgress2 = true;
					// Wind direction and speed take the seek bar progress as-is, without the
					// 1..360 or 1..99 clamps that the text path applies.
					int lWindDir = progress;
					theRwyView.windDir = lWindDir;
					wDir = lWindDir;
					
					// The watcher is detached so that this setText does not come back through the
					// text path.
					mWndDirText.removeTextChangedListener(mWndDir_Listener);
					mWndDirText.setText(Integer.toString(progress));
					mWndDirText.addTextChangedListener(mWndDir_Listener);
					
					chgInProgress2 = false;
		    	}
		    else if ( seekBar.getId() == R.id.seekWSpd )
		    	{
		    	if ( chgInProgress2 )
		    		{
		    		return;
		    		}
		    	
		    		chgInProgress2 = true;
					int lWindSpd = progress;
					theRwyView.windSpd = lWindSpd;
					wSpd = lWindSpd;
										
					mWndSpdText.removeTextChangedListener(mWndSpd_Listener);
					mWndSpdText.setText(Integer.toString(progress));	
					mWndSpdText.addTextChangedListener(mWndSpd_Listener);
					
					chgInProgress2 = false;
		    	}
		    CalcAndRedisplay();		
	    	}
		
	}
	
	private void CalcAndRedisplay() {
		
	    CalcXwind();
		// The pattern puts a space before each number, and positive wind values get one more space
		// in front.
		DecimalFormat onePlace = new DecimalFormat(" 0.0");
		DecimalFormat twoPlaces = new DecimalFormat(" 0.00");

		String hwd = onePlace.format(m_Hwind);
		if ( m_Hwind > 0 ) { hwd = " "+ onePlace.format(m_Hwind); }
		String xwd = onePlace.format(m_Xwind);
		if ( m_Xwind > 0 ) { xwd = " "+ onePlace.format(m_Xwind); }
		String crfi = twoPlaces.format(m_crfi);
		
	    mHeadwindText.setText(hwd);
	    mCrosswindText.setText(xwd);
	    mCrfiText.setText(crfi);
	    
	    // Redraw the runway view, which recomputes its own wind values from the fields set above.
	    theRwyView.invalidate();
	}
	
	private void CalcXwind()
	{

		// The angle is runway heading minus wind direction, in degrees; sin and cos split the
		// speed into cross and head components.
		double wdd = (mRwy - wDir);
        
        m_Xwind = Math.sin(wdd*0.017453292519943295) * (-1*wSpd);
        m_Hwind = Math.cos(wdd*0.017453292519943295) * wSpd;
        
        m_crfi = 0;
        
        // m_crfi is chosen by the size of the crosswind alone, whatever its sign: below 11 it is
        // 0.20 + x/100 (5.13 gives 0.25), up to 16 it is 0.30 + (2x-20)/100 (13 gives 0.36), up to
        // 36 it is 0.25 + x/100, up to 41 it is (2x-10)/100, up to 51 it is 0.30 + x/100, and 51
        // or more leaves it at 0.
        double absXwind = m_Xwind;
        if ( absXwind < 0 )
        	{
        	absXwind = m_Xwind * -1.0;	
        	}
        if ( absXwind < 11 )
        	{ m_crfi =   0.20 + absXwind/100.0; }
        else if ( absXwind < 16 )
        	{ m_crfi =   0.30 + (-20.0 + 2*absXwind)/100.0; }
        else if ( absXwind < 36 )
        	{ m_crfi =   0.25 + absXwind/100.0; }
        else if ( absXwind < 41 )
        	{ m_crfi =   (-10.0 + 2*absXwind)/100.0; }
        else if ( absXwind < 51 )
        	{ m_crfi =   0.30 + absXwind/100.0; }
        
	}	

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

    public void onClick(View v) {
    	
    	}

	}//End of XWindActivity
