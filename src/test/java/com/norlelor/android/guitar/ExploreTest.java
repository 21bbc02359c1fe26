/*
 * Robolectric tests that drive the fretboard explorer the way a user would, from the main menu
 * through the tuning list, its long-press menu and the tuning editor. Each test starts a fresh app
 * process through Driver, so stored tunings begin with the stock ones and earlier tests leave
 * nothing behind. Answers are checked on screen (status bar, list rows, dialogs, toasts) and in
 * what loadTuning returns after a save, copy or delete.
 */
package com.norlelor.android.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;
import com.norlelor.android.guitar.profile.EmptyQuiz;
import com.norlelor.android.guitar.profile.GameProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

	private static ExplorerMenu openExplorer() throws Exception {
		Menu menu = Driver.startApp();
		Driver.tapRow(menu, "Explore the Fretboard");
		return (ExplorerMenu) Driver.next(menu);
	}

	/**
	 * Reads the arguments as (string, fret) pairs, so marks(1, 0, 6, 2) is string 1 open plus
	 * string 6 fret 2; an odd count throws.
	 */
	private static Set<StringFretPosition> marks(int... stringFrets) {
		Set<StringFretPosition> marks = new HashSet<StringFretPosition>();
		for (int i = 0; i < stringFrets.length; i += 2) {
			marks.add(new StringFretPosition(stringFrets[i], stringFrets[i + 1]));
		}
		return marks;
	}

	@Test
	public void explorerMarksEveryPlaceOfATappedOrPickedNote() throws Exception {
		ExplorerMenu explorer = openExplorer();
		assertTrue(Driver.dialogText().contains("Explore the fretboard"));
		Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		List<Object> rows = Driver.rows(explorer);
		// The three fixed rows sit at indexes 2 to 4, after two rows, which the next line checks
		// hold the stock tunings.
		assertEquals(List.of("Create New Tuning", "Main Menu", "Help"), rows.subList(2, 5));
		assertTrue(rows.containsAll(List.of("Drop D", "Standard EBGDAE")));
		// Clears the intro dialog so dialogText reads the one Help opens.
		ShadowAlertDialog.reset();
		Driver.tapRow(explorer, "Help");
		assertTrue(Driver.dialogText().contains("Explore the fretboard"));

		Driver.tapRow(explorer, "Drop D");
		FretboardGame game = (FretboardGame) Driver.next(explorer);
		assertTrue(Driver.dialogText().contains("Exploring"));
		assertTrue(game.gameDriver instanceof EmptyQuiz);
		TextView status = game.findViewById(R.id.statusBar);
		assertEquals("Select any note", status.getText().toString());

		// Drop D tunes string 6 to D, so fret 2 there is E, and the expected set holds every E
		// from fret 0 to 24: string 1 at 0, 12 and 24, string 2 at 5 and 17, and so on.
		Driver.tapBoard(game.fretboardView, 6, 2);
		assertEquals("E", status.getText().toString());
		assertEquals(marks(1, 12, 1, 0, 1, 24, 2, 5, 2, 17, 3, 9, 3, 21, 4, 2, 4, 14, 5, 7, 5, 19, 6, 2, 6, 14),
				game.fretboardView.noteMarks.keySet());

		// Picking F# replaces the marks rather than adding to them: F# sits at frets 2 and 14 on
		// the E string and 4 and 16 on the D string, and the old E at string 6 fret 2 is gone.
		Driver.tapNote((NoteSelectionView) game.findViewById(R.id.NoteSelectionView), Note.parse("F#"));
		assertEquals("F\u266f/G\u266d", status.getText().toString());
		assertTrue(game.fretboardView.noteMarks.keySet().containsAll(marks(1, 2, 1, 14, 6, 4, 6, 16)));
		assertFalse(game.fretboardView.noteMarks.containsKey(new StringFretPosition(6, 2)));

		ShadowAlertDialog.reset();
		// The explore dialog shown for Drop D must not come back for a second tuning in the same
		// run.
		Driver.tapRow(explorer, "Standard EBGDAE");
		Driver.next(explorer);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Driver.tapRow(explorer, "Main Menu");
		assertTrue(explorer.isFinishing());
	}

	@Test
	public void tuningListRenamesCopiesDeletesAndEdits() throws Exception {
		ExplorerMenu explorer = openExplorer();
		Driver.longPressItem(explorer, "Drop D", R.id.rename);
		Driver.answerDialog("Dropped", DialogInterface.BUTTON_POSITIVE);
		assertTrue(Driver.rows(explorer).contains("Dropped"));
		assertFalse(Driver.rows(explorer).contains("Drop D"));

		// A copy under a name already taken gives a toast and adds nothing; an empty name gives
		// its own toast.
		Driver.longPressItem(explorer, "Standard EBGDAE", R.id.copy);
		Driver.answerDialog("Dropped", DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("already exists"));
		Driver.longPressItem(explorer, "Standard EBGDAE", R.id.copy);
		Driver.answerDialog("", DialogInterface.BUTTON_POSITIVE);
		assertEquals("You must enter a tuning name", ShadowToast.getTextOfLatestToast());
		Driver.longPressItem(explorer, "Standard EBGDAE", R.id.copy);
		Driver.answerDialog("Standard Copy", DialogInterface.BUTTON_POSITIVE);
		assertEquals(6, explorer.loadTuning("Standard Copy").getTuning().length);
		assertTrue(Driver.rows(explorer).containsAll(List.of("Standard EBGDAE", "Standard Copy")));
		// a rename after a copy, then a copy, each read from the box on screen; Android prepares
		// a dialog before every showing
		Driver.longPressItem(explorer, "Dropped", R.id.rename);
		// Dialog id 1 is the rename box and 2 the copy box, matching the menu item just picked.
		explorer.onPrepareDialog(1, ShadowAlertDialog.getLatestAlertDialog());
		Driver.answerDialog("My Drop D", DialogInterface.BUTTON_POSITIVE);
		Driver.longPressItem(explorer, "Standard EBGDAE", R.id.copy);
		explorer.onPrepareDialog(2, ShadowAlertDialog.getLatestAlertDialog());
		Driver.answerDialog("Baritone", DialogInterface.BUTTON_POSITIVE);
		assertTrue(Driver.rows(explorer).containsAll(List.of("My Drop D", "Baritone")));

		Driver.longPressItem(explorer, "Standard Copy", R.id.delete);
		assertFalse(Driver.rows(explorer).contains("Standard Copy"));
		// A deleted tuning is gone from storage too, not only from the list.
		assertEquals(null, explorer.loadTuning("Standard Copy"));

		// The edit intent is built by hand rather than through Driver.next, so the test holds the
		// editor; editing a stored tuning locks its name, and index 5 is string 6, the dropped D.
		Driver.longPressItem(explorer, "My Drop D", R.id.edit);
		Intent edit = shadowOf(explorer).getNextStartedActivity();
		assertEquals(TuningProfileEditor.class.getName(), edit.getComponent().getClassName());
		TuningProfileEditor editor = Robolectric.buildActivity(TuningProfileEditor.class, edit).setup().get();
		assertFalse(editor.findViewById(R.id.EditTextProfileName).isEnabled());
		assertEquals("D", editor.tuning.get(5).getSpelling());
	}

	@Test
	public void tuningEditorSetsStringCountAndNotesAndSaves() throws Exception {
		ExplorerMenu explorer = openExplorer();
		Driver.tapRow(explorer, "Create New Tuning");
		TuningProfileEditor editor = (TuningProfileEditor) Driver.next(explorer);
		assertTrue(Driver.dialogText().contains("Tuning editor"));
		Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

		((Spinner) editor.findViewById(R.id.numStringsSpinner)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout rows = editor.findViewById(R.id.tuningWidgetsContainer);
		assertEquals(4, rows.getChildCount());
		((Spinner) ((LinearLayout) rows.getChildAt(3)).getChildAt(1)).setSelection(editor.noteNames.indexOf("B\u266d/A\u266f"));
		shadowOf(Looper.getMainLooper()).idle();

		editor.findViewById(R.id.ButtonSave).performClick();
		// Saving with an empty name only shows a toast and keeps the editor open.
		assertEquals("You must enter a tuning name", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.EditTextProfileName)).setText("Bass");
		editor.findViewById(R.id.ButtonSave).performClick();
		assertTrue(editor.isFinishing());
		GameProfile bass = editor.loadTuning("Bass");
		assertEquals(4, bass.getTuning().length);
		assertEquals(Note.parse("Bb"), bass.getTuning()[3]);
		// Rereads stored tunings so the list shows Bass before it is tapped.
		explorer.refreshTunings();
		Driver.tapRow(explorer, "Bass");
		FretboardGame board = (FretboardGame) Driver.next(explorer);
		// String 4 is now B♭, so fret 1 reads B.
		Driver.tapBoard(board.fretboardView, 4, 1);
		assertEquals("B", ((TextView) board.findViewById(R.id.statusBar)).getText().toString());

		ShadowAlertDialog.reset();
		// The help button still opens the editor's help after the save.
		editor.findViewById(R.id.buttonHelpTE).performClick();
		assertTrue(Driver.dialogText().contains("Tuning editor"));
		editor.findViewById(R.id.ButtonCancel).performClick();
	}
}
