/*
 * Holds one fret's practice record and formats it as text: note, string, fret, question and
 * correct counts, and average answer time in milliseconds. Instances are built from either a Note
 * or a note name passed to Note.parse. The index is set separately and is all that toString
 * returns.
 */
package com.norlelor.android.guitar;

import java.text.DecimalFormat;

/**
 * Represents performance statistics for a specific fret, combining number of questions
 * asked, number of questions answered correctly, and the average answer time.
 */
public final class FretStats {
	/**
	 * Neither constructor sets this field, so it stays 0 until setIndex is called.
	 */
	private short index;
	private Note note;
	private short string;
	private short fret;
	private long numQuestions;
	private long numCorrect;
	private float avgTime;
	
	public FretStats(final Note note, final short string,
			final short fret, final long numQuestions, final long numCorrect,
			final float avgTime) {
		this.note = note;
		this.string = string;
		this.fret = fret;
		this.numQuestions = numQuestions;
		this.numCorrect = numCorrect;
		this.avgTime = avgTime;
	}
	
	public FretStats(final String note, final short string,
			final short fret, final long numQuestions, final long numCorrect,
			final float avgTime) {
		this.note = Note.parse(note);
		this.string = string;
		this.fret = fret;
		this.numQuestions = numQuestions;
		this.numCorrect = numCorrect;
		this.avgTime = avgTime;
	}
	
	public final Note getNote() {
		return note;
	}

	public final void setAvgTime(float avgTime) {
		this.avgTime = avgTime;
	}

	public final void setNumQuestions(long numQuestions) {
		this.numQuestions = numQuestions;
	}

	public final void setIndex(short index) {
		this.index = index;
	}

	public final short getString() {
		return string;
	}

	public final void setNumCorrect(long numCorrect) {
		this.numCorrect = numCorrect;
	}

	public final short getFret() {
		return fret;
	}

	public final long getNumQuestions() {
		return numQuestions;
	}

	public final long getNumCorrect() {
		return numCorrect;
	}

	public final float getAvgTime() {
		return avgTime;
	}

	public final short getIndex() {
		return index;
	}
	
	/**
	 * helper for outputting a summary of just the fret, for things like using in a list
	 */
	public final String fretSummary() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Fret " + fret);
		// The percentage is computed in float as correct/questions*100. For example, 3 of 4 gives
		// 75.0%, and 0 questions gives NaN% because float division by zero does not throw.
		buffer.append("\t " + ((float)numCorrect) / ((float)numQuestions) * 100 + "%  (" + numCorrect + "/" + numQuestions + ")");
		// The pattern ######.0 keeps one decimal place with no forced leading zero. So 1500 ms
		// prints as 1.5s and 400 ms prints as .4s.
		DecimalFormat df = new DecimalFormat("######.0");
		buffer.append("\t" + df.format(avgTime / 1000.0f) + "s average");
		return buffer.toString();
	}
	
	/**
	 * helper for outputting a summary of the string and fret
	 */
	public final String fullSummary() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("String " + string + " Fret " + fret);
		// Same figures as fretSummary, prefixed with the string number.
		buffer.append("\t " + ((float)numCorrect) / ((float)numQuestions) * 100 + "%  (" + numCorrect + "/" + numQuestions + ")");
		DecimalFormat df = new DecimalFormat("######.0");
		buffer.append("\t" + df.format(avgTime / 1000.0f) + "s average");
		return buffer.toString();
	}
	
	@Override
	public final String toString() {
		// Shows only the index and none of the statistics, so any display that relies on toString
		// shows just this number.
		return String.valueOf(index);
	}
}
