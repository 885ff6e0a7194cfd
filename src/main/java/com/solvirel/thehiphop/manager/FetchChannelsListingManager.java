package com.solvirel.thehiphop.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solvirel.thehiphop.UserLoginScreenActivity;
import com.solvirel.thehiphop.dao.UserSessionManager;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.util.GlobalSettings;

import java.util.ArrayList;

/**
 * Fetches the service's channel listing on a background thread. The listing becomes the default
 * channel list and the login screen opens; when the service does not answer, the error goes to
 * the handler.
 */
public class FetchChannelsListingManager implements Runnable {
	private static String tagAppClass = "FetchChannelsListingManager";

	private Activity parentActivity;
	private Handler handler;
	private ProgressDialog initializingDialog;

	public FetchChannelsListingManager(Activity pActivity, Handler hand, ProgressDialog dialog) {
		this.parentActivity = pActivity;
		this.handler = hand;
		this.initializingDialog = dialog;
	}

	@Override
	public void run() {
		Log.i(tagAppClass, "run():: Fetching channels listing");
		ArrayList<ChannelDTO> channels = UserSessionManager.getInstance().getChannelsListing();
		if (channels == null) {
			MessagesHandlerManager.sendErrorMessage(handler, "Error: Error in connecting to Server");
			return;
		}
		GlobalSettings.setArrayDefaultChannelsList(channels);
		Intent intent = new Intent(parentActivity, UserLoginScreenActivity.class);
		parentActivity.runOnUiThread(new LaunchNewActivityManager(intent, parentActivity, initializingDialog));
		Log.i(tagAppClass, "run():: Exiting with " + channels.size() + " channels");
	}
}
