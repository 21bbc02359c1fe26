/*
 * On any button click, stores 16 under the NEWS_VIEWED int preference through Menu.setIntPref.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class NewsViewedListener implements DialogInterface.OnClickListener {
	final Menu menu;
	
	NewsViewedListener(final Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		menu.setIntPref("NEWS_VIEWED", 16);
	}
}
