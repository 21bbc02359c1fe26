/*
 * Waits one second on a background thread, then posts a message with arg1 set to 1 to the game's
 * handler.
 */
package com.norlelor.android.guitar;

import android.os.AsyncTask;
import android.os.Message;

final class OneSecondDelayTask extends AsyncTask 
{
	final FretboardGame game;
	final long delayMillis;
	
	OneSecondDelayTask(FretboardGame game) 
	{
		this.game = game;
		// The delay is fixed at 1000 ms here, while DelayedSignalTask takes its delay from the
		// caller.
		this.delayMillis = 1000L;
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
		// The value 1 separates this signal from DelayedSignalTask's 2 on the same handler.
		msg.arg1 = 1;
		game.handler.sendMessage(msg);
		
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object... args)
	{
		return waitAndSignal();
	}
}
