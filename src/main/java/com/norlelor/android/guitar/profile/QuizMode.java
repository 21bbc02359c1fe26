/*
 * Quiz modes a profile can use; fromCode maps 1 and 2 to the single modes and any other code to
 * BOTH.
 */
package com.norlelor.android.guitar.profile;

public enum QuizMode {
	
	IDENTIFY_FRET, IDENTIFY_NOTE, BOTH;

	public static QuizMode fromCode(short code) {
		switch (code) {
    	case 1:
    		return IDENTIFY_FRET;
    	case 2:
    		return IDENTIFY_NOTE;
    	default:
    		return BOTH;
		}
	}
	
}
