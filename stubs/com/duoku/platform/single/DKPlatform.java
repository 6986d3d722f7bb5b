/*
 * Stand-in for Baidu's single-game SDK (com.duoku.platform.single.DKPlatform). Nothing is charged:
 * the pay centre answers {"function_status_code":answer,...}, 3012 (cancelled) unless a test sets
 * another code (3010 is paid). The exit asks in a dialog and answers only a confirmed exit.
 * `calls` lists the SDK calls other than pay and exit.
 */
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DKPlatform {
	public static int answer = 3012;
	public static String calls = "";
	private static DKPlatform _instance = null;

	public static DKPlatform getInstance() {
		if (_instance == null) {
			_instance = new DKPlatform();
		}
		return _instance;
	}

	public void init(Activity activity, boolean isLandscape, IDKSDKCallBack callback) {
		calls += "init ";
		callback.onResponse("{\"function_code\":0}");
	}

	public void pauseBaiduMobileStatistic(Activity activity) {
		calls += "pause ";
	}

	public void resumeBaiduMobileStatistic(Activity activity) {
		calls += "resume ";
	}

	public void stopSuspenstionService(Activity activity) {
		calls += "stop ";
	}

	public void invokePayCenterActivity(Context context, GamePropsInfo props, Object mmData,
			Object gbData, Object mdoData, Object ybkData, IDKSDKCallBack callback) {
		JSONObject result = new JSONObject();
		try {
			result.put("function_status_code", answer);
			result.put("bd_order_id", props.getUserdata());
			result.put("bd_order_product_id", props.getPropsId());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		callback.onResponse(result.toString());
	}

	public void bdgameExit(Activity activity, final IDKSDKCallBack callback) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onResponse("");
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
