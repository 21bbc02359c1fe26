/*
 * Closes the legacy tuning editor without saving when its cancel button is pressed.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class TuningCancelListener implements View.OnClickListener {
    final TuningProfileEditor_old editor;

    TuningCancelListener(TuningProfileEditor_old tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(View v) {
		editor.finish();
	}
}
