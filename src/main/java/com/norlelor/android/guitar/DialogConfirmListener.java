/*
 * Click handler for a dialog button that calls the editor's onDialogConfirmed for any button,
 * ignoring which one was pressed.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {

	final GameProfileEditor editor;
	
	DialogConfirmListener( GameProfileEditor editor ) {
		this.editor = editor;
	}

	@Override
	public final void onClick( DialogInterface d, int id ) {
		editor.onDialogConfirmed();
	}
}
