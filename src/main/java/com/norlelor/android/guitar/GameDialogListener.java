/*
 * Dialog button listener for the fretboard game whose onClick takes no action.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class GameDialogListener implements DialogInterface.OnClickListener
{
	final FretboardGame game;
	
	GameDialogListener(FretboardGame game)
	{
		this.game = game;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		//no-op
	}
}
