/*
 * Pays through GameServiceSDK: onResume keeps the activity and shows the SDK's float window, and
 * onPause hides it. startPayment builds the pay parameters from the purchase JSON and reports the
 * SDK's result code to native code. initPayment only sets _inited, so startPayment pays from
 * whatever _activity holds, which onResume sets.
 */
package com.mibetix.purchase;

import android.app.Activity;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.mibetix.platform.CrashManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class IAPHuaWeiWrapper extends IAPWrapper {
	public static final String APP_ID = "YOUR_HUAWEI_APP_ID";
	private static IAPHuaWeiWrapper _wrapper = null;
	final String TAG = "IAPHuaWeiWrapper";

	public static IAPHuaWeiWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPHuaWeiWrapper();
		}
		return _wrapper;
	}

	private IAPHuaWeiWrapper() {
		_platform = "Huawei";
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Huawei);
	}

	public void onResume(Activity activity) {
		_activity = activity;
		GameServiceSDK.showFloatWindow(activity);
	}

	public void onPause(Activity activity) {
		GameServiceSDK.hideFloatWindow(activity);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Huawei);
		String productID = "";
		final Map<String, Object> params = new HashMap<String, Object>();
		// The product and order ids are locals captured by the callback, so each answer carries
		// its own ids.
		final String orderID = getOrderID();
		try {
			JSONObject json = new JSONObject(args);
			productID = json.optString("productID");
			params.put("applicationID", APP_ID);
			params.put("productName", json.optString("productName"));
			params.put("productDesc", json.optString("productName"));
			// Locale.US keeps a dot as the decimal separator on every device: price 6 gives
			// "6.00", 0.5 gives "0.50", and a missing price gives "0.00".
			params.put("amount", String.format(Locale.US, "%.2f", json.optDouble("price", 0)));
			params.put("requestId", orderID);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);

		final String pid = productID;
		GameServiceSDK.startPay(_activity, params, new GameEventHandler() {
			@Override
			public void onResult(int rtnCode) {
				// PAY_SUCCESS maps to success, PAY_CANCEL to cancel and any other code to fail,
				// with the raw code kept as the reason.
				String result = rtnCode == GameServiceSDK.PAY_SUCCESS ? "success"
						: rtnCode == GameServiceSDK.PAY_CANCEL ? "cancel" : "fail";
				sendIAPBiData(result, pid, rtnCode, "");
				nativePayCallback(buildPurchaseJson(result, String.valueOf(rtnCode), pid, orderID, "", ""));
			}
		});
	}
}
