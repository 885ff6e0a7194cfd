/*
 * Shows whether the assigned channel is a favourite and toggles that on click. A click flips the
 * channel's flag and icon at once, updates the local favourites through
 * ChannelFilterationAndSearchManager, opens a progress dialog on the channel listing screen and
 * starts a background thread that runs UserManageFavoritesManager with this view as its handler.
 * The handler callbacks close that dialog, and on error they redraw the icon from the channel's
 * flag on the UI thread. The view's shared state is the assigned channel and the current progress
 * dialog, and a channel must be assigned before any click or render.
 */
package com.solvirel.thehiphop.custom_comps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solvirel.thehiphop.IAsyncCommandHandler;
import com.solvirel.thehiphop.IErrorHandler;
import com.solvirel.thehiphop.R;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.manager.ChannelFilterationAndSearchManager;
import com.solvirel.thehiphop.manager.MessagesHandlerManager;
import com.solvirel.thehiphop.manager.UserManageFavoritesManager;
import com.solvirel.thehiphop.util.Dialogs;
import com.solvirel.thehiphop.util.GlobalSettings;

public class FavoritesImageView extends ImageView implements
		View.OnClickListener, IErrorHandler, IAsyncCommandHandler {

	/**
	 * Channel whose favourite flag this view shows and changes. It is null after the three
	 * standard view constructors, so setAssignedChannel must be called before the view is clicked
	 * or rendered.
	 */
	private ChannelDTO assignedChannel;

	private MessagesHandlerManager handler;
	private int myIndexInList;
	private Context myContext;
	private static String tagAppClass = "FavoritesImageView";

	/**
	 * Progress dialog of the latest toggle, replaced on each click. dismissDialog closes it, and
	 * activityCleanup closes it and also clears it.
	 */
	protected ProgressDialog initializingDialog = null;

	@Override
	public void showErrorDialog(final String errorTitle, final String errorMessage,
			final String btnText, final DialogInterface.OnClickListener listener, Context selfCtx) {
		Log.i("UserLoginScreenActivity::showErrorDialog()",
				" showing Error Dialog");
		dismissDialog();
		// Called from the worker thread: the icon shows the channel's state again, and the error is
		// shown on the channel listing screen, on its UI thread.
		GlobalSettings.getRefActivityChListingScreen().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				renderIconBasedOnChannelsState();
				Dialogs.errorDialogOneButton(errorTitle, errorMessage, btnText, listener,
						GlobalSettings.getRefActivityChListingScreen()).show();
			}
		});
	}

	/**
	 * Does nothing, because the icon and the flag are already changed before the request starts.
	 */
	@Override
	public void successMessage(String message) {
	}

	public FavoritesImageView(Context context) {
		super(context);
		assignedChannel = null;
		setMyContext(context);
		setOnClickListener(this);
	}

	public FavoritesImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		assignedChannel = null;
		setMyContext(context);
		setOnClickListener(this);
	}

	public FavoritesImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		assignedChannel = null;
		setMyContext(context);
		setOnClickListener(this);
	}

	/**
	 * Only constructor that assigns a channel up front, for views created in code.
	 */
	public FavoritesImageView(Context context, ChannelDTO channel) {
		super(context);
		assignedChannel = channel;
		setMyContext(context);
		setOnClickListener(this);
	}

	public Context getMyContext() {
		return myContext;
	}

	public void setMyContext(Context myContext) {
		this.myContext = myContext;
	}

	public ChannelDTO getAssignedChannel() {
		return assignedChannel;
	}

	public void setAssignedChannel(ChannelDTO assignedChannel) {
		this.assignedChannel = assignedChannel;
	}

	/**
	 * Compares the flag text case-insensitively, so "TRUE" and "true" both pick the in-favourites
	 * image. The flag must not be null here.
	 */
	public void renderIconBasedOnChannelsState() {
		if (assignedChannel.getChannelIsFavorite().equalsIgnoreCase("true"))
			this.setImageResource(R.drawable.in_favorites1);
		else
			this.setImageResource(R.drawable.not_favorite);
	}

	/**
	 * The branch follows the flag's current value: "true" in any case removes, and anything else,
	 * null included, adds. Both branches change the icon and flag first, then the local list, then
	 * set initializingDialog, and only then start the thread, so the dialog exists before the
	 * worker can call dismissDialog.
	 */
	public void onBtnFavoritesTogglesClicked(final View v) {
		if (Boolean.parseBoolean(assignedChannel.getChannelIsFavorite())) {
			// "Destructive" code

			this.setImageResource(R.drawable.not_favorite);
			assignedChannel.setChannelIsFavorite("false");
			ChannelFilterationAndSearchManager
					.removeChannelFromFavorites(assignedChannel);
			initializingDialog = ProgressDialog.show(
					GlobalSettings.getRefActivityChListingScreen(),
					"Removing From Favorites ",
					"Attempting to Remove Channel from Favorites...", true);

			Log.i("LaunchLoginActivity::run()",
					" Proceeding with server removal call");

			// The fourth argument is false here and true in the add branch, and it is the only
			// difference between the two requests.
			Thread verificationThread = new Thread(
					new UserManageFavoritesManager(
							this,
							GlobalSettings.getUser().getSessionID(),
							initializingDialog, false, assignedChannel));
			verificationThread.start();
		} else {
			// "Constructive" code

			this.setImageResource(R.drawable.in_favorites1);
			assignedChannel.setChannelIsFavorite("true");

			ChannelFilterationAndSearchManager
					.addChannelToFavorites(assignedChannel);
			initializingDialog = ProgressDialog.show(
					GlobalSettings.getRefActivityChListingScreen(),
					"Adding to Favorites ",
					"Attempting to Add Channel to Favorites...", true);

			Log.i("LaunchLoginActivity::run()",
					" Proceeding with server Addition call");

			Thread verificationThread = new Thread(
					new UserManageFavoritesManager(
							this,
							GlobalSettings.getUser().getSessionID(),
							initializingDialog, true, assignedChannel));
			verificationThread.start();
		}

	}

	@Override
	public void onClick(View v) {
		onBtnFavoritesTogglesClicked(v);
	}

	public int getMyIndexInList() {
		return myIndexInList;
	}

	public void setMyIndexInList(int myIndexInList) {
		this.myIndexInList = myIndexInList;
	}

	@Override
	public void dismissDialog() {
		Log.i(tagAppClass, "dismissDialog():: Called");
		// Called from the worker thread; Dialog.dismiss hands itself to the dialog's UI thread.
		if (initializingDialog != null) {
			initializingDialog.dismiss();
		}
		Log.i(tagAppClass, "dismissDialog():: Called");

	}

	/**
	 * Unlike dismissDialog, this also drops the reference, so a later dismissDialog call finds
	 * null and does nothing.
	 */
	@Override
	public void activityCleanup() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

}
