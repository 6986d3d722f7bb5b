/*
 * Stand-in for Tencent's Midas pay SDK (com.tencent.midas.api.APMidasPayAPI). A purchase is
 * answered at once with resultCode, which stays PAYRESULT_CANCEL (unpaid) unless a test sets
 * another outcome.
 */
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasGameRequest;

public class APMidasPayAPI {
	/** the outcome of the next purchase */
	public static int resultCode = APMidasResponseInfo.PAYRESULT_CANCEL;

	public static void launchPay(Activity activity, APMidasGameRequest request,
			IAPMidasPayCallBack callback) {
		APMidasResponseInfo info = new APMidasResponseInfo();
		info.resultCode = resultCode;
		info.resultMsg = resultCode == APMidasResponseInfo.PAYRESULT_SUCC ? "" : "unpaid";
		callback.MidasPayCallBack(info);
	}
}
