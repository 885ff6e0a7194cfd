/*
 * Ends the logged-in user's session from run(): it stops the keep-alive thread kept in
 * GlobalSettings, asks UserSessionManager to log out the user stored there, then has the activity
 * notified on its UI thread. Constructing the object already sets the global logging-out flag,
 * before run() is ever called.
 */
package com.solvirel.thehiphop.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.solvirel.thehiphop.dao.UserSessionManager;
import com.solvirel.thehiphop.interfaces.IUserLoggedInOutHandler;
import com.solvirel.thehiphop.util.GlobalSettings;

public class UserLogoutManager implements Runnable {

	private Activity parentActivity = null;
	private Handler handler = null;
	private String sessionId = "";
	private ProgressDialog initializingDialog = null;

	public UserLogoutManager(Activity pActivity, Handler hand,
			String sessionId, ProgressDialog dialog) {
		this.parentActivity = pActivity;
		this.handler = hand;
		this.sessionId = sessionId;
		this.initializingDialog = dialog;
		//Flag that a logout is in progress
		GlobalSettings.setLoggingOut(true);
	}

	@Override
	public void run() {
		System.out.println("UserLogoutManager::run(): logging out... "
				+ sessionId);

		// The sessionId field only decides whether to proceed and must not be null; the logout
		// request itself uses the user from GlobalSettings.getUser().
		if (sessionId.isEmpty() || (sessionId.equals(""))) {
			//No SessionId. Send an error to Parent thread Handler
			MessagesHandlerManager.sendErrorMessage(handler, "Error in logging user out!!!");
		} else {
			// Proceed with Processing
			Log.i("UserLogoutManager::run()", " Proceeding with logout/");
			
			//Stop Keep Alive thread
			GlobalSettings.stopUserKeepAliveThread();
			
			UserSessionManager usm = UserSessionManager.getInstance();
			// The server's reply is only logged; the completion callback below runs whatever it
			// says.
			String logoutServerResponse = usm.doUserLogout(GlobalSettings.getUser());
			Log.i("UserLogoutManager::run()", " logoutServerResponse " + logoutServerResponse);
			// As with login, the activity must implement IUserLoggedInOutHandler or this cast
			// throws.
			parentActivity.runOnUiThread(new LogoutCompletionHandler((IUserLoggedInOutHandler)parentActivity));

			System.out.println("LaunchLoginActivity::run(): Exiting after Auto Login...");
			return;
		}
		System.out.println("LaunchLoginActivity::run(): Exiting after Login Screen Activity Launched...");
	}
	
	/**
	 * Runs onUserLogoutComplete on the UI thread.
	 */
	private class LogoutCompletionHandler implements Runnable {
		private IUserLoggedInOutHandler iUserHandler;
		
		public LogoutCompletionHandler(IUserLoggedInOutHandler iObj) {
			iUserHandler = iObj;
		}

		@Override
		public void run() {
			System.out.println("LogoutCompletionHandler::run(): Called");
			iUserHandler.onUserLogoutComplete();
			System.out.println("LogoutCompletionHandler::run(): Exiting.");
		}
		
	}
}
