/*
 * Callbacks a fretboard sends after a question is answered at a string and fret position, or when
 * the tuning changes.
 */
package com.norlelor.android.guitar;

public interface FretboardListener {
    public void onQuestionResult(StringFretPosition pos);
    public void onTuningChanged(Note newTuning);
}
