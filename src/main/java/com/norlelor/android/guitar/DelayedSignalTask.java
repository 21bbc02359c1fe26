/*
 * Sleeps on a background thread for a delay given by the caller, then posts a message with arg1
 * set to 2 to the game's handler.
 */
package com.norlelor.android.guitar;

import android.os.AsyncTask;
import android.os.Message;

final class DelayedSignalTask extends AsyncTask
{
	final FretboardGame game;
	final long delayMillis;
	
	DelayedSignalTask(FretboardGame game, long delayMillis)
	{
		this.game = game;
		this.delayMillis = delayMillis;
	}
	
	private final Void waitAndSignal()
	{
		try 
		{
			Thread.sleep(delayMillis);
		} 
		catch (InterruptedException e) 
		{
			//no big deal
		}
		
		final Message msg = new Message();
		// The value 2 tells this signal apart from the arg1 of 1 that OneSecondDelayTask posts to
		// the same handler.
		msg.arg1 = 2;
		game.handler.sendMessage(msg);
		
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object... args) 
	{
		return waitAndSignal();
	}
}
