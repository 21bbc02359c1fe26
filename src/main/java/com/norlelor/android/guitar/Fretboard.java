package com.norlelor.android.guitar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Fretboard represents a guitar fretboard/neck, including how it is tuned
 */
public final class Fretboard implements Serializable {
	private static final long serialVersionUID = -5443891693461093347L;

	/**
	 * Pitch class of each note name, C = 0 up to B = 11, with enharmonic spellings sharing a
	 * value. Any note not listed here makes semitonesFromOpen throw when the null lookup is
	 * unboxed.
	 */
	public static final Map SEMITONE_INDEX = new HashMap();
	/**
	 * Ten strings, highest first, so string n is index n - 1. openPositions lists the same strings
	 * in the same order.
	 */
	public static final Note[] STANDARD_TUNING = {
			Note.of(NoteLetter.E, Accidental.NATURAL),
			Note.of(NoteLetter.B, Accidental.NATURAL),
			Note.of(NoteLetter.G, Accidental.NATURAL),
			Note.of(NoteLetter.D, Accidental.NATURAL),
			Note.of(NoteLetter.A, Accidental.NATURAL),
			Note.of(NoteLetter.E, Accidental.NATURAL),
			Note.of(NoteLetter.B, Accidental.NATURAL),
			Note.of(NoteLetter.F, Accidental.SHARP),
			Note.of(NoteLetter.C, Accidental.SHARP),
			Note.of(NoteLetter.G, Accidental.SHARP)
	};
	/**
	 * Holds the first six entries of STANDARD_TUNING.
	 */
	public static final Note[] openTuning = new Note[6];
	static {
		for (int i = 0; i < openTuning.length; i++) {
			openTuning[i] = STANDARD_TUNING[i];
		}
		SEMITONE_INDEX.put(Note.of(NoteLetter.C, Accidental.NATURAL), 0);
		SEMITONE_INDEX.put(Note.of(NoteLetter.C, Accidental.SHARP), 1);
		SEMITONE_INDEX.put(Note.of(NoteLetter.D, Accidental.FLAT), 1);
		SEMITONE_INDEX.put(Note.of(NoteLetter.D, Accidental.NATURAL), 2);
		SEMITONE_INDEX.put(Note.of(NoteLetter.D, Accidental.SHARP), 3);
		SEMITONE_INDEX.put(Note.of(NoteLetter.E, Accidental.FLAT), 3);
		SEMITONE_INDEX.put(Note.of(NoteLetter.E, Accidental.NATURAL), 4);
		SEMITONE_INDEX.put(Note.of(NoteLetter.F, Accidental.NATURAL), 5);
		SEMITONE_INDEX.put(Note.of(NoteLetter.F, Accidental.SHARP), 6);
		SEMITONE_INDEX.put(Note.of(NoteLetter.G, Accidental.FLAT), 6);
		SEMITONE_INDEX.put(Note.of(NoteLetter.G, Accidental.NATURAL), 7);
		SEMITONE_INDEX.put(Note.of(NoteLetter.G, Accidental.SHARP), 8);
		SEMITONE_INDEX.put(Note.of(NoteLetter.A, Accidental.FLAT), 8);
		SEMITONE_INDEX.put(Note.of(NoteLetter.A, Accidental.NATURAL), 9);
		SEMITONE_INDEX.put(Note.of(NoteLetter.A, Accidental.SHARP), 10);
		SEMITONE_INDEX.put(Note.of(NoteLetter.B, Accidental.FLAT), 10);
		SEMITONE_INDEX.put(Note.of(NoteLetter.B, Accidental.NATURAL), 11);
	}
	/**
	 * The third value is each open string's octave number, parallel to STANDARD_TUNING.
	 */
	private FretNote[] openPositions = {
		FretNote.create(NoteLetter.E, Accidental.NATURAL, 4),
        FretNote.create(NoteLetter.B, Accidental.NATURAL, 3),
        FretNote.create(NoteLetter.G, Accidental.NATURAL, 3),
        FretNote.create(NoteLetter.D, Accidental.NATURAL, 3),
        FretNote.create(NoteLetter.A, Accidental.NATURAL, 2),
        FretNote.create(NoteLetter.E, Accidental.NATURAL, 2),
        FretNote.create(NoteLetter.B, Accidental.NATURAL, 1),
        FretNote.create(NoteLetter.F, Accidental.SHARP, 1),
        FretNote.create(NoteLetter.C, Accidental.SHARP, 1),
        FretNote.create(NoteLetter.G, Accidental.SHARP, 0)
	};
	private int[] openPitches;
	
