/*
 * Defines a fixed set of note values, built once in the static initializer and shared through
 * three maps: by name string, by semitone number 0 to 11, and from note back to semitone. The
 * factories of, fromSemitone and parse hand out these shared instances. The sharp and flat
 * spellings of one pitch are linked as alternates, so equality, spelling choice and toString treat
 * them as one pitch. Semitone arithmetic in transpose and getSemitone goes through the two
 * semitone maps, and each note the initializer creates has an entry there.
 */
package com.norlelor.android.guitar;

import android.util.Log;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings( "serial" )
public class Note implements Serializable {

	private static final long serialVersionUID = -7416606142978124545L;
	/**
	 * Keyed by letter plus accidental text as built by of(). It holds a natural for each letter,
	 * sharps except on B and E, and flats except on C and F.
	 */
	static final Map notesByName = new HashMap();
	/**
	 * Maps semitone 0 to 11 to a note and holds only naturals and sharps, so fromSemitone and
	 * transpose always return sharp spellings.
	 */
	static final Map notesBySemitone = new HashMap();
	/**
	 * Both spellings of a pitch map to the same number, e.g. C sharp and D flat both map to 1.
	 */
	static final Map semitonesByNote = new HashMap();
	/**
	 * Set only by linkAlternate for the five sharp and flat pairs; it stays null for naturals.
	 */
	private Note alternate = null;

	protected final NoteLetter letter;
	protected final Accidental accidental;
	
	protected Note( NoteLetter letter, Accidental accidental ) {
		this.letter = letter;
		this.accidental = accidental;
	}

	/**
	 * Numbers above 11 are reduced mod 12, e.g. 14 gives 2, which is D natural; 0 to 11 are looked
	 * up directly.
	 */
	public static Note fromSemitone( int semitone ) {
		return ( Note )notesBySemitone.get( semitone > 11 ? semitone % 12 : semitone );
	}
	
	/**
	 * Returns null for a combination the initializer did not create, such as E sharp or C flat.
	 */
	public static Note of( NoteLetter letter, Accidental accidental ) {
		return (Note)notesByName.get( "" + letter + accidental );
	}

	public static Note parse( String raw ) {
		if ( raw == null || raw.length() <= 0 ) {
			Log.e("RRGFTL", "getNote called with null or empty string param");
			return null;
		}

		// The second character counts as an accidental only if it is one of the listed ASCII or
		// Unicode signs. Anything else, or a one-character string, reads as natural, so "Cx"
		// parses as C natural.
		boolean isNatural = !( raw.length() >= 2 && ( raw.charAt( 1 ) == 's' || 
				raw.charAt( 1 ) == 'S' || raw.charAt( 1 ) == 'f' || raw.charAt( 1 ) == 'F' ||
				raw.charAt( 1 ) == '\u266F' || raw.charAt( 1 ) == '\u266D' || 
				raw.charAt( 1 ) == 'b' || raw.charAt( 1 ) == '#' ) );
		
		// Only the first character picks the letter, and characters after the second are ignored,
		// so "C#x" gives C sharp.
		NoteLetter nt = NoteLetter.parseNote( raw.substring( 0, 1 ) );

		if ( nt == null ) {
			Log.e("RRGFTL", "getNote called with invalid note letter (" + raw + ")");
			return null;
		}
		else if ( isNatural ) { return Note.of( nt, Accidental.NATURAL ); }
    	else {
    		// Every listed marker produces a note here; 's' and 'f' are the display name's forms.
    		switch (raw.charAt(1)) {
    		case '#': case '\u266F': case 's': case 'S':
    			return Note.of(nt, Accidental.SHARP);
    		case 'b': case '\u266D' : case 'f': case 'F':
    			return Note.of(nt, Accidental.FLAT);
    		default:
    			Log.e("RRGFTL", "Can't find note for String (" + raw + ")");
    		}
		}
		
		return null;
	}

	/**
	 * The back-link is set only when the other note has none, so a single call from either side
	 * leaves the two notes pointing at each other.
	 */
	private void linkAlternate(Note alternate) {
		this.alternate = alternate;

		if ( alternate.alternate == null ) {
			alternate.alternate = this;
		}
	}

