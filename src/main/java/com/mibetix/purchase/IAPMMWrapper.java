/*
 * Pays through the mm Purchase SDK, which reports back through this object as its
 * OnPurchaseListener. initPayment registers the app info and starts initialisation, and
 * onInitFinish decides readiness. startPayment remembers the product ID and orders it.
 * onBillingFinish maps the SDK's string code to success, cancel or fail, logs it, and returns
 * purchase JSON with the order ID the SDK supplied.
 */
package com.mibetix.purchase;

import android.util.Log;

import com.mibetix.platform.CrashManager;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.core.PurchaseCode;

import org.json.JSONObject;

public class IAPMMWrapper extends IAPWrapper implements OnPurchaseListener {
	private static IAPMMWrapper _wrapper = null;
	final String TAG = "IAPMMWrapper";
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";

	/**
	 * Shared between startPayment and onBillingFinish, because the billing callback does not carry
	 * the product; the callback reports whatever product the latest startPayment set.
	 */
	private String _productID = "";

	public static IAPMMWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPMMWrapper();
		}
		return _wrapper;
	}

	private IAPMMWrapper() {
		_platform = "MM";
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.MM);
	}

	@Override
	public void initPayment() {
		Purchase purchase = Purchase.getInstance();
		purchase.setAppInfo(APPID, APPKEY);
		purchase.init(_activity, this);
	}

	@Override
	public void onInitFinish(String code) {
		Log.d(TAG, "init finish: " + code);
		// Any code other than INIT_OK leaves the wrapper marked not ready.
		_inited = PurchaseCode.INIT_OK.equals(code);
	}

	@Override
	public void startPayment(String purchaseJson) {
		CrashManager.setScene(PayChannelEmum.MM);
		try {
			JSONObject params = new JSONObject(purchaseJson);
			_productID = params.optString("productID");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", _productID);
		Purchase.getInstance().order(_activity, _productID, this);
	}

	@Override
	public void onBillingFinish(String code, HashMap arg1) {
		String orderID = "";
		// The order ID stays empty when the SDK passes no map or no ORDERID entry.
		if (arg1 != null && arg1.get(OnPurchaseListener.ORDERID) != null)
			orderID = (String) arg1.get(OnPurchaseListener.ORDERID);

		// Both ORDER_OK and AUTH_OK count as a completed purchase; success carries an empty
		// reason, while cancel and fail carry the SDK's code.
		if (PurchaseCode.ORDER_OK.equals(code) || PurchaseCode.AUTH_OK.equals(code)) {
			sendIAPBiData("success", _productID);
			nativePayCallback(buildPurchaseJson(PayResultEmum.Success, "",
					_productID, orderID, "", ""));
		} else if (PurchaseCode.BILL_CANCEL_FAIL.equals(code)) {
			sendIAPBiData("cancel", _productID, parseCode(code), PurchaseCode.getReason(code));
			nativePayCallback(buildPurchaseJson(PayResultEmum.Cancel, code,
					_productID, orderID, "", ""));
		} else {
			sendIAPBiData("fail", _productID, parseCode(code), PurchaseCode.getReason(code));
			nativePayCallback(buildPurchaseJson(PayResultEmum.Failed, code,
					_productID, orderID, "", ""));
		}
	}

	/**
	 * Turns the SDK's string code into the int the statistics call takes; a non-numeric code such
	 * as "abc" becomes ERR_UNKOWN.
	 */
	private int parseCode(String code) {
		try {
			return Integer.parseInt(code);
		} catch (Exception e) {
			return ERR_UNKOWN;
		}
	}
}
