/*
 * Pays through the Midas SDK. startPayment reads productID and price from the game's JSON, reports
 * the start, takes a new order id and launches a Midas request for that amount. The callback then
 * reports success, cancel or fail to the BI data and to the game. _productID and _orderID are
 * fields set before the launch and read in the callback, so they always hold the most recently
 * started payment.
 */
package com.mibetix.purchase;

import com.mibetix.platform.CrashManager;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponseInfo;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPTencentWrapper extends IAPWrapper {
	public static String PLATFORM = "Tencent";
	public static final String OFFER_ID = "YOUR_MIDAS_OFFER_ID";
	private static IAPTencentWrapper _wrapper = null;
	final String TAG = "IAPTencentWrapper";

	private String _productID = "";

	public static IAPTencentWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPTencentWrapper();
		}
		return _wrapper;
	}

	private IAPTencentWrapper() {
		_platform = PLATFORM;
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Tencent);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Tencent);
		double price;
		try {
			JSONObject params = new JSONObject(args);
			_productID = params.optString("productID");
			// getDouble throws when price is missing or not numeric, so a bad price ends the
			// payment at once with a fail callback carrying ERR_EXCEPTION and an empty product.
			price = params.getDouble("price");
			sendIAPBiData("start", _productID);
		} catch (JSONException e) {
			CrashManager.catchException(e, TAG);
			sendIAPBiData("error", _productID, ERR_EXCEPTION, getErrorDesc(ERR_EXCEPTION) + e.getMessage());
			nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_EXCEPTION), "", "", "", ""));
			return;
		}
		_orderID = getOrderID();

		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = OFFER_ID;
		request.zoneId = "1";
		// Whole prices lose the decimal point: 6.0 becomes "6", while 6.5 stays "6.5".
		request.saveValue = price == (int) price ? String.valueOf((int) price) : String.valueOf(price);
		request.isCanChange = false;
		APMidasPayAPI.launchPay(_activity, request, _payCallback);
	}

	private final IAPMidasPayCallBack _payCallback = new IAPMidasPayCallBack() {
		@Override
		public void MidasPayCallBack(APMidasResponseInfo info) {
			CrashManager.e(TAG, "callback, code=" + info.resultCode + ", msg=" + info.resultMsg);
			// Only the success and cancel codes are matched; any other code is a fail, and its
			// number goes to the game as a string.
			switch (info.resultCode) {
			case APMidasResponseInfo.PAYRESULT_SUCC:
				sendIAPBiData("success", _productID);
				nativePayCallback(buildPurchaseJson("success", "", _productID, _orderID, "", ""));
				break;
			case APMidasResponseInfo.PAYRESULT_CANCEL:
				sendIAPBiData("cancel", _productID);
				// A cancel passes Midas's message in the code slot instead of a numeric code.
				nativePayCallback(buildPurchaseJson("cancel", info.resultMsg, _productID, _orderID, "", ""));
				break;
			default:
				sendIAPBiData("fail", _productID, info.resultCode, info.resultMsg);
				nativePayCallback(buildPurchaseJson("fail", String.valueOf(info.resultCode), _productID, _orderID, "", ""));
				break;
			}
		}
	};
}