	// Initializer
	static {

		// Create/Map all notes
		Note newNote;
		// Map keys come from toString before any alternate is linked, so they hold just letter and
		// accidental and match the keys of() builds. Linking first would put the alternate into
		// the key.
		for ( NoteLetter noteletter : NoteLetter.values() ) {
			newNote = new Note( noteletter, Accidental.NATURAL );

			// Add it to the map of notes by name
			notesByName.put( newNote.toString(), newNote );

			// Now do the accidentals (for notes that have them)
			if ( noteletter != NoteLetter.B && noteletter != NoteLetter.E ) {
				newNote = new Note( noteletter, Accidental.SHARP );

				// Add it to the map of notes by name
				notesByName.put( newNote.toString(), newNote );
			}

			if ( noteletter != NoteLetter.C && noteletter != NoteLetter.F ) {
			    newNote = new Note( noteletter, Accidental.FLAT );

			    // Add it to the map of notes by name
			    notesByName.put( newNote.toString(), newNote );
			}
		}

		// Map Semitone to Note
		notesBySemitone.put( 0, of( NoteLetter.C, Accidental.NATURAL ) );
		notesBySemitone.put( 1, of( NoteLetter.C, Accidental.SHARP ) );
		notesBySemitone.put( 2, of( NoteLetter.D, Accidental.NATURAL ) );
		notesBySemitone.put( 3, of( NoteLetter.D, Accidental.SHARP ) );
		notesBySemitone.put( 4, of( NoteLetter.E, Accidental.NATURAL ) );
		notesBySemitone.put( 5, of( NoteLetter.F, Accidental.NATURAL ) );
		notesBySemitone.put( 6, of( NoteLetter.F, Accidental.SHARP ) );
		notesBySemitone.put( 7, of( NoteLetter.G, Accidental.NATURAL ) );
		notesBySemitone.put( 8, of( NoteLetter.G, Accidental.SHARP ) );
		notesBySemitone.put( 9, of( NoteLetter.A, Accidental.NATURAL ) );
		notesBySemitone.put( 10, of( NoteLetter.A, Accidental.SHARP ) );
		notesBySemitone.put( 11, of( NoteLetter.B, Accidental.NATURAL ) );

		// Map Note to Semitone
		semitonesByNote.put( of( NoteLetter.C, Accidental.NATURAL ), 0 );
		semitonesByNote.put( of( NoteLetter.C, Accidental.SHARP ), 1 );
		semitonesByNote.put( of( NoteLetter.D, Accidental.FLAT ), 1 );
		semitonesByNote.put( of( NoteLetter.D, Accidental.NATURAL ), 2 );
		semitonesByNote.put( of( NoteLetter.D, Accidental.SHARP ), 3 );
		semitonesByNote.put( of( NoteLetter.E, Accidental.FLAT ), 3 );
		semitonesByNote.put( of( NoteLetter.E, Accidental.NATURAL ), 4 );
		semitonesByNote.put( of( NoteLetter.F, Accidental.NATURAL ), 5 );
		semitonesByNote.put( of( NoteLetter.F, Accidental.SHARP ), 6 );
		semitonesByNote.put( of( NoteLetter.G, Accidental.FLAT ), 6 );
		semitonesByNote.put( of( NoteLetter.G, Accidental.NATURAL ), 7 );
		semitonesByNote.put( of( NoteLetter.G, Accidental.SHARP ), 8 );
		semitonesByNote.put( of( NoteLetter.A, Accidental.FLAT ), 8 );
		semitonesByNote.put( of( NoteLetter.A, Accidental.NATURAL ), 9 );
		semitonesByNote.put( of( NoteLetter.A, Accidental.SHARP ), 10 );
		semitonesByNote.put( of( NoteLetter.B, Accidental.FLAT ), 10 );
		semitonesByNote.put( of( NoteLetter.B, Accidental.NATURAL ), 11 );

		// Set Alternates ( common sharp / flat pairs )
		of( NoteLetter.C, Accidental.SHARP ).linkAlternate( of( NoteLetter.D, Accidental.FLAT ) );
		of( NoteLetter.D, Accidental.SHARP ).linkAlternate( of( NoteLetter.E, Accidental.FLAT ) );
		of( NoteLetter.F, Accidental.SHARP ).linkAlternate( of( NoteLetter.G, Accidental.FLAT ) );
		of( NoteLetter.G, Accidental.SHARP ).linkAlternate( of( NoteLetter.A, Accidental.FLAT ) );
		of( NoteLetter.A, Accidental.SHARP ).linkAlternate( of( NoteLetter.B, Accidental.FLAT ) );
		
	}

