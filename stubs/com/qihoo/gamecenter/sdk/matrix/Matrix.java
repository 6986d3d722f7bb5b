/*
 * Stand-in for Qihoo 360's game SDK (Matrix). Each screen answers through its IDispatcherCallback:
 * the login signs in only the account a test gives (its access token) and is cancelled otherwise;
 * the pay screen answers unpaid (cancelled) unless a test sets the answer; any other screen (the
 * quit dialog, friends, share, invite) waits until a test answers it, e.g. with the pressed button.
 * The app key is the manifest's meta-data QHOPENSDK_APPKEY. No network.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
	/** the access token of the account that signs in; null: the user closes the login */
	public static String accessToken = null;
	/** the pay screen's answer; null: the user cancels */
	public static String payAnswer = null;
	/** the last intent handed to the SDK */
	public static Intent lastIntent = null;
	private static IDispatcherCallback waiting = null;

	public static void init(Activity activity) {
	}

	public static void destroy(Context context) {
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		lastIntent = intent;
		waiting = callback;
		int code = intent.getIntExtra("function_code", 0);
		if (code == 257) {
			try {
				answer(accessToken == null ? "{\"errno\":-1,\"errmsg\":\"cancel\"}"
						: new JSONObject().put("errno", 0)
								.put("data", new JSONObject().put("access_token", accessToken)).toString());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		} else if (code == 1025) {
			answer(payAnswer == null ? "{\"error_code\":-1,\"error_msg\":\"cancel\"}" : payAnswer);
		}
	}

	/** the open screen answers with what the user did there */
	public static void answer(String data) {
		IDispatcherCallback callback = waiting;
		waiting = null;
		if (callback != null) {
			callback.onFinished(data);
		}
	}
}
