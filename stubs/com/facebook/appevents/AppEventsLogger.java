/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger. Nothing is sent: each
 * event logged is kept in `events` as "name value params" (value "-" when none) for a run or
 * test to see.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
	public static List<String> events = null;

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}

	public void logEvent(String eventName, Bundle parameters) {
		record(eventName + " - " + parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		record(eventName + " " + valueToSum + " " + parameters);
	}

	private static synchronized void record(String event) {
		if (events == null) {
			events = new ArrayList<String>();
		}
		events.add(event);
	}
}
