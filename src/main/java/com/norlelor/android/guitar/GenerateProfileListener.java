/*
 * Builds a new game profile from the ten fretboard positions that the stored statistics rate
 * worst. It loads the totals and the per-position stats from the app's SQLite database and scores
 * each position with TroubleSpotRater. It then sorts the positions by that score, takes the next
 * free "Trouble Spots N" name from the existing profile files and saves the profile.
 */
package com.norlelor.android.guitar;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.norlelor.android.FileSaveException;
import com.norlelor.android.guitar.profile.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class GenerateProfileListener implements android.content.DialogInterface.OnClickListener {
	final Statistics statistics;
	final Context context;

    GenerateProfileListener(Statistics statistics, Context context) {
		this.statistics = statistics;
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Log.i("RRGFTL", "Rename OK");
		SQLiteDatabase db = null;
		try {
			db = statistics.openOrCreateDatabase("rrguitarfretboardtrainer", 
					Context.MODE_PRIVATE, null);

			boolean useFixedThresholds = false;

			OverallStats totals = StatsDatabase.loadTotals(db);
			// With 3500 or fewer questions answered overall, timings are judged against fixed
			// limits; above that, they are judged against the overall average time.
			if(totals.getTotalQuestions() <= 3500) {
				useFixedThresholds = true;
			}

			List<FretStats> liststats = StatsDatabase.loadAllStats(db);
			// Ten positions are copied below, so fewer than ten stats rows stops here with a
			// message and no profile.
			if(liststats.size() < 10) {
				Toast.makeText(context, "Sorry, not enough statistics " + 
						"available to generate profile.", Toast.LENGTH_LONG).show();
			} else {
				for(FretStats stats : liststats) {
					TroubleSpotRater.rateTroubleSpot(useFixedThresholds, stats, totals.getAverageTime());
				}

				// An ascending score puts the weakest positions first, so the first ten taken
				// below are the worst ten.
				Collections.sort(liststats, new ProfileStatisticsComparator(this));

				// we want to find the highest numbered profile
				int maxProfileNum = 0;
				for(String filename : statistics.fileList()) {
					if(filename.endsWith(".profilenew") && 
							filename.startsWith("Trouble Spots")) {
						int extensionPos = filename.indexOf(".profilenew");
						// For "Trouble Spots 3.profilenew" the text between prefix and extension
						// is " 3", which is trimmed to 3; a name whose middle isn't a number is
						// logged and skipped.
						int startPos = "Trouble Spots".length();
						String profileNumStr = filename.substring(startPos, extensionPos);
						int profileNum;
						try {
							profileNum = Integer.parseInt(profileNumStr.trim());
							if(profileNum > maxProfileNum) {
								maxProfileNum = profileNum;
							}
						} catch(NumberFormatException ex) {
							Log.w("RRGFTL", "Couldn't get profile num from (" 
									+ filename + ") -- profileNumStr was " + profileNumStr);
						}
					}
				}

				// With no matching files the new profile is number 1.
				String profileNumStr = String.valueOf((maxProfileNum + 1));

				GameProfile gp = new GameProfile("Trouble Spots " + profileNumStr);
				List<StringFretPosition> listpos = new ArrayList<StringFretPosition>();
				for(int i = 0; i < 10; i++) {
					FretStats stats = liststats.get(i);
					StringFretPosition pos = new StringFretPosition(stats.getString(), 
							stats.getFret());
					listpos.add(pos);
				}
				gp.setPositions(listpos);
				BaseActivity.saveProfile(context, gp, true);
				Toast.makeText(context, "game profile " + gp.getName() + " created", 
						Toast.LENGTH_LONG).show();
			}
		} catch(FileSaveException ex) {
			Toast.makeText(statistics.getApplicationContext(), 
					"An error occurred trying to save the file: " + ex.getMessage(), 
					Toast.LENGTH_SHORT).show();
			Log.e("RRGFTL", "An error occurred trying to save the file: " + ex.getMessage(), ex);
		} finally {
			// Closing is attempted even after a failure, and any exception it throws is swallowed
			// so it cannot replace the outcome.
			try {
				db.close();
			} catch(Exception ignore) {
			}
		}
	}
}
