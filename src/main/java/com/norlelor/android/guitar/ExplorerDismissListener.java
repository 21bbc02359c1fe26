/*
 * Dialog button listener for the explorer menu; its onClick takes no action.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class ExplorerDismissListener implements DialogInterface.OnClickListener {
    final ExplorerMenu menu;
    
    ExplorerDismissListener(ExplorerMenu menu) {
        this.menu = menu;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// no-op
	}
}
