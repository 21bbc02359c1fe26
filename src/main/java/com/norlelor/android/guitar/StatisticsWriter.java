/*
 * Records the outcome of one answered question in the fretboardstats SQLite table on a background
 * thread. It loads the stored row for this tuning, string and fret, deletes it, and inserts a new
 * row with the question count, the correct count and a running average time. Any error is logged,
 * and that answer's statistic is dropped.
 */
package com.norlelor.android.guitar;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

final class StatisticsWriter extends AsyncTask
{
	final FretboardGame game;
	final short stringNum;
	final short fretNum;
	final Note tuning;
	final boolean correct;
	final float time;
	
	StatisticsWriter(FretboardGame game, final short stringNum, final short fretNum, final Note tuning, final boolean correct, final float time)
	{
		this.game = game;
        this.stringNum = stringNum;
        this.fretNum = fretNum;
        this.tuning = tuning;
        this.correct = correct;
        this.time = time;
	}
	
	private final Void saveStatistic()
	{
		try
        {
            final SQLiteDatabase db = game.openOrCreateDatabase("rrguitarfretboardtrainer", Context.MODE_PRIVATE, null);
            try
            {
            	// When there is no stored row, the update starts from a blank stat with zero
            	// questions, zero correct and a zero average.
            	FretStats stat = StatsDatabase.loadStat(db, tuning, stringNum, fretNum);
            	if (stat == null)
            	{
            		stat = new FretStats(tuning, stringNum, fretNum, 0L, 0L, 0f);
            	}
            	else
            	{
            		// The old row is deleted before the insert below, so the pair works as an
            		// update and leaves one row per tuning, string and fret.
            		db.execSQL("delete from fretboardstats where tuning = ? and stringnum = ? and fretnum = ?", new String[] { stat.getNote().getDisplayName(), String.valueOf(stat.getString()), String.valueOf(stat.getFret()) });
            	}
            	
            	long numQuestions = stat.getNumQuestions() + 1L;
            	long numCorrect = stat.getNumCorrect();
            	if (correct) numCorrect += 1L;
            	// Running mean: for example, an average of 2.0 over 3 questions and a new time of
            	// 4.0 give (4.0 + 6.0) / 4 = 2.5.
            	float avgTime = (time + (stat.getAvgTime() * stat.getNumQuestions())) / (float) numQuestions;
            	// On the first question, the new time is stored as the average directly.
            	if (numQuestions == 1L) avgTime = time;

            	final ContentValues values = new ContentValues();
            	values.put("stringNum", stringNum);
            	values.put("fretNum", fretNum);
            	values.put("tuning", tuning.getDisplayName());
            	values.put("numquestions", numQuestions);
            	values.put("numcorrect", numCorrect);
            	values.put("avgTime", avgTime);
            	db.insert("fretboardstats", null, values);
            }
            finally
            {
            	try
            	{
            		// Closed in finally, so the database is released even when loading, deleting
            		// or inserting throws; an error while closing is ignored.
            		db.close();
            	}
            	catch (Exception e)
            	{
            		//if exception closing the database no big deal
            	}
            }
        }
        catch (Exception e)
        {
            // Any failure in opening, reading or writing lands here and is only logged, so the
            // game carries on without that statistic.
            Log.e("RRGFTL", "error writing statistic to DB", e);
        }
		
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object... args)
	{
		return saveStatistic();
	}
}
