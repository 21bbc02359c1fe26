/*
 * Stores the note-naming choice from the settings spinner as an integer preference.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

final class NotationSpinnerListener implements AdapterView.OnItemSelectedListener {
	final Settings settings;
    final ArrayAdapter adapter;

    NotationSpinnerListener(Settings settings, ArrayAdapter adapter) {
		this.settings = settings;
		this.adapter = adapter;
	}

    public final void onItemSelected(AdapterView parent, View v, int position, long id) {
		String val = (String)adapter.getItem(position);
		// The label is compared case-insensitively with the sharps and flats string resources.
		// Sharps stores 2, flats stores 1 and any other label stores 0 under SHOW_FLATS_OR_SHARPS,
		// so readers of that preference must use the same codes.
		if(settings.getResources().getString(R.string.sharps).equalsIgnoreCase(val)) {
			settings.setIntPref("SHOW_FLATS_OR_SHARPS", 2);
		} else if(settings.getResources().getString(R.string.flats).equalsIgnoreCase(val)) {
			settings.setIntPref("SHOW_FLATS_OR_SHARPS", 1);
		} else {
			settings.setIntPref("SHOW_FLATS_OR_SHARPS", 0);
		}
	}

	public final void onNothingSelected(AdapterView parent) {
		// Do nothing.
    }
}
