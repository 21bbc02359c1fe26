/*
 * Builds a plain-text report once, in onCreate, from the same SQLite database the graphical tab
 * reads. Overall totals come first, then one tab-indented summary line per fret row. A header line
 * is emitted whenever the string and note change from the previous row. Because the report is
 * built only in onCreate, onResume only shows ads and does not refresh the text.
 */
package com.norlelor.android.guitar;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the overall totals and the per-fret statistics, grouped by string,
 * as scrollable text.
 */
public class StatisticsRaw extends BaseActivity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (RemoveAdsManager.isAdsRemoved()) {
            setContentView(R.layout.stats_rawnoads);
        } else {
            setContentView(R.layout.stats_raw);
        }

        TextView text = (TextView) this.findViewById(R.id.statsTextView);

        // Prints one decimal with optional integer digits. 0.8333 * 100 gives "83.3" and 0.5 gives
        // ".5", with no leading zero.
        DecimalFormat percentFormat = new DecimalFormat("######.0");

        SQLiteDatabase db = null;
        try {
            db = this.openOrCreateDatabase("rrguitarfretboardtrainer", MODE_PRIVATE, null);
            OverallStats overallStats = StatsDatabase.loadTotals(db);
            List stats = StatsDatabase.loadAllStats(db);

            StringBuffer output = new StringBuffer();

            // With no fret rows, only the placeholder is shown and the totals are skipped.
            if (stats.size() <= 0) {
                output.append("No statistics available");
            } else {
                output.append("Total time: " + overallStats.getTotalTime() + " minutes\n");
                output.append("Total questions: " + overallStats.getTotalQuestions() + '\n');
                // The float cast avoids integer division. With 5 correct out of 6, integer
                // division would give 0 instead of 83.3%.
                String totalCorrectPercentage = percentFormat.format(((float) overallStats.getTotalCorrect() / overallStats.getTotalQuestions()) * 100F);

                output.append("Total answered correctly: " + overallStats.getTotalCorrect() + " (" + totalCorrectPercentage + "%)\n");
                // The average is stored in milliseconds, so 2500 becomes "2.5s".
                output.append("Average time per question: " + percentFormat.format(overallStats.getAverageTime() / 1000F) + "s\n\n");

                // Starting from an empty header guarantees that the first row prints its header.
                // If rows for one string are not adjacent, that string's header is printed again.
                String lastHeader = "";
                for (Iterator iter = stats.iterator(); iter.hasNext();) {

                    FretStats stat = (FretStats) iter.next();
                    String currentHeader = "String " + stat.getString() + " (" + stat.getNote() + ")";
                    if (!lastHeader.equals(currentHeader)) {
                        output.append(currentHeader + "\n");
                        lastHeader = currentHeader;
                    }
                    output.append("\t" + stat.fretSummary() + "\n");
                }
            }

            text.setText(output.toString());
            // ScrollingMovementMethod lets the TextView scroll its own text.
            text.setMovementMethod(new ScrollingMovementMethod());
        } finally {
            try {
                db.close();
            } catch (Exception e2) {

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        RemoveAdsManager.showAds(this);

    }
}
