package com.norlelor.android.guitar;

import android.view.View;

final class TuningNameDialogListener implements View.OnClickListener {
    final TuningProfileEditor_old editor;

    TuningNameDialogListener(TuningProfileEditor_old tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(View v) {
		// Opens the editor's dialog 1.
		editor.showDialog(1);
	}
}
