/*
 * Screen for registering an email and password, restoring subscriptions and requesting a password
 * reset. initFields fills the three text fields from the shared GAGlobals user values and wires
 * the three buttons to onClick, which checks network availability before each action. Register
 * validates input in clickRegButton and starts an asynchronous RegisterEmail request that reports
 * back through registrationHandler. Restore and reset first save the typed user to preferences,
 * then start their requests on gbls.mSubscriptions.
 */
package com.brinelix.generalaviationa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.Locale;

/**
 *
 * Activity for Registration/Restore/Reset.
 */
public class RegisterActivity extends GACommonActivity implements View.OnClickListener {

	/**
	 * Message handler that displays the outcome of an attempt to register
	 **/
	@SuppressLint("HandlerLeak")
	public Handler registrationHandler = new Handler() {
		// Built with the no-argument Handler constructor, so it runs on the thread that created
		// the activity, where the views may be updated. It expects msg.obj to be a String. After
		// showing it, the password field is reloaded from gbls.mPSW and the new-password field is
		// cleared.
		public void handleMessage(Message msg) {
			GAApp lApp = GAApp.getInstance();

			GAGlobals gbls = lApp.mGlobals;

			String result = ((String) msg.obj);

			showMsg(result);
			mPswText.setText(gbls.mPSW);
			mNewPswText.setText("");
		}
	};

	private static final String TAG = "RegisterActivity";

	EditText mUidText;
	EditText mPswText;
	/**
	 * Optional new password, passed to RegisterEmail alongside the current one.
	 */
	EditText mNewPswText;
	myGradientButton mRegisterButton;
	myGradientButton mRestoreButton;
	myGradientButton mResetButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		setTitle("Register/Restore/Reset");

