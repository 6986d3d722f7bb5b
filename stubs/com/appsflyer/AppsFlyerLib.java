/*
 * Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (install and in-app event tracking).
 * Nothing is sent: the key, the start of tracking and the last event ("name {values}") are kept
 * for a run or test to see.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
	public static String devKey = null;
	public static boolean tracking = false;
	public static String lastEvent = null;

	public static void setAppsFlyerKey(String key) {
		devKey = key;
	}

	public static void sendTracking(Context context) {
		tracking = true;
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		lastEvent = eventName + " " + new TreeMap<String, Object>(eventValues);
	}
}
