/*
 * Pays through LenovoGameApi. onCreate stores the activity and initialises the SDK with the app
 * ID. startPayment builds a GamePayRequest from the JSON request and a fresh order ID, and the
 * SDK's result code is mapped to success, cancel or fail, logged, and returned as purchase JSON
 * carrying the SDK's sign value.
 */
package com.mibetix.purchase;

import android.app.Activity;

import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.IPayResult;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.mibetix.platform.CrashManager;

import org.json.JSONObject;

public class IAPLenovoWrapper extends IAPWrapper {
	public static final String APP_ID = "YOUR_LENOVO_APP_ID";
	public static final String APP_KEY = "YOUR_LENOVO_APP_KEY";
	private static IAPLenovoWrapper _wrapper = null;
	final String TAG = "IAPLenovoWrapper";

	public static IAPLenovoWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPLenovoWrapper();
		}
		return _wrapper;
	}

	private IAPLenovoWrapper() {
		_platform = "Lenovo";
	}

	/**
	 * The activity is stored first because initPayment passes _activity to doInit.
	 */
	public void onCreate(Activity activity) {
		_activity = activity;
		initPayment();
	}

	@Override
	public void initPayment() {
		LenovoGameApi.doInit(_activity, APP_ID);
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Lenovo);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Lenovo);
		String productID = "";
		double price = 0;
		try {
			JSONObject params = new JSONObject(args);
			productID = params.optString("productID");
			// A missing or non-numeric price becomes 0, as does any price left over when parsing
			// fails.
			price = params.optDouble("price", 0);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);

		final String pid = productID;
		final String orderID = getOrderID();
		GamePayRequest request = new GamePayRequest();
		request.addParam("appid", APP_ID);
		request.addParam("waresid", productID);
		request.addParam("exorderno", orderID);
		// The SDK takes the price in hundredths as an int. Rounding absorbs float error: 9.99 *
		// 100 is 998.999…, which rounds to 999, where a plain cast would give 998.
		request.addParam("price", (int) Math.round(price * 100));
		LenovoGameApi.doPay(_activity, APP_KEY, request, new IPayResult() {
			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {
				String result = resultCode == LenovoGameApi.PAY_SUCCESS ? "success"
						: resultCode == LenovoGameApi.PAY_CANCEL ? "cancel" : "fail";
				sendIAPBiData(result, pid, resultCode, resultInfo);
				// signValue fills the last, verification field of the result JSON, while
				// resultInfo only reaches the statistics.
				nativePayCallback(buildPurchaseJson(result, String.valueOf(resultCode), pid, orderID, "", signValue));
			}
		});
	}
}
