/*
 * Dialog button listener that closes the splash activity.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class SplashExitListener implements DialogInterface.OnClickListener
{
	final Splash splash;
	
	SplashExitListener(Splash splash)
	{
		this.splash = splash;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		splash.finish();
	}
}
