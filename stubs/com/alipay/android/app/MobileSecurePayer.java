/*
 * Stand-in for Alipay's quick pay (secure pay) client (com.alipay.android.app.MobileSecurePayer):
 * the order goes to Alipay's wallet and its answer ("resultStatus={..};memo={..};result={..}")
 * comes back to the handler as message `what`. Nothing is charged: the wallet answers with the
 * status `answer`, "6001" (cancelled) unless a test sets another; with `answer` null the wallet is
 * left without an answer.
 */
package com.alipay.android.app;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	public static String answer = "6001";

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		if (answer != null) {
			callback.obtainMessage(what, "resultStatus={" + answer + "};memo={};result={" + orderInfo + "}")
					.sendToTarget();
		}
		return true;
	}
}
