package com.mibetix.purchase.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it: its signed JSON and what the game reads of it. */
public class Purchase {
	private final String _sku;
	private final String _token;
	private final String _developerPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		_sku = o.optString("productId");
		_token = o.optString("token", o.optString("purchaseToken"));
		_developerPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return _sku;
	}

	public String getToken() {
		return _token;
	}

	public String getDeveloperPayload() {
		return _developerPayload;
	}
}
