/*
 * Runs an Alipay quick pay. startPayment turns the game's JSON into a quoted key=value order
 * string, records the product and order, and hands the string to MobileSecurePayer along with a
 * main-thread handler. The payer's answer arrives as a PAY_ANSWER message and is mapped to
 * success, cancel or fail. If the game resumes and no answer has come within 500 ms,
 * resumePayRequest reports a cancel instead. A non-null _payingProduct marks a pay still open, and
 * payResult clears it, so whichever path runs first answers the game once.
 */
package com.mibetix.purchase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.app.MobileSecurePayer;
import com.mibetix.platform.CrashManager;

import org.json.JSONObject;

public class IAPAlipayQuickPayWrapper extends IAPWrapper {
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	static final String NOTIFY_URL = "http://pay.example/jelly_com/blast/chargeCallBack/alipay_call";
	static final String RESULT_SUCCESS = "9000";
	static final String RESULT_CANCEL = "6001";
	private static final int PAY_ANSWER = 1;
	private static IAPAlipayQuickPayWrapper _wrapper = null;
	final String TAG = "IAPAlipayQuickPayWrapper";

	// the quick pay waiting for the wallet's answer: null when none
	private String _payingProduct = null;
	private String _payingOrder = null;

	public static IAPAlipayQuickPayWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPAlipayQuickPayWrapper();
		}
		return _wrapper;
	}

	private IAPAlipayQuickPayWrapper() {
		// Uses the plain Alipay wrapper's platform name, so both wrappers report under one
		// platform.
		_platform = IAPAlipayWrapper.PLATFORM;
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Alipay);
	}

	@Override
	public void startPayment(String args) {
		CrashManager.setScene(PayChannelEmum.Alipay);
		String productID = "";
		String orderInfo = "";
		String orderID = getOrderID();
		try {
			JSONObject params = new JSONObject(args);
			productID = params.optString("productID");
			// Each value is wrapped in double quotes: productName "Gems", productID "p1" and price
			// "6" give subject="Gems"&body="p1"&total_fee="6". If the args JSON fails to parse,
			// orderInfo stays empty and the pay is still started with it.
			orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER
					+ "\"&out_trade_no=\"" + orderID
					+ "\"&subject=\"" + params.optString("productName")
					+ "\"&body=\"" + productID
					+ "\"&total_fee=\"" + params.optString("price")
					+ "\"&notify_url=\"" + NOTIFY_URL
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		sendIAPBiData("start", productID);

		// Set just before pay is called, so both the handler and the resume check see this payment
		// as open.
		_payingProduct = productID;
		_payingOrder = orderID;
		new MobileSecurePayer().pay(orderInfo, _handler, PAY_ANSWER, _activity);
	}

	private final Handler _handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// a quick pay already reported cancelled on resume is not answered again
			if (msg.what != PAY_ANSWER || _payingProduct == null) {
				return;
			}
			String answer = String.valueOf(msg.obj);
			// indexOf gives -1 when the marker is absent, making start 13, so start < 14 means not
			// found and the status is empty; for resultStatus={9000};memo={} start lands after the
			// brace and the status is 9000.
			int start = answer.indexOf("resultStatus={") + 14;
			String status = start < 14 ? "" : answer.substring(start, answer.indexOf('}', start));
			payResult(RESULT_SUCCESS.equals(status) ? "success"
					: RESULT_CANCEL.equals(status) ? "cancel" : "fail", status);
		}
	};

	private void payResult(String result, String code) {
		// The product is read and cleared before anything is reported, so whichever of the wallet
		// answer and the delayed cancel comes second finds null and does nothing.
		String productID = _payingProduct;
		_payingProduct = null;
		sendIAPBiData(result, productID, 0, code);
		nativePayCallback(buildPurchaseJson(result, code, productID, _payingOrder, "", ""));
	}

	/**
	 * on the game's resume: a quick pay still without the wallet's answer shortly after is
	 * reported cancelled
	 */
	public void resumePayRequest() {
		if (_payingProduct == null) {
			return;
		}
		// The 500 ms delay lets a wallet answer that is already queued arrive first, and the null
		// check inside the runnable then skips the cancel.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (_payingProduct != null) {
					payResult("cancel", RESULT_CANCEL);
				}
			}
		}, 500L);
	}
}
