/*
 * Hands purchases to QihooPlatformManager together with this wrapper, a fresh order ID and the
 * callback URL. The manager then reports back through send360BiData for statistics and
 * purchaseFinish for the result, which this class passes on unchanged to the inherited statistics
 * and result-JSON calls. initPayment only raises the ready flag.
 */
package com.mibetix.purchase;

import com.mibetix.platform.CrashManager;
import com.mibetix.platform.qihoo.QihooPlatformManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPQHWrapper extends IAPWrapper {
	public static final String PLATFORM = "Qihoo";
	private static IAPQHWrapper _wrapper = null;
	final String TAG = "IAPQHWrapper";

	// 360 的服务器把支付结果异步通知到游戏服务器的这个地址
	static final String CALLBACK_URL = "http://203.0.113.36/jelly_com/blast/qh3x_callback";

	public static IAPQHWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPQHWrapper();
		}
		return _wrapper;
	}

	private IAPQHWrapper() {
		_platform = PLATFORM;
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Qihoo);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Qihoo);
		String productID = "";
		try {
			productID = new JSONObject(args).optString("productID");
		} catch (JSONException e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);
		// 透传字段带上游戏订单号（用户、等级、渠道）
		QihooPlatformManager.getInstance().purchase(args, this, getOrderID(), CALLBACK_URL);
	}

	/**
	 * Public path by which the caller outside this class logs a purchase event under this
	 * wrapper's channel.
	 */
	public void send360BiData(String status, String product, int code, String msg) {
		sendIAPBiData(status, product, code, msg);
	}

	/**
	 * Public path that turns a finished purchase into the result JSON; the app ID and verification
	 * fields are always empty.
	 */
	public void purchaseFinish(String result, String reason, String productId, String orderId) {
		nativePayCallback(buildPurchaseJson(result, reason, productId, orderId, "", ""));
	}
}
