/*
 * Handles the end of in-app billing setup. On success it queries the inventory for ftf_remove_ads
 * through the shared RemoveAdsManager.billingHelper, stores a shortened purchase title as
 * RemoveAdsManager.removeAdsLabel, and marks ads removed when the item is owned. It then calls
 * onBillingInitialized. RemoveAdsManager.notifyBillingComplete runs last on both branches, so it
 * is reached when setup fails as well as when it succeeds.
 */
package com.norlelor.android.guitar;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norlelor.android.util.billing.BillingException;
import com.norlelor.android.util.billing.BillingResult;
import com.norlelor.android.util.billing.Inventory;
import com.norlelor.android.util.billing.OnSetupFinishedListener;
import com.norlelor.android.util.billing.Purchase;

import java.util.Arrays;

final class BillingSetupListener implements OnSetupFinishedListener {
	final Context context;
	
	BillingSetupListener(final Context context) {
		this.context = context;
	}
	
	@Override
	public final void onSetupFinished(final BillingResult result) {
		if (!result.isSuccess()) {
			Log.e("RRGFTL", "In-app Billing setup failed: " + result);
		} else {
			Log.e("RRGFTL", "In-app Billing is set up OK");
			Inventory inventory;
			try {
				// queryInventory can throw BillingException, which is caught below. That skips the
				// label and ad-free steps but still reaches onBillingInitialized.
				inventory = RemoveAdsManager.billingHelper.queryInventory(Arrays.asList(new String[] {"ftf_remove_ads"}));
				
				Purchase p = inventory.getPurchase("ftf_remove_ads");
				if (p != null) {
					String label = p.getTitle();
					// Titles with fewer than three non-blank characters leave the earlier label
					// unchanged. The stored label is not trimmed: "Remove Ads (RR Guitar Fretboard
					// Trainer LT)" becomes "Remove Ads " with its trailing space.
					if (label != null && label.trim().length() >= 3) {
						if (label.contains("(RR Guitar Fretboard Trainer LT)")) {
							label = label.replace("(RR Guitar Fretboard Trainer LT)", "");
						}
						
						// The bare name is stripped only after the parenthesized form. In the
						// reverse order, "(RR Guitar Fretboard Trainer LT)" would leave a stray
						// "()".
						if (label.contains("RR Guitar Fretboard Trainer LT")) {
							label = label.replace("RR Guitar Fretboard Trainer LT", "");
						}
						
						if (label.contains("(RR Guitar Fretboard Trainer FREE)")) {
							label = label.replace("(RR Guitar Fretboard Trainer FREE)", "");
						}
						
						if (label.contains("RR Guitar Fretboard Trainer FREE")) {
							label = label.replace("RR Guitar Fretboard Trainer FREE", "");
						}
						
						if (label.contains("(Guitar Fretboard Trainer FREE)")) {
							label = label.replace("(Guitar Fretboard Trainer FREE)", "");
						}
						
						if (label.contains("Guitar Fretboard Trainer FREE")) {
							label = label.replace("Guitar Fretboard Trainer FREE", "");
						}
						
						RemoveAdsManager.removeAdsLabel = label;
					}
				}
				
				// Ownership is checked apart from the title, so an owned purchase whose title is
				// null or too short still turns ads off.
				if (inventory.hasPurchase("ftf_remove_ads")) {
					 Toast.makeText(context, "ad-free", Toast.LENGTH_SHORT).show();
					 Log.i("RRGFTL", "ad-free detected!");
					 RemoveAdsManager.markAdsRemoved();
				 } else {
					 Toast.makeText(context, "ads enabled", Toast.LENGTH_SHORT).show();
				 }
			} catch (BillingException e) {
				Log.e("RRGFTL", "In-app billing exception querying owned inventory", e);
			}
			
			Log.d("RRGFTL", "In-app billing initialized");
			RemoveAdsManager.onBillingInitialized();
		}
		
		RemoveAdsManager.notifyBillingComplete();
	}	
}
