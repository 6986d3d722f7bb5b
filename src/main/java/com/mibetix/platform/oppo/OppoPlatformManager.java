/*
 * Launches the game centre app by package name from AppActivity's singleton, which must exist.
 */
package com.mibetix.platform.oppo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;

public class OppoPlatformManager {
	private static final String TAG = "OppoPlatformManager";
	private static final String GAME_CENTER_PACKAGE = "com.nearme.gamecenter";

	/** opens OPPO's game centre when it is installed */
	public static void launchGameCenter() {
		Activity activity = AppActivity.getInstance();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity; in that case nothing is started and only a warning is logged.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(GAME_CENTER_PACKAGE);
		if (intent == null) {
			Log.w(TAG, "OPPO game centre is not installed");
			return;
		}
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
	}
}
