/*
 * Logs a user in from run() and, on success, keeps the session, starts its keep-alive thread and
 * has the activity told on its UI thread. The stored email, password and device id go to
 * UserSessionManager; a missing session or an id starting with "Error" is sent to the handler as
 * an error message instead. GlobalSettings holds the session and the keep-alive thread, which
 * logout later uses to end both.
 */
package com.solvirel.thehiphop.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.solvirel.thehiphop.dao.UserSessionManager;
import com.solvirel.thehiphop.dto.UserSession;
import com.solvirel.thehiphop.interfaces.IUserLoggedInOutHandler;
import com.solvirel.thehiphop.util.GlobalSettings;

public class UserLoginManager implements Runnable {
	
	private Activity parentActivity = null;
	private Handler handler = null;
	private String email = "";
	private String password = "";
	private String deviceUDID = "";
	private ProgressDialog initializingDialog = null;
	
	public UserLoginManager(Activity pActivity, Handler hand, 
			String email, String passwd, String udid,
			ProgressDialog dialog) {
		parentActivity = pActivity;
		handler = hand;
		this.email = email;
		password = passwd;
		initializingDialog = dialog;
		deviceUDID = udid;
	}

	public String getDeviceUDID() {
		return deviceUDID;
	}

	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	@Override
	public void run() {
		System.out.println("UserLoginManager::run(): logging...");

		// The email must not be null: a null passed to the constructor makes isEmpty() throw here.
		if(email.isEmpty() || (email.equals(""))) {
			// Nothing to send: only the progress dialog is closed
			if(initializingDialog != null) {
				initializingDialog.dismiss();
			}
		} else {
			// Proceed with Processing
			Log.i("UserLoginManager::run()", " Proceeding with login");
			String sessionId = "";
			UserSessionManager usm = UserSessionManager.getInstance(email, password, deviceUDID);
			UserSession userLoginSession = usm.doUserLogin();
			
			// With no session, sessionId stays "" and the check below treats it as a failure, so
			// the handler receives an empty error message.
			if(userLoginSession != null) {
				sessionId = userLoginSession.getSessionID();
			}
			
			Log.i("UserLoginManager::run()", " sessionId " + sessionId);
			if(sessionId.isEmpty() || (sessionId.equals("")) || (sessionId.startsWith("Error"))) {
				//Error occurred during login. Send it to Parent thread Handler
				sendServerErrorToParentThreadHandler(sessionId);
			} else {
				// Login Success. Continue with Keep Alive cycle
				GlobalSettings.setUser(userLoginSession);
				// The keep-alive thread gets the same activity and handler plus the new session
				// id.
				Thread userKeepAliveThread = new Thread(new UserKeepAliveManager(parentActivity, handler, sessionId));
				userKeepAliveThread.start();
				//Store a reference of the Keep Alive Thread in Global Settings for stopping it in case of Logout
				GlobalSettings.setUserKeepAliveThread(userKeepAliveThread);
				
				// The activity must implement IUserLoggedInOutHandler, or this cast throws
				// ClassCastException; runOnUiThread makes onUserLoginComplete run on the
				// activity's UI thread.
				parentActivity.runOnUiThread(new LoginCompletionHandler((IUserLoggedInOutHandler)parentActivity));
				Log.i("UserLoginManager::run()", " DONE");
			}
			
			System.out.println("UserLoginManager::run(): Exiting after Auto Login...");
			return;
		}
		System.out.println("UserLoginManager::run(): Exiting after Login Screen Activity Launched...");
	}
	
	private void sendServerErrorToParentThreadHandler(String messageStr) {
		// Sending Error to Parent thread Handler
		MessagesHandlerManager.sendErrorMessage(handler, messageStr);
	}
	
	
	/**
	 * Carries the login-complete callback over to the UI thread.
	 */
	private class LoginCompletionHandler implements Runnable{
		private IUserLoggedInOutHandler iUserHandler;
		
		public LoginCompletionHandler(IUserLoggedInOutHandler iObj) {
			iUserHandler = iObj;
		}
		@Override
		public void run() {
			System.out.println("LoginCompletionHandler::run(): Called");
			iUserHandler.onUserLoginComplete();
			System.out.println("LoginCompletionHandler::run(): Exiting.");
		}
		
	}
}
