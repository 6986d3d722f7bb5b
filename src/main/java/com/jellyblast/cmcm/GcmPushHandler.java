/*
 * Registers the device with Google Cloud Messaging at most once per process, and only while no
 * registration id is stored. The network call runs on a new background thread. The resulting id is
 * saved through Cocos2dxHelper under REGISTRATION_ID_KEY, where the game side reads it.
 */
package com.jellyblast.cmcm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mibetix.platform.CrashManager;

import org.cocos2dx.lib.Cocos2dxHelper;

/** Registers the device for push (GCM) once, in the background; the game reads the id it stores. */
public class GcmPushHandler {
	private static final String TAG = "GcmPushHandler";
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String REGISTRATION_ID_KEY = "gcm_registration_id";

	private static GcmPushHandler _instance = null;
	private boolean _started = false;

	public static GcmPushHandler getInstance() {
		if (_instance == null) {
			_instance = new GcmPushHandler();
		}
		return _instance;
	}

	private GcmPushHandler() {
	}

	public void initServer(Context context) {
		// A stored non-empty id means an earlier launch already registered. _started stops a
		// second thread in the same process, and because it stays true after a failure, a new
		// attempt only happens on a later launch.
		if (_started || !TextUtils.isEmpty(Cocos2dxHelper.getStringForKey(REGISTRATION_ID_KEY, ""))) {
			return;
		}
		_started = true;
		// The application context is passed to the thread so that it does not hold on to the
		// calling activity.
		final Context appContext = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				try {
					String regId = GoogleCloudMessaging.getInstance(appContext).register(SENDER_ID);
					Log.d(TAG, "registered for push: " + regId);
					Cocos2dxHelper.setStringForKey(REGISTRATION_ID_KEY, regId);
				} catch (Exception e) {
					CrashManager.catchException(e, TAG);
				}
			}
		}.start();
	}
}
