/*
 * Colours each fret position on a FretboardView by how well it has been answered, using statistics
 * loaded from the app's SQLite database every time the activity resumes. onResume rates each
 * FretStats row with TroubleSpotRater against the overall average time, picks a colour band from
 * the row's index, and stores the row in statsByFret keyed by string and fret. onQuestionResult,
 * called by the view through the listener this activity registers, reads that map to show a toast
 * summary. Rows for the same position are merged as they enter the map, so each position holds one
 * combined entry.
 */
package com.norlelor.android.guitar;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatisticsGraphical extends BaseActivity implements FretboardListener
{
    /**
     * The view found in onCreate. It is coloured in onResume and is the source of the listener
     * callbacks.
     */
    private FretboardView fretboardView;

    /**
     * The last toast shown. It is kept so that a new result cancels it before the next toast
     * shows, instead of queueing behind it.
     */
    private Toast toast = null;

    /**
     * Maps StringFretPosition to FretStats and is rebuilt on every resume. Lookups depend on
     * StringFretPosition's equals and hashCode treating the same string and fret as one key.
     */
    Map statsByFret = new HashMap();

    @Override
    public final void onTuningChanged(Note note)
    {
    }

    @Override
    public final void onQuestionResult(StringFretPosition position)
    {
        // The result is null for a position with no rows in the database, which gives the "No
        // statistics" toast.
        FretStats stats = (FretStats) this.statsByFret.get(position);

        if (this.toast != null)
        {
            this.toast.cancel();
        }

        // Instantiate the toast
        if (stats == null)
        {
            this.toast = Toast.makeText(getApplicationContext(), "No statistics", Toast.LENGTH_SHORT);
        }
        else
        {
            this.toast = Toast.makeText(getApplicationContext(), stats.fullSummary(), Toast.LENGTH_SHORT);
        }

        // display it
        this.toast.show();

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout without ads is used once ads are removed, and both layouts must contain the
        // FretboardView ID.
        if (RemoveAdsManager.isAdsRemoved())
        {
            setContentView(R.layout.stats_graphical_fbnoads);
        }
        else
        {
            setContentView(R.layout.stats_graphical_fb);
        }

        this.fretboardView = (FretboardView) findViewById(R.id.FretboardView);

        // Registering here makes onQuestionResult and onTuningChanged reach this activity.
        this.fretboardView.addListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        RemoveAdsManager.showAds(this);
        List stats;
        SQLiteDatabase db = null;

        try
        {
            db = this.openOrCreateDatabase("rrguitarfretboardtrainer", MODE_PRIVATE, null);

            OverallStats overallStats = StatsDatabase.loadTotals(db);

            stats = StatsDatabase.loadAllStats(db);
            // Clearing first stops rows from the previous resume from being merged again and
            // counted twice.
            this.statsByFret.clear();
            // Average time is in milliseconds. useFixedThresholds is true when it is 3500 or less,
            // and the same flag goes to the rater for every stat.
            boolean useFixedThresholds = overallStats.getAverageTime() <= 3500;
            for (Iterator iter = stats.iterator(); iter.hasNext();)
            {

                FretStats stat = (FretStats) iter.next();
                TroubleSpotRater.rateTroubleSpot(useFixedThresholds, stat, overallStats.getAverageTime());

                // The bands are tested from highest down, so the first match wins. An index of 4
                // fails ">= 5" and gets good, and anything below 2, including negatives, gets bad.
                if (stat.getIndex() >= 5)
                {
                    this.fretboardView.scrollToNote(new StringFretPosition(stat.getString(), stat.getFret()), this.getResources().getColor(R.color.excellent));
                }
                else if (stat.getIndex() >= 4)
                {
                    this.fretboardView.scrollToNote(new StringFretPosition(stat.getString(), stat.getFret()), this.getResources().getColor(R.color.good));
                }
                else if (stat.getIndex() >= 3)
                {
                    this.fretboardView.scrollToNote(new StringFretPosition(stat.getString(), stat.getFret()), this.getResources().getColor(R.color.fair));
                }
                else if (stat.getIndex() >= 2)
                {
                    this.fretboardView.scrollToNote(new StringFretPosition(stat.getString(), stat.getFret()), this.getResources().getColor(R.color.poor));
                }
                else
                {
                    this.fretboardView.scrollToNote(new StringFretPosition(stat.getString(), stat.getFret()), this.getResources().getColor(R.color.bad));
                }

                // Merge with stats already seen for this position, weighting the average time by question count
                FretStats existingStats = (FretStats) this.statsByFret.get(new StringFretPosition(stat.getString(), stat.getFret()));
                if (existingStats != null)
                {
                    // Combines the two averages weighted by question count. For example, an
                    // existing 2000 ms over 4 questions and a new 3000 ms over 1 give (8000 +
                    // 3000) / 5 = 2200 ms.
                    stat.setAvgTime((existingStats.getAvgTime() * existingStats.getNumQuestions() + stat.getAvgTime() * stat.getNumQuestions())
                            / (existingStats.getNumQuestions() + stat.getNumQuestions()));
                    stat.setNumQuestions(stat.getNumQuestions() + existingStats.getNumQuestions());
                    stat.setNumCorrect(stat.getNumCorrect() + existingStats.getNumCorrect());

                }

                // The merged row replaces the earlier entry. The colour above was chosen from this
                // row's own rating before merging, so a repeated position shows the colour of its
                // last row.
                this.statsByFret.put(new StringFretPosition(stat.getString(), stat.getFret()), stat);

            }
        }
        finally
        {
            try
            {
                // Any exception from close is swallowed, including when db is still null because
                // opening the database threw.
                db.close();
            }
            catch (Exception e)
            {

            }

        }

    }
}
