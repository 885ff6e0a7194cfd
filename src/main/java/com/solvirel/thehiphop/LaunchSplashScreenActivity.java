/*
 * Splash activity that prepares the app and then fetches the channel listing in the background. On
 * creation it clears the subscribed channels of any user left in GlobalSettings, loads app
 * preferences, and stores the device's ANDROID_ID as the device UDID. On resume it shows a
 * progress dialog and posts a runnable to the MessagesHandlerManager that starts a
 * FetchChannelsListingManager thread, handing it this activity, the handler and the dialog. The
 * IErrorHandler and IAsyncCommandHandler methods all work on that same static dialog.
 * showErrorDialog also routes its OK button either to finishing the activity or to the login
 * screen.
 */
package com.solvirel.thehiphop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.solvirel.thehiphop.manager.FetchChannelsListingManager;
import com.solvirel.thehiphop.manager.LaunchNewActivityManager;
import com.solvirel.thehiphop.manager.MessagesHandlerManager;
import com.solvirel.thehiphop.util.AppPreferencesSolvirel;
import com.solvirel.thehiphop.util.Dialogs;
import com.solvirel.thehiphop.util.GlobalSettings;

/**
 * Splash screen that shows a progress dialog and starts fetching the channel listing on a
 * background thread. This happens on every resume that finds no fetch running, not only the first
 * launch.
 */
public class LaunchSplashScreenActivity extends Activity implements IErrorHandler,IAsyncCommandHandler {
	private static String tagAppClass = "LaunchSplashScreenActivity";

	/**
	 * Static, so the reference is shared across instances of this activity. onResume checks it
	 * before starting a fetch, and dismissDialog and activityCleanup null it after dismissing it.
	 * The same reference goes to the fetch thread and to LaunchNewActivityManager.
	 */
	protected static ProgressDialog initializingDialog = null;
	private String android_id;

	private Intent intent = null;
	private MessagesHandlerManager handler;

