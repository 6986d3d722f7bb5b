/*
 * Initialises KGPlatform with the app id and key in onCreate, and releases it in onDestroy using
 * the activity remembered from onCreate, so the two calls must come in that order.
 */
package com.mibetix.platform.kugou;

import android.app.Activity;

import com.kugou.game.sdk.api.single.KGPlatform;

public class KugouManager {
	public static final String APP_ID = "YOUR_KUGOU_APP_ID";
	public static final String APP_KEY = "YOUR_KUGOU_APP_KEY";
	private static KugouManager _instance = null;
	private Activity _activity;

	public static KugouManager getInstance() {
		if (_instance == null) {
			_instance = new KugouManager();
		}
		return _instance;
	}

	public void onCreate(Activity activity) {
		_activity = activity;
		KGPlatform.init(activity, APP_ID, APP_KEY);
	}

	public void onDestroy() {
		KGPlatform.release(_activity);
	}
}
