/*
 * Robolectric tests that play the trainer's quizzes and manage game profiles as a user would,
 * starting each from a fresh process at the Play menu. Most quiz tests save a one-position profile
 * with profile(), reopen the list with refreshProfiles and tap it, so every question asks about
 * that one string and fret. The status bar, score bar, played sounds and the stats rows in the
 * app's SQLite database are checked after each answer, and Robolectric's activity controller
 * recreates the game to show that score and questions survive. The editor tests pass results
 * between activities by hand, as Robolectric does not route them.
 */
package com.norlelor.android.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;
import com.norlelor.android.guitar.profile.GameProfile;
import com.norlelor.android.guitar.profile.QuizMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	private static GameMenu openPlayMenu() throws Exception {
		Menu menu = Driver.startApp();
		Driver.tapRow(menu, "Play");
		return (GameMenu) Driver.next(menu);
	}

	/**
	 * Builds a profile with exactly one position; the tuning is set only when notes are given,
	 * otherwise the profile keeps its own default.
	 */
	private static GameProfile profile(String name, QuizMode mode, int string, int fret, Note... tuning) {
		GameProfile profile = new GameProfile(name);
		profile.setMode(mode);
		profile.setPositions(new ArrayList<StringFretPosition>(List.of(new StringFretPosition(string, fret))));
		if (tuning.length > 0) {
			profile.setTuning(tuning);
		}
		return profile;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls, since the game posts its next question from background work rather than at once.
	 */
	private static void awaitStatus(final Activity game, final String start) throws Exception {
		Driver.idleUntil(() -> text(game, R.id.statusBar).startsWith(start));
	}

	/** The statistic row written for a string and fret: tuning note, questions, correct. */
	private static String statistic(Activity activity, int string, int fret) throws Exception {
		// A one-element array lets the polling lambda hand the row out, as it cannot assign a
		// local.
		final String[] row = new String[1];
		Driver.idleUntil(() -> {
			// Reopened on each poll because the game writes its statistics in the background; the
			// poll ends once a row for the string and fret appears.
			SQLiteDatabase db = activity.openOrCreateDatabase("rrguitarfretboardtrainer", 0, null);
			Cursor c = db.rawQuery("select tuning, numquestions, numcorrect from fretboardstats where stringnum = ? and fretnum = ?",
					new String[] { String.valueOf(string), String.valueOf(fret) });
			if (c.moveToFirst()) {
				row[0] = c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2);
			}
			c.close();
			db.close();
			return row[0] != null;
		});
		return row[0];
	}

	@Test
	public void playMenuListsProfilesShowsHelpAndGoesBack() throws Exception {
		GameMenu games = openPlayMenu();
		assertTrue(Driver.dialogText().contains("Choose a game"));
		Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		List<Object> rows = Driver.rows(games);
		assertEquals(List.of("Create New Game Profile", "Main Menu", "Help"), rows.subList(2, 5));
		assertTrue(rows.containsAll(List.of("Full Fretboard", "Frets 0-5")));

		ShadowAlertDialog.reset();
		Driver.tapRow(games, "Help");
		assertTrue(Driver.dialogText().contains("Choose a game"));
		Driver.tapRow(games, "Frets 0-5");
		GameProfile chosen = (GameProfile) shadowOf(games).getNextStartedActivity()
				.getSerializableExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile");
		// 36 positions: six strings times frets 0 to 5.
		assertEquals(36, chosen.getPositions().size());
		Driver.tapRow(games, "Main Menu");
		assertTrue(games.isFinishing());
	}

	@Test
	public void identifyQuizScoresSoundsRecordsAndSurvivesRecreation() throws Exception {
		GameMenu games = openPlayMenu();
		BaseActivity.saveProfile(games, profile("High G", QuizMode.IDENTIFY_NOTE, 1, 15), false);
		games.refreshProfiles();
		Driver.tapRow(games, "High G");
		// Built here, not through Driver.next, to keep the controller that recreate needs below.
		ActivityController<FretboardGame> controller = Robolectric.buildActivity(FretboardGame.class,
				shadowOf(games).getNextStartedActivity()).setup();
		FretboardGame game = controller.get();
		assertTrue(Driver.dialogText().contains("Playing"));
		awaitStatus(game, "Identify this note");
		// Waits until all sounds are loaded, so a played sound can be checked after the first tap.
		Driver.idleUntil(() -> game.soundIds.size() == 51);
		// A position at fret 15 gets a 24-fret board, where the fret-1 profile in the next test
		// gets 12.
		assertEquals((short) 24, (short) ReflectionHelpers.getField(game.fretboardView, "numFrets"));
		assertTrue(game.fretboardView.noteMarks.containsKey(new StringFretPosition(1, 15)));

		NoteSelectionView buttons = game.findViewById(R.id.NoteSelectionView);
		// A wrong answer names the tapped note and plays that note's sound, here A4.
		Driver.tapNote(buttons, Note.parse("A"));
		assertEquals("A is INCORRECT!", text(game, R.id.statusBar));
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.a4));
		Driver.tapNote(buttons, Note.parse("G"));
		assertEquals("G is Correct!", text(game, R.id.statusBar));
		// A question whose first answer was wrong still scores 0 of 1 once answered right.
		assertTrue(text(game, R.id.scoreBar).startsWith("0/1 (0%)  Average time: "));
		// Row reads tuning note of the string, questions, correct: string 1 is E4, one question,
		// none right.
		assertEquals("E4 1 0", statistic(game, 1, 15));
		awaitStatus(game, "Identify this note");

		// recreated with a question on screen, and again right after its right answer
		controller.recreate();
		FretboardGame again = controller.get();
		awaitStatus(again, "Identify this note");
		assertTrue(text(again, R.id.scoreBar).startsWith("0/1 (0%)"));
		Driver.tapNote((NoteSelectionView) again.findViewById(R.id.NoteSelectionView), Note.parse("G"));
		assertTrue(text(again, R.id.scoreBar).startsWith("1/2 (50%)"));
		controller.recreate();
		FretboardGame answered = controller.get();
		assertTrue(text(answered, R.id.scoreBar).startsWith("1/2 (50%)"));
		awaitStatus(answered, "Identify this note");
		// The second question adds to the same row: two asked, one right.
		Driver.idleUntil(() -> statistic(answered, 1, 15).equals("E4 2 1"));

		ShadowAlertDialog.reset();
		shadowOf(answered).clickMenuItem(R.id.igm_help);
		assertTrue(Driver.dialogText().contains("Playing"));
		// Ending the game from the in-game menu finishes the activity.
		shadowOf(answered).clickMenuItem(R.id.igm_endgame);
		assertTrue(answered.isFinishing());
	}

	@Test
	public void locateQuizTakesTheTappedFretOnTheAskedString() throws Exception {
		GameMenu games = openPlayMenu();
		// Seven strings, with B as the seventh, to check a non-standard count reaches the board.
		Note[] sevenStrings = { Note.parse("E"), Note.parse("B"), Note.parse("G"), Note.parse("D"), Note.parse("A"),
				Note.parse("E"), Note.parse("B") };
		// Locate mode on string 2 fret 1: string 2 is B, so fret 1 is C.
		BaseActivity.saveProfile(games, profile("Locate C", QuizMode.IDENTIFY_FRET, 2, 1, sevenStrings), false);
		games.refreshProfiles();
		Driver.tapRow(games, "Locate C");
		FretboardGame game = (FretboardGame) Driver.next(games);
		awaitStatus(game, "Locate");
		assertEquals("Locate C on String 2", text(game, R.id.statusBar));
		Driver.idleUntil(() -> game.soundIds.size() == 51);
		assertEquals((short) 12, (short) ReflectionHelpers.getField(game.fretboardView, "numFrets"));
		assertEquals(7, (int) ReflectionHelpers.getField(game.fretboardView, "stringCount"));

		// A tap on another string is ignored and the question stays.
		Driver.tapBoard(game.fretboardView, 3, 1);
		assertEquals("Locate C on String 2", text(game, R.id.statusBar));
		// Fret 3 on string 2 is D, so this is wrong; fret 1 then answers right and plays C4.
		Driver.tapBoard(game.fretboardView, 2, 3);
		assertEquals("Incorrect!", text(game, R.id.statusBar));
		Driver.tapBoard(game.fretboardView, 2, 1);
		assertEquals("Correct!", text(game, R.id.statusBar));
		assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.c4));
		assertTrue(text(game, R.id.scoreBar).startsWith("0/1 (0%)"));
		// Row reads B3, string 2's tuning note, with one question and none right after the earlier
		// miss.
		assertEquals("B3 1 0", statistic(game, 2, 1));
	}

	@Test
	public void profileListRenamesCopiesDeletesAndEdits() throws Exception {
		GameMenu games = openPlayMenu();
		// The same rename, copy, delete and edit checks as the tuning list, on game profiles.
		Driver.longPressItem(games, "Frets 0-5", R.id.rename);
		Driver.answerDialog("Open Position", DialogInterface.BUTTON_POSITIVE);
		assertTrue(Driver.rows(games).contains("Open Position"));
		assertFalse(Driver.rows(games).contains("Frets 0-5"));

		Driver.longPressItem(games, "Full Fretboard", R.id.copy);
		Driver.answerDialog("Open Position", DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("already exists"));
		Driver.longPressItem(games, "Full Fretboard", R.id.copy);
		Driver.answerDialog("", DialogInterface.BUTTON_POSITIVE);
		assertEquals("You must enter a profile name", ShadowToast.getTextOfLatestToast());
		Driver.longPressItem(games, "Full Fretboard", R.id.copy);
		Driver.answerDialog("Whole Neck", DialogInterface.BUTTON_POSITIVE);
		// A copy holds as many positions as its source, 78 here.
		assertEquals(78, games.loadProfile("Whole Neck").getPositions().size());
		assertTrue(Driver.rows(games).containsAll(List.of("Full Fretboard", "Whole Neck")));
		// a rename after a copy, then a copy, each read from the box on screen; Android prepares
		// a dialog before every showing
		Driver.longPressItem(games, "Open Position", R.id.rename);
		// Dialog id 1 is the rename box and 2 the copy box, matching the menu item just picked.
		games.onPrepareDialog(1, ShadowAlertDialog.getLatestAlertDialog());
		Driver.answerDialog("First Frets", DialogInterface.BUTTON_POSITIVE);
		Driver.longPressItem(games, "Full Fretboard", R.id.copy);
		games.onPrepareDialog(2, ShadowAlertDialog.getLatestAlertDialog());
		Driver.answerDialog("All Frets", DialogInterface.BUTTON_POSITIVE);
		assertTrue(Driver.rows(games).containsAll(List.of("First Frets", "All Frets")));

		Driver.longPressItem(games, "Whole Neck", R.id.delete);
		assertFalse(Driver.rows(games).contains("Whole Neck"));
		assertEquals(null, games.loadProfile("Whole Neck"));

		Driver.longPressItem(games, "First Frets", R.id.edit);
		Intent edit = shadowOf(games).getNextStartedActivity();
		assertEquals(GameProfileEditor.class.getName(), edit.getComponent().getClassName());
		// The edit intent carries the renamed profile with its 36 positions.
		assertEquals(36, ((GameProfile) edit.getSerializableExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile")).getPositions().size());
	}

	@Test
	public void profileEditorTogglesFretsSetsTypeAndTuningAndSaves() throws Exception {
		GameMenu games = openPlayMenu();
		Driver.tapRow(games, "Create New Game Profile");
		GameProfileEditor editor = (GameProfileEditor) Driver.next(games);
		assertTrue(Driver.dialogText().contains("Game profile editor"));
		Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

		// Name is checked before positions: an empty name toasts first, then a profile with no
		// marked frets toasts.
		editor.findViewById(R.id.ButtonSave).performClick();
		assertEquals("You must enter a profile name", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.EditTextProfileName)).setText("Seven");
		editor.findViewById(R.id.ButtonSave).performClick();
		assertEquals("You must select at least one note on the fretboard", ShadowToast.getTextOfLatestToast());

		FretboardView board = editor.findViewById(R.id.FretboardView);
		// Each tap toggles a fret, so tapping string 2 fret 5 twice leaves only string 1 fret 3.
		Driver.tapBoard(board, 1, 3);
		Driver.tapBoard(board, 2, 5);
		Driver.tapBoard(board, 2, 5);
		assertEquals(List.of(new StringFretPosition(1, 3)), editor.gameProfile.getPositions());
		assertFalse(board.noteMarks.containsKey(new StringFretPosition(2, 5)));
		((Spinner) editor.findViewById(R.id.QuestionTypeSpinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		// Tuning is picked in a SetTuning activity started for a result, which the test builds
		// from the request.
		editor.findViewById(R.id.ButtonTuning).performClick();
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		SetTuning setTuning = Robolectric.buildActivity(SetTuning.class, request.intent).setup().get();
		((Spinner) setTuning.findViewById(R.id.numStringsSpinner)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout rows = setTuning.findViewById(R.id.tuningWidgetsContainer);
		assertEquals(7, rows.getChildCount());
		((Spinner) ((LinearLayout) rows.getChildAt(6)).getChildAt(1)).setSelection(setTuning.tuningNames.indexOf("B"));
		shadowOf(Looper.getMainLooper()).idle();
		setTuning.findViewById(R.id.buttondone).performClick();
		// Hands SetTuning's result back to the editor by hand, as Robolectric does not deliver it
		// between activities.
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(setTuning).getResultIntent());

		editor.findViewById(R.id.ButtonSave).performClick();
		assertTrue(editor.isFinishing());
		GameProfile saved = editor.loadProfile("Seven");
		assertEquals(QuizMode.IDENTIFY_NOTE, saved.getMode());
		assertEquals(7, saved.getTuning().length);
		assertEquals("B", saved.getTuning()[6].getSpelling());

		ShadowAlertDialog.reset();
		editor.findViewById(R.id.buttonHelpPE).performClick();
		// The help button still opens the editor's help after the save.
		assertTrue(Driver.dialogText().contains("Game profile editor"));
		editor.findViewById(R.id.ButtonCancel).performClick();
	}
}
