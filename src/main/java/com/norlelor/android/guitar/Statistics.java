/*
 * Hosts two tabs, one running StatisticsRaw and one running StatisticsGraphical, each started
 * inside the TabHost by its own Intent. It wires the reset, generate, help and exit buttons to
 * listener objects built with this activity. onCreateDialog builds three dialogs by ID: 0 confirms
 * a statistics reset, 1 offers to generate a game profile from trouble spots, and 2 shows help
 * text read from a raw HTML resource. The dialog button listeners also receive this activity.
 */
package com.norlelor.android.guitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Button;
import android.widget.TabHost;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Tabbed statistics screen holding the raw and graphical views, with buttons
 * to reset statistics, generate a profile, show help and exit.
 */
public class Statistics extends TabActivity
{


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set first so that getTabHost and the findViewById calls below find this
        // layout's TabHost and buttons.
        setContentView(R.layout.statistics);

        TabHost tabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec; // Reusable TabSpec for each tab
        Intent intent; // Reusable Intent for each tab

        // Create an Intent to launch an Activity for the tab
        intent = new Intent().setClass(this, StatisticsRaw.class);

        spec = tabHost.newTabSpec("Raw").setContent(intent).setIndicator("Raw");
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, StatisticsGraphical.class);
        // The first argument is the tab's tag inside the TabHost and the indicator is the label
        // shown to the user, so this tab's tag "Graphical" differs from its label "Graphic".
        spec = tabHost.newTabSpec("Graphical").setContent(intent).setIndicator("Graphic");
        tabHost.addTab(spec);

        Button resetButton = (Button) findViewById(R.id.buttonReset);
        // Each button listener is constructed with this activity as its context.
        resetButton.setOnClickListener(new StatsDialog0Listener(this));

        Button genButton = (Button) findViewById(R.id.buttonGenerate);
        genButton.setOnClickListener(new StatsDialog1Listener(this));

        Button helpButton = (Button) findViewById(R.id.buttonHelp);
        helpButton.setOnClickListener(new StatsDialog2Listener(this));


        Button closeButton = (Button) findViewById(R.id.buttonExit);
        closeButton.setOnClickListener(new StatisticsCloseListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        android.app.AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);

        // The cases are listed as 0, 2, 1. Order does not matter because each case ends in a
        // break.
        switch (id)
        {
        case 0:
            builder.setMessage("Reset statistics?");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new ResetStatsListener(this));
            builder.setNegativeButton("Cancel", new CancelDialogListener(this));
            dialog = builder.create();
            break;
        case 2:
            // helpText stays null if opening or reading the resource throws, because the catch is
            // empty. The dialog is then built without a message.
            Spanned helpText = null;
            InputStream resourceStream = null;
            InputStreamReader inputReader = null;
            BufferedReader bufferedReader = null;
            try
            {
                resourceStream = this.getResources().openRawResource(R.raw.statisticshelp);
                inputReader = new InputStreamReader(resourceStream);
                bufferedReader = new BufferedReader(inputReader);

                String line;
                StringBuffer buffer = new StringBuffer();
                line = bufferedReader.readLine();

                // readLine strips line terminators, so a newline is appended after each line to
                // keep the last word of one line from joining the first word of the next.
                while (line != null)
                {
                    buffer.append(line);
                    buffer.append("\n");
                    line = bufferedReader.readLine();
                }
                helpText = Html.fromHtml(buffer.toString());
            }
            catch (Exception e)
            {

            }
            finally
            {
                // Each close has its own try. A failure, or a null reference when an earlier step
                // threw before that reader was built, therefore does not skip the remaining
                // closes.
                try
                {
                    bufferedReader.close();
                }
                catch (Exception e)
                {
                }
                try
                {
                    inputReader.close();
                }
                catch (Exception e)
                {
                }
                try
                {
                    resourceStream.close();
                }
                catch (Exception e)
                {
                }
            }
            builder.setMessage(helpText);
            // The help dialog has only a "close" button and no cancel button.
            builder.setPositiveButton("close", new CancelStatisticsDialogListener(this));

            dialog = builder.create();
            break;
        case 1:
            builder.setMessage("Generate a game profile from your top 10 trouble spots?");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new GenerateProfileListener(this, this));
            builder.setNegativeButton("Cancel", new EmptyStatisticsDialogListener(this));
            dialog = builder.create();
            break;
        default:
            // Unknown IDs are logged under the app's "RRGFTL" tag and produce no dialog.
            Log.i("RRGFTL", "unsupported dialog ID (" + id + ") called in Statistics");
            break;
        }
        return dialog;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
