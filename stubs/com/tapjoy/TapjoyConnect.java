/*
 * Stand-in for Tapjoy's com.tapjoy.TapjoyConnect, which AppActivityProxyHelper starts by name.
 * Nothing is sent: the app id and secret key it was given are kept for a run or test to see.
 */
package com.tapjoy;

import android.content.Context;

public final class TapjoyConnect {
	public static String appId = null;
	public static String secretKey = null;

	public static void requestTapjoyConnect(Context context, String id, String key) {
		appId = id;
		secretKey = key;
	}
}
