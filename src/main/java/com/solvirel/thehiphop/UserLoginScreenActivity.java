/*
 * Runs login as two background steps. UserLoginManager signs in with the trimmed email, the
 * password as typed and the device id, then reports back through onUserLoginComplete. That
 * callback starts PullUserChannelsAsynchronously to fetch the subscribed channels. One progress
 * dialog spans both steps; it is dismissed when the listing screen is launched, or when an error
 * reaches showErrorDialog through the handler. The fetched channels are stored in the user, the
 * filtering manager and the active list before the listing screen starts, because that screen
 * reads them.
 */
package com.solvirel.thehiphop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.solvirel.thehiphop.dao.UserSessionManager;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.interfaces.IUserLoggedInOutHandler;
import com.solvirel.thehiphop.manager.ChannelFilterationAndSearchManager;
import com.solvirel.thehiphop.manager.MessagesHandlerManager;
import com.solvirel.thehiphop.manager.UserLoginManager;
import com.solvirel.thehiphop.util.Dialogs;
import com.solvirel.thehiphop.util.GlobalSettings;

import java.util.ArrayList;

/**
 * Takes the user's email and password and logs in on a background thread. On success the user's
 * subscribed channels are fetched and the channel listing screen opens over this one, which stays
 * below it: logout comes back here, and the keep alive's errors are shown here.
 */
public class UserLoginScreenActivity extends Activity implements IErrorHandler,
		IAsyncCommandHandler, IUserLoggedInOutHandler {
	private static String tagAppClass = "UserLoginScreenActivity";

	/**
	 * Opened when login starts and closed only after the channels are fetched or an error arrives;
	 * null otherwise.
	 */
	private ProgressDialog initializingDialog = null;
	private MessagesHandlerManager handler;
	private EditText emailText;
	private EditText passwordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tagAppClass, "onCreate():: Called");
		setContentView(R.layout.user_login_screen);
		GlobalSettings.setScreenLevel(2);
		handler = new MessagesHandlerManager(this);
		emailText = (EditText) findViewById(R.id.email);
		passwordText = (EditText) findViewById(R.id.password);
	}

	public void onBtnLoginClicked(View v) {
		Log.i(tagAppClass, "onBtnLoginClicked():: Called");
		initializingDialog = ProgressDialog.show(this, "Logging In", "Please wait...", true);
		// Network work runs off the UI thread, and the result comes back through the handler or
		// onUserLoginComplete.
		Thread loginThread = new Thread(new UserLoginManager(this, handler,
				emailText.getText().toString().trim(), passwordText.getText().toString(),
				GlobalSettings.getDeviceUDID(), initializingDialog));
		loginThread.start();
	}

	@Override
	public void onUserLoginComplete() {
		Log.i(tagAppClass, "onUserLoginComplete():: Called");
		// The channel fetch is network work too, so it gets its own thread while the progress
		// dialog stays up.
		new Thread(new PullUserChannelsAsynchronously()).start();
	}

	@Override
	public void onUserLogoutComplete() {
	}

	private class PullUserChannelsAsynchronously implements Runnable {

		@Override
		public void run() {
			Log.i(tagAppClass, "PullUserChannelsAsynchronously():: Called");
			ArrayList<ChannelDTO> channels = UserSessionManager.getInstance()
					.getUserSubscribedChannels(GlobalSettings.getUser());
			// A null list means the fetch failed; the error goes to the handler, whose
			// showErrorDialog also closes the progress dialog.
			if (channels == null) {
				MessagesHandlerManager.sendErrorMessage(handler, "Error: Error in connecting to Server");
				return;
			}
			GlobalSettings.getUser().setUserSubscribedChannels(channels);
			// Grouping by country and category has to happen before the listing screen opens,
			// because that screen's category clicks look up the manager's maps.
			ChannelFilterationAndSearchManager.setUserSubscribedChannels(channels);
			GlobalSettings.setArrayActiveChannelsList(channels);
			// Dismissing the dialog and starting an activity have to happen on the UI thread, not
			// on this worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					startActivity(new Intent(UserLoginScreenActivity.this, ChannelListingScreenActivity.class));
				}
			});
		}
	}

	@Override
	public void showErrorDialog(String errorTitle, String errorMessage, String btnMessage,
			DialogInterface.OnClickListener errorDialogListener, Context context) {
		Log.i(tagAppClass, "showErrorDialog():: " + errorMessage);
		dismissDialog();
		Dialogs.errorDialogOneButton(errorTitle, errorMessage, btnMessage, errorDialogListener, context).show();
	}

	@Override
	public void dismissDialog() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

	@Override
	public void activityCleanup() {
		dismissDialog();
		finish();
	}

	@Override
	public void successMessage(String message) {
	}
}
