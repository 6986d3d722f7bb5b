/*
 * Wraps AdColony video ads in a lazily created singleton that takes AppActivity's current instance
 * when it is built. init configures the SDK once on the UI thread and registers the singleton for
 * availability changes; showAd plays a new video with the singleton as listener. Load and show
 * outcomes reach native code through DeviceManager.nativeCall under adColonyAction, as small JSON
 * strings. onPause and onResume forward to AdColony only once init's UI-thread task has set the
 * flag.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyManager implements AdColonyAdListener, AdColonyAdAvailabilityListener {
	private static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	private static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
	private static final String TAG = "AdColonyManager";

	private final String adColonyAction = "adColonyAction";
	
	/**
	 * Assigned only in the constructor, which runs once; if AppActivity had no instance then, this
	 * stays null for the singleton's lifetime.
	 */
	private static Activity _activity;
	private static AdColonyManager _instance = null;
	/**
	 * Becomes true only inside the UI-thread runnable in init, so pause and resume calls before
	 * configure has run are ignored.
	 */
	private Boolean _inited = false;

	public static AdColonyManager getInstance() {
		if (_instance == null) {
			_instance = new AdColonyManager();
		}

		return _instance;
	}

	/**
	 * For ("show", "fail") this returns {"type":"show","result":"fail","platform":"adcolony"}; the
	 * fallback concatenates the same shape by hand.
	 */
	private String buildAdColonyJson(String type, String result) {
		String jsonStr = "";
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("result", result);
			json.put("platform", "adcolony");

			jsonStr = json.toString();
		} catch (JSONException e) {
			jsonStr = "{\"type\":\"" + type + "\",\"result\":\"" + result + "\",\"platform\":\"adcolony\"}";
			e.printStackTrace();
		}
		return jsonStr;
	}

	private AdColonyManager() {
		_activity = AppActivity.getInstance();
	}

	public void onPause() {
		if (_inited) {
			AdColony.pause();
		}
	}

	public void onResume() {
		if (_inited) {
			AdColony.resume(_activity);
		}
	}

	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		Log.d(TAG, "onAdColonyAdAttemptFinished");
		// Canceled, noFill and skipped are only logged; native code is told only about the
		// notShown and shown outcomes.
		if (ad.canceled())
			Log.d(TAG, "onAdColonyAdAttemptFinished--------canceled");
		if (ad.noFill())
			Log.d(TAG, "onAdColonyAdAttemptFinished--------noFill");
		if (ad.skipped())
			Log.d(TAG, "onAdColonyAdAttemptFinished--------skipped");
		if (ad.notShown()) {
			Log.d(TAG, "onAdColonyAdAttemptFinished--------notShown");
			DeviceManager.nativeCall(adColonyAction, buildAdColonyJson("show", "fail"));
		}
		if (ad.shown()) {
			Log.d(TAG, "onAdColonyAdAttemptFinished--------shown");
			DeviceManager.nativeCall(adColonyAction, buildAdColonyJson("show", "success"));
		}
	}

	public void onAdColonyAdStarted(AdColonyAd ad) {
		Log.d(TAG, "onAdColonyAdStarted");
		if (ad.shown())
			Log.d(TAG, "onAdColonyAdStarted--------shown");
		if (ad.notShown())
			Log.d(TAG, "onAdColonyAdStarted--------notShown");
		if (ad.skipped())
			Log.d(TAG, "onAdColonyAdStarted--------skipped");
		if (ad.canceled())
			Log.d(TAG, "onAdColonyAdStarted--------canceled");
		if (ad.noFill())
			Log.d(TAG, "onAdColonyAdStarted--------noFill");

	}

	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
		Log.d(TAG, "onAdColonyAdAvailabilityChange:" + available + ", " + zone_id);

		// Availability becomes a "load" result: true maps to "success", false to "fail".
		DeviceManager.nativeCall(adColonyAction, buildAdColonyJson("load", available?"success":"fail"));
	}
	
	public void init() {
		if (!_inited) {
			// Used when the package lookup throws; the options then read
			// "version:1.0.0,store:google".
			String ver = "1.0.0";
			try {
				ver = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionName;
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
			}
			final String clientOptions = "version:" + ver + ",store:google";
			
			_activity.runOnUiThread(new Runnable() { 
					public void run() {
						AdColony.configure(_activity, clientOptions, APP_ID, ZONE_ID);
						AdColony.addAdAvailabilityListener(_instance);
						_inited = true;
					}
			});

		}
	}

	public void loadAd() {
	}

	public void showAd() {
		_activity.runOnUiThread(new Runnable() { 
			public void run() {
				// A new ad object is built for each call; its outcome comes back through
				// onAdColonyAdAttemptFinished.
				new AdColonyVideoAd().withListener(_instance).show();
			}
		});
	}

}
