/*
 * Sets the edited game profile's quiz mode from the label picked in the identify-mode spinner.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.norlelor.android.guitar.profile.QuizMode;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

final class IdentifyModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GameProfileEditor editor;
    final ArrayAdapter adapter;

    IdentifyModeSpinnerListener(GameProfileEditor gameProfileEditor, 
			ArrayAdapter adapter) {
		this.editor = gameProfileEditor;
		this.adapter = adapter;
	}

	/**
	 * The label decides the mode, not the position, so reordering the spinner entries does not
	 * change which mode each label sets.
	 */
	public final void onItemSelected(AdapterView parent, View v, int position, long id) {
		String modeval = (String)adapter.getItem(position);
		// Labels are matched case-insensitively against string resources, so the spinner entries
		// must use the same texts; a label that matches none of the three leaves the mode
		// unchanged.
		if(editor.getResources().getString(R.string.identifyBoth).equalsIgnoreCase(modeval)) {
			editor.gameProfile.setMode(QuizMode.BOTH);
		} else if(editor.getResources().getString(R.string.identifyFret).equalsIgnoreCase(modeval)) {
			editor.gameProfile.setMode(QuizMode.IDENTIFY_FRET);
		} 
		
		if(editor.getResources().getString(R.string.identifyNote).equalsIgnoreCase(modeval)) {
			editor.gameProfile.setMode(QuizMode.IDENTIFY_NOTE);
		}
			
	}

	public final void onNothingSelected(AdapterView parent) {
		// Do nothing.
    }
}
