package com.solvirel.thehiphop.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's stored preferences, opened once when the splash screen starts.
 */
public class AppPreferencesSolvirel {

	private static SharedPreferences preferences = null;

	public static void initializeAppPreference(Context context) {
		preferences = context.getSharedPreferences("AppPreferencesSolvirel", Context.MODE_PRIVATE);
	}
}
