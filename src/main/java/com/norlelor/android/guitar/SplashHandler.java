/*
 * Handler the splash uses to move on: any message ends the splash and starts the main menu.
 */
package com.norlelor.android.guitar;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler
{
	final Splash splash;
	
	SplashHandler(Splash splash)
	{
		this.splash = splash;
	}
	
	@Override
    public final void handleMessage(Message msg)
    {
        // The splash finishes before the menu is started, so pressing back from the menu does not
        // return to it.
        splash.finish();
        
        final Intent intent = new Intent(splash.getApplicationContext(), Menu.class);
        splash.startActivity(intent);
    }
}
