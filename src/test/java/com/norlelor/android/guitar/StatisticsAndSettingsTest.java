/*
 * Drives the Statistics and Settings screens through the Driver helpers. addStat writes stats rows
 * straight into the app's database, so the raw tab, the colored board, profile generation and
 * reset can be checked without playing a game. The settings test changes each option, then opens a
 * fretboard game to see the stored choices take effect, and finally reopens Settings in landscape
 * to see them shown again.
 */
package com.norlelor.android.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StatisticsAndSettingsTest {

	/**
	 * Each call opens and closes the database, so the screens read fresh rows.
	 */
	private static void addStat(BaseActivity activity, int string, String tuning, int fret, int questions, int correct, float time) {
		SQLiteDatabase db = activity.openOrCreateDatabase("rrguitarfretboardtrainer", 0, null);
		db.execSQL("insert into fretboardstats (stringnum, tuning, fretnum, numquestions, numcorrect, avgtime) values (?,?,?,?,?,?)",
				new Object[] { string, tuning, fret, questions, correct, time });
		db.close();
	}

	@Test
	public void statisticsShowRawAndGraphicAndResetAndGenerate() throws Exception {
		Menu menu = Driver.startApp();
		Driver.tapRow(menu, "View Statistics");
		Statistics statistics = (Statistics) Driver.next(menu);
		TextView raw = Driver.tab(statistics, "Raw").get().findViewById(R.id.statsTextView);
		// An empty table shows a fixed message.
		assertEquals("No statistics available", raw.getText().toString());

		addStat(menu, 1, "E4", 3, 4, 3, 2500f);
		addStat(menu, 2, "B3", 1, 2, 2, 1500f);
		// Opening the tab again reloads the rows that were just added.
		raw = Driver.tab(statistics, "Raw").get().findViewById(R.id.statsTextView);
		// 5 of 6 correct is 83.3%, and the weighted time (4×2500 + 2×1500) / 6 ≈ 2167 ms prints as
		// 2.2s. Rows are grouped under each string with its open note.
		assertEquals("Total time: 0 minutes\nTotal questions: 6\nTotal answered correctly: 5 (83.3%)\n"
				+ "Average time per question: 2.2s\n\nString 1 (E)\n\tFret 3\t 75.0%  (3/4)\t2.5s average\n"
				+ "String 2 (B)\n\tFret 1\t 100.0%  (2/2)\t1.5s average\n", raw.getText().toString());

		ActivityController<? extends Activity> graphicTab = Driver.tab(statistics, "Graphical");
		FretboardView board = graphicTab.get().findViewById(R.id.FretboardView);
		// 75% on string 1 fret 3 gets the bad color, and 100% on string 2 fret 1 gets excellent.
		assertEquals(graphicTab.get().getResources().getColor(R.color.bad), board.noteMarks.get(new StringFretPosition(1, 3)));
		assertEquals(graphicTab.get().getResources().getColor(R.color.excellent), board.noteMarks.get(new StringFretPosition(2, 1)));
		Driver.tapBoard(board, 1, 3);
		assertEquals("String 1 Fret 3\t 75.0%  (3/4)\t2.5s average", ShadowToast.getTextOfLatestToast());
		// the tab comes back: each answer still counts once, and the marks are drawn again
		shadowOf(board).clearWasInvalidated();
		// Resume redraws the board. The toast is the same after resume, so the answers were not
		// counted twice.
		graphicTab.pause().resume();
		assertTrue(shadowOf(board).wasInvalidated());
		Driver.tapBoard(board, 1, 3);
		assertEquals("String 1 Fret 3\t 75.0%  (3/4)\t2.5s average", ShadowToast.getTextOfLatestToast());

		// With two stat rows, generation refuses. After nine more rows on string 3 it succeeds,
		// and the weak spot at string 1 fret 3 is in the new profile.
		statistics.findViewById(R.id.buttonGenerate).performClick();
		Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Sorry, not enough statistics available to generate profile.", ShadowToast.getTextOfLatestToast());
		for (int fret = 0; fret < 9; fret++) {
			addStat(menu, 3, "G3", fret, 5, 5, 1000f);
		}
		statistics.findViewById(R.id.buttonGenerate).performClick();
		Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("game profile Trouble Spots 1 created", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.loadProfile("Trouble Spots 1").getPositions().contains(new StringFretPosition(1, 3)));

		statistics.findViewById(R.id.buttonHelp).performClick();
		assertTrue(Driver.dialogText().contains("Trouble Spots"));
		statistics.findViewById(R.id.buttonReset).performClick();
		// Reset empties the table and starts Statistics again.
		Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		SQLiteDatabase db = menu.openOrCreateDatabase("rrguitarfretboardtrainer", 0, null);
		assertTrue(StatsDatabase.loadAllStats(db).isEmpty());
		db.close();
		assertEquals(Statistics.class.getName(), shadowOf(statistics).getNextStartedActivity().getComponent().getClassName());
		statistics.findViewById(R.id.buttonExit).performClick();
		assertTrue(statistics.isFinishing());
	}

	@Test
	public void settingsAreStoredAndUsedByTheBoard() throws Exception {
		Menu menu = Driver.startApp();
		Driver.tapRow(menu, "Settings");
		Settings settings = (Settings) Driver.next(menu);
		// Each click flips a checkbox from its default. This turns scrolling and sound off and
		// left-handed on, and because Unicode is now off the status bar shows a plain 'b'.
		for (int box : new int[] { R.id.CheckBoxScrollingFretboard, R.id.CheckBoxSound, R.id.CheckBoxLefty, R.id.CheckBoxUnicode }) {
			settings.findViewById(box).performClick();
		}
		Spinner accidentals = settings.findViewById(R.id.AccidentalTypeSpinner);
		// Spinner index 2 is Flats, and it is stored as 1, the same code spellingFor uses for
		// flats. Idling the looper lets the selection listener run.
		accidentals.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Flats", accidentals.getSelectedItem());
		assertEquals(1, BaseActivity.readIntPref(settings, "SHOW_FLATS_OR_SHARPS", 0));
		// Resetting the default profiles brings back the deleted file.
		settings.deleteFile("Frets 0-5.profilenew");
		settings.findViewById(R.id.ButtonResetDefaultProfiles).performClick();
		assertTrue(Arrays.asList(settings.fileList()).contains("Frets 0-5.profilenew"));
		settings.findViewById(R.id.ButtonDone).performClick();
		assertTrue(settings.isFinishing());

		Driver.tapRow(menu, "Explore the Fretboard");
		ExplorerMenu explorer = (ExplorerMenu) Driver.next(menu);
		Driver.tapRow(explorer, "Standard EBGDAE");
		FretboardGame game = (FretboardGame) Driver.next(explorer);
		assertFalse((boolean) ReflectionHelpers.getField(game.fretboardView, "scrollingEnabled"));
		assertTrue((boolean) ReflectionHelpers.getField(game.fretboardView, "leftHanded"));
		// Waits until all 51 sounds are loaded, so that no playback below is due to the sound
		// setting and not to loading.
		Driver.idleUntil(() -> game.soundIds.size() == 51);
		// F# shows as Gb because of the flats setting and plain text, and with sound off fs3 is
		// never played.
		Driver.tapNote((NoteSelectionView) game.findViewById(R.id.NoteSelectionView), Note.parse("F#"));
		assertEquals("Gb", ((TextView) game.findViewById(R.id.statusBar)).getText().toString());
		assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.fs3));

		// In landscape the layout root is a LinearLayout, and it shows the stored checkbox and
		// spinner choices.
		RuntimeEnvironment.setQualifiers("+land");
		Driver.tapRow(menu, "Settings");
		Settings landscape = (Settings) Driver.next(menu);
		assertTrue(landscape.findViewById(android.R.id.content) instanceof android.view.ViewGroup);
		assertTrue(((android.view.ViewGroup) landscape.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
		assertTrue(((android.widget.CheckBox) landscape.findViewById(R.id.CheckBoxLefty)).isChecked());
		assertEquals("Flats", ((Spinner) landscape.findViewById(R.id.AccidentalTypeSpinner)).getSelectedItem());
	}
}
