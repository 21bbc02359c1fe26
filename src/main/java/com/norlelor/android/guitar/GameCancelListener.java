/*
 * Dialog button listener for the game menu that cancels the dialog holding the button.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class GameCancelListener implements DialogInterface.OnClickListener {
    final GameMenu menu;
    
    GameCancelListener(GameMenu menu) {
        this.menu = menu;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}   
}
