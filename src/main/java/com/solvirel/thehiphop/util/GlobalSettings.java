/*
 * Keeps process-wide static state that the screens and managers read and write directly: the
 * logged in user, the full and the currently shown channel lists, the selected channel and the
 * listing screen's instance. Setters store the given references without copying, so a returned
 * list is the same object that other code changes. It also owns the keep alive thread, which has
 * to be handed in with setUserKeepAliveThread before stopUserKeepAliveThread can stop it.
 */
package com.solvirel.thehiphop.util;

import android.util.Log;

import com.solvirel.thehiphop.ChannelListingScreenActivity;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.dto.UserSession;

import java.util.ArrayList;

/**
 * Application wide state shared between the screens and the background managers.
 */
public class GlobalSettings {
	private static String tagAppClass = "GlobalSettings";

	/**
	 * Null until set, and code such as logout calls getUser().getSessionID(), so it has to be set
	 * first.
	 */
	private static UserSession user = null;
	private static String deviceUDID = "";
	private static int screenLevel = 0;
	private static boolean channelListingLoadedFromSplashScreen = false;
	private static boolean loggingOut = false;
	/**
	 * An index into arrayDefaultChannelsList, as stored by the listing screen; it is -1 when the
	 * tapped channel was not in that list.
	 */
	private static int selectedChannel = 0;
	/** Every channel of the service, as the splash screen loaded it. */
	private static ArrayList<ChannelDTO> arrayDefaultChannelsList = new ArrayList<ChannelDTO>();
	/** The channels that the listing screen shows now. */
	private static ArrayList<ChannelDTO> arrayActiveChannelsList = new ArrayList<ChannelDTO>();
	private static ChannelListingScreenActivity refActivityChListingScreen = null;
	private static Thread userKeepAliveThread = null;

	public static UserSession getUser() {
		return user;
	}
	public static void setUser(UserSession user) {
		GlobalSettings.user = user;
	}
	public static String getDeviceUDID() {
		return deviceUDID;
	}
	public static void setDeviceUDID(String deviceUDID) {
		GlobalSettings.deviceUDID = deviceUDID;
	}
	public static void setScreenLevel(int screenLevel) {
		GlobalSettings.screenLevel = screenLevel;
	}
	public static void setChannelListingLoadedFromSplashScreen(boolean loaded) {
		GlobalSettings.channelListingLoadedFromSplashScreen = loaded;
	}
	public static void setLoggingOut(boolean loggingOut) {
		GlobalSettings.loggingOut = loggingOut;
	}
	public static int getSelectedChannel() {
		return selectedChannel;
	}
	public static void setSelectedChannel(int selectedChannel) {
		GlobalSettings.selectedChannel = selectedChannel;
	}
	public static ArrayList<ChannelDTO> getArrayDefaultChannelsList() {
		return arrayDefaultChannelsList;
	}
	public static void setArrayDefaultChannelsList(ArrayList<ChannelDTO> list) {
		GlobalSettings.arrayDefaultChannelsList = list;
	}
	public static ArrayList<ChannelDTO> getArrayActiveChannelsList() {
		return arrayActiveChannelsList;
	}
	public static void setArrayActiveChannelsList(ArrayList<ChannelDTO> list) {
		GlobalSettings.arrayActiveChannelsList = list;
	}
	public static ChannelListingScreenActivity getRefActivityChListingScreen() {
		return refActivityChListingScreen;
	}
	public static void setRefActivityChListingScreen(ChannelListingScreenActivity activity) {
		GlobalSettings.refActivityChListingScreen = activity;
	}
	public static void setUserKeepAliveThread(Thread thread) {
		GlobalSettings.userKeepAliveThread = thread;
	}

	/**
	 * Interrupts the keep alive thread and waits for it to end, so that no keep alive is sent
	 * with a session that is being logged out.
	 */
	public static void stopUserKeepAliveThread() {
		// The field is cleared before stopping, so a second call finds null and returns at once.
		Thread thread = userKeepAliveThread;
		userKeepAliveThread = null;
		if (thread != null) {
			Log.i(tagAppClass, "stopUserKeepAliveThread():: Stopping");
			// interrupt wakes the keep alive loop from its sleep or fails its next loop check;
			// join then blocks the caller until run returns, which can include waiting on a keep
			// alive request already under way.
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the caller's interrupt flag instead of losing it; the join is
				// abandoned, and the thread may still be running.
				Thread.currentThread().interrupt();
			}
		}
	}
}
