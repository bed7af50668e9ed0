/*
 * Shows the app's version code and version name, read from the package manager, on a light yellow
 * screen. It has an OK button that closes the screen and a styled support button that opens an
 * email chooser. Both buttons go through the single onClick, which tells them apart by object
 * identity. sendEmail fills in the subject and body, and adds a recipient only when the support
 * address in the app globals is non-empty.
 */
package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener {

	TextView mVersionCode;
	TextView mVersionName;
	
	Button mOkButton;
	myGradientButton mEmailSupportButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.about);
    	setTitle("About General Aviation");

	    View theView = (View) findViewById(R.id.theAboutLayout);
	    theView.setBackgroundColor(getResources().getColor(R.color.myLtYellow));
	    
		mVersionCode = (TextView) findViewById(R.id.versionCodeVal);
		mVersionName = (TextView) findViewById(R.id.versionNameVal);
		
		mOkButton = (Button) findViewById(R.id.okButton);
		
		mOkButton.setOnClickListener(this);
		
		mEmailSupportButton = (myGradientButton) findViewById(R.id.supportEmailButton);
		mEmailSupportButton.setOnClickListener(this);
		mEmailSupportButton.mType = "Square";
		mEmailSupportButton.mGradType = "AirportId";
		mEmailSupportButton.mGradientColor = Color.GRAY;
		mEmailSupportButton.mBackColor = Color.WHITE;
		mEmailSupportButton.mTextColor = Color.BLUE;
		mEmailSupportButton.setBackgroundColor(Color.TRANSPARENT);
	    
		
		// If the package lookup throws, only the version name view shows the error text, and the
		// version code view keeps whatever the layout gave it.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersionCode.setText("Version Code: "+String.valueOf(packageInfo.versionCode));
			mVersionName.setText("Version Name: "+packageInfo.versionName);
		} catch (Exception ex) {
			ex.printStackTrace();
			mVersionName.setText("Cannot load Version!");
		}		
	    		
	}
	@Override
    public void onClick(View v) 	{
		// This compares against the exact view objects stored in onCreate, so a click from any
		// other view does nothing.
		if(v == mOkButton) {
			finish();
		} else 
		if (v == mEmailSupportButton) {
			sendEmail();
		} 
    }
	
	public void sendEmail() {
		GAApp lApp = GAApp.getInstance();
		GAGlobals gbls = lApp.mGlobals;
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);  
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "General Aviation Support Request Android");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\nEnter the message here.");
		// The message/rfc822 type limits the chooser to apps that handle email-style messages.
		sendIntent.setType("message/rfc822");
		// With an empty preference, EXTRA_EMAIL is left unset and the user enters the address in
		// the mail app. The field is expected to be non-null here.
		if (gbls.mDefSupportEmailPref.length()>0) {
		    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{gbls.mDefSupportEmailPref}); 
		}
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(sendIntent, "Send a Support Email"));
		 
	}
	

}
