/*
 * A question asking the user to name the note at one string and fret. Two instances are equal
 * exactly when string and fret both match, and hashCode mixes the same two fields, so equal
 * questions collide in hash-based collections.
 */
package com.norlelor.android.guitar;

public final class NoteIdentifyQuestion extends Question {
	private static final long serialVersionUID = -3113676563789950567L;
	private int string;
	private int fret;
	
	public NoteIdentifyQuestion(final int string, final int fret) {
		this.string = string;
		this.fret = fret;
	}

	@Override
	public final String describe(final int selectionMode) {
		// The prompt text ignores selectionMode.
		return "Identify this note: ";
	}

	public final int getString() {
		return string;
	}

	public final int getFret() {
		return fret;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final NoteIdentifyQuestion other = (NoteIdentifyQuestion) obj;
		if (fret != other.fret)
			return false;
		if (string != other.string)
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example with fret 3 and string 2: (31*1+3)*31+2 = 1056.
		result = prime * result + fret;
		result = prime * result + string;
		return result;
	}
}
