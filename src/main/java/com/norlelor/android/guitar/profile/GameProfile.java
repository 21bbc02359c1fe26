/*
 * Holds a named practice profile made of a quiz mode, a tuning with one note per string, and a
 * list of string and fret positions to quiz on. serialize writes these as lines of text, and parse
 * rebuilds a profile from that text, wrapping any failure in FileSaveException. Changing the
 * tuning through setTuning drops positions whose string number exceeds the new string count.
 */
package com.norlelor.android.guitar.profile;

import com.norlelor.android.FileSaveException;
import com.norlelor.android.guitar.Accidental;
import com.norlelor.android.guitar.Note;
import com.norlelor.android.guitar.NoteLetter;
import com.norlelor.android.guitar.StringFretPosition;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

@SuppressWarnings( "serial" )
public final class GameProfile implements Serializable {

	private static final long serialVersionUID = 6502106656244485763L;

	private String name;
	@SuppressWarnings( "unchecked" )
	private List positions = new ArrayList();
	private QuizMode mode = QuizMode.BOTH;
	
	/**
	 * Default tuning in string order E, B, G, D, A, E; its length is what the quizzes read as the
	 * string count.
	 */
	private Note[] tuning = new Note[] { 
			Note.of(NoteLetter.E, Accidental.NATURAL), 
			Note.of(NoteLetter.B, Accidental.NATURAL), 
			Note.of(NoteLetter.G, Accidental.NATURAL), 
			Note.of(NoteLetter.D, Accidental.NATURAL), 
			Note.of(NoteLetter.A, Accidental.NATURAL), 
			Note.of(NoteLetter.E, Accidental.NATURAL) };	
	
	public GameProfile(String name) {
		this.name = name;
	}
	
	/**
	 * Expects the layout serialize writes: a name line, a mode code line, comma-separated tuning
	 * semitones, then an optional line of string,fret pairs split by '|', e.g.
	 * "Drill\n3\n4,11,7,2,9,4\n1,5|2,3".
	 */
	public static GameProfile parse(String serialized) 
			throws FileSaveException {
		try {
			BufferedReader reader = 
				new BufferedReader(new StringReader(serialized));
			GameProfile result = new GameProfile(reader.readLine());
			// Mode codes go through QuizMode.fromCode, so an unknown number gives BOTH.
			result.mode = QuizMode.fromCode((Short
				.parseShort(reader.readLine())));
			StringTokenizer tuning = 
				new StringTokenizer(reader.readLine(), ",");
			Note[] tunerNotes = new Note[tuning.countTokens()];
			for (int index = 0; index < tunerNotes.length; index++) {
				// Each token becomes the sharp or natural spelling of its pitch, so a flat tuning
				// note written by serialize comes back as its sharp alternate.
				tunerNotes[index] = 
					Note.fromSemitone(Integer.parseInt(tuning.nextToken()));
			}
			result.setTuning(tunerNotes);
			String profileLine = reader.readLine();
			// A missing fourth line leaves the profile's default empty position list.
			if (profileLine != null) { 
				StringTokenizer profile = 
					new StringTokenizer(profileLine, "|");
				@SuppressWarnings( "unchecked" )
				List positions = new ArrayList();
				while (profile.hasMoreTokens()) {
					String segment = profile.nextToken();
					StringTokenizer tokens = 
						new StringTokenizer(segment, ",");
					// A segment with fewer than two comma tokens throws here, and the catch turns
					// that into FileSaveException; tokens beyond the second are ignored.
					StringFretPosition position = new StringFretPosition(
						Integer.parseInt(tokens.nextToken()),
						Integer.parseInt(tokens.nextToken()));
					positions.add(position);
				}
				// Assigned directly after setTuning has run, so these positions are not filtered
				// against the tuning.
				result.positions = positions;
			}
			return result;
		}
		catch (Exception e) {
			throw new FileSaveException( 
					"Exception retrieving GameProfile from String " +
					"representation!", e);
		}
	}
	
	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setMode(QuizMode mode) {
		this.mode = mode;
	}

	@SuppressWarnings( "unchecked" )
	public final void setPositions(List positions) {
		this.positions = positions;
	}

	/**
	 * The array is stored as given, and positions on a string numbered above the new length are
	 * removed, e.g. going from six strings to four drops positions on strings 5 and 6.
	 */
	public final void setTuning(Note[] tuning) {
		this.tuning = tuning;
		// Filter out any positions that are no longer relevant
		List remove = new ArrayList();
		for (@SuppressWarnings( "unchecked" )
		Iterator i = positions.iterator(); i.hasNext();) {
			StringFretPosition position = (StringFretPosition)i.next();
			if (position.getString() > tuning.length) {
				remove.add(position);
			}
		}
		// Applied after the loop so the list is not changed while its iterator is live.
		positions.removeAll(remove);
	}
	
	@SuppressWarnings( "unchecked" )
	public final List getPositions() {
		return this.positions;
	}

	public final QuizMode getMode() {
		return this.mode;
	}

	public final Note[] getTuning() {
		return this.tuning;
	}
	
	/**
	 * Positions are joined with '|' only between entries, so an empty list leaves the text ending
	 * in a newline, and parse then reads no position line.
	 */
	public final String serialize() {
		StringBuffer builder = new StringBuffer();
		builder.append(this.name + "\n");
		// These codes match QuizMode.fromCode: 1 is identify fret, 2 is identify note, and 3 is
		// both.
		builder.append((this.mode == QuizMode.IDENTIFY_FRET) ? 1 : 
			(this.mode == QuizMode.IDENTIFY_NOTE) ? 2 : 3);
		builder.append("\n");
		// tuning[0] is read without a check, so the tuning must hold at least one note.
		builder.append(this.tuning[0].getSemitone());
		for (int index = 1; index < this.tuning.length; index++) {
			builder.append("," + this.tuning[index].getSemitone());
		}
		builder.append("\n");
		boolean first = true;
		for (@SuppressWarnings("unchecked") Iterator n =
				this.positions.iterator();n.hasNext();) {
			if (first) {
				first = false;
			}
			else {
				builder.append("|");
			}
			StringFretPosition position = (StringFretPosition)n.next();
			builder.append(position.getString() + "," + position.getFret());
		}
		return builder.toString();
	}
	
}
