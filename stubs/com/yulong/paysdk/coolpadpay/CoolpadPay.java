/*
 * Stand-in for Coolpad's payment SDK (com.yulong.paysdk.coolpadpay.CoolpadPay). Nothing is
 * charged: a payment is answered with `answer`, PAY_CANCEL unless a test sets another code.
 * `calls` lists the SDK calls other than pay.
 */
package com.yulong.paysdk.coolpadpay;

import android.app.Activity;

import com.yulong.paysdk.payinterface.IPayResultCallback;

public class CoolpadPay {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_ERROR = 2;
	public static final int PAY_CANCEL = 3;
	public static final int SCREEN_PORTRAIT = 1;
	public static int answer = PAY_CANCEL;
	public static String calls = "";

	public static void init(Activity activity, int orientation, String appId) {
		calls += "init ";
	}

	public static void startPay(Activity activity, String transData, String appKey,
			IPayResultCallback callback) {
		callback.onPayResult(answer, "", "");
	}
}
