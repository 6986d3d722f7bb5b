/*
 * Pays through WdjPlatformManager. startPayment stores the product ID and passes it with the price
 * in hundredths and the product name. The success and failure callbacks log the outcome and return
 * purchase JSON with empty order ID and reason. initPayment only raises the ready flag.
 */
package com.mibetix.purchase;

import com.mibetix.platform.CrashManager;
import com.mibetix.platform.wandoujia.WdjPlatformManager;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPWdjWrapper extends IAPWrapper {
	public static final String PLATFORM = "Wdj";
	private static IAPWdjWrapper _wrapper = null;
	final String TAG = "IAPWdjWrapper";

	/**
	 * Read by the pay callbacks, so each callback reports the product that the most recent
	 * startPayment stored.
	 */
	private String _productID;

	public static IAPWdjWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPWdjWrapper();
		}
		return _wrapper;
	}

	private IAPWdjWrapper() {
		_platform = PLATFORM;
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Wdj);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Wdj);
		String productName = "";
		double price = 0;
		try {
			JSONObject params = new JSONObject(args);
			_productID = params.optString("productID");
			productName = params.optString("productName");
			// A missing or non-numeric price becomes 0, which is sent as 0 hundredths.
			price = params.optDouble("price", 0);
		} catch (JSONException e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", _productID);

		// 豌豆荚金额单位为分
		WdjPlatformManager.getInstance().pay(_activity, _productID, Math.round(price * 100), productName,
				new OnPayFinishedListener() {
					@Override
					public void onPaySuccess(PayResult result) {
						// No order ID is generated for this channel, so both results carry an
						// empty order ID, and the PayResult content is not read.
						sendIAPBiData("success", _productID);
						nativePayCallback(buildPurchaseJson("success", "", _productID, "", "", ""));
					}

					@Override
					public void onPayFail(PayResult result) {
						sendIAPBiData("fail", _productID);
						nativePayCallback(buildPurchaseJson("fail", "", _productID, "", "", ""));
					}
				});
	}
}
