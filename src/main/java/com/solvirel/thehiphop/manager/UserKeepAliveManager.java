package com.solvirel.thehiphop.manager;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.solvirel.thehiphop.dao.UserSessionManager;

/**
 * Sends keepAlive for the session at a fixed interval until its thread is interrupted. An error
 * from the service, such as the user having logged in on another device, goes to the handler and
 * ends the loop. The interval is KEEP_ALIVE_INTERVAL_MS, or the system property
 * solvirel.keepAliveMillis.
 */
public class UserKeepAliveManager implements Runnable {
	private static String tagAppClass = "UserKeepAliveManager";
	private static final long KEEP_ALIVE_INTERVAL_MS = 60000;

	private Activity parentActivity;
	private Handler handler;
	private String sessionId;

	public UserKeepAliveManager(Activity pActivity, Handler hand, String sessionId) {
		this.parentActivity = pActivity;
		this.handler = hand;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		long interval = Long.getLong("solvirel.keepAliveMillis", KEEP_ALIVE_INTERVAL_MS);
		try {
			while (!Thread.currentThread().isInterrupted()) {
				Thread.sleep(interval);
				String response = UserSessionManager.getInstance().sendKeepAlive(sessionId);
				if (response.startsWith("Error")) {
					Log.i(tagAppClass, "run():: Stopping on " + response);
					MessagesHandlerManager.sendErrorMessage(handler, response);
					return;
				}
			}
		} catch (InterruptedException e) {
			Log.i(tagAppClass, "run():: Stopped");
		}
	}
}
