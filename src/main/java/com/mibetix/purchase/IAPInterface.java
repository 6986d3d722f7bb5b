/*
 * Contract for a payment channel: setup and a readiness flag, purchases started from a JSON
 * request, restores, closing an order, activity results, and a result JSON built from state,
 * reason, product, order, app and verification strings.
 */
package com.mibetix.purchase;

import android.content.Intent;

public interface IAPInterface {

	public void initPayment();

	public boolean getInited();

	public void startPayment(String purchaseJson);

	public void restorePayment();

	public void finishPayment(String orderID, String productID);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public String buildPurchaseJson(String state, String reason,
			String productID, String orderID, String appID, String verifyjson);
}
