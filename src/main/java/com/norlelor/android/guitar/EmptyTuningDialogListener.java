/*
 * Dialog button handler that does nothing; the dialog still closes through the platform's default
 * button handling.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class EmptyTuningDialogListener implements android.content.DialogInterface.OnClickListener {
    final TuningProfileEditor_old editor;

    EmptyTuningDialogListener(TuningProfileEditor_old tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
