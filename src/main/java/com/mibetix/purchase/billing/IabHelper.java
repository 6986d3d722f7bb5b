/*
 * Talks to the Play Store billing service over a bound IInAppBillingService. startSetup binds and
 * checks for version-3 support, then buys go through launchPurchaseFlow and come back in
 * handleActivityResult, which the activity must call from onActivityResult. queryInventoryAsync
 * and consumeAsync run the service calls on a new thread and post results back to the caller's
 * thread. The service field is set only once setup connects, so the other calls are meant to
 * follow a successful setup.
 */
package com.mibetix.purchase.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing, version 3: binds the Play Store's billing service, buys, lists and
 * consumes "inapp" products. Every purchase the service reports is checked against the
 * application's base64 public key; one whose signature does not check out is refused.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Helper-side failure codes are negative, so they never collide with the service's own codes
	 * such as 0 and 3 above.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Application context, taken from the constructor's argument so the helper keeps no activity
	 * alive.
	 */
	private final Context _context;
	private final String _signatureBase64;
	private boolean _debugLog = false;
	/**
	 * Null until onServiceConnected runs, and reset to null if the service disconnects.
	 */
	private IInAppBillingService _service;
	private ServiceConnection _serviceConn;
	/**
	 * Together with _purchaseListener, this marks the one purchase flow awaiting its activity
	 * result; a new launch overwrites both.
	 */
	private int _requestCode;
	private OnIabPurchaseFinishedListener _purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		_context = ctx.getApplicationContext();
		_signatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		_debugLog = enable;
	}

	private void logDebug(String msg) {
		if (_debugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * The listener hears exactly once: synchronously with BILLING_UNAVAILABLE when no service
	 * answers the intent or binding fails, or otherwise later from onServiceConnected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		_serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				_service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Support is checked for API version 3 and "inapp" items; a null interface leaves
				// the answer at BILLING_UNAVAILABLE, and a RemoteException turns it into
				// IABHELPER_REMOTE_EXCEPTION.
				_service = IInAppBillingService.Stub.asInterface(service);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (_service != null) {
						response = _service.isBillingSupported(3, _context.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("billing v3 support: " + response);
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Error checking for billing v3 support."));
			}
		};
		// The bind intent is limited to the com.android.vending package, so only the Play Store's
		// own service can answer.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Checking for a resolving service first avoids binding to nothing on devices without the
		// Play Store.
		List<?> services = _context.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services == null || services.isEmpty()
				|| !_context.bindService(serviceIntent, _serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * On success, the result does not come back here; the listener is stored and answered by
	 * handleActivityResult. Any refusal or exception answers the listener at once with a null
	 * purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result;
		try {
			Bundle buyIntentBundle = _service.getBuyIntent(3, _context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				// Stored only after the service agreed, so a refused buy leaves any earlier
				// pending flow untouched.
				_requestCode = requestCode;
				_purchaseListener = listener;
				logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			// The service's own response code, such as 3 for billing unavailable, is passed on
			// unchanged.
			result = new IabResult(response, "Unable to buy item");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		}
		listener.onIabPurchaseFinished(result, null);
	}

	/** the purchase flow's answer, handed on by the activity; false when it is not this flow's */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A mismatched request code, or a flow already answered, leaves the result to the
		// activity's other handlers.
		if (requestCode != _requestCode || _purchaseListener == null) {
			return false;
		}
		// Cleared before notifying, so each flow's listener hears once and a duplicate result
		// returns false.
		OnIabPurchaseFinishedListener listener = _purchaseListener;
		_purchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (data.getIntExtra(RESPONSE_CODE, 0) != BILLING_RESPONSE_RESULT_OK) {
			// A missing RESPONSE_CODE extra reads as 0, which counts as OK and falls through to
			// parsing.
			result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			try {
				// The purchase is parsed before verification, so a signature failure still hands
				// the listener a non-null purchase; listeners must check the result code. A parse
				// error leaves the purchase null and reports IABHELPER_BAD_RESPONSE.
				purchase = new Purchase(purchaseData);
				result = verifyPurchase(_signatureBase64, purchaseData, signature)
						? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
						: new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
			} catch (Exception e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		logDebug("Purchase result: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** lists the owned purchases in the background; the listener hears on the calling thread */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// The Handler is bound to the calling thread's Looper, so this must be called on a thread
		// with one, such as the main thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				int response;
				try {
					// Any failure, including a parse error, is reported as
					// IABHELPER_REMOTE_EXCEPTION; the inventory is still handed over and may hold
					// items from pages already read.
					response = queryPurchases(inventory);
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Reads owned purchases page by page: the first call passes a null token, and each later call
	 * passes the token from the previous page until it comes back null or empty.
	 */
	private int queryPurchases(Inventory inventory) throws Exception {
		boolean verificationFailed = false;
		String continueToken = null;
		do {
			// A non-OK page returns at once, but purchases added from earlier pages stay in the
			// inventory.
			Bundle ownedItems = _service.getPurchases(3, _context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = ownedItems.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> dataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// Both lists are required; without them the page cannot be matched, so the query ends
			// with IABHELPER_BAD_RESPONSE.
			if (dataList == null || signatureList == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < dataList.size(); i++) {
				// Data and signature are paired by index. A bad signature skips only that item:
				// for example, three owned items with one bad signature leave two in the
				// inventory, and the query ends with IABHELPER_VERIFICATION_FAILED.
				if (verifyPurchase(_signatureBase64, dataList.get(i), signatureList.get(i))) {
					inventory.addPurchase(new Purchase(dataList.get(i)));
				} else {
					Log.w(TAG, "Purchase signature verification FAILED. Not adding item.");
					verificationFailed = true;
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	/** consumes a purchase in the background; the listener hears on the calling thread */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// The Handler ties the listener to the calling thread, as in queryInventoryAsync.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				// A null purchase or an empty token is answered with IABHELPER_MISSING_TOKEN
				// without calling the service; the listener gets back the same purchase object it
				// was given.
				String token = purchase == null ? null : purchase.getToken();
				int response;
				if (TextUtils.isEmpty(token)) {
					response = IABHELPER_MISSING_TOKEN;
				} else {
					try {
						response = _service.consumePurchase(3, _context.getPackageName(), token);
					} catch (Exception e) {
						response = IABHELPER_REMOTE_EXCEPTION;
					}
				}
				final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Successful consume." : "Error consuming purchase.");
				handler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/** true only when the data is signed by the key's private half (SHA1withRSA) */
	private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		try {
			// The key is decoded from base64 as an X.509 RSA public key on every call; bad base64,
			// a null signature, or any other exception is logged and returns false.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the default charset, which is UTF-8 on Android, matching the bytes the
			// JSON was signed over.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase signature verification failed: " + e);
			return false;
		}
	}
}
