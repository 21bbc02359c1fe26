/*
 * Opens dialog 1 of the tuning profile editor when its button is pressed; the editor builds that
 * dialog.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class TuningEditorShowDialogListener implements android.view.View.OnClickListener {
    final TuningProfileEditor editor;

    TuningEditorShowDialogListener(TuningProfileEditor tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(View v) {
		editor.showDialog(1);
	}
}
