/*
 * Confirm handler that deletes every row of fretboardstats in the private rrguitarfretboardtrainer
 * database. It then restarts the Statistics screen with its own intent so the emptied data is
 * shown.
 */
package com.norlelor.android.guitar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

final class ResetStatsListener implements DialogInterface.OnClickListener {
	final Statistics statistics;
	
	ResetStatsListener(final Statistics statistics) {
		this.statistics = statistics;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Log.i("RRGFTL", "Reset stats OK");
		SQLiteDatabase db = null;
		try {
			db = statistics.openOrCreateDatabase("rrguitarfretboardtrainer", Context.MODE_PRIVATE, null);
			db.execSQL("delete from fretboardstats");
			// The intent is read before finish so the same screen can be started again.
			final Intent intent = statistics.getIntent();
			statistics.finish();
			statistics.startActivity(intent);
		} finally {
			// Any failure on close, including db still being null after a failed open, is ignored
			// here.
			try {db.close();} catch (final Exception e) {}
		}
	}
}
