/*
 * Wraps the WandouGamesApi held by WdjApplication in a lazily created singleton, so lifecycle
 * hooks, login, logout and payment all go through one cached API object. Login results become a
 * JSON string that DeviceManager.nativeCall passes to native code under "getUserAction". The
 * _logined flag records the login outcome for isLogined. Logout clears that flag only when its
 * listener fires, and pay hands the caller's listener straight to the SDK.
 */
package com.mibetix.platform.wandoujia;

import android.app.Activity;
import android.util.Log;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.WdjApplication;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class WdjPlatformManager {

	private final String TAG = "WdjPlatformManager";
	private WandouGamesApi _wandouGamesApi;

	private static WdjPlatformManager _instance = null;
	/**
	 * Set true by any login result other than CANCEL and cleared by the logout callback.
	 */
	private boolean _logined = false;

	/**
	 * Goes out as platformName on success and as platform in the hand-built fallback JSON.
	 */
	private String _platform = "wdj";

	/**
	 * While the cached field is still null, each call asks WdjApplication again, so a null answer
	 * is retried rather than kept.
	 */
	private WandouGamesApi getApi() {
		if (_wandouGamesApi == null) {
			_wandouGamesApi = WdjApplication.getWandouGamesApi();
		}
		return _wandouGamesApi;
	}

	private WdjPlatformManager() {
		Log.d(TAG, "Invoked " + WdjPlatformManager.class.getName());
	}

	public static WdjPlatformManager getInstance() {
		if (_instance == null) {
			_instance = new WdjPlatformManager();
		}
		return _instance;
	}

	/**
	 * 是否已登录
	 */
	public boolean isLogined() {
		return _logined;
	}

	/**
	 * 登录
	 */
	public void login() {
		getApi().login(new OnLoginFinishedListener() {

			@Override
			public void onLoginFinished(LoginFinishType result,
					UnverifiedPlayer player) {
				// The try and catch paths both assign jo, so nativeCall always gets a JSON string.
				String jo = null;
				try {
					JSONObject json = new JSONObject();
					// Any finish type other than CANCEL counts as success. For example, a success
					// yields platformName "wdj", result "1" and data with the player's id and an
					// empty name, while CANCEL yields only result "0".
					if (result != LoginFinishType.CANCEL) {
						_logined = true;
						json.put("platformName", _platform);
						json.putOpt("result", "1");
						json.putOpt("data", new JSONObject()
								.putOpt("id", player.getId())
								.putOpt("name", ""));
					} else {
						json.putOpt("result", "0");
						Log.w(TAG, "登录账号与上次不符，请重新登录");
					}
					jo = json.toString();
				} catch (JSONException e) {
					Log.e(TAG, "build json error:" + e.getMessage());
					// Built by hand when JSON building throws; this path uses the key platform,
					// not platformName.
					jo = "{\"platform\":\"" + _platform
							+ "\",\"result\":\"0\"}";
				}

				// Success and cancel both reach native code under the same callback name; the
				// result field tells them apart.
				DeviceManager.nativeCall("getUserAction", jo);
			}
		});
	}

	/**
	 * 注销
	 */
	public void logout() {
		getApi().logout(new OnLogoutFinishedListener() {

			@Override
			public void onLoginFinished(LogoutFinishType result) {
				Log.d(TAG, "logout result:" + result);
				_logined = false;
			}
		});
	}

	/**
	 * oncreate
	 * 
	 * @param activity
	 */
	public void onCreate(Activity activity) {
		getApi().init(activity);
	}

	/**
	 * onpause
	 * 
	 * @param activity
	 */
	public void onPause(Activity activity) {
		getApi().onPause(activity);
	}

	/**
	 * onresume
	 * 
	 * @param activity
	 */
	public void onResume(Activity activity) {
		getApi().onResume(activity);
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 * @param productId
	 * @param productPrice
	 * @param productDescription
	 * @param callback
	 */
	public void pay(Activity activity, String productId, long productPrice,
			String productDescription, OnPayFinishedListener callback) {
		getApi().pay(activity, productId, productPrice, productDescription,
				callback);
	}

}