	public Fretboard() {
		this(new Note[] {
				Note.of(NoteLetter.E, Accidental.NATURAL),
				Note.of(NoteLetter.B, Accidental.NATURAL),
				Note.of(NoteLetter.G, Accidental.NATURAL),
				Note.of(NoteLetter.D, Accidental.NATURAL),
				Note.of(NoteLetter.A, Accidental.NATURAL),
				Note.of(NoteLetter.E, Accidental.NATURAL)
		});
	}
	
	/**
	 * Only pitch classes are kept. The array length bounds the valid string numbers, which are
	 * 1-based.
	 */
	public Fretboard(Note[] tuning) {
		this.openPitches = new int[tuning.length];
		for (int i = 0; i < openPitches.length; i++) {
			openPitches[i] = tuning[i].getSemitone();
		}
	}
	
	/**
	 * return a fret number given an open note from a string and a note on that string
	 */
	public final int fretFor(final int string, final FretNote fn) {
		int fret = semitonesFromOpen(string, new Note(fn.getLetter(), fn.getAccidental()));
		// semitonesFromOpen reports a note with the same name as the open string as 12. Here it
		// becomes 0, and the octave term below adds back any whole octaves.
		if (fret == 12) {
			fret = 0; 
		}
		FretNote open = openNote(string);
		int count = open.getOctave();
		// A note whose pitch class is below the open note's lies past C, in the next octave
		// number. For open E4, C5 gives 8 semitones, count 5, fret 8; E5 gives 0 + 12 = 12.
		if (fn.getSemitone() - open.getSemitone() < 0) {
			count += 1;
		}
		fret += (fn.getOctave() - count) * 12;
		return fret;
	}
	
	/**
	 * return how many semitones the given note is from the open note on
	 * the given string
	 */
	public final int semitonesFromOpen(final int string, final Note n) {
		// The result is 1..12, never 0. Open A (9) to C (0) gives 12 - 9 = 3, and A to A gives 12.
		int open = openPitches[string - 1];
		int semitone = ((Integer) SEMITONE_INDEX.get(n)).intValue();
		if (semitone < open) {
			semitone += 12;
		}
		int s = semitone - open;
		if (s == 0) {
			s = 12;
		}
		return s;
	}
	
	/**
	 * return the open note (FretNote format) for the given string
	 */
	public final FretNote openNote(final int string) {
		// Starts from the standard string's known octave and walks to the current tuning. The
		// string number must fit both openPitches and the ten STANDARD_TUNING entries.
		Note goal = STANDARD_TUNING[string - 1];
		final int cur = openPitches[string - 1];
		
		FretNote fn;
		if (cur == goal.getSemitone()) {
			fn = openPositions[string - 1];
		} else {
			int diff = goal.getSemitone() - cur;
			// mapping is standard tuning -> current
			int up = diff;
			int down = 12 - (diff);
			// A diff of 1..5 or -11..-7 steps the standard note down (adj -1); any other steps it
			// up.
			if (diff < 0) {
				up = 12 + diff;
				down = -diff;
			}
			int adj = 1;
			if (up < down) {
				adj = -1;
			}
			
			Note incr = Note.fromSemitone(cur);
			Note zero = Note.fromSemitone(adj > 0 ? 0 : 11);
			int octDiff = openPositions[string - 1].getOctave();
			// step the standard note towards the current one, counting octave crossings
			while (!goal.equals(incr)) {
				goal = goal.transpose(adj);
				// Each landing on C going up, or on B going down, shifts the octave by the step
				// direction.
				if (goal.equals(zero)) {
					octDiff = octDiff + adj;
				}
			}
			fn = FretNote.fromNote(incr, octDiff);
		}
		return fn;
	}
	
	/**
	 * return the Note at the given string+fret
	 */
	public final Note noteAt(final int string, final int fret) {
		// The sum is not reduced here: open E (4) at fret 20 passes 24.
		return Note.fromSemitone(openPitches[string - 1] + fret);
	}
	
	/**
	 * return the FretNote object at the given string+fret
	 */
	public final FretNote positionAt(final int string, final int fret) {
		FretNote open = openNote(string);
		
		Note n = noteAt(string, fret);
		int octave = open.getOctave();
		Note o = Note.of(open.getLetter(), open.getAccidental());
		// Fret 12 has the open note's name one octave up. The walk below would stop at once and
		// miss that octave.
		if (fret == 12) {
			octave += 1;
		} else {
			// Counts each C reached while stepping up from the open note to the fretted one. Open
			// E4 at fret 8 reaches C once, giving C5.
			while (!o.equals(n)) {
				o = o.transpose(1);
				Note zero = Note.fromSemitone(0);
				if (o.equals(zero)) {
					octave += 1;
				}
			}
		}
		
		// Frets 13..23 add one octave to the walked result and fret 24 adds two, so open E4 at
		// fret 20 gives C6.
		if (fret == 24) {
			octave += 2;
		} else if (fret > 12) {
			octave += 1;
		}
		
		return FretNote.fromNote(n, octave);
	}
}
