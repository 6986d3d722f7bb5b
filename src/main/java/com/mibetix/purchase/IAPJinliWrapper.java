/*
 * Pays through the GnCommplatform SDK. startPayment reads product ID, price and name from the JSON
 * request, logs a start event, creates an order ID and asks the SDK to pay. The SDK's result code
 * is mapped to success, cancel or fail, logged with the product, and returned as purchase JSON
 * through nativePayCallback. initPayment makes no SDK call and only raises the ready flag.
 */
package com.mibetix.purchase;

import com.gionee.gsp.GamePayCallback;
import com.gionee.gsp.GnCommplatform;
import com.mibetix.platform.CrashManager;

import org.json.JSONObject;

public class IAPJinliWrapper extends IAPWrapper {
	private static IAPJinliWrapper _wrapper = null;
	final String TAG = "IAPJinliWrapper";

	/**
	 * Creates one shared instance on first call; the private constructor leaves this as the only
	 * way to get one.
	 */
	public static IAPJinliWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPJinliWrapper();
		}
		return _wrapper;
	}

	private IAPJinliWrapper() {
		_platform = "Jinli";
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Jinli);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Jinli);
		// These empty defaults outlive a malformed request, so the SDK is still asked to pay with
		// empty fields after the exception is reported.
		String productID = "";
		String price = "";
		String productName = "";
		try {
			JSONObject params = new JSONObject(args);
			productID = params.optString("productID");
			price = params.optString("price");
			productName = params.optString("productName");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);

		// Held as finals because the callback runs later and reads them; the same order ID goes to
		// the SDK and comes back in the result JSON.
		final String pid = productID;
		final String orderID = getOrderID();
		GnCommplatform.getInstance(_activity).pay(_activity, productName, price, orderID,
				new GamePayCallback() {
					@Override
					public void onPayResult(int resultCode) {
						// Only the SDK's success and cancel codes are named; any other code counts
						// as fail, and the raw code becomes the reason.
						String result = resultCode == GnCommplatform.PAY_SUCCESS ? "success"
								: resultCode == GnCommplatform.PAY_CANCEL ? "cancel" : "fail";
						sendIAPBiData(result, pid, resultCode, "");
						nativePayCallback(buildPurchaseJson(result, String.valueOf(resultCode), pid, orderID, "", ""));
					}
				});
	}
}
