package com.solvirel.thehiphop.interfaces;

/**
 * Called on the UI thread by UserLoginManager and UserLogoutManager when they are done.
 */
public interface IUserLoggedInOutHandler {

	void onUserLoginComplete();

	void onUserLogoutComplete();
}
