/*
 * Click handler for a dialog button that keeps a GameProfileEditor reference but does nothing when
 * clicked.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final GameProfileEditor editor;
	
	DialogDismissListener( GameProfileEditor editor ) {
		this.editor = editor;
	}
	
	@Override
	public final void onClick( DialogInterface d, int which ) {
		// Do Nothing
	}
}
