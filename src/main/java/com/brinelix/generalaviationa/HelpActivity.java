package com.brinelix.generalaviationa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Shows the help page HelpMainActivity names in gbls.mCurrentHelpFileName, from the app's assets.
 */
public class HelpActivity extends Activity {

	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setTitle("General Aviation Help");

		GAGlobals gbls = GAApp.getInstance().mGlobals;
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.loadUrl("file:///android_asset/" + gbls.mCurrentHelpFileName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_about) {
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
