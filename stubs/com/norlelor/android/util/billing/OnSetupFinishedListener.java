/*
 * Stand-in for the in-app billing library's setup callback.
 */
package com.norlelor.android.util.billing;

public interface OnSetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