	private boolean isAutoLoginSet = false;
	/**
	 * Set by showErrorDialog for an "another device" error, then read and reset by the dialog
	 * listener to choose between finishing and opening the login screen.
	 */
	private boolean isUserAlreadyLoggedIn = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tagAppClass,"onCreate():: Called");

		// Dropping any reference left by an earlier instance makes the onResume that follows show
		// a new dialog and start a fetch.
		LaunchSplashScreenActivity.initializingDialog = null;

		// Clears the subscriptions of a user kept from an earlier session before the listing is
		// fetched again.
		if(GlobalSettings.getUser() != null){
			Log.i(tagAppClass,"onCreate():: Cleaning last logged in user");
			GlobalSettings.getUser().unSetUserSubscribedChannels();
		}
		// Must exist before onResume, which posts the fetch onto this handler.
		handler = new MessagesHandlerManager(this);


		setContentView(R.layout.activity_launch_splash_screen);
		//load setting
		AppPreferencesSolvirel.initializeAppPreference(LaunchSplashScreenActivity.this);
		GlobalSettings.setScreenLevel(1);

		// The device's ANDROID_ID is kept in GlobalSettings as the device UDID.
		android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		GlobalSettings.setDeviceUDID(android_id);

		Log.i(tagAppClass,"onCreate():: Exiting");

	}

	@Override
	public void onResume() {

		Log.i(tagAppClass,"onResume():: Called");
		super.onResume();

		// A new dialog and another fetch, unless an earlier resume's fetch is still running with its
		// dialog showing.
		if(LaunchSplashScreenActivity.initializingDialog == null || !LaunchSplashScreenActivity.initializingDialog.isShowing()){
			// The four-argument show makes an indeterminate dialog that the user cannot cancel, so
			// it stays until code dismisses it.
			LaunchSplashScreenActivity.initializingDialog = ProgressDialog.show(this,"Initializing Application", "Please wait...", true);

			// The runnable reads initializingDialog when it runs, 210 ms after this post, so the
			// fetch receives the dialog created just above.
			handler.postDelayed(new PullChannelsListingAsynchronously(), 210);							
		}
		Log.i(tagAppClass,"onResume():: Exiting");
	}

	@Override
	protected void onPause() {

		Log.i(tagAppClass,"onPause():: Called");
		super.onPause();
		Log.i(tagAppClass,"onPause():: Exiting");

	}
	@Override
	protected void onDestroy() {

		Log.i(tagAppClass,"onDestroy():: Exiting");
		super.onDestroy();
		Log.i(tagAppClass,"onDestroy():: Exiting");

	}

	@Override
	public void showErrorDialog(String errorTitle, String errorMessage,
			String btnMessage, DialogInterface.OnClickListener errorDialogListener, Context context) {

		Log.i("LaunchSplashScreenActivity::showErrorDialog()", " showing Error Dialog");
		// Assumes the dialog is non-null. That holds after onResume and until dismissDialog or
		// activityCleanup sets it to null.
		LaunchSplashScreenActivity.initializingDialog.dismiss();

		// Matching on the message text is the only way this flag gets set. Such an error sends the
		// OK button to the login screen instead of closing the activity.
		if(errorMessage.contains("logged in on another device")){
			this.setUserAlreadyLoggedIn(true);
		}

		// Only the caller's title, message and context are used. The button text is always "OK",
		// and ServerConnectionDialogListener always handles the click.
		AlertDialog dialog = Dialogs.errorDialogOneButton(errorTitle, errorMessage, 
				"OK", new ServerConnectionDialogListener(), context);

		dialog.show();
	}

	/**
	 * Runs on the handler's thread and moves the fetch onto its own thread, so the network work
	 * does not run on the thread the handler posts to.
	 */
	private class PullChannelsListingAsynchronously implements Runnable{

		@Override
		public void run() {
			Log.i(tagAppClass,"PullChannelsListingAsynchronously():: Called");
			// Set before the thread starts, so the flag is already in place when the fetch runs.
			GlobalSettings.setChannelListingLoadedFromSplashScreen(true);
			Thread initChannelsFetchingThread  = new Thread( new FetchChannelsListingManager(
					LaunchSplashScreenActivity.this,handler,initializingDialog));
			initChannelsFetchingThread.start();
			Log.i(tagAppClass,"PullChannelsListingAsynchronously():: exiting");
		}

	}


	/**
	 * With neither flag set, OK finishes the activity. Otherwise it clears the logged-in flag, so
	 * a later error starts from false, and opens UserLoginScreenActivity on the UI thread. The
	 * dialog passed along was dismissed by showErrorDialog but not nulled.
	 */
	private class ServerConnectionDialogListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int id) {

			Log.i("LaunchSplashScreenActivity:ServerConnectionDialogListener::onClick()", " Exiting App...");

			if(!isUserAlreadyLoggedIn() && !isAutoLoginSet){
				LaunchSplashScreenActivity.this.finish();
			}else{
				LaunchSplashScreenActivity.this.setUserAlreadyLoggedIn(false);

				intent = new Intent(LaunchSplashScreenActivity.this,UserLoginScreenActivity.class);
				LaunchSplashScreenActivity.this.runOnUiThread(new LaunchNewActivityManager(
						intent,LaunchSplashScreenActivity.this,LaunchSplashScreenActivity.initializingDialog));
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(tagAppClass,"onConfigurationChanged():: Called...");
		super.onConfigurationChanged(newConfig);

		// Landscape swaps the force-not-fullscreen flag for fullscreen and dims the system bars.
		// Portrait reverses both steps.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			Log.d(tagAppClass,"onConfigurationChanged():: LANDSCAPE ORIENTATION");
			handleUILandscapeOrientationChange();


		}else{
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			Log.d(tagAppClass,"onConfigurationChanged():: PORTRAIT ORIENTATION");
			handleUIPortraitOrientationChange();
		}
	}

	/**
	 * Only logs, so it is an empty hook for portrait layout changes.
	 */
	public void handleUIPortraitOrientationChange(){
		Log.i(tagAppClass,"handleUIPortraitOrientationChange() Called...");
		Log.i(tagAppClass,"handleUIPortraitOrientationChange() Exiting...");
	}

	/**
	 * Only logs, so it is an empty hook for landscape layout changes.
	 */
	public void handleUILandscapeOrientationChange(){
		Log.i(tagAppClass,"handleUILandscapeOrientationChange() Called...");
		Log.i(tagAppClass,"handleUILandscapeOrientationChange() Exiting...");
	}

	/**
	 * Nulling the dialog means the next onResume shows a new dialog and starts another fetch.
	 */
	@Override
	public void dismissDialog() {

		if(LaunchSplashScreenActivity.initializingDialog != null){
			LaunchSplashScreenActivity.initializingDialog.dismiss();
			LaunchSplashScreenActivity.initializingDialog = null;
		}
	}

	@Override
	public void activityCleanup() {

		// Same dismissal as dismissDialog, followed by closing the splash screen.
		if(LaunchSplashScreenActivity.initializingDialog != null){
			LaunchSplashScreenActivity.initializingDialog.dismiss();
			LaunchSplashScreenActivity.initializingDialog = null;
		}
		finish();

	}

	@Override
	public void successMessage(String message) {
	}

	public boolean isUserAlreadyLoggedIn() {
		return isUserAlreadyLoggedIn;
	}

	public void setUserAlreadyLoggedIn(boolean isUserAlreadyLoggedIn) {
		this.isUserAlreadyLoggedIn = isUserAlreadyLoggedIn;
	}
}
