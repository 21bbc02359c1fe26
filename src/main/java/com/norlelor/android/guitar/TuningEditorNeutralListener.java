/*
 * Neutral dialog button for the legacy tuning editor; it does nothing, so the dialog just closes
 * through its default button handling.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class TuningEditorNeutralListener implements android.content.DialogInterface.OnClickListener {
    final TuningProfileEditor_old editor;

    TuningEditorNeutralListener(TuningProfileEditor_old tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
