/*
 * Dialog button listener that reloads the explorer menu's tuning list when clicked.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class ExplorerRefreshListener implements DialogInterface.OnClickListener {
    final ExplorerMenu menu;
    
    ExplorerRefreshListener(ExplorerMenu menu) {
        this.menu = menu;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		menu.refreshTunings();
	}
}
