/*
 * Click handler for a dialog button that keeps a GameProfileEditor reference but takes no action
 * when clicked.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	final GameProfileEditor editor;
	
	DialogCancelListener( GameProfileEditor editor ) {
		this.editor = editor;
	}
	
	@Override
	public final void onClick( DialogInterface d, int which ) {
		// Do Nothing
	}
}
