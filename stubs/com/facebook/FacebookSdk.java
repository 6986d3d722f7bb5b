/* Stand-in for the Facebook SDK's com.facebook.FacebookSdk: its start, which needs nothing here. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
	}
}
