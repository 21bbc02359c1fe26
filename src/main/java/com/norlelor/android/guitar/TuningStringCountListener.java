/*
 * Resizes the tuning editor's string list to the count chosen in its spinner and rebuilds the
 * per-string widgets.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.AdapterView;

final class TuningStringCountListener implements android.widget.AdapterView.OnItemSelectedListener {
    final TuningProfileEditor editor;

    TuningStringCountListener(TuningProfileEditor tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

    public final void onItemSelected(AdapterView parent, View v, int position, long id) {
		int count = TuningProfileEditor.stringCounts[position];
		// Positions index TuningProfileEditor.stringCounts; strings are dropped from the front and
		// semitone-0 notes are appended, so 6 to 4 drops the first two and 4 to 7 adds three.
		while(editor.tuning.size() > count) {
			editor.tuning.remove(0);
		}
		while(editor.tuning.size() < count) {
			editor.tuning.add(Note.fromSemitone(0));
		}
		
		editor.rebuildTuningWidgets();
	}

	public final void onNothingSelected(AdapterView parent) {
		// Do nothing.
    }
}
