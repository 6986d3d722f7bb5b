/*
 * Pays through the dcLoader Utils SDK, which reports back through this object's PayResult.
 * initPayment registers the pay context and raises the ready flag. startPayment remembers the
 * product ID and a fresh order ID in fields, then asks the SDK to pay. PayResult maps the SDK's
 * flag to success, cancel or fail, logs it, and returns purchase JSON with those remembered IDs.
 */
package com.mibetix.purchase;

import com.mibetix.platform.CrashManager;
import com.unicom.dcLoader.Utils;

import org.json.JSONObject;

public class IAPWSWrapper extends IAPWrapper implements
		Utils.UnipayPayResultListener {
	private static IAPWSWrapper _wrapper = null;
	final String TAG = "IAPWSWrapper";

	/**
	 * Shared with PayResult, along with the inherited _orderID, because the SDK callback carries
	 * neither; a second startPayment before the answer replaces both.
	 */
	private String _productID = "";

	public static IAPWSWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPWSWrapper();
		}
		return _wrapper;
	}

	private IAPWSWrapper() {
		_platform = "WoStore";
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.WoStore);
	}

	@Override
	public void initPayment() {
		// This wrapper passes itself so that the SDK's pay results arrive in PayResult.
		Utils.getInstances().initPayContext(_activity, this);
		_inited = true;
	}

	@Override
	public void startPayment(String purchaseJson) {
		CrashManager.setScene(PayChannelEmum.WoStore);
		try {
			JSONObject params = new JSONObject(purchaseJson);
			_productID = params.optString("productID");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", _productID);
		// Stored in the inherited field instead of a local because PayResult runs later and needs
		// it.
		_orderID = getOrderID();
		Utils.getInstances().pay(_activity, _productID, this);
	}

	@Override
	public void PayResult(String paycode, int flag, int flag2, String error) {
		// Only SUCCESS_SMS counts as paid; for cancel and fail the flag becomes the reason, and
		// flag2 and paycode are not used.
		if (flag == Utils.SUCCESS_SMS) {
			sendIAPBiData("success", _productID);
			nativePayCallback(buildPurchaseJson(PayResultEmum.Success, "",
					_productID, _orderID, "", ""));
		} else if (flag == Utils.CANCEL) {
			sendIAPBiData("cancel", _productID, flag, error);
			nativePayCallback(buildPurchaseJson(PayResultEmum.Cancel,
					String.valueOf(flag), _productID, _orderID, "", ""));
		} else {
			sendIAPBiData("fail", _productID, flag, error);
			nativePayCallback(buildPurchaseJson(PayResultEmum.Failed,
					String.valueOf(flag), _productID, _orderID, "", ""));
		}
	}
}
