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
	public static String PLATFOMR = "Anzhi";
	private static IAPAnzhiWrapper _wrapper = null;
	private AnzhidjPay _anzhiPay;

	// 商品名称
	private String _productName;
	private String _productID;
	// 商品价格
	private String _price;

	// 生成CP的订单 ID
	private String genOutTradNo() {
		String str = _productID + "|" + _productName + "|" + _price + "|"
				+ DeviceManager.nativeGetUserID() + "|" + DeviceManager.nativeGetUserLevel() + "|"
				+ DeviceManager.getOpenUDID() + "|" + DeviceManager.getVendorID()
				+ "|" + System.currentTimeMillis() + "|"
				+ Util.getRandomString(6) + _platform;
		return MD5.getMessageDigest(str.getBytes());
	}

	public static IAPAnzhiWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPAnzhiWrapper();
		}
		return _wrapper;
	}

	private IAPAnzhiWrapper() {
		_platform = PLATFOMR;
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(13);
	}

	public void onCreate(Activity with, String keyid, String secret) {
		_activity = with;
		CPDJInfo cpdj = new CPDJInfo();
		cpdj.setOpenOfficialLogin(false);
		cpdj.setAppKey(keyid);
		cpdj.setSecret(secret);
		cpdj.setChannel("AnZhi");
		_anzhiPay = AnzhidjPay.getInstance();
		_anzhiPay.azinitSDK(_activity, cpdj, callback);
	}


	@Override
	public void startPayment(String args) {
        CrashManager.setScene(13);
		try {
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
		_anzhiPay.pay(_activity, _productName, Float.parseFloat(_price), _productName,
				getOrderID()
				+ genOutTradNo());
	}


	AnzhiDjCallback callback = new AnzhiDjCallback() {

		@Override
		public void onCallback(int msg, String arg1) {
	        CrashManager.e("IAPWrapper", "callback, code=" + msg + ", result=" + arg1);
			switch (msg) {
			case 0:
                CrashManager.e("IAPWrapper", arg1);
				try {
					JSONObject json = new JSONObject(arg1);
					int istatus = json.optInt("code");
					String describe = json.optString("desc");
					String outTradeNo = json.optString("orderId");

					switch (istatus) {
					case 1:
						sendIAPBiData("success", _productID, istatus, describe);
						nativePayCallback(buildPurchaseJson("success", describe, _productID, outTradeNo, "", arg1));
						break;
					case 0:
						sendIAPBiData("fail", _productID, istatus, describe);
						nativePayCallback(buildPurchaseJson("fail", describe, _productID, outTradeNo, "", arg1));
						break;
					case 3:
						sendIAPBiData("cancel", _productID);
						nativePayCallback(buildPurchaseJson("cancel", describe, _productID, outTradeNo, "", arg1));
						break;
					case 2:
						sendIAPBiData("purchasing", _productID, 0, arg1);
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
