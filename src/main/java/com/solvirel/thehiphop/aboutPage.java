/*
 * Shows the about layout. Every login, logout, dialog and error callback it implements is empty,
 * so calls to them do nothing here.
 */
package com.solvirel.thehiphop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.solvirel.thehiphop.interfaces.IUserLoggedInOutHandler;

public class aboutPage extends Activity implements IErrorHandler,
		IAsyncCommandHandler, IUserLoggedInOutHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	public void onUserLoginComplete() {
	}

	public void onUserLogoutComplete() {
	}

	public void dismissDialog() {
	}

	public void showErrorDialog(String errorTitle, String errorMessage,
			String btnMessage, DialogInterface.OnClickListener errorDialogListener,
			Context context) {

	}

	public void activityCleanup() {
	}

	public void successMessage(String message) {
	}
}
