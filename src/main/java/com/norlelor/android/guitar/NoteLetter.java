/*
 * Natural note letters A to G, with a lookup from text.
 */
package com.norlelor.android.guitar;

public enum NoteLetter {
    A, B, C, D, E, F, G;
	
	/**
	 * Matches the text case-insensitively against each letter's name, so "c" gives C; anything
	 * else, such as "C#", "H" or null, gives null, which callers must check.
	 */
	public static NoteLetter parseNote(String noteText) {
		NoteLetter note = null;
		if(NoteLetter.A.name().equalsIgnoreCase(noteText)) {
			note = NoteLetter.A;
		} else if(NoteLetter.B.name().equalsIgnoreCase(noteText)) {
			note = NoteLetter.B;
		} else if(NoteLetter.C.name().equalsIgnoreCase(noteText)) {
			note = NoteLetter.C;
		} else if(NoteLetter.D.name().equalsIgnoreCase(noteText)) {
			note = NoteLetter.D;
		} else if(NoteLetter.E.name().equalsIgnoreCase(noteText)) {
			note = NoteLetter.E;
		} else if(NoteLetter.F.name().equalsIgnoreCase(noteText)) {
			note = NoteLetter.F;
		} else if(NoteLetter.G.name().equalsIgnoreCase(noteText)) {
			note = NoteLetter.G;
		}
		
		return note;
	}
}
