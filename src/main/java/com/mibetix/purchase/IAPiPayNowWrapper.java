/*
 * Pays through IpaynowPlugin. startPayment rejects a price of zero or less, creates an order ID,
 * records it in IAPDbHelper, and sends a signed order string to the plugin. The answer arrives in
 * onActivityResult, which clears the pending order, deletes its record, and maps the response code
 * to success, cancel or fail. An order whose record remains can later be reported as paid through
 * restore, leaving the server check to the game.
 */
package com.mibetix.purchase;

import android.content.Intent;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.mibetix.platform.CrashManager;
import com.mibetix.utils.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class IAPiPayNowWrapper extends IAPWrapper {
	public static String PLATFORM = "iPayNow";
	private static IAPiPayNowWrapper _wrapper = null;
	final String TAG = "IAPiPayNowWrapper";
	private static final String APPID = "YOUR_IPAYNOW_APP_ID";
	private static final String APPKEY = "YOUR_IPAYNOW_APP_KEY";
	private static final String NOTIFY_URL = "YOUR_IPAYNOW_NOTIFY_URL";

	// the order waiting for the pay activity's answer
	private String _payOrder = null;
	/**
	 * Kept between startPayment and onActivityResult because the activity result carries no
	 * product.
	 */
	private String _productID = "";

	public static IAPiPayNowWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPiPayNowWrapper();
		}
		return _wrapper;
	}

	private IAPiPayNowWrapper() {
		_platform = PLATFORM;
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	public void startPayment(String purchaseJson) {
		String productName = "";
		double price = 0;
		try {
			JSONObject params = new JSONObject(purchaseJson);
			_productID = params.optString("productID");
			productName = params.optString("productName");
			price = params.optDouble("price", 0);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", _productID);
		// A missing price, or a request that failed to parse, leaves price at 0 and ends here; no
		// order ID is created and nothing is stored.
		if (price <= 0) {
			sendIAPBiData("fail", _productID, ERR_PRICE_ZERO, getErrorDesc(ERR_PRICE_ZERO));
			nativePayCallback(buildPurchaseJson(PayResultEmum.Failed,
					String.valueOf(ERR_PRICE_ZERO), _productID, "", "", ""));
			return;
		}
		// Set before the plugin starts so onActivityResult accepts only an answer for this order.
		_payOrder = getOrderID();
		if (dbHelper == null)
			dbHelper = new IAPDbHelper(_activity);
		// The order is recorded before paying, so it survives if the game is killed before the
		// answer comes back; onActivityResult deletes it.
		dbHelper.addIap(_payOrder, PLATFORM, _productID);

		// fields in key order, as iPayNow signs them
		String preSign = "appId=" + APPID + "&mhtCharset=UTF-8&mhtCurrencyType=156"
				+ "&mhtOrderAmt=" + Math.round(price * 100)
				+ "&mhtOrderDetail=" + productName + "&mhtOrderName=" + productName
				+ "&mhtOrderNo=" + _payOrder + "&mhtOrderStartTime="
				+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
				+ "&mhtOrderTimeOut=3600&mhtOrderType=01&notifyUrl=" + NOTIFY_URL;
		// The signature is the MD5 of the order string followed by "&" and the MD5 of the app key;
		// the sign type and signature are appended afterwards, so they are not part of the signed
		// text.
		String signature = MD5.MD5Encode(preSign + "&" + MD5.MD5Encode(APPKEY));
		IpaynowPlugin.pay(_activity, preSign + "&mhtSignType=MD5&mhtSignature=" + signature);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are not checked; only an intent with a respCode extra while
		// an order is pending counts, so unrelated activity results are ignored.
		if (data == null || !data.hasExtra("respCode") || _payOrder == null)
			return;
		String respCode = data.getStringExtra("respCode");
		String respMsg = data.getStringExtra("respMsg");
		// The pending order is cleared before reporting, so a repeated result for the same order
		// is dropped by the check above.
		String order = _payOrder;
		_payOrder = null;
		dbHelper.deleteIap(order);

		// "00" is treated as paid, "02" as cancelled with statistics code 2, and any other code as
		// failed, with the raw code and message logged.
		if ("00".equals(respCode)) {
			sendIAPBiData("success", _productID);
			nativePayCallback(buildPurchaseJson(PayResultEmum.Success, "",
					_productID, order, "", ""));
		} else if ("02".equals(respCode)) {
			sendIAPBiData("cancel", _productID, 2, respMsg);
			nativePayCallback(buildPurchaseJson(PayResultEmum.Cancel, respCode,
					_productID, order, "", ""));
		} else {
			sendIAPBiData("fail", _productID, ERR_UNKOWN, respCode + " " + respMsg);
			nativePayCallback(buildPurchaseJson(PayResultEmum.Failed, respCode,
					_productID, order, "", ""));
		}
	}

	// an order whose answer was lost with a killed game: the game checks it with its server
	public void restore(String order, String reserved) {
		nativePayCallback(buildPurchaseJson(PayResultEmum.Payed, "", reserved,
				order, "", ""));
	}
}
