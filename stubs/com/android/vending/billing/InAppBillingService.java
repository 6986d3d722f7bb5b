/*
 * Stand-in for the Play Store's in-app billing service, the binder an app gets by binding
 * "com.android.vending.billing.InAppBillingService.BIND". It owns nothing and sells nothing:
 * a purchase flow it starts is answered only by what a test hands back to the activity, and it
 * owns a product only after a test's own sell() call. It signs with a key of its own, never the
 * developer's, so no purchase it sells passes the app's signature check.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
	private final Context context;
	/** purchase token -> {product id, signed purchase data, signature} */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private String flowPackage, flowSku, flowPayload;
	private int sold = 0;
	private PrivateKey key = null;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	/** the intent an app binds the service with */
	public static Intent bindIntent() {
		return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		flowPackage = packageName;
		flowSku = sku;
		flowPayload = developerPayload;
		Intent flow = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("sku", sku);
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, flow, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] p : owned.values()) {
			skus.add(p[0]);
			data.add(p[1]);
			signatures.add(p[2]);
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}

	/**
	 * The user pays in the last purchase flow: the product becomes owned, its data signed with the
	 * service's own key. Returns the flow's answer, the data of a RESULT_OK activity result.
	 */
	public synchronized Intent sell() throws Exception {
		if (key == null) {
			key = KeyPairGenerator.getInstance("RSA").genKeyPair().getPrivate();
		}
		String token = "token." + (++sold);
		String data = new JSONObject().put("orderId", "order." + sold).put("packageName", flowPackage)
				.put("productId", flowSku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", flowPayload).put("purchaseToken", token).toString();
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(key);
		sig.update(data.getBytes());
		String signature = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
		owned.put(token, new String[] { flowSku, data, signature });
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	/** the products owned now */
	public synchronized ArrayList<String> ownedSkus() {
		return getPurchases(3, flowPackage, "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}
}
