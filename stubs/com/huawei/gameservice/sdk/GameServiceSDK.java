/*
 * Stand-in for Huawei's game service SDK (com.huawei.gameservice.sdk.GameServiceSDK). Nothing is
 * charged: a payment is answered with the return code `answer`, PAY_CANCEL unless a test sets
 * another. `calls` lists the float window's showing and hiding.
 */
package com.huawei.gameservice.sdk;

import android.app.Activity;

import com.huawei.gameservice.sdk.control.GameEventHandler;

import java.util.Map;

public class GameServiceSDK {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_CANCEL = 30000;
	public static int answer = PAY_CANCEL;
	public static String calls = "";

	public static void showFloatWindow(Activity activity) {
		calls += "showFloatWindow ";
	}

	public static void hideFloatWindow(Activity activity) {
		calls += "hideFloatWindow ";
	}

	public static void startPay(Activity activity, Map<String, Object> params,
			GameEventHandler handler) {
		handler.onResult(answer);
	}
}
