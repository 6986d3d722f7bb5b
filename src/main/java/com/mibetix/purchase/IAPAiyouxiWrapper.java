/*
 * Pays through EgamePay. startPayment records the product id and a fresh order id in fields, then
 * starts the SDK's payment with this object as listener. The success, failure and cancel callbacks
 * each send BI data and report the outcome to native code using those fields. The fields hold one
 * payment at a time, so a second startPayment before the first answers replaces the ids the first
 * one reports. CheckTool's more-games page and exit dialog are also exposed.
 */
package com.mibetix.purchase;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IAPAiyouxiWrapper extends IAPWrapper implements EgamePayListener {
	private static IAPAiyouxiWrapper _wrapper = null;
	final String TAG = "IAPAiyouxiWrapper";

	private String _productID = "";

	public static IAPAiyouxiWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPAiyouxiWrapper();
		}
		return _wrapper;
	}

	private IAPAiyouxiWrapper() {
		_platform = "Aiyouxi";
		// Falls back to AppActivity's singleton when the base class has no activity yet;
		// initPayment and every payment use this activity.
		if (_activity == null)
			_activity = AppActivity.getInstance();
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Aiyouxi);
	}

	@Override
	public void initPayment() {
		EgamePay.init(_activity);
		_inited = true;
	}

	@Override
	public void startPayment(String purchaseJson) {
		CrashManager.setScene(PayChannelEmum.Aiyouxi);
		try {
			// A malformed purchaseJson is only logged, and the payment goes ahead with whatever
			// _productID holds.
			JSONObject params = new JSONObject(purchaseJson);
			_productID = params.optString("productID");
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", _productID);
		_orderID = getOrderID();
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put(EgamePay.PAY_PARAMS_KEY_TOOLS_ALIAS, _productID);
		// The order id travels as the CP parameter and the product id as the tool alias.
		payParams.put(EgamePay.PAY_PARAMS_KEY_CP_PARAMS, _orderID);
		EgamePay.pay(_activity, payParams, this);
	}

	@Override
	public void paySuccess(Map<String, String> params) {
		sendIAPBiData("success", _productID);
		nativePayCallback(buildPurchaseJson(PayResultEmum.Success, "",
				_productID, _orderID, "", ""));
	}

	@Override
	public void payFailed(Map<String, String> params, int errorInt) {
		// The SDK's error code goes into the BI data and, as a string, into the reason of the
		// failed result.
		sendIAPBiData("fail", _productID, errorInt, "");
		nativePayCallback(buildPurchaseJson(PayResultEmum.Failed,
				String.valueOf(errorInt), _productID, _orderID, "", ""));
	}

	@Override
	public void payCancel(Map<String, String> params) {
		sendIAPBiData("cancel", _productID);
		nativePayCallback(buildPurchaseJson(PayResultEmum.Cancel, "",
				_productID, _orderID, "", ""));
	}

	public void moreGame() {
		CheckTool.more(_activity);
	}

	public void exitGame() {
		// Only a confirmed exit ends the game; cancel leaves it running.
		CheckTool.exit(_activity, new ExitCallBack() {
			@Override
			public void exit() {
				DeviceManager.exit();
			}

			@Override
			public void cancel() {
			}
		});
	}
}
