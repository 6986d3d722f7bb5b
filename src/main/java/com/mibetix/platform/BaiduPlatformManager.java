/*
 * Wraps DKPlatform around AppActivity's singleton: creating the single instance initialises the
 * SDK, the lifecycle methods pause, resume and stop its statistics and services, and exit shows
 * the SDK's exit flow. Every call uses AppActivity.getInstance(), so the first getInstance must
 * come after that activity exists.
 */
package com.mibetix.platform;

import android.util.Log;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

public class BaiduPlatformManager {
	private static BaiduPlatformManager _instance = null;
	static final String TAG = "BaiduPlatformManager";

	public static BaiduPlatformManager getInstance() {
		if (_instance == null) {
			_instance = new BaiduPlatformManager();
		}
		return _instance;
	}

	private BaiduPlatformManager() {
		DKPlatform.getInstance().init(AppActivity.getInstance(), false, new IDKSDKCallBack() {
			@Override
			public void onResponse(String result) {
				Log.d(TAG, "init: " + result);
			}
		});
	}

	public void onPause() {
		DKPlatform.getInstance().pauseBaiduMobileStatistic(AppActivity.getInstance());
	}

	public void onResume() {
		DKPlatform.getInstance().resumeBaiduMobileStatistic(AppActivity.getInstance());
	}

	public void onDestroy() {
		DKPlatform.getInstance().stopSuspenstionService(AppActivity.getInstance());
	}

	public void exit() {
		// Whatever result string the exit flow answers with, the game is ended through
		// DeviceManager.exit().
		DKPlatform.getInstance().bdgameExit(AppActivity.getInstance(), new IDKSDKCallBack() {
			@Override
			public void onResponse(String result) {
				DeviceManager.exit();
			}
		});
	}
}
