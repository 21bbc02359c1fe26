/*
 * Runs the fretboard quiz screen. On resume it builds an exercise from the GameProfile in the
 * intent: a profile with positions becomes a RandomQuiz, and one without becomes an EmptyQuiz
 * explorer. Answers arrive through the FretboardListener callbacks: onQuestionResult for a fret
 * tap and onTuningChanged for a note picked in the NoteSelectionView. In quiz mode these check the
 * answer, colour the status bar, play a sound, record a statistic and queue the next question
 * through background tasks. gameDriver, currentQuestion, firstAttempt and questionStartTime are
 * shared by all these paths, and showCurrentQuestion must run to reset the last two before a new
 * question is timed.
 */
package com.norlelor.android.guitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norlelor.android.guitar.profile.EmptyQuiz;
import com.norlelor.android.guitar.profile.GameProfile;
import com.norlelor.android.guitar.profile.RandomQuiz;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class FretboardGame extends BaseActivity implements FretboardListener {

	/**
	 * The exercise in play. It is written to and read from the Bundle explicitly, so the transient
	 * modifier plays no part in that round trip.
	 */
	transient Exercise gameDriver;
	/**
	 * Null while no question is open, for example after a correct answer until the next one is
	 * shown; both answer callbacks ignore input while it is null.
	 */
	Question currentQuestion;
	FretboardView fretboardView;
	Handler handler;
	private NoteSelectionView noteSelectionView;
	/**
	 * Read from resources in onCreate and reapplied whenever a question is shown, because answers
	 * repaint the status bar green or red.
	 */
	int questionColor;
	private boolean soundEnabled;
	/**
	 * When false, every sharp and flat sign shown is replaced with "#" and "b".
	 */
	boolean useUnicode = true;
	SoundPool soundPool;
	/**
	 * Maps a FretNote display name to an Integer SoundPool id; a name with no entry plays nothing.
	 */
	Map soundIds = new HashMap();
	/**
	 * Holds the UI thread's priority from before onResume raised it, so onPause can put it back.
	 */
	int savedPriority = Thread.NORM_PRIORITY;

	/**
	 * Ratio of the music stream's current volume to its maximum, computed once in onCreate; for
	 * example, 6 of 15 gives 0.4.
	 */
	float soundVolume = 0f;

	/**
	 * Sharp or flat spelling mode from the SHOW_FLATS_OR_SHARPS preference (default 0), passed to
	 * Note.spellingFor and Question.describe.
	 */
	int selectionMode;

	/**
	 * Set true when a question is shown and cleared by any wrong answer; both this flag and the
	 * start time are passed to recordStatistic.
	 */
	boolean firstAttempt = true;
	long questionStartTime = 0;

	/**
	 * Used with 1000 ms after a wrong answer and 500 ms when a restored question is shown again.
	 */
	private void scheduleNextQuestion(long time) {
		DelayedSignalTask delayTask = new DelayedSignalTask(this, time);
		delayTask.execute((Void)null);
	}

	private void showNoteName(TextView statusBar, Note note) {
		String noteName = Note.spellingFor(note, selectionMode);
		if (!useUnicode) {
			noteName = noteName.replace("♯", "#").replace("♭", "b");
		}
		statusBar.setText(noteName);
	}

	// Redraws the score and the pending question, if there is one.
	static void refreshQuestionDisplay(FretboardGame game) {
		((TextView) game.findViewById(R.id.scoreBar)).setText(game.gameDriver.getPrompt());
		// Unlike showCurrentQuestion, this reuses currentQuestion as it is, leaving firstAttempt,
		// the start time and the string marks untouched and playing no sound.
		TextView statusBar = (TextView) game.findViewById(R.id.statusBar);
		statusBar.setTextColor(game.questionColor);
		if (game.currentQuestion != null) {
			String questionText = game.currentQuestion.describe(game.selectionMode);
			if (!game.useUnicode) {
				questionText = questionText.replace("♯", "#").replace("♭", "b");
			}
			statusBar.setText(questionText);
			// Only a NoteIdentifyQuestion gets its highlighted fret redrawn here; a
			// LocateQuestion's string mark is not set again.
			if (game.currentQuestion instanceof NoteIdentifyQuestion) {
				NoteIdentifyQuestion question = (NoteIdentifyQuestion) game.currentQuestion;
				game.fretboardView.scrollToNote(new StringFretPosition(question.getString(), question.getFret()), game.getResources().getColor(R.color.fretHighlightQuestion));
			}
		}
	}
	
	private void playNoteSound(FretNote note) {
		if (soundEnabled) {
			Integer soundId = (Integer) soundIds.get(note.getDisplayName());
			if (soundId != null) {
				// Plays at equal left and right volume, with priority 1, no loop and normal rate.
				soundPool.play(soundId, soundVolume, soundVolume, 1, 0, 1.0f);
			}
		}
	}


	private void recordStatistic(short string, short fret, Note note, boolean firstAttempt, float elapsedTime) {
		// Answers slower than 30000 ms are dropped rather than written; faster ones are handed to
		// a StatisticsWriter task.
		if (elapsedTime > 30000) {
			Log.w("ACGFTL", "elapsed time was over 30s, assuming the user got distracted; not writing statistic");
		} else {
			new StatisticsWriter(this, string, fret, note, firstAttempt, elapsedTime).execute((Void)null);
		}
	}

	private void playFretSound(StringFretPosition position) {
		if (soundEnabled) {
			// The answer's positionAt gives the FretNote at that string and fret, and its display
			// name selects the sample.
			FretNote note = gameDriver.getAnswer().positionAt(position.getString(), position.getFret());
			playNoteSound(note);
		}
	}


	private void loadNextQuestion() {
		OneSecondDelayTask delay = new OneSecondDelayTask(this);
		delay.execute((Void)null);	
	}

	/**
	 * Starts a fresh attempt: it resets the attempt flag and timer, clears old string marks and
	 * fetches the next question from the exercise. A NoteIdentifyQuestion scrolls to its fret and
	 * plays it. A LocateQuestion marks its string and plays the target note on that string, found
	 * with the answer's fretFor.
	 */
	final void showCurrentQuestion() {
		firstAttempt = true;
		questionStartTime = System.currentTimeMillis();
		fretboardView.clearMarkedStrings();
		TextView statusBar = (TextView) findViewById(R.id.statusBar);
		statusBar.setTextColor(questionColor);
		currentQuestion = gameDriver.getQuestion();
		String questionText = currentQuestion.describe(selectionMode);
		if (!useUnicode) {
			questionText = questionText.replace("♯", "#").replace("♭", "b");
		}
		statusBar.setText(questionText);
		if (currentQuestion instanceof NoteIdentifyQuestion) {
			NoteIdentifyQuestion question = (NoteIdentifyQuestion)currentQuestion;
			StringFretPosition position = new StringFretPosition(question.getString(), question.getFret());
			fretboardView.scrollToNote(position, getResources().getColor(R.color.fretHighlightQuestion));

			playFretSound(position);
		}

		if (currentQuestion instanceof LocateQuestion) {
			LocateQuestion question = (LocateQuestion)currentQuestion;
			fretboardView.markString(question.getStringNumber());
			playFretSound(new StringFretPosition(question.getStringNumber(), gameDriver.getAnswer().fretFor(question.getStringNumber(), question.getNote())));
		}
	}

	@Override
	public final void onQuestionResult(StringFretPosition position) {
		TextView statusBar = (TextView) findViewById(R.id.statusBar);
		TextView scoreBar = (TextView) findViewById(R.id.scoreBar);
		if (gameDriver instanceof EmptyQuiz) {
			fretboardView.clearNoteMarks();
			Note note = gameDriver.getAnswer().noteAt(position.getString(), position.getFret());
			// Strings are numbered from 1 to getStringCount inclusive.
			for (int i = 1; i <= gameDriver.getStringCount(); i++) {
				int selectedFretOnString = gameDriver.getAnswer().semitonesFromOpen(i, note);
				StringFretPosition currentPosition = new StringFretPosition(i, selectedFretOnString);
				fretboardView.putNoteMark(currentPosition, getResources().getColor(R.color.fretHighlightQuestion));
				// Each string gets the fret semitonesFromOpen reports and the fret 12 above it.
				// For example, 5 also marks 17, while 12 marks 0 and 24 instead of 36.
				if (currentPosition.getFret() == 12) {
					fretboardView.putNoteMark(new StringFretPosition(i, 0), getResources().getColor(R.color.fretHighlightQuestion));
					fretboardView.putNoteMark(new StringFretPosition(i, 24), getResources().getColor(R.color.fretHighlightQuestion));
				} else {
					fretboardView.putNoteMark(new StringFretPosition(i, currentPosition.getFret() + 12), getResources().getColor(R.color.fretHighlightQuestion));
				}
			}
			playFretSound(position);
			showNoteName(statusBar, note);
		} else {
			if (currentQuestion != null) {
				if (currentQuestion instanceof LocateQuestion) {
					LocateQuestion question = (LocateQuestion) currentQuestion;
					if (gameDriver.isCorrect(position)) {
						// Elapsed time is taken before the sound and UI work, so that work is not
						// counted.
						long elapsedTime = System.currentTimeMillis() - questionStartTime;
						playFretSound(position);
						// Clearing the question blocks further taps until the next question is
						// shown.
						currentQuestion = null;
						statusBar.setTextColor(Color.GREEN);
						statusBar.setText("Correct!");
						scoreBar.setText(gameDriver.getPrompt());
						fretboardView.addNoteMark(position.getString(), position.getFret(), getResources().getColor(R.color.fretHighlightSelectionCorrect));
						// The question's fields are read from the local variable, because
						// currentQuestion is already null here.
						loadNextQuestion();
						// The statistic uses the answer's fret for the asked string, together with
						// that string's open note.
						short fretNumber = (short) gameDriver.getAnswer().fretFor(question.getStringNumber(), question.getNote());
						Note openNote = gameDriver.getAnswer().openNote(question.getStringNumber());
						recordStatistic((short)question.getStringNumber(), fretNumber, openNote, firstAttempt, elapsedTime);
					} else {
						// A wrong tap on a different string is ignored, with no penalty; only a
						// wrong fret on the asked string counts as a miss. The question stays open
						// and is shown again after 1000 ms.
						if (position.getString() == ((LocateQuestion)currentQuestion).getStringNumber()) {
							firstAttempt = false;
							playFretSound(position);
							statusBar.setTextColor(Color.RED);
							statusBar.setText("Incorrect!");
							fretboardView.addNoteMark(position.getString(), position.getFret(), getResources().getColor(R.color.fretHighlightSelectionIncorrect));
							scheduleNextQuestion(1000);
						}
					}
				}
			}
		}
	}

	@Override
	public final void onTuningChanged(Note newNote) {
		TextView statusBar = (TextView) findViewById(R.id.statusBar);
		TextView scoreBar = (TextView) findViewById(R.id.scoreBar);
		if (gameDriver instanceof EmptyQuiz) {
			fretboardView.clearNoteMarks();
			// The sample played is the FretNote built with FretNote.fromNote(newNote, 3), and the
			// name shown is derived from that FretNote's semitone.
			FretNote fretNote = FretNote.fromNote(newNote, 3);
			playNoteSound(fretNote);
			for (int i = 1; i <= gameDriver.getStringCount(); i++) {
				int selectedFretOnString = gameDriver.getAnswer().semitonesFromOpen(i, newNote);
				StringFretPosition position = new StringFretPosition(i, selectedFretOnString);
				fretboardView.putNoteMark(position, getResources().getColor(R.color.fretHighlightQuestion));
				if (position.getFret() == 12) {
					fretboardView.putNoteMark(new StringFretPosition(i, 0), getResources().getColor(R.color.fretHighlightQuestion));
					fretboardView.putNoteMark(new StringFretPosition(i, 24), getResources().getColor(R.color.fretHighlightQuestion));
				} else {
					fretboardView.putNoteMark(new StringFretPosition(i, position.getFret() + 12), getResources().getColor(R.color.fretHighlightQuestion));
				}
			}

			showNoteName(statusBar, Note.fromSemitone(fretNote.getSemitone()));
		} else {
			if (currentQuestion != null) {
				if (currentQuestion instanceof NoteIdentifyQuestion) {
					NoteIdentifyQuestion question = (NoteIdentifyQuestion) currentQuestion;
					if (gameDriver.isCorrect(newNote)) {
						long elapsedTime = System.currentTimeMillis() - questionStartTime;
						playFretSound(new StringFretPosition(question.getString(), question.getFret()));
						currentQuestion = null;
						statusBar.setTextColor(Color.GREEN);
						String noteName = Note.spellingFor(newNote, selectionMode);
						if (!useUnicode) {
							noteName = noteName.replace("♯", "#").replace("♭", "b");
						}
						statusBar.setText(noteName + " is Correct!");
						scoreBar.setText(gameDriver.getPrompt());
						loadNextQuestion();
						Note openNote = gameDriver.getAnswer().openNote(question.getString());
						// The statistic uses the question's string, its fret and that string's
						// open note.
						recordStatistic((short)question.getString(), (short)question.getFret(), openNote, firstAttempt, elapsedTime);						
					} else {
						firstAttempt = false;
						// On a miss, the chosen note is played on the question's string, at the
						// fret semitonesFromOpen gives, so the wrong pitch is heard.
						playFretSound(new StringFretPosition(question.getString(), gameDriver.getAnswer().semitonesFromOpen(question.getString(), newNote)));
						statusBar.setTextColor(Color.RED);
						String noteName = Note.spellingFor(newNote, selectionMode) + " is INCORRECT!";
						if (!useUnicode) {
							noteName = noteName.replace("♯", "#").replace("♭", "b");
						}
						statusBar.setText(noteName);
						scheduleNextQuestion(1000);
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d("ACGFTL", "onCreate");
		// The SCROLLING_FRETBOARD preference, true by default, picks the scrolling layout; false
		// picks the tablet layout.
		if (getBoolPref("SCROLLING_FRETBOARD", true)) {
			setContentView(R.layout.game);
		} else {
			setContentView(R.layout.game_tablet);
		}
		Window windowObject = getWindow();

		WindowManager.LayoutParams attributes = windowObject.getAttributes();
		// Assignment, not a bitwise OR, so FLAG_FULLSCREEN becomes the only window flag in these
		// attributes.
		attributes.flags=WindowManager.LayoutParams.
				FLAG_FULLSCREEN;      
		windowObject.setAttributes(attributes);

		fretboardView = (FretboardView) findViewById(R.id.FretboardView);
		// The activity listens to both views, and each view calls back into onQuestionResult or
		// onTuningChanged.
		fretboardView.addListener(this);

		noteSelectionView = (NoteSelectionView)findViewById(R.id.NoteSelectionView);
		noteSelectionView.addSelectionListener(this);
		handler = new GameHandler(this);
		questionColor = getResources().getColor(R.color.question);

		// At most 4 sounds play at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		soundVolume = (float)(am.getStreamVolume(AudioManager.STREAM_MUSIC)) / 
				am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// SoundLoader runs as its own thread, started with this activity.
		SoundLoader loader = new SoundLoader(this);
		loader.start();

		selectionMode = readIntPref(getBaseContext(), "SHOW_FLATS_OR_SHARPS", 0);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View textEntryView = factory.inflate(R.layout.help,
					(ViewGroup) findViewById(R.id.rootLayout));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			Resources r = getResources();
			InputStream inputStream = null;
			InputStreamReader inputReader = null;
			BufferedReader reader = null;
			Spanned text = null;
			try {
				if (gameDriver instanceof EmptyQuiz) {
					inputStream = r.openRawResource(R.raw.explorerhelp);
				} else {
					inputStream = r.openRawResource(R.raw.gamehelp);
				}
				inputReader = new InputStreamReader(inputStream);
				reader = new BufferedReader(inputReader);
				StringBuffer buffer = new StringBuffer();
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					buffer.append(line).append("\n");
				}
				text = Html.fromHtml(buffer.toString());
			} catch (Exception e) {

			} finally {
				// Each close is guarded separately, so a null or failing reader does not stop the
				// next stream from being closed.
				try {
					reader.close();
				} catch (Exception e2) {
					
				}
				try {
					inputReader.close();
				} catch (Exception e2) {
					
				}
				try {
					inputStream.close();
				} catch (Exception e2) {
					
				}
			}
			Context mContext = getApplicationContext();
			dialog = new Dialog(mContext);
			dialog.setContentView(R.layout.help);
			dialog.setTitle("AC Fretboard Trainer Help");
			TextView tv = (TextView) textEntryView.findViewById(R.id.helpTextView);
			tv.setText(text);
			// LinkMovementMethod makes links in the help HTML clickable.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			builder.setView(textEntryView);

			builder.setPositiveButton("OK", new GameDialogListener(this));
			dialog = builder.create();
			break;
		default:
			// Any other id is logged and returns null.
			Log.e("ACGFTL", "unsupported dialog ID (" + id + ") called in FretboardGame");
			break;
		}
		return dialog;
	}


	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ingamemenu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release failures are ignored so that teardown can finish.
		try {
			soundPool.release();
		} catch (Exception e) {
		}
		Log.d("ACGFTL", "onDestroy");
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// "End game" finishes the activity and "help" opens dialog 1; every item is reported as
		// handled.
		if(R.id.igm_endgame == item.getItemId()) {
			finish();
		} else if (R.id.igm_help == item.getItemId()) {
			showDialog(1);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("ACGFTL", "onPause");
		Thread.currentThread().setPriority(savedPriority);
		Log.d("ACGFTL", "set thread priority to " + Thread.currentThread().getPriority());
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("ACGFTL", "onRestart");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("ACGFTL", "onRestoreInstanceState");
		// gameDriver, currentQuestion and questionStartTime come back from the Bundle written in
		// onSaveInstanceState, under the same keys.
		gameDriver = (Exercise)savedInstanceState.getSerializable("gameDriver");
		currentQuestion = (Question)savedInstanceState.getSerializable("currentQuestion");
		questionStartTime = savedInstanceState.getLong("questionStartTime");
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean showQuestionNow = false;
		Log.d("ACGFTL", "onResume");
		// The priority is saved before it is raised to MAX_PRIORITY, so the value onPause restores
		// is the earlier one.
		savedPriority = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		Log.e("ACGFTL", "set thread priority to " + Thread.currentThread().getPriority());

		// Preferences are read again on each resume, so changes made elsewhere apply when the game
		// comes back.
		soundEnabled = getBoolPref("ENABLE_SOUND", true);
		useUnicode = readBoolPref(getBaseContext(), "UNICODE", true);

		RemoveAdsManager.showAds(this);
		
		// A question that survived a restore is shown again after 500 ms; a restored game without
		// one goes on to its next question. A restored exercise is not rebuilt from the intent.
		if (currentQuestion != null) {
			scheduleNextQuestion(500);
		} else {
			if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile") == null || !(getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile") instanceof GameProfile)) {
				Toast.makeText(getApplicationContext(), "Error loading game!", Toast.LENGTH_SHORT).show();
			} else if (gameDriver == null) {
				GameProfile profile = (GameProfile) getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile");
				// A profile with at least one position becomes a RandomQuiz that waits for
				// loadNextQuestion. A null or empty list becomes an EmptyQuiz, which is shown at
				// once.
				if (profile.getPositions() != null && profile.getPositions().size() > 0) {
					gameDriver = new RandomQuiz(profile);
				} else {
					showQuestionNow = true;
					gameDriver = new EmptyQuiz(profile);
				}
			}
			((TextView)findViewById(R.id.scoreBar)).setText(gameDriver.getPrompt());
			if (showQuestionNow) {
				showCurrentQuestion();
			} else {
				loadNextQuestion();
			}
		}
		// Each mode shows the help dialog only on its first run, then clears its own preference
		// flag.
		if (gameDriver instanceof EmptyQuiz && 
				getBoolPref("EXPLORER_FIRST_RUN", true)) {
			setBoolPref("EXPLORER_FIRST_RUN", false);
			showDialog(1);
		} else {
			if (gameDriver instanceof RandomQuiz && 
					getBoolPref("GAME_FIRST_RUN", true)) {
				setBoolPref("GAME_FIRST_RUN", false);
				showDialog(1);
			}
		}

		// The fretboard is resized from the exercise on every resume, including after a restore.
		fretboardView.setNumFrets(gameDriver.getNumFrets());
		fretboardView.setStringCount(gameDriver.getStringCount());

		noteSelectionView.setSelectionMode(selectionMode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("ACGFTL", "onSaveInstanceState");
		outState.putSerializable("gameDriver", gameDriver);
		outState.putSerializable("currentQuestion", currentQuestion);
		outState.putLong("questionStartTime", questionStartTime);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("ACGFTL", "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("ACGFTL", "onStop");
	}


}
