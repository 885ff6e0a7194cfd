/*
 * Checks the favourites icon on the channel rows and the favourites grid of the listing, against
 * MediaServiceStub, which keeps favourites in memory per user. toggle clicks a row's icon and
 * waits until the progress dialog closes, so each service call has finished before the next
 * assertion. The icon's drawable resource id then shows the state that the app settled on. At the
 * start, the demo user's only favourite is the second listed channel, as the first assertion of
 * each test relies on.
 */
package com.solvirel.thehiphop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvirel.thehiphop.custom_comps.FavoritesImageView;
import com.solvirel.thehiphop.dao.UserSessionManager;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.manager.ChannelFilterationAndSearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends StubServiceTestSupport {

	/** Taps the favourites icon of the channel row and waits for the service's answer. */
	private static FavoritesImageView toggle(ListView channels, int position) {
		// Builds the row for this position from the adapter and taps the icon in that row.
		View row = channels.getAdapter().getView(position, null, channels);
		FavoritesImageView icon = (FavoritesImageView) row.findViewById(R.id.imgFavoritesIcon);
		icon.performClick();
		// This is read right after the click, before the looper runs, so it is this call's
		// progress dialog; any error dialog only comes later.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitUntil("the favourites call to return", () -> !progress.isShowing());
		return icon;
	}

	private static int iconRes(FavoritesImageView icon) {
		// getCreatedFromResId tells which drawable the icon was set from, in_favorites1 or
		// not_favorite.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void iconTogglesFavouritesOnTheService() {
		ChannelListingScreenActivity listing = openChannelListing("demo@example.com", "secret");
		ListView channels = (ListView) listing.findViewById(R.id.channels_list);
		ChannelDTO news = (ChannelDTO) channels.getAdapter().getItem(0);
		ChannelDTO radio = (ChannelDTO) channels.getAdapter().getItem(1);
		// The list prints its elements with toString, so this checks that it holds exactly the
		// radio channel.
		assertEquals("[" + radio + "]", ChannelFilterationAndSearchManager.getFavoriteChannels().toString());

		// Adding news and removing radio turns the favourites list from [radio] into [news].
		assertEquals(R.drawable.in_favorites1, iconRes(toggle(channels, 0)));
		assertEquals(R.drawable.not_favorite, iconRes(toggle(channels, 1)));
		assertEquals("[" + news + "]", ChannelFilterationAndSearchManager.getFavoriteChannels().toString());

		// A fresh login reads the channels back from the stub. This shows that both changes
		// reached the service's stored favourites and did not only change the screen.
		UserSessionManager usm = UserSessionManager.getInstance("demo@example.com", "secret", "device-A");
		ArrayList<ChannelDTO> fromService = usm.getUserSubscribedChannels(usm.doUserLogin());
		assertEquals("true", fromService.get(0).getChannelIsFavorite());
		assertEquals("false", fromService.get(1).getChannelIsFavorite());
	}

	@Test
	public void failedToggleShowsTheErrorAndPutsTheStateBack() {
		ChannelListingScreenActivity listing = openChannelListing("demo@example.com", "secret");
		ListView channels = (ListView) listing.findViewById(R.id.channels_list);
		ChannelDTO news = (ChannelDTO) channels.getAdapter().getItem(0);
		ChannelDTO radio = (ChannelDTO) channels.getAdapter().getItem(1);
		// With the server stopped, the add fails to connect. The test expects an error dialog, the
		// flag back at "false", the not_favorite icon and the list unchanged.
		stub.stop();

		FavoritesImageView icon = toggle(channels, 0);
		AlertDialog error = errorDialog();
		assertEquals("Error: Error in connecting to Server", shadowOf(error).getMessage().toString());
		assertEquals("false", news.getChannelIsFavorite());
		assertEquals(R.drawable.not_favorite, iconRes(icon));
		assertEquals("[" + radio + "]", ChannelFilterationAndSearchManager.getFavoriteChannels().toString());
	}

	@Test
	public void favoritesButtonShowsTheGridAndChannelsBringsTheListBack() {
		ChannelListingScreenActivity listing = openChannelListing("demo@example.com", "secret");
		ListView channels = (ListView) listing.findViewById(R.id.channels_list);
		GridView grid = (GridView) listing.findViewById(R.id.favorites_grid);

		// The Favorites button hides the list and shows the grid with the one favourite, Boom Bap
		// Radio; its name and description sit in the dvr_name and dvr_description views.
		listing.findViewById(R.id.btn_favorites).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertFalse(channels.isShown());
		assertEquals(1, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("Boom Bap Radio", ((TextView) item.findViewById(R.id.dvr_name)).getText().toString());
		assertEquals("Classic tracks and new releases",
				((TextView) item.findViewById(R.id.dvr_description)).getText().toString());

		// The Channels button undoes this, setting the grid to GONE rather than INVISIBLE.
		listing.findViewById(R.id.btn_channels).performClick();
		assertEquals(View.VISIBLE, channels.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}
}
