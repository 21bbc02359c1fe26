package com.norlelor.android.guitar;

public final class FretNote extends Note {
	private int octave;

	/**
	 * Private, so instances come only from create or fromNote.
	 */
	private FretNote(NoteLetter letter,
                     Accidental accidental,
                     int octave) {
		super(letter, accidental);
		this.octave = octave;
	}

	public static FretNote create(NoteLetter letter,
                                  Accidental accidental,
                                  int octave) {
		return new FretNote(letter, accidental, octave);
	}
	
	/**
	 * A null note gives null, not an exception.
	 */
	public static FretNote fromNote(Note note, int octave) {
		if (note == null) {
			return null;
		}
		FretNote fretNote = new FretNote(note.getLetter(), note.getAccidental(), octave);
		return fretNote;
	}
	
	@Override
	public final int getSemitone() {
		// The lookup key is a plain Note of the same letter and accidental, so the octave never
		// affects the semitone.
		return ((Integer) semitonesByNote.get(new Note(letter, accidental))).intValue();
	}

	@Override
	public final String getDisplayName() {
		// The octave number is appended, so octave 3 adds "3" to the note's name.
		return super.getDisplayName() + octave;
	}

	public final int getOctave() {
		return octave;
	}
	
	public final String toString() {
		StringBuilder result = new StringBuilder();
		result.append(super.toString())
              .append("-")
              .append(octave);
		return result.toString();
	}
}
