/*
 * Runs a quiz over a profile's positions. getQuestion picks a random position and, by the
 * profile's mode, asks either which note sits there or where a given note lies on a string.
 * isCorrect checks answers against a Fretboard built from the profile's tuning. The current
 * question, its start time and a missed flag carry state between these two calls, so isCorrect
 * must follow getQuestion. Correct answers update an average answer time and counts of all correct
 * and first-try-correct answers, which getPrompt formats as a score line.
 */
package com.norlelor.android.guitar.profile;

import android.util.Log;

import com.norlelor.android.guitar.Exercise;
import com.norlelor.android.guitar.FretNote;
import com.norlelor.android.guitar.Fretboard;
import com.norlelor.android.guitar.LocateQuestion;
import com.norlelor.android.guitar.NoteIdentifyQuestion;
import com.norlelor.android.guitar.Note;
import com.norlelor.android.guitar.Question;
import com.norlelor.android.guitar.SelectAnyNoteLabel;
import com.norlelor.android.guitar.StringFretPosition;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

@SuppressWarnings( "serial" )
public final class RandomQuiz implements Exercise {

	private static final long serialVersionUID = 765328530317421645L;
	private static final Random random = new Random();
	private GameProfile profile;
	private Question currentQuestion;
	private Fretboard tracker;
	/**
	 * Set when a question is handed out; isCorrect measures the answer time from it.
	 */
	private long questionStart;
	/**
	 * Running mean, in milliseconds, of the answer time over correct answers.
	 */
	private float averageTime;
	private int correctCount = 0;
	private int firstTryCorrect = 0;
	/**
	 * Becomes true after a wrong answer to the current question, which stops a later correct
	 * answer from counting as first try.
	 */
	private boolean missed = false;
	
	public RandomQuiz(GameProfile profile) {
		this.profile = profile;
		this.tracker = new Fretboard(profile.getTuning());
	}
	
	@Override
	public final Question getQuestion() {
    	// With no positions, a SelectAnyNoteLabel is returned, and currentQuestion, the timer and
    	// the missed flag are left unchanged.
    	if ((profile.getPositions() != null) && 
    			(profile.getPositions().size() > 0)) {
    		Question previous = this.currentQuestion;
    		// The loop runs at least once because currentQuestion starts equal to previous. It
    		// stops when a pick differs from previous or after five picks, so a one-position
    		// profile repeats its question.
    		short counter = 0;
    		// Retry a few times to avoid repeating the previous question
    		while (this.currentQuestion == null || 
    				(this.currentQuestion.equals(previous) && counter < 5)) {
    			int idx = random.nextInt(profile.getPositions().size());
    			StringFretPosition position = (StringFretPosition)profile
    					.getPositions()
    					.get(idx);
    	    	// IDENTIFY_FRET always builds a LocateQuestion, IDENTIFY_NOTE always builds a
    	    	// NoteIdentifyQuestion, and BOTH picks one by coin flip.
    	    	if ((profile.getMode().equals(QuizMode.IDENTIFY_FRET) ? false :
	        			(profile.getMode().equals(QuizMode.IDENTIFY_NOTE)
	        					? true : 
	        						random.nextBoolean()))) {
	    			this.currentQuestion = new NoteIdentifyQuestion(
	    					position.getString(),
	    					position.getFret());
    	    	}
	    		else {
	    			// Map to actual Fretboard, get 'real' note (by string/fret)
	    			FretNote fnote = tracker.positionAt(
	    					position.getString(),
	    					position.getFret()
    					);
	    			this.currentQuestion = new LocateQuestion(fnote, 
	    					position.getString());
	    		}
    			counter++;
    		}
    		// Reset for each new question so a miss on the previous one does not cost this one its
    		// first-try credit.
    		this.missed = false;
    		this.questionStart = System.currentTimeMillis();
    		return this.currentQuestion;
    	}
    	return new SelectAnyNoteLabel();
	}
	
