/*
 * Stand-in for the in-app billing library's inventory: the owned items by product id.
 */
package com.norlelor.android.util.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	void add(String sku, Purchase purchase) {
		purchases.put(sku, purchase);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
