/*
 * Click handler that calls Settings.resetDefaultProfiles each time the view is clicked.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	final Settings settings;
	
	SettingsClickListener(final Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void onClick(View v) {
		settings.resetDefaultProfiles();
	}
}
