package com.mibetix.purchase.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The purchases the user owns, as the billing service reported them, by product id. */
public class Inventory {
	private final Map<String, Purchase> _purchases = new LinkedHashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		_purchases.put(purchase.getSku(), purchase);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(_purchases.keySet());
	}

	public Purchase getPurchase(String sku) {
		return _purchases.get(sku);
	}
}