	@Override
	public final boolean isCorrect(Object answerObject) {
		long diff = System.currentTimeMillis() - this.questionStart;
		boolean correct = false;
		if (this.currentQuestion instanceof NoteIdentifyQuestion) {
			NoteIdentifyQuestion q = (NoteIdentifyQuestion)this.currentQuestion;
			if (answerObject instanceof Note) {
				// Note.equals accepts the alternate spelling, so D flat answers a C sharp
				// position. A match folds diff into the running mean: with a mean of 2000 ms over
				// 3 correct answers and a diff of 4000, the new mean is (2000*3+4000)/4 = 2500 ms.
				if (answerObject.equals(
						this.tracker.noteAt(q.getString(), q.getFret()))) {
					// Correct - update average and counters
					this.averageTime = (this.averageTime * this.correctCount + 
								diff) / (this.correctCount + 1);
					if (!this.missed) {
						this.firstTryCorrect++;
					}
					this.correctCount++;
					correct = true;
				}
				else {
					// A wrong note sets missed, so a later correct answer still counts, but not as
					// first try.
					this.missed = true;
				}
			}
			else {
				String err = "Oopsie!  Current Question is " +
						"IdentifyNoteGameQuestion, but current Answer is (" +
						answerObject.getClass().getName() + ")"; 
				// This Should Never Happen.
				Log.e(this.getClass().getName(), err);
				throw new RuntimeException(err);
			}
		}
		else if (this.currentQuestion instanceof LocateQuestion) {
			LocateQuestion q = (LocateQuestion)this.currentQuestion;
			if (answerObject instanceof StringFretPosition) {

				StringFretPosition answer = (StringFretPosition)answerObject;
				
				int questionString = q.getStringNumber();
				
				// Note.of turns the question's note into the shared Note instance with the same
				// letter and accidental.
				int distance = tracker.semitonesFromOpen(
						q.getStringNumber(), 
						Note.of(q.getNote().getLetter(), q.getNote().getAccidental()));
				
				int answerString = answer.getString();
				
				// The fret matches when it differs from distance by a multiple of 12, e.g. with
				// distance 3, frets 3 and 15 both pass.
				boolean sameNote = Math.abs(distance - answer.getFret()) % 12 == 0;
				
				if (sameNote && answerString == questionString) {
					// Correct - update average and counters
					this.averageTime = (this.averageTime * this.correctCount + 
								diff) / (this.correctCount + 1);
					if (!this.missed) {
						this.firstTryCorrect++;
					}
					this.correctCount++;
					correct = true;
				}
				else if (answerString == questionString) {
					/*
					 * This only counts if they hit the right STRING, but the
					 * wrong FRET
					 */
					this.missed = true;
				}
			}
			else {
				String err = "Oopsie!  Current Question is " +
						"IdentifyFretGameQuestion, but current Answer is (" +
						answerObject.getClass().getName() + ")"; 
				// This Should Never Happen.
				Log.e(this.getClass().getName(), err);
				throw new RuntimeException(err);
			}
		}
		else {
			String err = "Answer (" + answerObject + ") of type (" +
					answerObject.getClass().getName() + ") is not supported!"; 
			// This Should Never Happen.
			  Log.e(this.getClass().getName(), err);
			throw new RuntimeException(err);
		}
		
		return correct;
	}

	@Override
	public final String getPrompt() {
		// Share of correct answers that came on the first try, e.g. 3 of 4 gives 75; it stays 0
		// until a correct answer exists, which avoids dividing by zero.
		int percentage = 0;
		if (this.correctCount != 0) {
			percentage = Math.round(((float)this.firstTryCorrect / 
					this.correctCount) * 100);
		}
		// Converts milliseconds to seconds with one decimal place, e.g. 2500 shows as 2.5.
		float seconds = this.averageTime / 1000;
		DecimalFormat format = new DecimalFormat("######.0");
		return this.firstTryCorrect + "/" + this.correctCount + 
				" (" + percentage + "%)  " + 
				"Average time: " + format.format(seconds) + " sec";
	}
	
	@Override
	public final Fretboard getAnswer() {
		return this.tracker;
	}
	
	@Override
	@SuppressWarnings( "unchecked" )
	public final short getNumFrets() {
		// Reports 24 frets if any position lies past fret 12, and 12 otherwise.
		for (StringFretPosition position : (List<StringFretPosition>) profile.getPositions()) {
			if (position.getFret() > 12) {
				return 24;
			}
		}
		return 12;
	}
	
	@Override
	public final int getStringCount() {
		return profile.getTuning().length;
	}
	
}
