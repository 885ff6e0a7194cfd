package com.solvirel.thehiphop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialogs {

	/**
	 * An alert with one button; the listener runs when the button is pressed.
	 */
	public static AlertDialog errorDialogOneButton(String title, String message, String btnText,
			DialogInterface.OnClickListener listener, Context context) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(btnText, listener)
				.create();
	}
}
