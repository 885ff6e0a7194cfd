/*
 * Builds the channel browsing screen from state held in GlobalSettings and
 * ChannelFilterationAndSearchManager. Choosing a category under a country stores that category's
 * channels as the active list and rebuilds the channel list from it. The channel list and the
 * favourites grid share one area, and the Channels and Favorites buttons switch which one is
 * visible. Tapping a channel stores its index in the default list and opens the video player.
 * Logout runs UserLogoutManager on its own thread under a progress dialog; the result comes back
 * through the handler or the IUserLoggedInOutHandler callbacks, which dismiss the dialog and
 * finish this screen.
 */
package com.solvirel.thehiphop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.solvirel.thehiphop.adapters.CategoryExpandableListAdapter;
import com.solvirel.thehiphop.adapters.ChannelsListingAdapter;
import com.solvirel.thehiphop.adapters.FavoritesListAdapter;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.interfaces.IUserLoggedInOutHandler;
import com.solvirel.thehiphop.manager.ChannelFilterationAndSearchManager;
import com.solvirel.thehiphop.manager.MessagesHandlerManager;
import com.solvirel.thehiphop.manager.UserLogoutManager;
import com.solvirel.thehiphop.util.Dialogs;
import com.solvirel.thehiphop.util.GlobalSettings;

import java.util.Arrays;

/**
 * The user's countries and categories on one side, and the active channel list, or the favourites
 * grid, on the other. Tapping a channel plays it.
 */
public class ChannelListingScreenActivity extends Activity implements IErrorHandler,
		IAsyncCommandHandler, IUserLoggedInOutHandler {
	private static String tagAppClass = "ChannelListingScreenActivity";

	/**
	 * The progress dialog of a running logout; null when none is showing, which dismissDialog
	 * relies on.
	 */
	private ProgressDialog initializingDialog = null;
	/**
	 * Receives errors from the logout thread and shows them through showErrorDialog on the main
	 * thread.
	 */
	private MessagesHandlerManager handler;
	private ExpandableListView categoriesList;
	private ListView channelsList;
	private GridView favoritesGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tagAppClass, "onCreate():: Called");
		setContentView(R.layout.channel_listing_screen);
		GlobalSettings.setScreenLevel(3);
		// Published so that code outside this screen can reach the live listing screen.
		GlobalSettings.setRefActivityChListingScreen(this);
		handler = new MessagesHandlerManager(this);

		categoriesList = (ExpandableListView) findViewById(R.id.categories_list);
		channelsList = (ListView) findViewById(R.id.channels_list);
		favoritesGrid = (GridView) findViewById(R.id.favorites_grid);

		categoriesList.setAdapter(new CategoryExpandableListAdapter(this, categoriesList));
		categoriesList.setOnChildClickListener(new CategorySelectedListener());
		channelsList.setOnItemClickListener(new ChannelSelectedListener());
		// Shows the active list as GlobalSettings holds it, which right after login is the whole
		// subscribed list.
		reloadChannelsBasedOnCurrentSelection();
	}

	/**
	 * Builds a new adapter over the current active list on each call, so a list replaced in
	 * GlobalSettings is picked up; it does not change which view is visible.
	 */
	public void reloadChannelsBasedOnCurrentSelection() {
		Log.i(tagAppClass, "reloadChannelsBasedOnCurrentSelection():: Called");
		channelsList.setAdapter(new FavoritesListAdapter(this, R.layout.channel_list_item,
				GlobalSettings.getArrayActiveChannelsList()));
	}

	public void onBtnChannelsClicked(View v) {
		favoritesGrid.setVisibility(View.GONE);
		channelsList.setVisibility(View.VISIBLE);
	}

	public void onBtnFavoritesClicked(View v) {
		// The favourites are read afresh on each press, so additions and removals since the last
		// press show.
		favoritesGrid.setAdapter(new ChannelsListingAdapter(this,
				ChannelFilterationAndSearchManager.getFavoriteChannels()));
		channelsList.setVisibility(View.GONE);
		favoritesGrid.setVisibility(View.VISIBLE);
	}

	public void onBtnAboutClicked(View v) {
		startActivity(new Intent(this, aboutPage.class));
	}

	public void onBtnLogoutClicked(View v) {
		Log.i(tagAppClass, "onBtnLogoutClicked():: Called");
		// A non-cancelable spinner, kept in initializingDialog so showErrorDialog and
		// activityCleanup can dismiss it when the logout thread reports back.
		initializingDialog = ProgressDialog.show(this, "Logging Out", "Please wait...", true);
		Thread logoutThread = new Thread(new UserLogoutManager(this, handler,
				GlobalSettings.getUser().getSessionID(), initializingDialog));
		logoutThread.start();
	}

	/** Shows the chosen category's channels of the chosen country. */
	private class CategorySelectedListener implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			// Groups map to countries in sorted order, one place behind the group position, and
			// children map to that country's categories in sorted order: with countries US, India
			// and Canada and group 2, the sorted array is Canada, India, US and index 1 gives
			// India.
			Object[] countries = ChannelFilterationAndSearchManager.getAvailableCountries().toArray();
			Arrays.sort(countries);
			String country = (String) countries[groupPosition - 1];
			Object[] categories = ChannelFilterationAndSearchManager.getAvailableCategoriesForCountry(country).toArray();
			Arrays.sort(categories);
			Log.i(tagAppClass, "onChildClick():: " + country + " " + categories[childPosition]);
			// The category's own list from the manager becomes the active list, so the item click
			// handler indexes straight into it.
			GlobalSettings.setArrayActiveChannelsList(ChannelFilterationAndSearchManager
					.getCategoriesHMapByCountry(country).get(categories[childPosition]));
			reloadChannelsBasedOnCurrentSelection();
			// Brings the channel list back into view in case the favourites grid was showing.
			onBtnChannelsClicked(null);
			return true;
		}
	}

	/** Plays the tapped channel, found by its place in the default channel list. */
	private class ChannelSelectedListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is taken as an index into the active list, the list the adapter was built
			// from.
			ChannelDTO channel = GlobalSettings.getArrayActiveChannelsList().get(position);
			// The player gets the channel's index in the default list, found with indexOf and so
			// by ChannelDTO's equals; a channel not in that list gives -1.
			GlobalSettings.setSelectedChannel(GlobalSettings.getArrayDefaultChannelsList().indexOf(channel));
			startActivity(new Intent(ChannelListingScreenActivity.this, VideoPlayerActivity.class));
		}
	}

	@Override
	public void onUserLoginComplete() {
	}

	/** Back to the login screen, which stays below this one. */
	@Override
	public void onUserLogoutComplete() {
		Log.i(tagAppClass, "onUserLogoutComplete():: Called");
		activityCleanup();
	}

	@Override
	public void showErrorDialog(String errorTitle, String errorMessage, String btnMessage,
			DialogInterface.OnClickListener errorDialogListener, Context context) {
		Log.i(tagAppClass, "showErrorDialog():: " + errorMessage);
		// The progress dialog is dismissed first so the error alert is not left behind a spinner.
		dismissDialog();
		Dialogs.errorDialogOneButton(errorTitle, errorMessage, btnMessage, errorDialogListener, context).show();
	}

	@Override
	public void dismissDialog() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			// Nulled so that a second call, such as showErrorDialog followed by activityCleanup,
			// does nothing.
			initializingDialog = null;
		}
	}

	@Override
	public void activityCleanup() {
		dismissDialog();
		// finish pops this screen and uncovers the login screen below it.
		finish();
	}

	@Override
	public void successMessage(String message) {
	}
}
