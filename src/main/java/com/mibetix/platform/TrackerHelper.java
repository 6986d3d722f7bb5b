/*
 * Sends a Flurry event named by the part of categoryAction before the first colon, with action,
 * label and value as string parameters.
 */
package com.mibetix.platform;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/** The game's events, "Category:Action" with a label and a value, sent to Flurry. */
public class TrackerHelper {
	private static final String TAG = "TrackerHelper";

	public static void trackEvt(Context context, String categoryAction, String label, int value) {
		// "Shop:Buy:Gem" gives event "Shop" and action "Buy:Gem"; without a colon the action is
		// empty.
		String[] s = categoryAction.split(":", 2);
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", s.length > 1 ? s[1] : "");
		params.put("label", label);
		params.put("value", String.valueOf(value));
		try {
			FlurryAgent.logEvent(s[0], params);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
	}
}
