package com.norlelor.android.guitar;

public final class SelectAnyNoteLabel extends Question {

    @Override
    public final String describe(int count) {
    	return "Select any note";
    }

}
