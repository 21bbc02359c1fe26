/*
 * Opens the SetTuning screen with the profile's current tuning as an extra and expects the chosen
 * tuning back as an activity result.
 */
package com.norlelor.android.guitar;

import android.content.Intent;
import android.view.View;

final class GameProfileTuningClickListener implements View.OnClickListener {
    final GameProfileEditor editor;

    GameProfileTuningClickListener(GameProfileEditor gameProfileEditor) {
		this.editor = gameProfileEditor;
	}

	public final void onClick(View v) {
		Intent i = new Intent(editor.getApplicationContext(), SetTuning.class);
		i.putExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile.Tuning", editor.gameProfile.getTuning());
		// The editor's result handling must match request code 1 to pick up the returned tuning.
		editor.startActivityForResult(i, 1);
	}
}
