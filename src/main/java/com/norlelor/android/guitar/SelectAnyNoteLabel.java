/*
 * Question whose description is always "Select any note", whatever selection mode is passed.
 */
package com.norlelor.android.guitar;

public final class SelectAnyNoteLabel extends Question {

    @Override
    public final String describe(int selectionMode) {
    	return "Select any note";
    }

}
