package com.norlelor.android.guitar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading utilities for statistics and preferences from the SQLite database
 */
public final class StatsDatabase {
	/**
	 * load Stats from the database
	 * 
	 * @param db the SQLiteDatabase
	 * @param note the tuning note of the string
	 * @param string the string number
	 * @param fret the fret number
	 * @return a FretStats object populated if exists or null if not exists
	 */
	public static FretStats loadStat(final SQLiteDatabase db,
			final Note note, final short string, final short fret) {
		Cursor c = null;
		FretStats s = null;
		try {
			// Tuning is matched by the note's display name, the same column text that loadAllStats
			// turns back into a Note with Note.parse.
			c = db.rawQuery("select numquestions, numcorrect, avgtime from " +
					"fretboardstats where stringnum = ? and tuning = ? and fretnum = ?",
					new String[] {String.valueOf(string), note.getDisplayName(), String.valueOf(fret)});
			if (c.moveToFirst()) {
				long numQuestions = c.getInt(c.getColumnIndex("numquestions"));
				long numCorrect = c.getInt(c.getColumnIndex("numcorrect"));
				float avgTime = c.getFloat(c.getColumnIndex("avgtime"));
				
				s = new FretStats(note, string, fret, numQuestions, numCorrect, avgTime);
			}
		} finally {
			// If rawQuery throws, c is still null. The catch absorbs the failed close, and the
			// query's exception propagates.
			try {c.close();} catch (final Exception e) {}
		}
		return s;
	}
	
	/**
	 * load overall statistics from the database 
	 * 
	 * @return the OverallStats object populated, the totals for all frets.  there is currently no attempt to identify the tuning
	 */
	public static OverallStats loadTotals(final SQLiteDatabase db) {
		Cursor c = null;
		OverallStats s = null;
		try {
			c = db.rawQuery("select sum(numquestions) as totalQuestions," +
					" sum(numcorrect) as totalCorrect, " +
					" total(avgtime * numquestions) / sum(numquestions) as averageTime" +
					" from fretboardstats", new String[0]);
			// An aggregate query always returns one row. On an empty table the sums are NULL,
			// which the cursor reads back as 0.
			if (c.moveToNext()) {
				long totalQuestions = c.getLong(c.getColumnIndex("totalQuestions"));
				long totalCorrect = c.getLong(c.getColumnIndex("totalCorrect"));
				// Each fret's average is weighted by its question count; total() keeps the
				// division in floating point.
				float totalAvgTime = c.getFloat(c.getColumnIndex("averageTime"));
				// Minutes = questions × average ms / 60000. For example, 120 questions at 2500 ms
				// gives 5 minutes.
				long totalPracticeTimeMinutes = (long) ((totalQuestions * totalAvgTime) / 60000.0f);
				
				s = new OverallStats(totalPracticeTimeMinutes, totalQuestions, totalCorrect, totalAvgTime);
			} else {
				s = new OverallStats(0l, 0l, 0l, 0.0f);
			}
		} finally {
			try {c.close();} catch (final Exception e) {}
		}
		return s;
	}
	
	/**
	 * load a value from the prefsdata table by key string value
	 */
	public static String loadPref(final SQLiteDatabase db, final String key) {
		Cursor c = null;
		String value = null;
		try {
			c = db.rawQuery("select value from prefsdata where key = ?", new String[] {key});
			if (c != null) {
				// No row returns null. With duplicate keys, the first row returned wins.
				if ((c.getCount() > 0)) {
					c.moveToFirst();
					value = c.getString(c.getColumnIndex("value"));
				}
			}
		} finally {
			try {c.close();} catch (final Exception e) {}
		}
		return value;
	}
	
	/**
	 * load a complete list of statistics from the database
	 * 
	 * @return list of FretStats objects
	 */
	public static List loadAllStats(final SQLiteDatabase db) {
		Cursor c = null;
		try {
			// Ordering by string, tuning, then fret keeps each string's frets together and
			// ascending.
			c = db.rawQuery("select stringnum, fretnum, tuning, numquestions," +
					" numcorrect, avgtime from fretboardstats order by stringnum, tuning, fretnum", 
					new String[0]);
			final List list = new ArrayList();
			// Rows use the String constructor, so each tuning text goes through Note.parse.
			while (c.moveToNext()) {
				list.add(new FretStats(
						c.getString(c.getColumnIndex("tuning")),
                        c.getShort(c.getColumnIndex("stringnum")),
                        c.getShort(c.getColumnIndex("fretnum")),
                        c.getInt(c.getColumnIndex("numquestions")),
                        c.getInt(c.getColumnIndex("numcorrect")),
                        c.getFloat(c.getColumnIndex("avgtime"))));
			}
			return list;
		} finally {
			try {c.close();} catch (final Exception e) {}
		}
	}
}
