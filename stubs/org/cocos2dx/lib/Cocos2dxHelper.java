/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper): only its
 * key/value store, which the engine keeps in the SharedPreferences file "Cocos2dxPrefsFile".
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static Context sContext = null;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static SharedPreferences prefs() {
		return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	public static void setIntegerForKey(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static String getStringForKey(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public static void setStringForKey(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
