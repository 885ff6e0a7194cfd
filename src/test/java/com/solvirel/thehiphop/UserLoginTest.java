/*
 * Checks the login screen against MediaServiceStub: a good login, a wrong password, an empty
 * email, a session ended by a login from another device, and a keep-alive sent while another
 * response is still unread. The login screen is built alone, without the splash screen. login()
 * types the fields and presses Login, and errorDialog or nextActivity then run the main looper
 * until the result appears. The keep-alive test shortens the interval through
 * solvirel.keepAliveMillis and clears it in finally.
 */
package com.solvirel.thehiphop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.solvirel.thehiphop.dto.UserSession;
import com.solvirel.thehiphop.manager.ChannelFilterationAndSearchManager;
import com.solvirel.thehiphop.service_access_layer.SolvirelClient;
import com.solvirel.thehiphop.util.GlobalSettings;
import com.solvirel.thehiphop.util.XMLParserSolvirelService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest extends StubServiceTestSupport {

	private UserLoginScreenActivity loginScreen() {
		return Robolectric.buildActivity(UserLoginScreenActivity.class).setup().get();
	}

	@Test
	public void loginFetchesUserChannelsAndOpensListing() {
		UserLoginScreenActivity screen = loginScreen();
		login(screen, "demo@example.com", "secret");
		nextActivity(screen, ChannelListingScreenActivity.class);

		UserSession user = GlobalSettings.getUser();
		assertEquals("demo@example.com", user.getEmail());
		assertEquals(4, user.getUserSubscribedChannels().size());
		// The test requires the active channel list to be the same object as the user's subscribed
		// channels.
		assertSame(user.getUserSubscribedChannels(), GlobalSettings.getArrayActiveChannelsList());
		// The demo user's four channels come from two countries.
		assertEquals(2, ChannelFilterationAndSearchManager.getAvailableCountries().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wrongPasswordShowsErrorAndAllowsAnotherTry() {
		UserLoginScreenActivity screen = loginScreen();
		login(screen, "demo@example.com", "wrong");
		AlertDialog error = errorDialog();
		assertEquals("Error: Invalid email or password", shadowOf(error).getMessage().toString());
		// Once the error shows, no progress dialog may still be open.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
		assertNull(shadowOf(screen).getNextStartedActivity());

		// After the error is dismissed, the same screen must accept another try.
		error.dismiss();
		login(screen, "demo@example.com", "secret");
		nextActivity(screen, ChannelListingScreenActivity.class);
	}

	@Test
	public void emptyEmailSendsNothingAndLeavesNoDialog() throws Exception {
		UserLoginScreenActivity screen = loginScreen();
		// An empty email must close the progress dialog and lead nowhere. The 300 ms sleep and
		// idle give any late answer time to post a dialog, and the same latest dialog and no
		// started activity show that none did.
		login(screen, "", "secret");
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil("the progress dialog to close", () -> !progress.isShowing());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void keepAliveReportsLoginOnAnotherDeviceOnce() throws Exception {
		// A 500 ms interval lets a keep-alive notice the ended session well within errorDialog's
		// ten-second wait.
		System.setProperty("solvirel.keepAliveMillis", "500");
		try {
			UserLoginScreenActivity screen = loginScreen();
			login(screen, "demo@example.com", "secret");
			nextActivity(screen, ChannelListingScreenActivity.class);

			// Logs the same user in from device-B. The stub then puts device-A's session in
			// replacedSessions, so the app's next keepAlive gets the "logged in on another device"
			// error. The token is email:password, URL-encoded.
			HttpURLConnection other = (HttpURLConnection) new URL(stub.getServiceURL()).openConnection();
			other.setDoOutput(true);
			try (OutputStream out = other.getOutputStream()) {
				out.write("operation=userLogin&loginToken=demo%40example.com%3Asecret&udid=device-B"
						.getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, other.getResponseCode());

			AlertDialog error = errorDialog();
			assertTrue(shadowOf(error).getMessage().toString().contains("logged in on another device"));
			// Two more keep-alive intervals pass before the looper idles. The same latest dialog
			// shows that the error was reported only once.
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(error, ShadowDialog.getLatestDialog());
		} finally {
			System.clearProperty("solvirel.keepAliveMillis");
		}
	}

	@Test
	public void keepAliveDuringAnotherRequestGetsItsOwnAnswer() {
		// The listing stream is still unread when the keep-alive is sent. Each must still get its
		// own answer: the keep-alive's unknown session, which the stub gives for an id it never
		// issued, and four channels for the listing.
		InputStream listing = SolvirelClient.getChannelsListing();
		InputStream keepAlive = SolvirelClient.keepAliveUser("no-such-session");
		String keepAliveAnswer = XMLParserSolvirelService.parseUserKeepAliveServerResponse(keepAlive);
		assertEquals(4, XMLParserSolvirelService.parseChannelsListingServerResponse(listing).size());
		assertEquals("Error: Unknown session", keepAliveAnswer);
	}
}
