/*
 * Stand-in for China Unicom's Wo store payment SDK (com.unicom.dcLoader.Utils). No SMS is sent:
 * a payment is answered with `answer`, cancelled unless a test sets another flag.
 */
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

public class Utils {
	public static final int SUCCESS_SMS = 1;
	public static final int FAILED = 2;
	public static final int CANCEL = 3;
	public static int answer = CANCEL;
	private static Utils _instance = null;

	public interface UnipayPayResultListener {
		public void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static Utils getInstances() {
		if (_instance == null)
			_instance = new Utils();
		return _instance;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		listener.PayResult(paycode, answer, 0, answer == SUCCESS_SMS ? "" : "not paid");
	}
}
