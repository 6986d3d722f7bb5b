/*
 * Stand-in for Kugou's single-game SDK (com.kugou.game.sdk.api.single.KGPlatform). `calls` lists
 * the SDK calls.
 */
package com.kugou.game.sdk.api.single;

import android.app.Activity;

public class KGPlatform {
	public static String calls = "";

	public static void init(Activity activity, String appId, String appKey) {
		calls += "init ";
	}

	public static void release(Activity activity) {
		calls += "release ";
	}
}
