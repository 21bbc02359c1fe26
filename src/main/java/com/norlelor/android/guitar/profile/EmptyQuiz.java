/*
 * Placeholder exercise for a profile. It always offers the same SelectAnyNoteLabel question,
 * accepts any answer, shows an empty prompt and reports 24 frets, and it returns a Fretboard built
 * from the profile's tuning as its answer board.
 */
package com.norlelor.android.guitar.profile;

import com.norlelor.android.guitar.Exercise;
import com.norlelor.android.guitar.Fretboard;
import com.norlelor.android.guitar.Question;
import com.norlelor.android.guitar.SelectAnyNoteLabel;

@SuppressWarnings( "serial" )
public final class EmptyQuiz implements Exercise {

	private static final long serialVersionUID = 765328530317421645L;
	/**
	 * One shared question instance serves every EmptyQuiz.
	 */
	private static final Question emptyQuestion = new SelectAnyNoteLabel();
	
	private GameProfile profile;
	private Fretboard tracker;
	
	public EmptyQuiz(GameProfile _profile) {
		this.profile = _profile;
		this.tracker = new Fretboard( profile.getTuning() );
	}
	
	@Override
	public final Question getQuestion() {
		return EmptyQuiz.emptyQuestion;
	}
	
	@Override
	public final boolean isCorrect(Object answerObject) {
		return true;
	}

	@Override
	public final String getPrompt() {
		return "";
	}
	
	@Override
	public final Fretboard getAnswer() {
		return this.tracker;
	}

	@Override
	public final short getNumFrets() {
		return 24;
	}
	
	@Override
	public final int getStringCount() {
		// The string count follows the profile's tuning length.
		return profile.getTuning().length;
	}
	
}
