/*
 * Stand-in for the in-app billing library's purchase callback.
 */
package com.norlelor.android.util.billing;

public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result);
}
