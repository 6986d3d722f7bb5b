/*
 * Logs errors with a prefix built from static state: the package name set by initSDK, and the user
 * and scene set by the game (payment code also sets the scene). initSDK installs a default
 * uncaught-exception handler that logs the crash with that prefix and then hands it to whatever
 * handler was there before.
 */
package com.mibetix.platform;

import android.content.Context;
import android.util.Log;

/** the game's crash and error log: each entry keeps the user and the scene */
public class CrashManager {
	private static final String TAG = "CrashManager";
	private static String _packageName = "";
	private static String _userName = "";
	private static int _scene = 0;

	public static void initSDK(Context context, String packageName) {
		_packageName = packageName;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Checking the type keeps repeated initSDK calls from wrapping the handler around itself
		// more than once.
		if (!(previous instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previous));
		}
	}

	public static void catchException(Exception e, String tag) {
		Log.e(tag, entry(String.valueOf(e)), e);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, entry(msg));
	}

	public static void setUserName(String userName) {
		_userName = userName;
	}

	public static void setScene(int scene) {
		_scene = scene;
	}

	private static String entry(String msg) {
		// With package p, user u1 and scene 3, a message m becomes "[p user=u1 scene=3] m"; before
		// any setter runs, the user is empty and the scene is 0.
		return "[" + _packageName + " user=" + _userName + " scene=" + _scene + "] " + msg;
	}

	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler _previous;

		CrashHandler(Thread.UncaughtExceptionHandler previous) {
			_previous = previous;
		}

		@Override
		public void uncaughtException(Thread t, Throwable ex) {
			Log.e(TAG, entry("crash in " + t.getName()), ex);
			// Passing the crash on keeps the earlier handler's behaviour, such as ending the
			// process, in place.
			if (_previous != null) {
				_previous.uncaughtException(t, ex);
			}
		}
	}
}
