/*
 * Pays through VivoUnionSDK. onCreate stores the activity and initialises the SDK, and onResume
 * must be relayed from the activity. startPayment builds a VivoPayInfo from the request's name and
 * price plus a fresh order ID. The SDK's success flag and error code become success, cancel or
 * fail, which is logged and returned as purchase JSON. exitGame ends the process only when the
 * user confirms.
 */
package com.mibetix.purchase;

import android.app.Activity;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;

public class IAPVivoWrapper extends IAPWrapper {
	public static String PLATFORM = "Vivo";
	public static final String APP_ID = "YOUR_VIVO_APP_ID";
	private static IAPVivoWrapper _wrapper = null;
	final String TAG = "IAPVivoWrapper";

	public static IAPVivoWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPVivoWrapper();
		}
		return _wrapper;
	}

	private IAPVivoWrapper() {
		_platform = PLATFORM;
	}

	/**
	 * The activity is stored first because initPayment passes _activity to initSdk.
	 */
	public void onCreate(Activity activity) {
		_activity = activity;
		initPayment();
	}

	public void onResume() {
		VivoUnionSDK.onResume(_activity);
	}

	@Override
	public void initPayment() {
		VivoUnionSDK.initSdk(_activity, APP_ID, false);
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Vivo);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Vivo);
		String productID = "";
		double price = 0;
		String productName = "";
		try {
			JSONObject params = new JSONObject(args);
			productID = params.optString("productID");
			price = params.optDouble("price", 0);
			productName = params.optString("productName");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);

		final String pid = productID;
		final String orderID = getOrderID();
		// The product name fills both name fields, and the price goes as hundredths in a string;
		// for example, 6.0 becomes "600".
		VivoPayInfo payInfo = new VivoPayInfo(productName, productName,
				String.valueOf(Math.round(price * 100)), APP_ID, orderID);
		VivoUnionSDK.pay(_activity, payInfo, new VivoPayCallback() {
			@Override
			public void onVivoPayResult(String transNo, boolean isSucc, String errorCode) {
				String result = isSucc ? "success"
						: VivoUnionSDK.CANCEL.equals(errorCode) ? "cancel" : "fail";
				// The statistics code is always 0 here; the SDK's error code travels as the
				// message and as the reason in the result JSON.
				sendIAPBiData(result, pid, 0, errorCode);
				nativePayCallback(buildPurchaseJson(result, errorCode, pid, orderID, "", ""));
			}
		});
	}

	/**
	 * Cancelling the exit dialog does nothing; only onExitConfirm ends the process.
	 */
	public void exitGame() {
		VivoUnionSDK.exit(_activity, new VivoExitCallback() {
			@Override
			public void onExitCancel() {
			}

			@Override
			public void onExitConfirm() {
				DeviceManager.exit();
			}
		});
	}
}
