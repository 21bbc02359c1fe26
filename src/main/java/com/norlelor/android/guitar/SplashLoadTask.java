/*
 * Runs the splash screen's startup work on a background thread: it rebuilds or resets defaults
 * based on stored preferences and converts old profiles. It then holds the splash for at least
 * minDelayMs and waits for billing to become ready, but only until maxDelayMs has passed since the
 * start. Finally it signals the splash handler to open the menu. A failed conversion is reported
 * through onProgressUpdate.
 */
package com.norlelor.android.guitar;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

final class SplashLoadTask extends AsyncTask
{
	final Splash splash;
	
	SplashLoadTask(Splash splash)
	{
		this.splash = splash;
	}
	
	private final Void runStartupChecks()
	{
		final long startTime = System.currentTimeMillis();
		
		// Only one branch runs: a first run rebuilds the default profiles and clears the flag.
		// Otherwise a stored NEWS_VIEWED below 5 resets tunings, and one below 14 rebuilds
		// profiles when ads are on. A missing NEWS_VIEWED reads as 16, so neither of the later
		// branches runs.
		if (splash.getBoolPref("FIRST_RUN", true))
        {
            splash.rebuildDefaultProfiles();
            splash.setBoolPref("FIRST_RUN", false);
        }
        else if (splash.getIntPref("NEWS_VIEWED", 16) < 5)
        {
            splash.resetDefaultTunings();
        }
        else if (DebugFlags.showAds && splash.getIntPref("NEWS_VIEWED", 16) < 14)
        {
            splash.rebuildDefaultProfiles();
        }
        
        try
        {
            // Runs after the preference branch on every launch, so conversion sees any rebuilt
            // defaults.
            splash.convertOldProfiles();
        }
        catch (Exception e)
        {
        	// A toast needs the main thread, so onProgressUpdate shows it.
        	publishProgress();
        }
        
        final long firstPassTime = System.currentTimeMillis() - startTime;
        // Pads the splash to its minimum time; for example, with a minimum of 2000 ms and 500 ms
        // of work, it sleeps 1500 ms.
        if (firstPassTime < splash.minDelayMs)
        {
        	try
        	{
        		Thread.sleep(splash.minDelayMs - firstPassTime);
        	}
        	catch (InterruptedException e)
        	{
        		//no big deal
        	}
        }
        
        long elapsed = System.currentTimeMillis() - startTime;
        // Polls every 200 ms until billing is ready, measured from the task's start, so the total
        // time is about maxDelayMs at most, plus up to one poll.
        while (elapsed < splash.maxDelayMs && !RemoveAdsManager.isBillingReady())
        {
        	try
        	{
        		Thread.sleep(200);
        	}
        	catch (InterruptedException e)
        	{
        		//no big deal
        	}
        	elapsed = System.currentTimeMillis() - startTime;
        }
        
        // When the splash is paused, no message is sent, so this task does not start the menu.
        if (!splash.paused)
        {
        	splash.handler.sendMessage(new Message());
        }
        
        return null;
	}
	
	@Override
	protected final Object doInBackground(Object... args)
	{
		return runStartupChecks();
	}
	
	@Override
	protected final void onProgressUpdate(Object... values)
	{
		Toast.makeText(splash.getApplicationContext(), "Could not convert old profiles!", Toast.LENGTH_SHORT).show();
	}
}
