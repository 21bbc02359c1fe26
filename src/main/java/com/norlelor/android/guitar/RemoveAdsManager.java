package com.norlelor.android.guitar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norlelor.android.util.billing.BillingHelper;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

/**
 * All state is static and shared across activities.
 */
public final class RemoveAdsManager {
	/**
	 * A reference to the billing helper object.
	 */
	protected static BillingHelper billingHelper;

	/**
	 * Both start false.
	 */
	static boolean billingReady = false;
	static boolean adsRemoved = false;
	
	static String removeAdsLabel = "Remove Ads";
	static boolean initialized = false; // whether we've tried to initialize billing and ads yet
	
	private static final String DEVELOPER_PAYLOAD = "";
	/**
	 * Base64-encoded public key used to verify in-app purchases.
	 */
	private static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Any exception, including a null billingHelper when billing was never set up, becomes a
	 * toast.
	 */
	public static void purchaseRemoveAds(Activity activity) {
		try {
			billingHelper.launchPurchaseFlow(activity, "ftf_remove_ads", "inapp", new PurchaseListener(activity), 
					DEVELOPER_PAYLOAD);
		} catch(Exception ex) {
			Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The flag is set first, so later calls do nothing until disposeBilling, even when setup was
	 * skipped because ads are off.
	 */
	public static void initBilling(Context context) {
		if(!initialized) {
			initialized = true;
			if(com.norlelor.android.guitar.DebugFlags.showAds) {
				billingHelper = new BillingHelper(
						context, PUBLIC_KEY);
				billingHelper.startSetup(new BillingSetupListener(context));
			}
		}
	}

	static void showAds(BaseActivity activity) {
		// Assumes the activity's layout contains R.id.adView.
		if(!adsRemoved) {
			AdView adView = (AdView)activity.findViewById(R.id.adView);
			// Request an ad
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdLoggingListener());
		}
	}

	public static boolean isAdsRemoved() {
		return adsRemoved;
	}

	/**
	 * Requires billingHelper to have been created by initBilling.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, 
			Intent intent) {
		return billingHelper.handleActivityResult(requestCode, resultCode, intent);
	}

	public static boolean isBillingReady() {
		return billingReady;
	}

	static void markAdsRemoved() {
		adsRemoved = true;
	}

	/**
	 * The owned items have been read, so purchases can be made.
	 */
	static void onBillingInitialized() {
		billingReady = true;
	}

	/**
	 * Setup has ended, whatever its outcome, so initBilling does not start it again.
	 */
	static void notifyBillingComplete() {
		initialized = true;
	}

	public static String getRemoveAdsLabel() {
		return removeAdsLabel;
	}

	/**
	 * Requires billingHelper to have been created by initBilling, which may then set billing up
	 * again.
	 */
	public static void disposeBilling() {
		billingHelper.dispose();
		billingReady = false;
		initialized = false;
	}
}
