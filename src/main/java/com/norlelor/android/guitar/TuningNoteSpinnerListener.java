/*
 * Updates one string's note in the tuning editor when that string's note spinner changes.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.AdapterView;

final class TuningNoteSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
	final TuningProfileEditor editor;
	final int stringIndex;
    
	TuningNoteSpinnerListener(TuningProfileEditor tuningProfileEditor, int stringIndex) {
		this.editor = tuningProfileEditor;
		this.stringIndex = stringIndex;
	}

    public final void onItemSelected(AdapterView parent, View v, int position, long id) {
		String strNote = editor.noteNames.get(position);
		Note note = Note.parse(strNote);
		// Removing and then inserting at the same index swaps the note in place and keeps the list
		// length; stringIndex must be below the tuning size and position must index noteNames.
		editor.tuning.remove(stringIndex);
		editor.tuning.add(stringIndex, note);
	}

	public final void onNothingSelected(AdapterView parent) {
		// Do nothing.
    }
}
