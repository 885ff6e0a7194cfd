package com.solvirel.thehiphop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solvirel.thehiphop.util.GlobalSettings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediaservice.MediaServiceStub;

/**
 * Starts a fresh media service stand-in for each test and points the app at it, and plays the
 * host's part: running the main looper and building the activities that the app starts.
 */
public abstract class StubServiceTestSupport {
	protected MediaServiceStub stub;

	@Before
	public void startStub() throws Exception {
		stub = new MediaServiceStub(0);
		stub.start();
		System.setProperty("solvirel.service.url", stub.getServiceURL());
		GlobalSettings.setDeviceUDID("device-A");
	}

	@After
	public void stopStub() {
		GlobalSettings.stopUserKeepAliveThread();
		stub.stop();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Types the email and password into the login screen and presses Login. */
	protected static void login(UserLoginScreenActivity screen, String email, String password) {
		((EditText) screen.findViewById(R.id.email)).setText(email);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
	}

	/** From the splash screen through the login screen to the channel listing. */
	protected static ChannelListingScreenActivity openChannelListing(String email, String password) {
		LaunchSplashScreenActivity splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().get();
		UserLoginScreenActivity loginScreen = nextActivity(splash, UserLoginScreenActivity.class);
		login(loginScreen, email, password);
		return nextActivity(loginScreen, ChannelListingScreenActivity.class);
	}

	/** Waits for an error dialog, as opposed to a progress dialog, and returns it. */
	protected static AlertDialog errorDialog() {
		waitUntil("an error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Waits for the activity to start another one, and builds it as the host would. */
	protected static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		waitUntil(type.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!next[0].getComponent().getClassName().equals(type.getName())) {
			fail("started " + next[0].getComponent() + " instead of " + type.getName());
		}
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}
}
