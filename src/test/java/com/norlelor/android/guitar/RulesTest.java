/*
 * Checks the app's core rules away from the screens: how notes are parsed and spelled, how the
 * fretboard finds notes and octaves, the profile text format, how the quiz judges and scores
 * answers, trouble-spot ratings, stats queries, saving profiles and the billing label. Most tests
 * build small inputs with the n and profile helpers and compare the results with exact strings or
 * values. The stats test uses an in-memory SQLite table that it creates itself, and the storage
 * and billing tests use the Robolectric application context.
 */
package com.norlelor.android.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlelor.android.FileSaveException;
import com.norlelor.android.guitar.profile.GameProfile;
import com.norlelor.android.guitar.profile.QuizMode;
import com.norlelor.android.guitar.profile.RandomQuiz;
import com.norlelor.android.util.billing.BillingHelper;
import com.norlelor.android.util.billing.BillingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules that the jobs rest on: notes, the fretboard, profiles, the quiz, ratings and storage. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Shorthand for Note.parse, which returns null for names it can't read, as the note test
	 * checks.
	 */
	private static Note n(String name) {
		return Note.parse(name);
	}

	/**
	 * Reads the numbers as string/fret pairs, so profile(mode, 1, 3, 6, 5) gives positions (1,3)
	 * and (6,5). The numbers must come in pairs because the loop reads i + 1.
	 */
	private static GameProfile profile(QuizMode mode, int... stringFrets) {
		GameProfile profile = new GameProfile("p");
		profile.setMode(mode);
		List<StringFretPosition> positions = new ArrayList<StringFretPosition>();
		for (int i = 0; i < stringFrets.length; i += 2) {
			positions.add(new StringFretPosition(stringFrets[i], stringFrets[i + 1]));
		}
		profile.setPositions(positions);
		return profile;
	}

	@Test
	public void noteParsesSpellsLinksAlternatesAndTransposes() {
		// Sharps and flats come back with the Unicode sign whatever the input form: '#', a
		// lowercase 'b' or the sign itself. A trailing octave digit is dropped.
		assertEquals("C\u266f", n("C#").getSpelling());
		assertEquals("D\u266d", n("db").getSpelling());
		assertEquals("B\u266d", n("B\u266d").getSpelling());
		assertEquals("E", n("E4").getSpelling());
		assertNull(n(""));
		assertNull(n("H"));
		// Notes compare by pitch class. 'Cs' is another way to write a sharp, and C#/Db compare
		// equal with semitone 1.
		assertEquals(n("C#"), n("Cs"));
		assertEquals(n("C#"), n("Db"));
		assertEquals(1, n("Db").getSemitone());
		assertEquals(n("A#").getSemitone(), n("Bb").getSemitone());
		// The second argument picks the spelling: 1 gives flats, 2 gives sharps and 0 gives both
		// joined by a slash. Natural notes don't change.
		assertEquals("D\u266d", Note.spellingFor(n("C#"), 1));
		assertEquals("C\u266f", Note.spellingFor(n("Db"), 2));
		assertEquals("G", Note.spellingFor(n("G"), 1));
		assertEquals("C\u266f/D\u266d", Note.spellingFor(n("C#"), 0));
		// Both calls wrap at the octave: A (9) plus 5 is 14, which lands on D (2).
		assertEquals(n("D"), n("A").transpose(5));
		assertEquals(n("D"), Note.fromSemitone(14));
		// FretNote keeps an octave and writes a sharp as 's' in its display name, but its semitone
		// is still the pitch class.
		assertEquals("Cs4", FretNote.fromNote(n("C#"), 4).getDisplayName());
		assertEquals(1, FretNote.fromNote(n("C#"), 4).getSemitone());
	}

	@Test
	public void fretboardFindsNotesOctavesAndFrets() {
		Fretboard standard = new Fretboard();
		// String 1 is open E-4. Fret 8 reaches C-5, fret 12 E-5 and fret 20 C-6, and string 6 at
		// fret 24 is two octaves above its open E-2.
		assertEquals(n("C"), standard.noteAt(1, 20));
		assertEquals("E-4", standard.positionAt(1, 0).toString());
		assertEquals("C-5", standard.positionAt(1, 8).toString());
		assertEquals("E-5", standard.positionAt(1, 12).toString());
		assertEquals("C-6", standard.positionAt(1, 20).toString());
		assertEquals("E-4", standard.positionAt(6, 24).toString());
		assertEquals(8, standard.fretFor(1, standard.positionAt(1, 8)));
		assertEquals(12, standard.fretFor(1, standard.positionAt(1, 12)));
		assertEquals(1, standard.fretFor(2, standard.positionAt(2, 1)));
		// Counting goes upward from open A, and a note equal to the open note gives 12, not 0.
		assertEquals(3, standard.semitonesFromOpen(5, n("C")));
		assertEquals(12, standard.semitonesFromOpen(5, n("A")));
		assertEquals(1, standard.semitonesFromOpen(5, n("Bb")));

		// Strings run from 1 to 6. Each expected open octave lies within six semitones of the
		// standard note on that string: string 5 (standard A-2) tuned to C becomes C-3, three up,
		// not C-2, nine down.
		Fretboard other = new Fretboard(new Note[] { n("F"), n("B"), n("G"), n("D"), n("C"), n("D") });
		assertEquals("D-2", other.openNote(6).toString());
		assertEquals("C-3", other.openNote(5).toString());
		assertEquals("F-4", other.openNote(1).toString());
		assertEquals(n("E"), other.noteAt(6, 2));

		// A seventh string extends the board: string 7 at fret 5 is E-2, so its open B sits at
		// B-1.
		Fretboard seven = new Fretboard(new Note[] { n("E"), n("B"), n("G"), n("B"), n("A"), n("C"), n("B") });
		assertEquals("C-2", seven.openNote(6).toString());
		assertEquals("B-2", seven.openNote(4).toString());
		assertEquals("E-2", seven.positionAt(7, 5).toString());
	}

	@Test
	public void gameProfileSerializesParsesAndDropsPositionsOffTheTuning() {
		GameProfile profile = profile(QuizMode.IDENTIFY_NOTE, 1, 3, 6, 5);
		profile.setName("Blues");
		// The lines are the name, the mode code (2 here), the tuning as semitones from string 1 to
		// 6 (E=4, B=11, G=7, D=2, A=9, E=4), and the positions as string,fret pairs joined by '|'.
		assertEquals("Blues\n2\n4,11,7,2,9,4\n1,3|6,5", profile.serialize());
		GameProfile parsed = GameProfile.parse(profile.serialize());
		assertEquals("Blues", parsed.getName());
		assertEquals(QuizMode.IDENTIFY_NOTE, parsed.getMode());
		assertEquals(profile.getPositions(), parsed.getPositions());
		assertEquals(n("E"), parsed.getTuning()[5]);
		// Text without a positions line parses to an empty list. A mode line that isn't a number
		// makes parse throw FileSaveException.
		assertTrue(GameProfile.parse("Empty\n3\n4,11").getPositions().isEmpty());
		try {
			GameProfile.parse("Broken\nx");
			fail();
		} catch (FileSaveException expected) {
		}

		// A four-string tuning drops (6,5), a string that no longer exists, and keeps (1,3).
		profile.setTuning(new Note[] { n("G"), n("D"), n("A"), n("E") });
		assertEquals(List.of(new StringFretPosition(1, 3)), profile.getPositions());
	}

	@Test
	public void randomQuizJudgesAnswersAndScoresFirstTries() {
		// String 1 fret 3 is G: first a wrong guess, then the right one.
		RandomQuiz identify = new RandomQuiz(profile(QuizMode.IDENTIFY_NOTE, 1, 3));
		assertEquals("Identify this note: ", identify.getQuestion().describe(0));
		assertFalse(identify.isCorrect(n("A")));
		assertTrue(identify.isCorrect(n("G")));
		// Only a first-try answer scores, so this question counts as asked but missed: 0/1.
		assertTrue(identify.getPrompt().startsWith("0/1 (0%)  Average time: "));
		// Identify mode takes notes as answers, so passing a position must throw.
		try {
			identify.isCorrect(new StringFretPosition(1, 3));
			fail();
		} catch (RuntimeException expected) {
		}
		// With every position at or below fret 12 the quiz shows 12 frets. One position at fret 13
		// switches it to 24.
		assertEquals(12, identify.getNumFrets());
		assertEquals(6, identify.getStringCount());

		RandomQuiz locate = new RandomQuiz(profile(QuizMode.IDENTIFY_FRET, 2, 2));
		// describe(1) uses flats, so string 2 fret 2 reads as D♭. The second getQuestion call adds
		// no question to the count.
		assertEquals("Locate D\u266d on String 2", locate.getQuestion().describe(1));
		locate.getQuestion();
		// A wrong string is rejected without costing the first try. Fret 14, the same note an
		// octave up, is accepted, which gives 1/1.
		assertFalse(locate.isCorrect(new StringFretPosition(3, 2)));
		assertTrue(locate.isCorrect(new StringFretPosition(2, 14)));
		assertTrue(locate.getPrompt().startsWith("1/1 (100%)"));
		locate.getQuestion();
		// A wrong fret on the right string does cost the first try, which leaves 1/2.
		assertFalse(locate.isCorrect(new StringFretPosition(2, 3)));
		assertTrue(locate.isCorrect(new StringFretPosition(2, 2)));
		assertTrue(locate.getPrompt().startsWith("1/2 (50%)"));
		assertEquals(24, new RandomQuiz(profile(QuizMode.BOTH, 1, 13)).getNumFrets());
		assertEquals("Select any note", new RandomQuiz(profile(QuizMode.BOTH)).getQuestion().describe(0));
	}

	/**
	 * Builds stats for string 1 fret 1 and returns the index that rateTroubleSpot stores on them.
	 */
	private static short rate(boolean fixedTimes, int questions, int correct, float time, float overallTime) {
		FretStats stats = new FretStats(n("E"), (short) 1, (short) 1, questions, correct, time);
		TroubleSpotRater.rateTroubleSpot(fixedTimes, stats, overallTime);
		return stats.getIndex();
	}

	@Test
	public void troubleSpotRaterLowersAccuracyForSlowAnswers() {
		// With fixed times, better accuracy and faster answers raise the index: 96% at 1.5 s gives
		// 5 and 50% at 5 s gives -2, and slowing to 9 s stays at -2.
		assertEquals(5, rate(true, 100, 96, 1500, 0));
		assertEquals(4, rate(true, 100, 91, 2000, 0));
		assertEquals(2, rate(true, 100, 80, 2500, 0));
		assertEquals(0, rate(true, 100, 70, 4000, 0));
		assertEquals(-2, rate(true, 100, 50, 5000, 0));
		assertEquals(-2, rate(true, 100, 50, 9000, 0));
		// Without fixed times, speed is judged against the overall average: a perfect 1 s scores 4
		// against a 1 s average, 5 against a 2 s average, and 9 s against 2 s drops to 1.
		assertEquals(4, rate(false, 10, 10, 1000, 1000));
		assertEquals(5, rate(false, 10, 10, 1000, 2000));
		assertEquals(1, rate(false, 10, 10, 9000, 2000));
		// A fret with no questions still gets index 1.
		assertEquals(1, rate(true, 0, 0, 1000, 0));
	}

	@Test
	public void statsDatabaseLoadsOneStatTotalsAndAllInOrder() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE fretboardstats (stringnum NUMBER, tuning VARCHAR, fretnum NUMBER, numquestions NUMBER, numcorrect NUMBER, avgtime NUMBER);");
		// An empty table gives zero totals and a zero average.
		OverallStats none = StatsDatabase.loadTotals(db);
		assertEquals(0, none.getTotalQuestions());
		assertEquals(0f, none.getAverageTime(), 0f);
		Object[][] rows = { { 2, "B3", 5, 30, 20, 4000f }, { 1, "E4", 7, 60, 50, 2000f }, { 2, "B3", 1, 30, 30, 3000f } };
		for (Object[] row : rows) {
			db.execSQL("insert into fretboardstats (stringnum, tuning, fretnum, numquestions, numcorrect, avgtime) values (?,?,?,?,?,?)", row);
		}
		// Rows are keyed by string, tuning text and fret: B3 on string 2 fret 5 matches the first
		// row, and fret 7 matches nothing, so the result is null.
		FretStats stat = StatsDatabase.loadStat(db, FretNote.fromNote(n("B"), 3), (short) 2, (short) 5);
		assertEquals(30, stat.getNumQuestions());
		assertEquals(20, stat.getNumCorrect());
		assertNull(StatsDatabase.loadStat(db, FretNote.fromNote(n("B"), 3), (short) 2, (short) 7));

		OverallStats totals = StatsDatabase.loadTotals(db);
		// The average is weighted by question count: (30×4000 + 60×2000 + 30×3000) / 120 = 2750
		// ms. The 330000 ms total is 5.5 minutes, reported as 5.
		assertEquals(120, totals.getTotalQuestions());
		assertEquals(100, totals.getTotalCorrect());
		assertEquals(2750f, totals.getAverageTime(), 0.01f);
		assertEquals(5, totals.getTotalTime());

		StringBuilder order = new StringBuilder();
		for (Object o : StatsDatabase.loadAllStats(db)) {
			FretStats s = (FretStats) o;
			order.append(s.getString()).append(s.getNote().getSpelling()).append(s.getFret()).append(' ');
		}
		// Rows come back ordered by string, then fret, not in the order they were inserted.
		assertEquals("1E7 2B1 2B5 ", order.toString());
		db.close();
	}

	@Test
	public void profilesOverwriteOnlyWhenAskedAndMissingOnesLoadAsNull() {
		// saveProfile is static and takes a context, but loadProfile needs a created activity.
		Context context = RuntimeEnvironment.getApplication();
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
		BaseActivity.saveProfile(context, profile(QuizMode.BOTH, 1, 1), false);
		try {
			// Saving under the same name without overwrite must throw with the file name, and the
			// first profile stays on disk.
			BaseActivity.saveProfile(context, profile(QuizMode.BOTH, 2, 2), false);
			fail();
		} catch (FileSaveException e) {
			assertEquals("File (p.profilenew) already exists!  Choose a different filename", e.getMessage());
		}
		assertEquals(List.of(new StringFretPosition(1, 1)), activity.loadProfile("p").getPositions());
		BaseActivity.saveProfile(context, profile(QuizMode.BOTH, 2, 2), true);
		assertEquals(List.of(new StringFretPosition(2, 2)), activity.loadProfile("p").getPositions());
		// A name with no saved file loads as null.
		assertNull(activity.loadProfile("missing"));
	}

	@Test
	public void billingSetupTrimsTheOwnedPurchasesLabel() {
		Context context = RuntimeEnvironment.getApplication();
		// Setup reads the title of the recorded purchase and cuts the part in parentheses, keeping
		// the trailing space.
		RemoveAdsManager.billingHelper = new BillingHelper(context, "");
		BillingHelper.recordPurchase("ftf_remove_ads", "Remove Ads (RR Guitar Fretboard Trainer LT)");
		new BillingSetupListener(context).onSetupFinished(new BillingResult(true, "ok"));
		assertEquals("Remove Ads ", RemoveAdsManager.getRemoveAdsLabel());
	}
}
