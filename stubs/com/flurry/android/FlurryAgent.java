/*
 * Stand-in for Flurry's com.flurry.android.FlurryAgent (analytics), which AppActivityProxyHelper
 * starts by name. Nothing is sent: the session's key, whether a session is open and the last
 * event ("name {params}") are kept for a run or test to see.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
	public static String apiKey = null;
	public static boolean sessionOpen = false;
	public static String lastEvent = null;

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		sessionOpen = true;
	}

	public static void onEndSession(Context context) {
		sessionOpen = false;
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		lastEvent = eventId + " " + new TreeMap<String, String>(parameters);
	}
}
