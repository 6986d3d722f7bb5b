/*
 * Pays through the SDKCore SDK and relays the activity's lifecycle to it. onCreate stores the
 * activity and starts an asynchronous init that marks the wrapper ready only on success.
 * startPayment sends product name, amount and a fresh order ID in an Intent, and both SDK outcomes
 * funnel through payResult, which logs them and returns purchase JSON. exitGame ends the process
 * only when the SDK reports a successful exit.
 */
package com.mibetix.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.commons.SDKProtocolKeys;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;

import org.json.JSONObject;

public class IAPUcWrapper extends IAPWrapper {
	public static String PLATFORM = "UC";
	private static IAPUcWrapper _wrapper = null;
	final String TAG = "IAPUcWrapper";

	public static IAPUcWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPUcWrapper();
		}
		return _wrapper;
	}

	private IAPUcWrapper() {
		_platform = PLATFORM;
	}

	public void onCreate(Activity activity) {
		_activity = activity;
		initPayment();
	}

	/**
	 * Initialisation is asynchronous: _inited stays false until onSuccessful runs, and a failure
	 * is only logged, so the wrapper then stays not ready.
	 */
	@Override
	public void initPayment() {
		SDKCore.initSDK(_activity, new Bundle(), new SDKCallbackListener() {
			@Override
			public void onSuccessful(int status, Response response) {
				_inited = true;
			}

			@Override
			public void onErrorResponse(SDKError error) {
				CrashManager.e(TAG, "init failed: " + error.getCode());
			}
		});
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.UC);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.UC);
		String productID = "";
		String price = "";
		String productName = "";
		try {
			JSONObject params = new JSONObject(args);
			productID = params.optString("productID");
			price = params.optString("price");
			productName = params.optString("productName");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);

		final String pid = productID;
		final String orderID = getOrderID();
		Intent payIntent = new Intent();
		payIntent.putExtra(SDKProtocolKeys.PRODUCT_NAME, productName);
		// The price goes to the SDK as the string from the request, unconverted.
		payIntent.putExtra(SDKProtocolKeys.AMOUNT, price);
		payIntent.putExtra(SDKProtocolKeys.CP_ORDER_ID, orderID);
		SDKCore.pay(_activity, payIntent, new SDKCallbackListener() {
			@Override
			public void onSuccessful(int status, Response response) {
				// Success is reported with code 0 as both the statistics code and the reason.
				payResult("success", 0, pid, orderID);
			}

			@Override
			public void onErrorResponse(SDKError error) {
				// Only SDKError.CANCEL counts as cancel; every other error code is a fail, with
				// that code as the reason.
				payResult(error.getCode() == SDKError.CANCEL ? "cancel" : "fail", error.getCode(), pid, orderID);
			}
		});
	}

	/**
	 * Common end for both SDK callbacks, so statistics and the result JSON always carry the same
	 * outcome, product and order ID.
	 */
	private void payResult(String result, int code, String productID, String orderID) {
		sendIAPBiData(result, productID, code, "");
		nativePayCallback(buildPurchaseJson(result, String.valueOf(code), productID, orderID, "", ""));
	}

	/**
	 * These forwarders must be called from the activity's matching lifecycle callbacks; each
	 * passes that callback's name to SDKCore.lifeCycle.
	 */
	public void onStart() {
		SDKCore.lifeCycle(_activity, "onStart");
	}

	public void onRestart() {
		SDKCore.lifeCycle(_activity, "onRestart");
	}

	public void onResume() {
		SDKCore.lifeCycle(_activity, "onResume");
	}

	public void onPause() {
		SDKCore.lifeCycle(_activity, "onPause");
	}

	public void onStop() {
		SDKCore.lifeCycle(_activity, "onStop");
	}

	public void onDestroy() {
		SDKCore.lifeCycle(_activity, "onDestroy");
	}

	public void onNewIntent(Intent intent) {
		SDKCore.onNewIntent(intent);
	}

	/**
	 * DeviceManager.exit runs only on onSuccessful; an error response leaves the game running.
	 */
	public void exitGame() {
		SDKCore.exitSDK(_activity, new SDKCallbackListener() {
			@Override
			public void onSuccessful(int status, Response response) {
				DeviceManager.exit();
			}

			@Override
			public void onErrorResponse(SDKError error) {
			}
		});
	}
}