	// selectionMode: 1 prefers the flat spelling, 2 the sharp
	// spelling; any other value gives the full name (with alternate)
	protected static String spellingFor( Note note, int selectionMode ) {

		Note spelled = null;

		// Flat spelling: use the alternate unless this note is already flat
		if ( selectionMode == 1 ) {
			// Example for mode 1: C sharp has alternate D flat and is not flat, so D flat is
			// spelled; D natural has no alternate and stays D.
			spelled = ( ( note.alternate != null ) && ( !note.accidental.equals( Accidental.FLAT ) ) ) ? note.alternate : note;
			return spelled.getSpelling();
		} // Sharp spelling: use the alternate unless this note is already sharp
		else if ( selectionMode == 2 ) {
			spelled = ( ( note.alternate != null ) && ( !note.accidental.equals( Accidental.SHARP ) ) ) ? note.alternate : note;
			return spelled.getSpelling();
		}
		else {
			return note.toString();
		}
	}

	/**
	 * Returns the live values view of the name map, one entry per created note.
	 */
	public static Collection allNotes() {
		return notesByName.values();
	}

	// Accessors
	public final NoteLetter getLetter() { return letter; }
	public final Accidental getAccidental() { return accidental; }

	/**
	 * Taking distance mod 12 first bounds it to -11..11, so adding 12 keeps the sum non-negative
	 * before the final mod. For example, C minus 13 gives 0 - 1 + 12 = 11, which is B.
	 */
	public final Note transpose(int distance) {
		// Wraps past B, e.g. A (9) plus 5 is 14, which gives 2 (D), and below C, so C minus 1
		// gives B.
		return (Note)notesBySemitone.get( ( getSemitone() + distance % 12 + 12 ) % 12 );
	}

	/**
	 * Looks the note up by letter and accidental, and each created note has an entry, e.g. B flat
	 * gives 10.
	 */
	public int getSemitone() {
		return ((Integer)semitonesByNote.get( this )).intValue();
	}

	/**
	 * Uses ASCII s and f in place of the accidental text, a form parse accepts back, e.g. C sharp
	 * gives "Cs".
	 */
	public String getDisplayName() {
		String ans = letter.toString();
		if ( accidental.equals( Accidental.SHARP ) )
			ans = ans + "s";
		else if ( accidental.equals( Accidental.FLAT ) )
			ans = ans + "f";

		return ans;
	}

	public final String getSpelling() {
		return letter.toString() + accidental.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Note other = (Note) obj;
		// A note also equals the other spelling of its pitch, and the link is two-way, so C sharp
		// equals D flat in either order.
		if ((accidental == other.accidental && letter == other.letter) ||
				(alternate != null && alternate.accidental == other.accidental
						&& alternate.letter == other.letter) )
			return true;
		else
			return false;
	}

	public final Note getAlternate() {
		return alternate;
	}

	@Override
	public int hashCode() {
		// Built from accidental and letter only, so a note's alternate does not change its hash.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((accidental == null) ? 0 : accidental.hashCode());
		result = PRIME * result + ((letter == null) ? 0 : letter.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Unlike getSpelling, this appends a slash and the alternate's letter and accidental when
		// a pair is linked.
		String result = letter.toString() + accidental.toString();
		result = alternate==null?result:result + "/" + alternate.letter.toString() + alternate.accidental.toString();
		return result;
	}
}
