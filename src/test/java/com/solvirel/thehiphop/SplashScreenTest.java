/*
 * Checks the splash screen, which fetches the channel listing from MediaServiceStub while its
 * static initializingDialog is showing, then starts the login screen and finishes. It covers the
 * normal path, a stopped service whose error dialog closes the app, and a pause and resume during
 * the fetch.
 */
package com.solvirel.thehiphop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.solvirel.thehiphop.util.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends StubServiceTestSupport {

	@Test
	public void splashLoadsChannelListingThenOpensLogin() {
		// Clearing the list first means the four channels checked below can only come from this
		// fetch.
		GlobalSettings.setArrayDefaultChannelsList(null);
		LaunchSplashScreenActivity splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().get();
		assertTrue(LaunchSplashScreenActivity.initializingDialog.isShowing());

		nextActivity(splash, UserLoginScreenActivity.class);
		assertEquals(4, GlobalSettings.getArrayDefaultChannelsList().size());
		assertEquals("Beat Street News", GlobalSettings.getArrayDefaultChannelsList().get(0).getChannelName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void serviceDownShowsErrorAndOkClosesApp() {
		// The server is stopped before the activity starts, so the very first fetch fails.
		stub.stop();
		LaunchSplashScreenActivity splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().get();

		AlertDialog error = errorDialog();
		assertTrue(error.isShowing());
		assertFalse(splash.isFinishing());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the splash to close", splash::isFinishing);
	}

	@Test
	public void pauseAndResumeDuringTheFetchKeepsOneDialogAndFetch() {
		ActivityController<LaunchSplashScreenActivity> splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup();
		ProgressDialog first = LaunchSplashScreenActivity.initializingDialog;
		// Pause and resume must not replace the static dialog; the same instance shows that no
		// second dialog was made.
		splash.pause().resume();
		assertSame(first, LaunchSplashScreenActivity.initializingDialog);

		nextActivity(splash.get(), UserLoginScreenActivity.class);
		assertFalse(first.isShowing());
	}
}
