/*
 * Stand-in for Gionee's (Jinli) game platform SDK (com.gionee.gsp.GnCommplatform). Nothing is
 * charged: a payment is answered with `answer`, PAY_CANCEL unless a test sets another code.
 */
package com.gionee.gsp;

import android.app.Activity;
import android.content.Context;

public class GnCommplatform {
	public static final int PAY_SUCCESS = 9000;
	public static final int PAY_FAIL = 9001;
	public static final int PAY_CANCEL = 9002;
	public static int answer = PAY_CANCEL;
	private static GnCommplatform _instance = null;

	public static GnCommplatform getInstance(Context context) {
		if (_instance == null) {
			_instance = new GnCommplatform();
		}
		return _instance;
	}

	public void pay(Activity activity, String productName, String price, String outOrderNo,
			GamePayCallback callback) {
		callback.onPayResult(answer);
	}
}
