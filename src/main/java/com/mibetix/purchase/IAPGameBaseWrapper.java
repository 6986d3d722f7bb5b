/*
 * Pays through GameInterface billing. startPayment records the product id and a new order id in
 * fields, sends start BI data and calls doBilling with payCallback. payCallback then reports
 * success, cancel or failure to native code with those fields. The SDK's more-games page, exit
 * dialog and music setting are also exposed.
 */
package com.mibetix.purchase;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;

import org.json.JSONObject;

public class IAPGameBaseWrapper extends IAPWrapper {
	private static IAPGameBaseWrapper _wrapper = null;
	final String TAG = "IAPGameBaseWrapper";

	private String _productID = "";

	public static IAPGameBaseWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPGameBaseWrapper();
		}
		return _wrapper;
	}

	private IAPGameBaseWrapper() {
		_platform = "GameBase";
		// Uses AppActivity's singleton when the base class has no activity yet, so that activity
		// must exist before the first newInstance.
		if (_activity == null)
			_activity = AppActivity.getInstance();
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.GameBase);
	}

	@Override
	public void initPayment() {
		GameInterface.initializeApp(_activity);
		_inited = true;
	}

	@Override
	public void startPayment(String purchaseJson) {
		CrashManager.setScene(PayChannelEmum.GameBase);
		// Bad JSON is only logged, and billing goes ahead with whatever _productID holds.
		try {
			JSONObject params = new JSONObject(purchaseJson);
			_productID = params.optString("productID");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", _productID);
		_orderID = getOrderID();
		GameInterface.doBilling(_activity, true, true, _productID, _orderID,
				payCallback);
	}

	final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			// The result code, as a string, is the reason sent for cancel and failure; success
			// sends none.
			String reason = String.valueOf(resultCode);
			if (resultCode == BillingResult.SUCCESS) {
				sendIAPBiData("success", _productID);
				nativePayCallback(buildPurchaseJson(PayResultEmum.Success, "",
						_productID, _orderID, "", ""));
			} else if (resultCode == BillingResult.CANCELLED) {
				sendIAPBiData("cancel", _productID, resultCode, "");
				nativePayCallback(buildPurchaseJson(PayResultEmum.Cancel,
						reason, _productID, _orderID, "", ""));
			} else {
				// Only failures carry the SDK's extra object, as its string, into the BI data; a
				// null object becomes "".
				sendIAPBiData("fail", _productID, resultCode,
						obj == null ? "" : obj.toString());
				nativePayCallback(buildPurchaseJson(PayResultEmum.Failed,
						reason, _productID, _orderID, "", ""));
			}
		}
	};

	public void moreGame() {
		GameInterface.viewMoreGames(_activity);
	}

	public void exitGame() {
		// Only onConfirmExit ends the game; a cancelled exit leaves it running.
		GameInterface.exit(_activity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				DeviceManager.exit();
			}

			@Override
			public void onCancelExit() {
			}
		});
	}

	public boolean isMusicEnabled() {
		return GameInterface.isMusicEnabled();
	}
}
