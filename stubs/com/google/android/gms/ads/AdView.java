/*
 * Stand-in for the Google Mobile Ads AdView, which is not served from Maven Central. It fetches
 * no ads: it is a plain grey box that shows the word "Ad" once an ad has been requested, and
 * tells its listener that the ad loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	/** Sets the listener told about loads. */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
