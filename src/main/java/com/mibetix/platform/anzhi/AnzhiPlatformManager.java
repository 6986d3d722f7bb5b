/*
 * Holds the activity and handler given to onCreate, which also sets up IAPAnzhiWrapper with the
 * app key and secret. onResume and exit pass that activity to AnzhidjPay, so onCreate must run
 * first.
 */
package com.mibetix.platform.anzhi;

import android.app.Activity;
import android.os.Handler;

import com.anzhi.djpay.sdk.AnzhidjPay;
import com.anzhi.djpay.sdk.inter.AnzhiDjCallback;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.purchase.IAPAnzhiWrapper;

public class AnzhiPlatformManager {
	public static final String APP_KEY = "YOUR_ANZHI_APP_KEY";
	public static final String APP_SECRET = "YOUR_ANZHI_APP_SECRET";
	private static AnzhiPlatformManager _instance = null;
	private Activity _activity;
	private Handler _handler;

	public static AnzhiPlatformManager getInstance() {
		if (_instance == null) {
			_instance = new AnzhiPlatformManager();
		}
		return _instance;
	}

	public void onCreate(Activity activity, Handler handler) {
		_activity = activity;
		_handler = handler;
		IAPAnzhiWrapper.newInstance().onCreate(activity, APP_KEY, APP_SECRET);
	}

	public void onResume() {
		AnzhidjPay.getInstance().onResume(_activity);
	}

	public void exit() {
		AnzhidjPay.getInstance().exitGame(_activity, new AnzhiDjCallback() {
			@Override
			public void onCallback(int type, String result) {
				// The exit callback's type and result are not checked: whenever it fires the game
				// ends, and DeviceManager.exit() runs on the handler's thread rather than on the
				// thread calling back.
				_handler.post(new Runnable() {
					@Override
					public void run() {
						DeviceManager.exit();
					}
				});
			}
		});
	}
}
