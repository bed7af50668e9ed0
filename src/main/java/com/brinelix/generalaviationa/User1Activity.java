/*
 * Shows one of four user-configured web pages in a WebView, with back, forward, reload and
 * text-size buttons. onCreate picks the title and URL slot from the launching intent's type and
 * falls back to built-in defaults when shared preferences hold no saved value. After initFields
 * has bound the views, it loads that URL. The reload button loads whatever is typed in the URL
 * field, and the two font buttons step the WebView text zoom by 10 and save the new value to
 * shared preferences.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

public class User1Activity extends Activity implements View.OnClickListener {
	 
	static final String TAG = "User1Activity";
	
	Button mBackButton;
	Button mForwardButton;
	Button mRefreshButton;
	myGradientButton mFontPlusButton;
	myGradientButton mFontMinusButton;
	
	EditText mUserURLText;
	WebView mWebView;
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user1);
		
		GAApp lApp = GAApp.getInstance();
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
		
		View theView = findViewById(R.id.user1Layout);
		theView.setBackgroundColor(GAApp.getInstance().getResources().getColor(R.color.myLemonChiffon));
		
		Intent lIntent = getIntent();
		String lUrlNum = lIntent.getType();
		
		String lTtl = lPrefs.getString("Url1Title", "Weather");
		String lURL = lPrefs.getString("Url1URL", "https://www.aviationweather.gov");
		
		// Slot 1 values are read first and are replaced only for type "2", "3" or "4", so any
		// other type string shows slot 1. Each getString default applies only when that key was
		// never saved.
		if (lUrlNum.equals("2")) {
		 lTtl = lPrefs.getString("Url2Title", "TFR");
		 lURL = lPrefs.getString("Url2URL", "https://tfr.faa.gov");		
		} else if (lUrlNum.equals("3")){
		 lTtl = lPrefs.getString("Url3Title", "WX Brief");
		 lURL = lPrefs.getString("Url3URL", "https://www.1800wxbrief.com");				
		} else if (lUrlNum.equals("4")){
		 lTtl = lPrefs.getString("Url4Title", "FAA");
		 lURL = lPrefs.getString("Url4URL", "https://www.faa.gov");						
		}
				
		
		setTitle(lTtl);
		
		// Must run before the next lines, which use the fields it assigns.
		initFields();
		
		mUserURLText.setText(lURL);
	    
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    
	    // Replaces the "Initializing" placeholder page that initFields loaded.
	    mWebView.loadUrl(lURL);
	    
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
		boolean retVal = true;
		int id = item.getItemId();
		
		// Help and About each start their own activity and return true; any other item returns the
		// base class result.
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
	
	
	/**
	 * Looks up every control and registers this activity as click listener for all five buttons.
	 * It styles both zoom buttons the same way: square, radial gradient, transparent background.
	 */
	public void initFields() {
		Resources res = GAApp.getInstance().getResources();
		
		mUserURLText = (EditText) findViewById(R.id.userUrlText);
				
		mBackButton = (Button) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(this);
        
        mForwardButton = (Button) findViewById(R.id.forwardButton);
        mForwardButton.setOnClickListener(this);
  
        mRefreshButton = (Button) findViewById(R.id.refreshButton);
        mRefreshButton.setOnClickListener(this);
        
        mFontPlusButton = (myGradientButton) findViewById(R.id.plusButton);
        mFontPlusButton.mType = "Square";
        mFontPlusButton.mGradType = "Radial";
        mFontPlusButton.mGradientColor = res.getColor(R.color.myLtBlue);
        mFontPlusButton.mBackColor = Color.WHITE;
        mFontPlusButton.mTextColor = Color.BLACK;
        mFontPlusButton.setBackgroundColor(Color.TRANSPARENT);
        mFontPlusButton.setOnClickListener(this);
        
        mFontMinusButton = (myGradientButton) findViewById(R.id.minusButton);
        mFontMinusButton.mType = "Square";
        mFontMinusButton.mGradType = "Radial";
        mFontMinusButton.mGradientColor = res.getColor(R.color.myLtBlue);
        mFontMinusButton.mBackColor = Color.WHITE;
        mFontMinusButton.mTextColor = Color.BLACK;
        mFontMinusButton.setBackgroundColor(Color.TRANSPARENT);
        mFontMinusButton.setOnClickListener(this);
        
        mWebView = (WebView) findViewById(R.id.webView1);
        
	    String summary = "<html><body>Initializing</body></html>";
	    mWebView.loadData(summary, "text/html", null);
	}
	
	@Override
	public void onClick(View v) {
				
		// Buttons are matched by identity against the fields set in initFields, so a click from
		// any other view does nothing.
		if (v == mBackButton) {
			mWebView.goBack();
		} else if (v == mForwardButton) {
			mWebView.goForward();
		} else if (v == mRefreshButton) {			
			// Reload uses the field's current text, so typing a new address and pressing reload
			// navigates there.
			String lURL = mUserURLText.getText().toString();
			mWebView.loadUrl(lURL);
		} else if (v == mFontPlusButton) {
			textBigger();
		} else if (v == mFontMinusButton) {
			textSmaller();
		}	
	}

	
	private void textSmaller()
    {
		WebSettings settings = mWebView.getSettings();
		// Steps of 10 from the WebView default of 100 give 90, 80 and so on; the guard stops
		// further steps once zoom is no longer above 0.
		if (settings.getTextZoom() > 0) 
		{
			int lZoom = settings.getTextZoom() - 10;
			settings.setTextZoom(lZoom); 
			
			GAApp lApp = GAApp.getInstance();
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
					
			SharedPreferences.Editor lSpEde = lPrefs.edit();
			// The zoom is saved as a string, and commit writes it synchronously before returning.
			lSpEde.putString("MetarFontZoom", String.valueOf("" + lZoom));
			lSpEde.commit();
		}
    }
	
	
	private void textBigger()
    {
		WebSettings settings = mWebView.getSettings();
		// From 100 in steps of 10, the guard lets zoom reach 300 and then blocks further
		// increases.
		if (settings.getTextZoom() < 300) 
		{
			int lZoom = settings.getTextZoom() + 10;
			settings.setTextZoom(lZoom); 
			
			GAApp lApp = GAApp.getInstance();
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(lApp);
					
			SharedPreferences.Editor lSpEde = lPrefs.edit();
			lSpEde.putString("MetarFontZoom", String.valueOf("" + lZoom));
			lSpEde.commit();
		}
    }
	
}
