/*
 * Reacts to the end of a remove-ads purchase. On success it marks ads removed, shows a toast, then
 * starts a fresh instance of the same activity class and finishes the current one, so the screen
 * is rebuilt. On failure it shows the billing result's message in a long toast.
 */
package com.norlelor.android.guitar;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.norlelor.android.util.billing.BillingResult;
import com.norlelor.android.util.billing.OnPurchaseFinishedListener;

final class PurchaseListener implements OnPurchaseFinishedListener {
	final Activity activity;
	
	PurchaseListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPurchaseFinished(final BillingResult result) {
    	if (result.isSuccess()) {
    		RemoveAdsManager.markAdsRemoved();
    		Toast.makeText(activity.getApplicationContext(), "Ad-free purchase complete!", Toast.LENGTH_SHORT).show();
    		
    		Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
    		activity.startActivity(intent);
    		activity.finish();
    	} else {
    		Toast.makeText(activity.getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
    	}
    }
}
