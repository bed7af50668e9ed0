/*
 * Runs a VOR training screen in which a GEV view draws the aircraft and station, an HSI view draws
 * the instrument, and the activity keeps the heading and OBS inputs in step with both views. While
 * random mode is on, a Handler re-posts mUpdateTimeTask every 75 ms. Each tick moves the aircraft,
 * bounces it off the view edges, derives the heading from the step just taken and calls
 * CalcAndRedisplay, which sets the HSI's bearing to the station and redraws both views. Heading
 * and OBS each have an EditText and a SeekBar that update each other, with chgInProgress2 blocking
 * the echo. The timer is cancelled in onPause and restarted in onResume.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.Random;

public class VORActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener   {   
			
	
	private static final String TAG = "VORActivity";
		
	SeekBar mSeekAcHdg;
	SeekBar mSeekObs;
     
    VORHsiPovView theHsiView;
    VORGevPovView theGevView;
    
    EditText mAcHdgText;
    EditText mObsText;
    
    /**
     * Set while one heading or OBS control is updating its partner, so the change this causes in
     * the partner control is ignored instead of bouncing back.
     */
    boolean chgInProgress2 = false;
    
    boolean isRandom = true;
    /**
     * Speed step 1 to 4, which selects mApVelocityFactor 1, 2, 5 or 12 in onClick; onCreate resets
     * it to 1.
     */
    int isFast = 3;
    
    Point curApPoint;
    Point prvApPoint;
    
    private Handler mTimerHandler = new Handler();
    private long timerDelay = 75;
    private Random mRnd = new Random();
    
    Button mRandomButton;
    Button mFastButton;
    
    /**
     * mApVelocityX and mApVelocityY are pixels added per tick on each axis and are always
     * positive; the direction fields below supply the sign.
     */
    float mApVelocityFactor = 1;
    float mApVelocityX = 5;
    float mApVelocityY = 5;
    
    int directionLeftRight = 1;                               // 1 or -1
    int directionUpDown = 1;                                // 1 or -1
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vor);	
		
				
		setTitle("VOR");
		
		
		View theView = findViewById(R.id.theVorLayout);
		theView.setBackgroundColor(Color.YELLOW);
			   										
		mSeekAcHdg = (SeekBar)findViewById(R.id.seekAcHdg);
		mSeekObs = (SeekBar)findViewById(R.id.seekObs);
		
		theHsiView = (VORHsiPovView) findViewById(R.id.myHSIPOV);
		theGevView = (VORGevPovView) findViewById(R.id.myGevPov);
		
		theGevView.myParent = this;
		
		mAcHdgText = (EditText)findViewById(R.id.acHdgText);
		mObsText = (EditText)findViewById(R.id.ObsText);	
		
		chgInProgress2 = false;
		
		// Builds the two TextWatchers; their fields stay null until this runs, so it must come
		// before they are attached below.
		createTextListeners();	
		
		// Initial values are set before the watchers and the seek-bar listener are attached, so
		// they don't trigger the update paths.
		mAcHdgText.setText("90");
		mObsText.setText("270");			
		mSeekAcHdg.setProgress(90);
		mSeekObs.setProgress(270);
        
		mRandomButton = (Button)findViewById(R.id.randomButton);
		mRandomButton.setOnClickListener(this);
		mFastButton = (Button)findViewById(R.id.fastButton);
		mFastButton.setOnClickListener(this);
		
		isRandom = true;                                  // Start in "random" motion mode
		isFast = 1;
		mApVelocityFactor = 1;
		mFastButton.setText("Slower");                    // Next slower
		
		CalcAndRedisplay();	
	
		
        mAcHdgText.addTextChangedListener(mAcHdg_Listener);    // Install the listener for the aircraft heading 
        mObsText.addTextChangedListener(mObs_Listener);        // Install the listener for the initial obs
        
        
        mSeekAcHdg.setOnSeekBarChangeListener(this);
        mSeekObs.setOnSeekBarChangeListener(this);
        
        // Start the timer
        mTimerHandler.removeCallbacks(mUpdateTimeTask);
        // The task is posted to a Handler on the main thread, so the first tick cannot start
        // before onCreate returns and the two points below are set.
        mTimerHandler.postDelayed(mUpdateTimeTask, timerDelay);   
        
        // Seeds the previous and current positions from the GEV view so the first heading is
        // computed from a real step.
        prvApPoint = new Point(theGevView.curApPoint.x, theGevView.curApPoint.y);
        curApPoint = new Point(theGevView.curApPoint.x, theGevView.curApPoint.y);
       
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                               								
	} // End of onCreate
	   
    
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.helpaboutmenu, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean retVal = true;
		int id = item.getItemId();
		
		switch (id) 
		{	
		
	 	  case R.id.action_help:
			  Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
        	  startActivity(lHelpActivity);	            
	        	break;
	        	
	  	  case R.id.action_about:
	  		  Intent lAboutActivity = new Intent(this, AboutActivity.class);
	          startActivity(lAboutActivity);	     
	        	break;	
		
		default:
			retVal =  super.onOptionsItemSelected(item);
			break;
		}
		
		return retVal;
	}	
    
    @Override
    public void onResume() {
		super.onResume();	
		// Removing first keeps only one tick pending, so repeated resumes don't run the loop at
		// double rate. If random mode is off, that single tick does nothing and doesn't re-post.
		mTimerHandler.removeCallbacks(mUpdateTimeTask);
        mTimerHandler.postDelayed(mUpdateTimeTask, timerDelay);   
	}
    
    @Override
    public void onPause() {
		super.onPause();	
		mTimerHandler.removeCallbacks(mUpdateTimeTask);
		
	}
    
    private Runnable mUpdateTimeTask = new Runnable() 
	  {
		   @Override
		   public void run() 
		   {	
			   // This is the function that is continuously called at the interval (previously set) to redraw the screen
		   // Here is the calculation of the "next" aircraft position
			   
		   if (isRandom) {                                                            // Give it a random path
			    
			   float accx = mApVelocityX * directionLeftRight;
			   float accy = mApVelocityY * directionUpDown;
			   
			   curApPoint = new Point(theGevView.curApPoint.x, theGevView.curApPoint.y);           
			   // Example: at (100,50), moving right and up with velocities 5 and 3, the next point
			   // is (105,47).
			   Point newPoint = new Point((int)(curApPoint.x + accx), (int)(curApPoint.y + accy));		
			   
			   ckCurApPoint(newPoint);                            // Does bounds checking
			   
			   // Heading runs from the previous point to the clamped new one. Screen y grows
			   // downward, so y is subtracted the other way to make north positive. atan2(dx, dy)
			   // times degrees-per-radian then gives the angle clockwise from north: dx 5 and dy 0
			   // give 90, while dx -5 and dy 5 give -45, which becomes 315.
			   double hdgY = prvApPoint.y - curApPoint.y;                     // Y=0 is at the top of the screen		   	    
			   double hdgX = curApPoint.x - prvApPoint.x;
			   
			   float lAcHdg = (float)Math.atan2(hdgX, hdgY) * 57.29578f;      // In degrees at last
				
			   // atan2 returns -180 to 180 degrees, so adding 360 to negative values yields 0 to
			   // 360.
			   if (lAcHdg < 0.f) lAcHdg += 360;
			   if (lAcHdg > 360.f) lAcHdg -= 360;
			   
			   theGevView.curApPoint = curApPoint;
			   
			   theGevView.acHdg = (int)(lAcHdg);
			   theHsiView.acHdg = (int)(lAcHdg);		
			   
			   // Moving the heading seek bar fires its listener, which rewrites the heading text.
			   mSeekAcHdg.setProgress((int)(lAcHdg));
			   
			   CalcAndRedisplay();	
			   
		       mTimerHandler.removeCallbacks(mUpdateTimeTask);
		       mTimerHandler.postDelayed(mUpdateTimeTask, timerDelay);   
		   } 
		    }		    
		  };		  
		  
		  
		  /**
		   * Takes the unclamped next position and saves the view's current position as the
		   * previous point. It clamps the new point inside the view, less the aircraft's 12 by 15
		   * size. On hitting a wall, it picks a new random speed and turns the motion back toward
		   * the inside.
		   */
		  public void ckCurApPoint(Point newPoint) {
			  
			  prvApPoint = new Point(theGevView.curApPoint.x, theGevView.curApPoint.y);           
			  
			  curApPoint = new Point(newPoint.x, newPoint.y);           
			 			       // Next point
			   
			   int apWidth = 12;                // Width of aircraft 			     
			   int apHeight = 15;
			   
			   int minX = 0; int minY = 0;
			   int maxX = (int)theGevView.getWidth() - (int)apWidth;                                          // Set to force bounce off the view edges
			   int maxY = (int)theGevView.getHeight() - (int)apHeight;
			   
			   
			   if (curApPoint.x < minX) {                 // Bounce off the left wall
				   curApPoint.x = minX;
				   float rndTemp = mRnd.nextFloat();
				   // Left and top bounces give the factor times 1 to 2 pixels per tick.
				   mApVelocityX = (mApVelocityFactor * (rndTemp + 1));         // Get a new velocity
				   directionLeftRight = 1;                                                         // Now moving right
			   }
			   
			   if (curApPoint.y < minY) {                 // Bounce off the top wall
				   curApPoint.y = minY;
				   float rndTemp = mRnd.nextFloat();
				   mApVelocityY = (mApVelocityFactor * (rndTemp + 1));         // Get a new velocity
				   directionUpDown = 1;                                                         // And down it will go
			   }
			   		   
			   if (curApPoint.x > maxX) {                 // Bounce off the right wall
				   curApPoint.x = maxX;
				   float rndTemp = mRnd.nextFloat();
				   // Right and bottom bounces give the factor times 2 to 3; for example, factor 5
				   // with nextFloat 0.4 gives 12.
				   mApVelocityX = (mApVelocityFactor * (rndTemp + 2));         // Get a new velocity
				   directionLeftRight = -1;                                                         // Now moving left
			   }
			   
			   if (curApPoint.y > maxY) {                 // Bounce off the bottom wall
				   curApPoint.y = maxY;
				   float rndTemp = mRnd.nextFloat();
				   mApVelocityY = (mApVelocityFactor * (rndTemp + 2));         // Get a new velocity
				   directionUpDown = -1;                                                         // Now moving up
			   }
	  }
		  
		  
		  
   public void createTextListeners() {
	   
	   
	   mAcHdg_Listener = new TextWatcher() {
			   
		   @Override
			  public void afterTextChanged(Editable s) {}

			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			  @Override
			  public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			    // Ignores empty text and any edit made while another control holds chgInProgress2.
			    if(s.length() >= 1 && !chgInProgress2) {
	            	chgInProgress2 = true;
	            	
	            	int lAcHdg = 1;
	            	try {
	            		// Text that isn't an integer leaves the value at 1, and results are
	            		// clamped to 1..360: "400" becomes 360, and "-5" or "abc" become 1.
	            		lAcHdg = Integer.parseInt(s.toString());
	            	} catch (Exception e){}
	            	
	            	if (lAcHdg < 1) lAcHdg = 1;
	            	if (lAcHdg > 360) lAcHdg = 360;
			    	
	            	theHsiView.acHdg = lAcHdg;
	              	theGevView.acHdg = lAcHdg;
	              	
	              	// chgInProgress2 is still set, so onProgressChanged returns at once and does
	              	// not rewrite this field.
	              	mSeekAcHdg.setProgress(lAcHdg);
	              	CalcAndRedisplay();
	              	chgInProgress2 = false;
			    }			    
	  		  } // Text Changed
		};
		
	   
	   mObs_Listener = new TextWatcher() {
			   		   
		   @Override
			  public void afterTextChanged(Editable s) {}

			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			  @Override
			  public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			    // Same path as the heading watcher, applied to the OBS value on both views.
			    if(s.length() >= 1 && !chgInProgress2) {
	            	chgInProgress2 = true;
	            	int lObs = 1;
	            	try {
	            		lObs = Integer.parseInt(s.toString());
	            	} catch (Exception e){}
	            	
	            	if (lObs < 1) lObs = 1;
	            	if (lObs > 360) lObs = 360;
			    	
	            	theHsiView.mObs = lObs;
	              	theGevView.mObs = lObs;
	              	
	              	mSeekObs.setProgress(lObs);
	              	CalcAndRedisplay();
	              	chgInProgress2 = false;
			    }		
	  		  } // Text Changed
		};
		

   } // Create Text Listeners
   
	 
   public void CalcAndRedisplay() {   
	   // Given this argument order, relBrg is the compass direction of the aircraft as seen from
	   // the VOR.
	   theHsiView.relBrg = bearingFrom(theGevView.curApPoint, theGevView.curVorPoint);           // Recompute the bearing to the VOR
	   theHsiView.invalidate();
   	   theGevView.invalidate();
   }
   
   TextWatcher mAcHdg_Listener;
   TextWatcher mObs_Listener;
 
   
   // Process the seekbar
   @Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
	   
	   if (seekBar.getId() == R.id.seekAcHdg) {
		   
		      if (chgInProgress2) return;
    	  		chgInProgress2 = true;	  
		   
    	  // Seek position 0 maps to 1, so progress p shows as p+1 in the text and the views.
    	  int lAcHdg = progress + 1;
	    	
	  	  // Detaching the watcher around setText keeps this programmatic edit from running the
	  	  // watcher's update path.
	  	  mAcHdgText.removeTextChangedListener(mAcHdg_Listener);
	  	  mAcHdgText.setText(Integer.toString(lAcHdg));
	  	  mAcHdgText.addTextChangedListener(mAcHdg_Listener);
	  	  
	  	  theHsiView.acHdg = lAcHdg;
	  	  theGevView.acHdg = lAcHdg;
	  	  
	  	  chgInProgress2 = false;	 
	  	  
	   } else if (seekBar.getId() == R.id.seekObs) {
		   
		   if (chgInProgress2) return;
     		chgInProgress2 = true;	  
		   
		   int lObs = progress + 1;
	    		    	
		  	mObsText.removeTextChangedListener(mObs_Listener);
		  	mObsText.setText(Integer.toString(lObs));
		  	mObsText.addTextChangedListener(mObs_Listener);
		  	
		  	theHsiView.mObs = lObs;
		  	theGevView.mObs = lObs;
		  	
		  	chgInProgress2 = false;	 
	   } 	  
	  	  
  	  // Runs for either bar, and for any other SeekBar, except when an early return above applies.
  	  CalcAndRedisplay();	
   
	} // End of onProgressChanged for the seekbars
   

	// Unused
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {	  
	}


		
	
	@Override
	public void onClick(View v) 
	{	
			// Toggles between random motion and Drag. Only the switch back to random re-posts the
			// timer, because the tick stops re-posting itself while random mode is off.
			if (v == mRandomButton) 
			{
				if (isRandom) {
					isRandom = false;
					mRandomButton.setText("Drag");
				} else {
					isRandom = true;   
					mRandomButton.setText("Random");
					
				    mTimerHandler.removeCallbacks(mUpdateTimeTask);
			        mTimerHandler.postDelayed(mUpdateTimeTask, timerDelay);   
			        
				}
		    } else if (v == mFastButton) {
		    	// Cycles through steps 1, 2, 3, 4 and back to 1, with factors 1, 2, 5 and 12.
		    	if (isFast == 1) {
		    		isFast = 2;
		    		mFastButton.setText("Slow");
		    		mApVelocityFactor = 2;		    		
		    	} else if (isFast == 2) {
		    		isFast = 3;
		    		mFastButton.setText("Fast");
		    		mApVelocityFactor = 5;		    		
		    	} else if (isFast == 3) {
		    		isFast = 4;
		    		mFastButton.setText("Faster");
		    		mApVelocityFactor = 12;		    		
		    	} else {
		    		isFast = 1;
		    		mFastButton.setText("Slower");
		    		mApVelocityFactor = 1;		    		
		    	}
		    	
		    	// New speeds are the factor times 1 to 2 on each axis and take effect at once,
		    	// with directions unchanged; at factor 5 they fall between 5 and 10 pixels per
		    	// tick.
		    	float rndTemp = mRnd.nextFloat();
		    	rndTemp+=1;
			    mApVelocityX = (mApVelocityFactor * (rndTemp));
			    
			    rndTemp = mRnd.nextFloat() + 1;
 			    mApVelocityY = (mApVelocityFactor * (rndTemp));
		      }
	}

	
	public float bearingFrom(Point brgFromPt, Point brgToPt) 
	{  	
	    // Angle of the vector from brgToPt to brgFromPt in screen coordinates, where 0 points
	    // right and 90 points down.
	    float angInRadians = (float)Math.atan2(brgFromPt.y - brgToPt.y, brgFromPt.x - brgToPt.x);
	    float ang = (float)(angInRadians * 57.29577951308232);  
		
	    if (ang < 0) ang += 360f;	 
	    
                    // Adding 90 puts north up with clockwise positive, giving a result in (0,
                    // 360]. A from-point directly right of the to-point gives 0+90=90, directly
                    // below gives 90+90=180, and directly above gives -90+360+90=360.
                    ang = 90 + ang;          
            if (ang > 360) ang -= 360;	
            
	    return ang;
	}
	

}
