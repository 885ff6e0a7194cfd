package com.solvirel.thehiphop;

import com.solvirel.thehiphop.util.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app, for the README's `mvn test -Dtest=AppLauncher`: the media service stand-in, then
 * LaunchSplashScreenActivity under Robolectric with the app's log printed, until the login screen
 * is up. It does the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends StubServiceTestSupport {

	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		System.out.println("AppLauncher: media service stand-in at " + stub.getServiceURL());
		LaunchSplashScreenActivity splash = Robolectric.buildActivity(LaunchSplashScreenActivity.class).setup().get();
		nextActivity(splash, UserLoginScreenActivity.class);
		System.out.println("AppLauncher: the login screen is up, with "
				+ GlobalSettings.getArrayDefaultChannelsList().size() + " channels loaded");
	}
}
