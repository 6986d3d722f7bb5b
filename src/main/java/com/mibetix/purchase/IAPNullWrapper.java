/*
 * Stands in as a payment channel that never pays: initialisation only sets the ready flag, and
 * each purchase is answered at once with a failed result.
 */
package com.mibetix.purchase;

import com.mibetix.platform.CrashManager;

import org.json.JSONObject;

// the test package: no payment, every purchase answers fail
public class IAPNullWrapper extends IAPWrapper {
	private static IAPNullWrapper _wrapper = null;
	final String TAG = "IAPNullWrapper";

	public static IAPNullWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPNullWrapper();
		}
		return _wrapper;
	}

	private IAPNullWrapper() {
		_platform = "Null";
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	public void startPayment(String purchaseJson) {
		// No start event, scene or order ID is recorded; the reply is a failure with ERR_ITEM_NULL
		// as the reason, the request's product ID, and an empty order ID.
		String productID = "";
		try {
			productID = new JSONObject(purchaseJson).optString("productID");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		nativePayCallback(buildPurchaseJson(PayResultEmum.Failed,
				String.valueOf(ERR_ITEM_NULL), productID, "", "", ""));
	}
}
