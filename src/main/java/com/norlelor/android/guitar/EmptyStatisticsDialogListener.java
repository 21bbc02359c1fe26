/*
 * Dialog button handler that cancels its dialog, so any cancel handling registered on that dialog
 * also runs.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class EmptyStatisticsDialogListener implements android.content.DialogInterface.OnClickListener {
	final Statistics statistics;

    EmptyStatisticsDialogListener(Statistics statistics) {
		this.statistics = statistics;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
