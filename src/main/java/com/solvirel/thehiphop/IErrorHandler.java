package com.solvirel.thehiphop;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Implemented by the screens and views that show a server error to the user.
 */
public interface IErrorHandler {

	void showErrorDialog(String errorTitle, String errorMessage, String btnMessage,
			DialogInterface.OnClickListener errorDialogListener, Context context);
}
