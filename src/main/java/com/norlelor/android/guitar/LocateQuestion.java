/*
 * Question that asks the player to find a given note on a given string. Its text comes from
 * describe, which spells the note according to the selection mode. It supplies value equality and
 * hashing over the note and the string number, so equal questions can be matched in hashed
 * collections.
 */
package com.norlelor.android.guitar;

public final class LocateQuestion extends Question {
    private FretNote note;
    private int stringNumber;

    public LocateQuestion(FretNote note, int stringNumber) {
        this.note = note;
        this.stringNumber = stringNumber;
    }

    public final FretNote getNote() {
        return note;
    }

    public final int getStringNumber() {
        return stringNumber;
    }

    @Override
    public final String describe(int selectionMode) {
        // Rebuilds a plain note from the letter and accidental only, so the octave never shows in
        // the text; for example, an F sharp on string 3 becomes "Locate " plus that note's
        // spelling plus " on String 3".
        return "Locate " + Note.spellingFor(Note.of(note.getLetter(), note.getAccidental()), selectionMode) + " on String " + stringNumber;
    }

    /**
     * Standard 31-multiplier hash over the same two fields that equals compares, with a null note
     * counting as 0; for example, a null note on string 2 gives 31 * (31 * 1 + 0) + 2 = 963.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((note == null) ? 0 : note.hashCode());
        result = prime * result + stringNumber;
        return result;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a LocateQuestion; the
     * note comparison goes through the note's own equals, so whether octave matters depends on
     * that method.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LocateQuestion other = (LocateQuestion) obj;
        if (note == null) {
            if (other.note != null) {
                return false;
            }
        } else if (!note.equals(other.note)) {
            return false;
        }
        if (stringNumber != other.stringNumber) {
            return false;
        }
        return true;
    }
}
