/*
 * Manages one AdMob interstitial in a lazily created singleton that is also the ad's listener.
 * init creates the ad on the UI thread and starts the first load, and every close starts the next
 * load. Load and show outcomes go to native code through DeviceManager.nativeCall under
 * admobAction, as JSON naming the type, result and platform.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobManager extends AdListener {
	public static final String ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID";
	private static final String TAG = "AdmobManager";

	private final String admobAction = "admobAction";
	
	private InterstitialAd interstitialAd;
	private static Activity _activity;
	private static AdmobManager _instance = null;
	/**
	 * Cleared at each showAd and set only by onAdLeftApplication, so onAdClosed reports a show as
	 * a success only if the user left the app through the ad.
	 */
	private Boolean _isShowComplete = false;
	private Boolean _inited = false;

	public static AdmobManager getInstance() {
		if (_instance == null) {
			_instance = new AdmobManager();
		}

		return _instance;
	}

	public String buildAdmobJson(String type, String result) {
		String jsonStr = "";
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("result", result);
			json.put("platform", "admob");

			jsonStr = json.toString();
		} catch (JSONException e) {
			jsonStr = "{\"type\":\"" + type + "\",\"result\":\"" + result + "\",\"platform\":\"admob\"}";
			e.printStackTrace();
		}
		return jsonStr;
	}

	private AdmobManager() {
		_activity = AppActivity.getInstance();
	}

	public void init() {
		if (!_inited) {
			// Set before the runnable is queued, so a second init call never queues a second ad
			// creation.
			_inited = true;
			_activity.runOnUiThread(new Runnable() { 
				public void run() {
					
					// Create the interstitial.
					interstitialAd = new InterstitialAd(_activity);
					interstitialAd.setAdUnitId(ADMOB_UNIT_ID);

					// Set the AdListener.
					interstitialAd.setAdListener(_instance);

					loadAd();
				}
			});

		}
	}

	public void loadAd() {
		_activity.runOnUiThread(new Runnable() { 
			public void run() {
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
			}
		});
	}

	public void showAd() {
		_isShowComplete = false;
		// The field stays null until init's UI-thread runnable has run; in that case the report is
		// of type "log", not "show".
		if (interstitialAd != null) {
			_activity.runOnUiThread(new Runnable() { 
				public void run() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						DeviceManager.nativeCall(admobAction, buildAdmobJson("show", "fail"));
					}
				}
			});
		} else {
			Log.d(TAG, "Ad not loaded. ");
			DeviceManager.nativeCall(admobAction, buildAdmobJson("log", "fail"));
		}
	}

	@Override
	public void onAdClosed() {
		Log.d(TAG, "onAdClosed");
		// Example: opening and closing the ad without leaving the app sends
		// {"type":"show","result":"fail",...}, then reloads.
		DeviceManager.nativeCall(admobAction, buildAdmobJson("show", _isShowComplete?"success":"fail"));
		loadAd();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.d(TAG, "onAdFailedToLoad:" + errorCode);
		// No reload is started here; the next load follows only a close or an explicit loadAd
		// call.
		DeviceManager.nativeCall(admobAction, buildAdmobJson("load", "fail"));
	}

	@Override
	public void onAdLeftApplication() {
		Log.d(TAG, "onAdLeftApplication");
		_isShowComplete = true;
	}

	@Override
	public void onAdLoaded() {
		Log.d(TAG, "onAdLoaded");
		DeviceManager.nativeCall(admobAction, buildAdmobJson("load", "success"));
	}

	@Override
	public void onAdOpened() {
		Log.d(TAG, "onAdOpened");
	}

}
