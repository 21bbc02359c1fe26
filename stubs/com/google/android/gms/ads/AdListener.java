/*
 * Stand-in for the Google Mobile Ads AdListener (not served from Maven Central).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
