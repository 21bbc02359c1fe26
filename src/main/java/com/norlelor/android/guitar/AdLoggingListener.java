/*
 * Writes each ad load outcome to the log at error level under tag RRGFTL, after the base
 * AdListener has handled the event, with the error code included when loading fails.
 */
package com.norlelor.android.guitar;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class AdLoggingListener extends AdListener {
	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
		Log.e("RRGFTL", "adLoaded!");
	}
	
	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Log.e("RRGFTL", "adFailedToLoad: " + errorCode);
	}
}
