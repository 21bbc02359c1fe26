/*
 * Resizes the tuning picker's string list to the count chosen in its spinner and redraws the
 * tuning widgets.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.AdapterView;

final class StringCountSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SetTuning tuningActivity;

    StringCountSpinnerListener(SetTuning tuningActivity) {
		this.tuningActivity = tuningActivity;
	}

    @Override
	public final void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Spinner positions index SetTuning.stringCounts, so the two must list counts in the same
        // order.
        int count = SetTuning.stringCounts[position];
        // Strings are dropped from the front and added at the end as semitone-0 notes, so 6 to 4
        // removes the first two and 4 to 7 appends three.
        while(tuningActivity.tuning.size() > count) {
            tuningActivity.tuning.remove(0);
        }
        while(tuningActivity.tuning.size() < count) {
            tuningActivity.tuning.add(Note.fromSemitone(0));
        }
        tuningActivity.populateTuningWidgets();
	}

	@Override
    public final void onNothingSelected(AdapterView parent) {
		// Do nothing.
    }
}
