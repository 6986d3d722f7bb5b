/*
 * Pays through CoolpadPay: onCreate stores the activity and initialises the SDK. startPayment
 * builds the transaction data from the purchase JSON, sends BI data and reports the SDK's answer
 * to native code. The product and order ids are locals captured by the callback, so each payment's
 * answer carries its own ids.
 */
package com.mibetix.purchase;

import android.app.Activity;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;
import com.yulong.paysdk.coolpadpay.CoolpadPay;
import com.yulong.paysdk.payinterface.IPayResultCallback;

import org.json.JSONObject;

public class IAPCoolpadWrapper extends IAPWrapper {
	public static final String APP_ID = "YOUR_COOLPAD_APP_ID";
	public static final String APP_KEY = "YOUR_COOLPAD_APP_KEY";
	private static IAPCoolpadWrapper _wrapper = null;
	final String TAG = "IAPCoolpadWrapper";

	public static IAPCoolpadWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPCoolpadWrapper();
		}
		return _wrapper;
	}

	private IAPCoolpadWrapper() {
		_platform = "Coolpad";
	}

	public void onCreate(Activity activity) {
		_activity = activity;
		// initPayment needs _activity, so onCreate sets it first.
		initPayment();
	}

	@Override
	public void initPayment() {
		CoolpadPay.init(_activity, CoolpadPay.SCREEN_PORTRAIT, APP_ID);
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Coolpad);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Coolpad);
		String productID = "";
		final JSONObject transData = new JSONObject();
		final String orderID = getOrderID();
		try {
			// A parse error is logged, and the payment still starts with whatever fields were put
			// before the error; the price defaults to 0 when absent.
			JSONObject params = new JSONObject(args);
			productID = params.optString("productID");
			transData.put("appid", APP_ID);
			transData.put("waresid", productID);
			transData.put("waresname", params.optString("productName"));
			transData.put("cporderid", orderID);
			transData.put("price", params.optDouble("price", 0));
			transData.put("currency", "RMB");
			transData.put("appuserid", String.valueOf(DeviceManager.nativeGetUserID()));
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);

		final String pid = productID;
		CoolpadPay.startPay(_activity, transData.toString(), APP_KEY, new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				// PAY_SUCCESS maps to success, PAY_CANCEL to cancel and every other code to fail;
				// the raw code is kept as the reason, and the sign value is passed on in the last
				// field.
				String result = resultCode == CoolpadPay.PAY_SUCCESS ? "success"
						: resultCode == CoolpadPay.PAY_CANCEL ? "cancel" : "fail";
				sendIAPBiData(result, pid, resultCode, resultInfo);
				nativePayCallback(buildPurchaseJson(result, String.valueOf(resultCode), pid, orderID, "", signValue));
			}
		});
	}
}
