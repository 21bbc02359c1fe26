/*
 * Closes the game profile editor without saving when its button is pressed.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class GameProfileCloseListener implements View.OnClickListener {
    final GameProfileEditor editor;

    GameProfileCloseListener(GameProfileEditor gameProfileEditor) {
		this.editor = gameProfileEditor;
	}

	public final void onClick(View v) {
		editor.finish();
	}
}
