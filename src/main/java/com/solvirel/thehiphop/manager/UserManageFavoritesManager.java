/*
 * Adds a channel to, or removes it from, the user's favorites on the server, depending on
 * isAdding, then dismisses the caller's progress dialog. When the server's reply starts with
 * "Error", run() sets the channel and ChannelFilterationAndSearchManager's favorites to the
 * opposite of the requested state and shows the reply in an error dialog.
 */
package com.solvirel.thehiphop.manager;

import android.app.ProgressDialog;
import android.util.Log;

import com.solvirel.thehiphop.IAsyncCommandHandler;
import com.solvirel.thehiphop.IErrorHandler;
import com.solvirel.thehiphop.dao.UserSessionManager;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.util.GlobalSettings;

public class UserManageFavoritesManager implements Runnable{
	
	private IAsyncCommandHandler commandHandler = null;
	private String sessionId = "";
	private ProgressDialog initializingDialog = null;
	private ChannelDTO channel = null;
	/**
	 * true adds the channel to favorites, false removes it.
	 */
	private boolean isAdding = true;

	public UserManageFavoritesManager(IAsyncCommandHandler cmdHandler,
			String sessionId, ProgressDialog dialog, boolean isAddingFav, ChannelDTO passedChannel) {
		this.commandHandler = cmdHandler;
		this.sessionId = sessionId;
		this.initializingDialog = dialog;
		this.isAdding = isAddingFav;
		this.channel = passedChannel;
	}
	

	@Override
	public void run() {
		System.out.println("UserManageFavoritesManager::run(): Called for isAdding " + isAdding);
		String serverResponse;

		if (isAdding) {
			// Proceed with Processing for adding to favorites
			Log.i("UserManageFavoritesManager::run()", " Proceeding with Adding to Favorites");
			
			UserSessionManager usm = UserSessionManager.getInstance();
			serverResponse = usm.addChannelToFavorites(channel, GlobalSettings.getUser());
			
			Log.i("UserManageFavoritesManager::run()", " addToFavServerResponse " + serverResponse);
			
			System.out.println("UserManageFavoritesManager::run(): Exiting after Adding to Favorites...");
		} else {
			Log.i("UserManageFavoritesManager::run()", " Proceeding with Removal from Favorites");
			
			UserSessionManager usm = UserSessionManager.getInstance();
			serverResponse = usm.removeChannelFromFavorites(channel, GlobalSettings.getUser());
			
			Log.i("UserManageFavoritesManager::run()", " removeFromFavServerResponse " + serverResponse);

			System.out.println("UserManageFavoritesManager::run(): Exiting after Removal From Favorites...");
		}
		
		//Signal the parent to dismiss the Progress Dialog
		commandHandler.dismissDialog();

		// serverResponse must not be null, or startsWith throws; on the error path commandHandler
		// must also implement IErrorHandler for the cast below.
		if (serverResponse.startsWith("Error")) {
			// The server did not take the change: the channel's favorite state goes back, and the
			// error is shown.
			channel.setChannelIsFavorite(String.valueOf(!isAdding));
			// Example: a failed add (isAdding true) stores "false" and removes the channel from
			// the search manager's favorites; a failed remove stores "true" and adds it back.
			if (isAdding) {
				ChannelFilterationAndSearchManager.removeChannelFromFavorites(channel);
			} else {
				ChannelFilterationAndSearchManager.addChannelToFavorites(channel);
			}
			((IErrorHandler) commandHandler).showErrorDialog("Error", serverResponse, "OK", null, null);
		}
		
		System.out.println("UserManageFavoritesManager::run(): Exiting...");
	}

}
