package com.norlelor.android.guitar;

public final class FretNote extends Note {
	private int fret;

	/**
	 * Private, so instances come only from create or fromNote.
	 */
	private FretNote(NoteLetter letter,
                     Accidental accidental,
                     int fret) {
		super(letter, accidental);
		this.fret = fret;
	}

	public static FretNote create(NoteLetter letter,
                                  Accidental accidental,
                                  int fret) {
		return new FretNote(letter, accidental, fret);
	}
	
	/**
	 * A null note gives null, not an exception.
	 */
	public static FretNote fromNote(Note note, int fret) {
		if (note == null) {
			return null;
		}
		FretNote fretNote = new FretNote(note.getLetter(), note.getAccidental(), fret);
		fretNote.fret = fret;
		return fretNote;
	}
	
	@Override
	public final int getSemitone() {
		// The lookup key is a plain Note of the same letter and accidental, so the fret never
		// affects the semitone.
		return ((Integer) semitonesByNote.get(new Note(letter, accidental))).intValue();
	}

	@Override
	public final String getDisplayName() {
		// The fret number is appended, so fret 3 adds "3" to the note's name.
		return super.getDisplayName() + fret;
	}

	public final int getFret() {
		return fret;
	}
	
	public final String toString() {
		StringBuilder result = new StringBuilder();
		result.append(super.toString())
              .append("-")
              .append(fret);
		return result.toString();
	}
}
