/*
 * Keeps one string's entry in SetTuning's shared tuning list in step with a spinner. The chosen
 * position indexes tuningNames, the name is parsed with Note.parse, and the note replaces the one
 * at stringIndex.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.AdapterView;

final class TuningSpinnerListener implements AdapterView.OnItemSelectedListener {
	final SetTuning setTuning;
	final int stringIndex;
	
	TuningSpinnerListener(final SetTuning setTuning, final int stringIndex) {
		this.setTuning = setTuning;
		this.stringIndex = stringIndex;
	}
	
	@Override
	public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
	    String noteName = setTuning.tuningNames.get(position);
	    final Note note = Note.parse(noteName);
	    // Removing and then adding at the same index replaces the note in place. The list must
	    // already hold an entry at stringIndex, or remove throws.
	    setTuning.tuning.remove(stringIndex);
	    setTuning.tuning.add(stringIndex, note);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
