package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent: session start and stop are only logged.
 */
public class FlurryAgent {
	private static final String TAG = "Analytics";

	/**
	 * Session start.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start: " + context.getClass().getName());
	}

	/**
	 * Session end.
	 */
	public static void onEndSession(Context context) {
		Log.d(TAG, "session end: " + context.getClass().getName());
	}
}
