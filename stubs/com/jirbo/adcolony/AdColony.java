/*
 * Stand-in for AdColony's com.jirbo.adcolony.AdColony. No network and no fill: a zone has an ad
 * only when a run or test set `fill`. An availability listener hears, later on the main thread,
 * whether the configured zone has one. The lifecycle calls received are kept in `lifecycle`.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
	/** whether the zone has an ad to show */
	public static boolean fill = false;
	/** the lifecycle calls received, in order: "pause " and "resume " */
	public static String lifecycle = "";
	static boolean configured = false;
	private static String zoneId = null;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		configured = true;
		zoneId = zoneIds.length > 0 ? zoneIds[0] : null;
	}

	public static void addAdAvailabilityListener(final AdColonyAdAvailabilityListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdColonyAdAvailabilityChange(configured && fill, zoneId);
			}
		});
	}

	public static void pause() {
		lifecycle += "pause ";
	}

	public static void resume(Activity activity) {
		lifecycle += "resume ";
	}
}
