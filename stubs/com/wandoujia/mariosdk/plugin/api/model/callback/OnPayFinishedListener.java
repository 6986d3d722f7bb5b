/* Stand-in for Wandoujia's game SDK: the payment's answer. */
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;

public interface OnPayFinishedListener {
	void onPaySuccess(PayResult result);

	void onPayFail(PayResult result);
}
