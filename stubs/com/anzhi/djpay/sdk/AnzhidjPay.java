/*
 * Stand-in for Anzhi's single-game payment SDK (com.anzhi.djpay.sdk.AnzhidjPay). Nothing is
 * charged: a payment is answered to the callback given at init with type 0 and
 * {"code":answer,...}, 3 (cancelled) unless a test sets another code (1 paid, 0 failed, 2 in
 * progress). The exit asks in a dialog and answers only a confirmed exit. `calls` lists the SDK
 * calls other than pay and exit.
 */
package com.anzhi.djpay.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.anzhi.djpay.sdk.inter.AnzhiDjCallback;
import com.anzhi.djpay.sdk.item.CPDJInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnzhidjPay {
	public static int answer = 3;
	public static String calls = "";
	private static AnzhidjPay _instance = null;
	private AnzhiDjCallback _callback;

	public static AnzhidjPay getInstance() {
		if (_instance == null) {
			_instance = new AnzhidjPay();
		}
		return _instance;
	}

	public void azinitSDK(Activity activity, CPDJInfo info, AnzhiDjCallback callback) {
		calls += "azinitSDK " + info.getAppKey() + " ";
		_callback = callback;
	}

	public void onResume(Activity activity) {
		calls += "onResume ";
	}

	public void pay(Activity activity, String desc, float price, String name, String cpOrderId) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", answer);
			result.put("desc", "");
			result.put("orderId", cpOrderId);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		_callback.onCallback(0, result.toString());
	}

	public void exitGame(Activity activity, final AnzhiDjCallback callback) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCallback(1, "");
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
