/*
 * Click handler that asks the Statistics activity to show its managed dialog with id 2.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class StatsDialog2Listener implements View.OnClickListener {
	final Statistics statistics;
	
	StatsDialog2Listener(final Statistics statistics) {
		this.statistics = statistics;
	}
	
	@Override
	public final void onClick(View v) {
		statistics.showDialog(2);
	}
}
