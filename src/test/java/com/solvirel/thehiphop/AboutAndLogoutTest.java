/*
 * Checks the channel listing's About and Logout buttons against a fresh MediaServiceStub that
 * StubServiceTestSupport starts for each test. Each test reaches the listing through
 * openChannelListing, which goes from the splash screen through login, then clicks a button. It
 * then runs the main looper through waitUntil, nextActivity or errorDialog until the expected
 * activity, dialog or finish shows up. The logout test shortens the keep-alive interval with the
 * solvirel.keepAliveMillis system property and clears it in finally, so later tests see the
 * default again.
 */
package com.solvirel.thehiphop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvirel.thehiphop.dao.UserSessionManager;
import com.solvirel.thehiphop.util.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAndLogoutTest extends StubServiceTestSupport {

	@Test
	public void aboutButtonOpensTheAboutPage() {
		ChannelListingScreenActivity listing = openChannelListing("demo@example.com", "secret");
		listing.findViewById(R.id.btn_about).performClick();
		aboutPage about = nextActivity(listing, aboutPage.class);
		// The About page's content holds one ViewGroup whose first two children are the title and
		// the text; if the layout changes that order, these casts or the assertions fail.
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.app_name), ((TextView) page.getChildAt(0)).getText().toString());
		assertEquals(about.getString(R.string.about_text), ((TextView) page.getChildAt(1)).getText().toString());
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
		// With 500 ms, the 1200 ms sleep below spans at least two keep-alive ticks, so a
		// keep-alive that was still running would have time to show a dialog.
		System.setProperty("solvirel.keepAliveMillis", "500");
		try {
			ChannelListingScreenActivity listing = openChannelListing("demo@example.com", "secret");
			String sessionId = GlobalSettings.getUser().getSessionID();
			listing.findViewById(R.id.btn_logout).performClick();
			// This is read right after the click, before the looper runs, so it is the logout's
			// progress dialog.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			waitUntil("the listing to close", listing::isFinishing);
			assertFalse(progress.isShowing());
			// The stub drops the session on logoutUser and answers any later call with that id
			// with an error element, so this reply must start with Error.
			assertTrue(UserSessionManager.getInstance().sendKeepAlive(sessionId).startsWith("Error"));

			// A keep-alive left running would now report the ended session as an error dialog.
			Thread.sleep(1200);
			// Idling runs anything posted during the sleep; the same latest dialog means nothing
			// new was shown.
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(progress, ShadowDialog.getLatestDialog());
		} finally {
			System.clearProperty("solvirel.keepAliveMillis");
		}
		UserLoginScreenActivity loginAgain = Robolectric.buildActivity(UserLoginScreenActivity.class).setup().get();
		login(loginAgain, "demo@example.com", "secret");
		nextActivity(loginAgain, ChannelListingScreenActivity.class);
	}

	@Test
	public void logoutWithoutSessionShowsError() {
		ChannelListingScreenActivity listing = openChannelListing("demo@example.com", "secret");
		// With an empty id, the logout fails. The app then shows its own message in place of the
		// service's, closes the progress dialog and keeps the listing open.
		GlobalSettings.getUser().setSessionID("");
		listing.findViewById(R.id.btn_logout).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		AlertDialog error = errorDialog();
		assertEquals("Error in logging user out!!!", shadowOf(error).getMessage().toString());
		assertFalse(progress.isShowing());
		assertFalse(listing.isFinishing());
	}
}
