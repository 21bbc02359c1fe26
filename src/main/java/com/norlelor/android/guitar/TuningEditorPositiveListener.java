/*
 * Positive dialog button for the legacy tuning editor; it passes control to the editor's
 * confirmTuning, which decides what the confirmation applies.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class TuningEditorPositiveListener implements android.content.DialogInterface.OnClickListener {
    final TuningProfileEditor_old editor;

    TuningEditorPositiveListener(TuningProfileEditor_old tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(DialogInterface dialog, int which) {
		editor.confirmTuning();
	}
}
