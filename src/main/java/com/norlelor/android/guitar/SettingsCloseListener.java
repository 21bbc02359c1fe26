/*
 * Closes the settings screen; the notation choice is already stored as soon as it is picked.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class SettingsCloseListener implements android.view.View.OnClickListener {
    final Settings settings;

    SettingsCloseListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View v) {
		settings.finish();
	}
}
