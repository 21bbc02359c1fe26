/*
 * Dialog button listener that reloads the game menu's profile list when clicked.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class GameRefreshListener implements DialogInterface.OnClickListener {
    final GameMenu menu;
    
    GameRefreshListener(GameMenu menu) {
        this.menu = menu;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		menu.refreshProfiles();
	}
}
