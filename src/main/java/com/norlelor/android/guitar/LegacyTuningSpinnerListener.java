/*
 * Spinner listener that writes the note picked for one string into a legacy tuning editor's shared
 * tuning array. Each selection reads the item text from the adapter it was given, so that adapter
 * must be the one behind the spinner, since position indexes into it.
 */
package com.norlelor.android.guitar;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class LegacyTuningSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final TuningProfileEditor_old editor;
    /**
     * One-based: a value of 1 writes tuning[0].
     */
    private int stringIndex;
    private ArrayAdapter adapter;
    
	public LegacyTuningSpinnerListener(TuningProfileEditor_old tuningProfileEditor, 
			int tuningIndex, ArrayAdapter adapter) {
		this.editor = tuningProfileEditor;
		this.stringIndex = tuningIndex;
		this.adapter = adapter;
	}

	public final void onItemSelected(AdapterView parent, View v, int position, long id) {
		String noteval = (String)adapter.getItem(position);
		Note note = Note.parse(noteval);
		// An unparseable spinner value is logged and leaves the tuning unchanged.
		if(note != null) {
			// stringIndex must run from 1 to the array's length, or this write throws.
			editor.tuning[stringIndex-1] = note;
		} else {
			Log.e("RRGFTL", "TuningProfileEditor - invalid spinner value selected (" + 
					noteval + ")");
		}
	}

	public final void onNothingSelected(AdapterView parent) {
		// Do nothing.
    }
}
