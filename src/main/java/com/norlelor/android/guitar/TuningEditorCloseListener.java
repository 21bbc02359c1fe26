/*
 * Closes the tuning profile editor without saving when its close button is pressed.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class TuningEditorCloseListener implements android.view.View.OnClickListener {
	final TuningProfileEditor editor;

    TuningEditorCloseListener(TuningProfileEditor tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(View v) {
		editor.finish();
	}
}
