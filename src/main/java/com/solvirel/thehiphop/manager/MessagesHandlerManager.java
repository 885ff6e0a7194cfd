package com.solvirel.thehiphop.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solvirel.thehiphop.IErrorHandler;

/**
 * Handler on the UI thread that the background managers send their errors to. A message whose
 * data holds "error_msg" is shown through the activity's showErrorDialog.
 */
public class MessagesHandlerManager extends Handler {
	private static String tagAppClass = "MessagesHandlerManager";

	private Activity parentActivity;

	public MessagesHandlerManager(Activity parentActivity) {
		super(Looper.getMainLooper());
		this.parentActivity = parentActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		String errorMessage = msg.getData().getString("error_msg");
		Log.i(tagAppClass, "handleMessage():: " + errorMessage);
		if (errorMessage != null) {
			((IErrorHandler) parentActivity).showErrorDialog("Error", errorMessage, "OK", null, parentActivity);
		}
	}

	/** Sends the error text to the handler as its "error_msg". */
	public static void sendErrorMessage(Handler handler, String errorMessage) {
		Bundle data = new Bundle();
		data.putString("error_msg", errorMessage);
		Message errMsg = new Message();
		errMsg.setData(data);
		handler.sendMessage(errMsg);
	}
}
