/*
 * Dialog click handler with an empty onClick. The Menu it stores is not used here.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class MenuDismissListener implements DialogInterface.OnClickListener {
	final Menu menu;
	
	MenuDismissListener(final Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
