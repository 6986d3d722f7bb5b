/*
 * Stand-in for Lenovo's game SDK (com.lenovo.lsf.gamesdk.LenovoGameApi). Nothing is charged: a
 * payment is answered with `answer`, PAY_CANCEL unless a test sets another code. `calls` lists
 * the SDK calls other than pay.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;

public class LenovoGameApi {
	public static final int PAY_SUCCESS = 1001;
	public static final int PAY_FAIL = 1002;
	public static final int PAY_CANCEL = 1003;
	public static int answer = PAY_CANCEL;
	public static String calls = "";

	public static void doInit(Activity activity, String appId) {
		calls += "doInit ";
	}

	public static void doPay(Activity activity, String appKey, GamePayRequest request,
			IPayResult callback) {
		callback.onPayResult(answer, "", "");
	}
}
