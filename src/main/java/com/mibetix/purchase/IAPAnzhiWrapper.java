/*
 * Bridges native purchase requests to the Anzhi payment SDK as a single shared wrapper. onCreate
 * must run first, because it stores the activity and initializes the SDK with the callback below.
 * startPayment records the product fields, reports a start event and asks the SDK to pay. The
 * callback later reads those same fields to report success, failure or cancel to analytics and to
 * native code.
 */
package com.mibetix.purchase;

import android.app.Activity;

import com.anzhi.djpay.sdk.AnzhidjPay;
import com.anzhi.djpay.sdk.inter.AnzhiDjCallback;
import com.anzhi.djpay.sdk.item.CPDJInfo;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;
import com.mibetix.utils.MD5;
import com.mibetix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPAnzhiWrapper extends IAPWrapper {
	public static String PLATFORM = "Anzhi";
	private static IAPAnzhiWrapper _wrapper = null;
	/**
	 * Set by onCreate; startPayment dereferences it, so calling startPayment before onCreate
	 * fails.
	 */
	private AnzhidjPay _anzhiPay;

	// 商品名称
	private String _productName;
	/**
	 * startPayment writes _productName, _productID and _price, and genOutTradNo and the SDK
	 * callback read them later, so a callback always reports against the purchase started most
	 * recently.
	 */
	private String _productID;
	// 商品价格
	private String _price;

	// 生成CP的订单 ID
	private String genOutTradNo() {
		// Joins the product, user and device fields with '|', then adds the current time and six
		// random characters, so two calls for the same product still differ; the result is the MD5
		// digest of these bytes.
		String str = _productID + "|" + _productName + "|" + _price + "|"
				+ DeviceManager.nativeGetUserID() + "|" + DeviceManager.nativeGetUserLevel() + "|"
				+ DeviceManager.getOpenUDID() + "|" + DeviceManager.getVendorID()
				+ "|" + System.currentTimeMillis() + "|"
				+ Util.getRandomString(6) + _platform;
		return MD5.getMessageDigest(str.getBytes());
	}

	/**
	 * Returns one shared instance, created on the first call.
	 */
	public static IAPAnzhiWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPAnzhiWrapper();
		}
		return _wrapper;
	}

	private IAPAnzhiWrapper() {
		_platform = PLATFORM;
	}

	@Override
	public void initPayment() {
		// No SDK work happens here; SDK setup is done in onCreate.
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Anzhi);
	}

	public void onCreate(Activity activity, String appKey, String secret) {
		_activity = activity;
		CPDJInfo cpdj = new CPDJInfo();
		cpdj.setOpenOfficialLogin(false);
		cpdj.setAppKey(appKey);
		cpdj.setSecret(secret);
		cpdj.setChannel("AnZhi");
		_anzhiPay = AnzhidjPay.getInstance();
		_anzhiPay.azinitSDK(_activity, cpdj, callback);
	}


	@Override
	public void startPayment(String args) {
        CrashManager.setScene(PayChannelEmum.Anzhi);
		try {
			// Only this constructor can throw, on malformed JSON; optString returns an empty
			// string for a missing key.
			JSONObject params = new JSONObject(args);
			_productName = params.optString("productName");
			_productID = params.optString("productID");
			_price = params.optString("price");

			sendIAPBiData("start", _productID);
		} catch (JSONException e) {
            CrashManager.catchException(e, "IAPWrapper");
            sendIAPBiData("error", _productID, IAPWrapper.ERR_EXCEPTION, getErrorDesc(IAPWrapper.ERR_EXCEPTION) + e.getMessage());
            nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_EXCEPTION), "", "", "", ""));
			return;
		}
		// The order id sent to the SDK is the base order id with the generated hash appended.
		_anzhiPay.pay(_activity, _productName, Float.parseFloat(_price), _productName,
				getOrderID()
				+ genOutTradNo());
	}


	/**
	 * Handed to azinitSDK in onCreate; only code 0 is acted on, and every other code is only
	 * logged.
	 */
	AnzhiDjCallback callback = new AnzhiDjCallback() {

		@Override
		public void onCallback(int code, String result) {
	        CrashManager.e("IAPWrapper", "callback, code=" + code + ", result=" + result);
			switch (code) {
			case 0:
                CrashManager.e("IAPWrapper", result);
				try {
					JSONObject json = new JSONObject(result);
					// A missing code field reads as 0, so such a response is reported as a
					// failure.
					int status = json.optInt("code");
					String describe = json.optString("desc");
					String outTradeNo = json.optString("orderId");

					switch (status) {
					case 1:
						sendIAPBiData("success", _productID, status, describe);
						nativePayCallback(buildPurchaseJson("success", describe, _productID, outTradeNo, "", result));
						break;
					case 0:
						sendIAPBiData("fail", _productID, status, describe);
						nativePayCallback(buildPurchaseJson("fail", describe, _productID, outTradeNo, "", result));
						break;
					case 3:
						sendIAPBiData("cancel", _productID);
						nativePayCallback(buildPurchaseJson("cancel", describe, _productID, outTradeNo, "", result));
						break;
					// An in-progress status goes only to analytics, and native code gets no result
					// from this callback.
					case 2:
						sendIAPBiData("purchasing", _productID, 0, result);
						break;
					}

				} catch (JSONException e) {
                    CrashManager.catchException(e, "IAPWrapper");
                    sendIAPBiData("error", _productID, IAPWrapper.ERR_EXCEPTION, getErrorDesc(IAPWrapper.ERR_EXCEPTION) + e.getMessage());
                    nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_EXCEPTION), "", "", "", ""));
				}
				break;
			}
		}
	};
}
