package com.solvirel.thehiphop;

/**
 * Called back by the Runnable managers when their background work is done.
 */
public interface IAsyncCommandHandler {

	void dismissDialog();

	void activityCleanup();

	void successMessage(String message);
}
