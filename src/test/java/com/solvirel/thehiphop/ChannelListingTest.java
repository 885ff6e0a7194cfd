/*
 * Checks the channel listing screen: the expandable list of countries and categories that filters
 * the channel ListView, and a tap on a channel that opens VideoPlayerActivity on that channel's
 * stream. The data come from MediaServiceStub through openChannelListing; the demo user sees four
 * channels and the basic user three. The player's MediaPlayer callbacks are called directly with
 * null players, and the test then checks the screen's response.
 */
package com.solvirel.thehiphop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvirel.thehiphop.util.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelListingTest extends StubServiceTestSupport {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void countriesAndCategoriesChooseTheChannelsShown() {
		ChannelListingScreenActivity listing = openChannelListing("demo@example.com", "secret");
		assertSame(listing, GlobalSettings.getRefActivityChListingScreen());
		ExpandableListView groups = (ExpandableListView) listing.findViewById(R.id.categories_list);
		ListView channels = (ListView) listing.findViewById(R.id.channels_list);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();

		// Group 0 is the All Channels entry and the others are countries; group 2 is USA.
		assertEquals(3, adapter.getGroupCount());
		View allChannels = adapter.getGroupView(0, false, null, groups);
		assertEquals(" All Channels ", text(allChannels, R.id.country_name));
		// All Channels has no logo. The USA logo loads later from the stub's /logos/ path, so the
		// test waits for it rather than checking it at once.
		assertNull(((ImageView) allChannels.findViewById(R.id.country_logo)).getDrawable());
		View usa = adapter.getGroupView(2, false, null, groups);
		assertEquals("USA", text(usa, R.id.country_name));
		ImageView usaLogo = (ImageView) usa.findViewById(R.id.country_logo);
		waitUntil("the country logo", () -> usaLogo.getDrawable() != null);

		groups.expandGroup(2);
		assertEquals("Music", text(adapter.getChildView(2, 0, false, null, groups), R.id.category_name));
		assertEquals("News", text(adapter.getChildView(2, 1, false, null, groups), R.id.category_name));
		// Flat positions: All Channels, UK, USA, Music, News.
		groups.performItemClick(null, 4, 0);
		assertEquals(1, channels.getAdapter().getCount());
		View row = channels.getAdapter().getView(0, null, channels);
		assertEquals("Beat Street News", text(row, R.id.channel_name));
		assertEquals("News", text(row, R.id.channel_category));

		// Expanding All Channels brings back all four of the demo user's channels and keeps the
		// list visible.
		groups.expandGroup(0);
		assertEquals(4, channels.getAdapter().getCount());
		assertEquals(View.VISIBLE, channels.getVisibility());
	}

	@Test
	public void tappingAChannelPlaysItsStream() {
		ChannelListingScreenActivity listing = openChannelListing("basic@example.com", "basic123");
		ListView channels = (ListView) listing.findViewById(R.id.channels_list);
		assertEquals(3, channels.getAdapter().getCount());
		// Position 2 is the third listed channel, and the selected-channel value checked next is
		// 3.
		channels.performItemClick(null, 2, 0);

		VideoPlayerActivity player = nextActivity(listing, VideoPlayerActivity.class);
		assertEquals(3, GlobalSettings.getSelectedChannel());
		VideoView video = (VideoView) player.findViewById(R.id.player);
		assertEquals(stub.getBaseURL() + "/live/4.m3u8", shadowOf(video).getVideoURIString());
		ProgressBar buffer = (ProgressBar) player.findViewById(R.id.progressBar1);
		// onPrepared hides the buffering bar. onInfo with 701,
		// MediaPlayer.MEDIA_INFO_BUFFERING_START, shows it again.
		player.onPrepared(null);
		assertEquals(View.INVISIBLE, buffer.getVisibility());
		player.onInfo(null, 701, 0);
		assertEquals(View.VISIBLE, buffer.getVisibility());

		// An error opens a dialog titled Playback Issue, and its positive button closes the
		// player.
		player.onError(null, 1, 0);
		AlertDialog error = errorDialog();
		assertEquals("Playback Issue", shadowOf(error).getTitle().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the player to close", player::isFinishing);

		// These players are built without a channel Intent. They only check that Back and playback
		// completion each finish the activity.
		VideoPlayerActivity backed = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		backed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(backed.isFinishing());
		VideoPlayerActivity completed = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		completed.onCompletion(null);
		assertTrue(completed.isFinishing());
	}
}
