package com.solvirel.thehiphop.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

/**
 * Run on the UI thread: dismisses the progress dialog, opens the next screen and closes the
 * current one.
 */
public class LaunchNewActivityManager implements Runnable {
	private static String tagAppClass = "LaunchNewActivityManager";

	private Intent intent;
	private Activity parentActivity;
	private ProgressDialog initializingDialog;

	public LaunchNewActivityManager(Intent intent, Activity parentActivity, ProgressDialog dialog) {
		this.intent = intent;
		this.parentActivity = parentActivity;
		this.initializingDialog = dialog;
	}

	@Override
	public void run() {
		Log.i(tagAppClass, "run():: Launching " + intent.getComponent());
		if (initializingDialog != null) {
			initializingDialog.dismiss();
		}
		parentActivity.startActivity(intent);
		parentActivity.finish();
	}
}
