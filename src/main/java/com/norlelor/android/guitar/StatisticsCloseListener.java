/*
 * Click handler that finishes the Statistics activity it was built with, closing that screen.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class StatisticsCloseListener implements View.OnClickListener {
	final Statistics statistics;
	
	StatisticsCloseListener(final Statistics statistics) {
		this.statistics = statistics;
	}
	
	@Override
	public final void onClick(View v) {
		statistics.finish();
	}
}
