/*
 * Shows the legacy tuning editor's dialog 1 when its button is pressed; the editor decides what
 * that dialog contains.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class LegacyTuningHelpListener implements View.OnClickListener {
    final TuningProfileEditor_old editor;

    LegacyTuningHelpListener(TuningProfileEditor_old tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(View v) {
		editor.showDialog(1);
	}
}
