package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class CancelStatisticsDialogListener implements android.content.DialogInterface.OnClickListener {
	final Statistics statistics;

    CancelStatisticsDialogListener(Statistics statistics) {
		this.statistics = statistics;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// cancel() also fires any cancel listener set on the dialog.
		dialog.cancel();
	}
}
