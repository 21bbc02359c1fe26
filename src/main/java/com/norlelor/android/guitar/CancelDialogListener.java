/*
 * Dialog click handler whose onClick does nothing. The Statistics reference it holds is never read
 * here.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final Statistics statistics;
	
	CancelDialogListener(final Statistics statistics) {
		this.statistics = statistics;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
	}
}
