package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class GameRefreshListener implements DialogInterface.OnClickListener {
    final GameMenu game;
    
    GameRefreshListener(GameMenu menu) {
        this.game = menu;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Rebuilds the profile list whichever button was pressed.
		game.isMarketAvailable();
	}
}