		initFields();
	}

	/**
	 * Create overflow menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.helpaboutmenu, menu);
		return true;
	}

	/**
	 * Overflow menu selection
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		boolean returnFlag;

		// Help and About each open their own activity; any other item goes to the parent class's
		// handling.
		switch (id) {
		case R.id.action_help:
			Intent lHelpActivity = new Intent(this, HelpMainActivity.class);
			startActivity(lHelpActivity);

			returnFlag = true;
			break;

		case R.id.action_about:
			Intent lAboutActivity = new Intent(this, AboutActivity.class);
			startActivity(lAboutActivity);

			returnFlag = true;
			break;

		default:
			returnFlag = super.onOptionsItemSelected(item);
			break;
		}

		return returnFlag;
	}

	/**
	 * Must run after setContentView, since findViewById finds views only in the inflated layout.
	 * All three buttons get the same square gradient style, with a transparent background so the
	 * gradient drawing shows.
	 */
	public void initFields() {
		GAApp lApp = GAApp.getInstance();

		GAGlobals gbls = lApp.mGlobals;

		Resources res = GAApp.getInstance().getResources();

		mUidText = (EditText) findViewById(R.id.email);
		mPswText = (EditText) findViewById(R.id.password);
		mNewPswText = (EditText) findViewById(R.id.newpassword);

		// Set up onCLickListeners so we will be notified of button clicks
		// and set the look for the buttons
		mRegisterButton = (myGradientButton) findViewById(R.id.registerUser);
		mRegisterButton.setOnClickListener(this);
		mRegisterButton.mType = "Square";
		mRegisterButton.mGradType = "AirportId";
		mRegisterButton.mGradientColor = res.getColor(R.color.myLtGreen);
		mRegisterButton.mBackColor = Color.WHITE;
		mRegisterButton.mTextColor = Color.BLUE;
		mRegisterButton.setBackgroundColor(Color.TRANSPARENT);

		mRestoreButton = (myGradientButton) findViewById(R.id.restoreSubs);
		mRestoreButton.setOnClickListener(this);
		mRestoreButton.mType = "Square";
		mRestoreButton.mGradType = "AirportId";
		mRestoreButton.mGradientColor = res.getColor(R.color.myLtGreen);
		mRestoreButton.mBackColor = Color.WHITE;
		mRestoreButton.mTextColor = Color.BLUE;
		mRestoreButton.setBackgroundColor(Color.TRANSPARENT);

		mResetButton = (myGradientButton) findViewById(R.id.resetPsw);
		mResetButton.setOnClickListener(this);
		mResetButton.mType = "Square";
		mResetButton.mGradType = "AirportId";
		mResetButton.mGradientColor = res.getColor(R.color.myLtGreen);
		mResetButton.mBackColor = Color.WHITE;
		mResetButton.mTextColor = Color.BLUE;
		mResetButton.setBackgroundColor(Color.TRANSPARENT);

		mUidText.setText(gbls.mUID);
		mPswText.setText(gbls.mPSW);
		mNewPswText.setText("");

		// prevent keyboard auto popup
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * An on-click listener implementation to handle button clicks
	 * 
	 * @param v
	 *            - the view object upon which this method was called
	 */
	public void onClick(View v) {
		GAApp lApp = GAApp.getInstance();

		GAGlobals gbls = lApp.mGlobals;

		// Each branch checks the network first, so no request starts while offline.
		if (v == mRegisterButton) {
			if (!(lApp.isNetworkConnected())) {
				showMsg("No network connection is available, please enable an internet connection to use this function.");
			}
			else {
				clickRegButton();
			}
		}
		else if (v == mRestoreButton) {
			if (!(lApp.isNetworkConnected())) {
				showMsg("No network connection is available, please enable an internet connection to use this function.");
			}
			else if (gbls.mPSW.length() > 0 && !(mPswText.getText().toString().equals(gbls.mPSW))) {
				showMsg("The password is incorrect, please enter the correct password to restore.");
			}
			else {
				// save user in preferences
				gbls.saveUserInPrefs(mUidText.getText().toString(), mPswText.getText().toString());

				// restore by Email
				String lId = mUidText.getText().toString();
				// Restore by email runs only when an email is entered, but the device restore
				// below runs in both cases.
				if (lId.length() > 0) {
					gbls.mSubscriptions.new FindSubscriptionsForEmail(lId, null).execute();
					String lMsg = "The Restore request has been submitted it might take a few seconds.";
					lMsg += " Use the Subscriptions page to check for results.";
					showMsg(lMsg);
				}
				else {
					String lMsg = "An Email must be entered to restore by Email.";
					lMsg += " An attempt will be made to restore by device.";
					showMsg(lMsg);
				}

				// restore by Device
				gbls.mSubscriptions.findProductsPurchasedAtPlayStore(this);
			}
		}
		else if (v == mResetButton) {
			if (!(lApp.isNetworkConnected())) {
				showMsg("No network connection is available, please enable an internet connection to use this function.");
			}
			else {
				// save user in preferences
				gbls.saveUserInPrefs(mUidText.getText().toString(), mPswText.getText().toString());

				// reset their password
				gbls.mSubscriptions.new pswReset(null).execute();

				// user has to enter their new password
				mUidText.setText(gbls.mUID);
				// After the reset starts, the stored password is cleared and shown empty, so the
				// user must type the new one sent by email.
				gbls.mPSW = "";
				mPswText.setText(gbls.mPSW);

				String lMsg = "Password reset initiated for email [" + gbls.mUID + "]";
				lMsg += " You will receive an email with your new password.";

				showMsg(lMsg);
			}
		}
	}

	/**
	 * Checks run in order and only the first failure is shown: empty email, empty password, then
	 * the length limits. A 99-character email passes and a 100-character one is rejected. The
	 * email is upper-cased with the default locale before checking and sending. The new password
	 * is passed on without checks.
	 */
	void clickRegButton() {
		String newEmail = mUidText.getText().toString().toUpperCase(Locale.getDefault());
		String oldPsw = mPswText.getText().toString();
		String newPsw = mNewPswText.getText().toString();

		String msg;

		if (newEmail.length() < 1) {
			msg = "An Email ID is required for registration.";
			showMsg(msg);
		}
		else if (oldPsw.length() < 1) {
			msg = "A Password is required for registration.";
			showMsg(msg);
		}
		else if (newEmail.length() >= 100) {
			msg = "The Email ID must be less than 100 characters.";
			showMsg(msg);
		}
		else if (oldPsw.length() >= 50) {
			msg = "A Password must be less than 50 characters.";
			showMsg(msg);
		}
		else {

			GAApp lApp = GAApp.getInstance();

			GAGlobals gbls = lApp.mGlobals;

			// have the request notify our registration handler
			gbls.mSubscriptions.new RegisterEmail(newEmail, oldPsw, newPsw, registrationHandler).execute();
		}
	}

}
