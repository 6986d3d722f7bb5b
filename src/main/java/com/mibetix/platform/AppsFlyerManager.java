/*
 * Wraps AppsFlyerLib for the game: onCreate sets the dev key and sends launch tracking with the
 * application context, and trackEventPurchase reports purchases with that same context. Purchases
 * reported before onCreate are only logged. Any exception the library throws goes to CrashManager
 * rather than to the caller.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {
	private static final String TAG = "AppsFlyerManager";
	private static final String DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	private static AppsFlyerManager _instance = null;
	private Context _context = null;

	public static AppsFlyerManager getInstance() {
		if (_instance == null) {
			_instance = new AppsFlyerManager();
		}
		return _instance;
	}

	private AppsFlyerManager() {
	}

	public void onCreate(Activity activity) {
		_context = activity.getApplicationContext();
		try {
			AppsFlyerLib.setAppsFlyerKey(DEV_KEY);
			AppsFlyerLib.sendTracking(_context);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
	}

	public void trackEventPurchase(String price, String channel, String productId, String currency) {
		if (_context == null) {
			Log.d(TAG, "not started, purchase of " + productId + " not tracked");
			return;
		}
		Map<String, Object> values = new HashMap<String, Object>();
		// The price goes in as revenue, as the string the caller gives; the channel becomes the
		// content type and the product id the content id.
		values.put(AFInAppEventParameterName.REVENUE, price);
		values.put(AFInAppEventParameterName.CONTENT_TYPE, channel);
		values.put(AFInAppEventParameterName.CONTENT_ID, productId);
		values.put(AFInAppEventParameterName.CURRENCY, currency);
		try {
			AppsFlyerLib.trackEvent(_context, AFInAppEventType.PURCHASE, values);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
	}
}
