/*
 * Stand-in for the in-app billing library. No store is reached and nothing is paid: setup
 * succeeds, nothing is owned, and a purchase flow ends unsuccessful with a message. Only a test's
 * own call to recordPurchase makes an item owned; like a store, every helper in the process sees it.
 */
package com.norlelor.android.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BillingHelper {
	private static Inventory owned = new Inventory();

	public BillingHelper(Context context, String publicKey) {
	}

	public void startSetup(OnSetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(true, "Setup successful."));
	}

	public Inventory queryInventory(List<String> skus) throws BillingException {
		Inventory result = new Inventory();
		for (String sku : skus) {
			if (owned.hasPurchase(sku)) {
				result.add(sku, owned.getPurchase(sku));
			}
		}
		return result;
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType,
			OnPurchaseFinishedListener listener, String developerPayload) {
		if (owned.hasPurchase(sku)) {
			listener.onPurchaseFinished(new BillingResult(true, "Purchase successful."));
		} else {
			listener.onPurchaseFinished(new BillingResult(false, "Purchase not completed: no payment was made."));
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	/** For tests only: records that the store holds a payment for this item. */
	public static void recordPurchase(String sku, String title) {
		owned.add(sku, new Purchase(title));
	}

	/** For tests only: the store forgets every recorded payment. */
	public static void forgetPurchases() {
		owned = new Inventory();
	}
}
