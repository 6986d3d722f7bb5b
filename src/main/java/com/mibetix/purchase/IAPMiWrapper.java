/*
 * Pays through MiCommplatform. onCreate stores the activity and initialises the SDK with app ID
 * and key. startPayment sends a one-unit MiBuyInfo with the product code and a fresh order ID. The
 * SDK's code is mapped to success, cancel or fail, logged, and returned as purchase JSON. exitGame
 * asks the SDK to confirm leaving before the process ends.
 */
package com.mibetix.purchase;

import android.app.Activity;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiErrorCode;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

public class IAPMiWrapper extends IAPWrapper {
	/**
	 * Also used as this wrapper's _platform value.
	 */
	public static String PLATFORM = "Mi";
	public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
	public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";
	private static IAPMiWrapper _wrapper = null;
	final String TAG = "IAPMiWrapper";

	public static IAPMiWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPMiWrapper();
		}
		return _wrapper;
	}

	private IAPMiWrapper() {
		_platform = PLATFORM;
	}

	/**
	 * The activity is stored first because initPayment passes _activity to MiCommplatform.Init.
	 */
	public void onCreate(Activity activity) {
		_activity = activity;
		initPayment();
	}

	@Override
	public void initPayment() {
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(APP_ID);
		appInfo.setAppKey(APP_KEY);
		MiCommplatform.Init(_activity, appInfo);
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Mi);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Mi);
		String productID = "";
		try {
			productID = new JSONObject(args).optString("productID");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);

		final String pid = productID;
		final String orderID = getOrderID();
		MiBuyInfo buyInfo = new MiBuyInfo();
		buyInfo.setCpOrderId(orderID);
		buyInfo.setProductCode(productID);
		// Each purchase buys exactly one unit of the product.
		buyInfo.setCount(1);
		MiCommplatform.getInstance().miUniPay(_activity, buyInfo, new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				// Only the SDK's payment-success and pay-cancel codes are named; every other code
				// counts as fail, and the raw code becomes the reason.
				String result = code == MiErrorCode.MI_XIAOMI_PAYMENT_SUCCESS ? "success"
						: code == MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL ? "cancel" : "fail";
				sendIAPBiData(result, pid, code, "");
				nativePayCallback(buildPurchaseJson(result, String.valueOf(code), pid, orderID, "", ""));
			}
		});
	}

	/**
	 * The exit listener ends the process through DeviceManager.exit only for MI_XIAOMI_EXIT; any
	 * other code leaves the game running.
	 */
	public void exitGame() {
		MiCommplatform.getInstance().miAppExit(_activity, new OnExitListner() {
			@Override
			public void onExit(int code) {
				if (code == MiErrorCode.MI_XIAOMI_EXIT) {
					DeviceManager.exit();
				}
			}
		});
	}
}
