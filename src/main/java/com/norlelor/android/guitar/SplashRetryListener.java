/*
 * Dialog click handler that calls openStorePage on the Splash instance it holds, whichever button
 * was pressed.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class SplashRetryListener implements DialogInterface.OnClickListener {
	final Splash splash;
	
	SplashRetryListener(final Splash splash) {
		this.splash = splash;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		splash.openStorePage();
	}
}
