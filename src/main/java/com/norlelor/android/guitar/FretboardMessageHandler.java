/*
 * Dialog button handler for the legacy tuning editor that does nothing, so pressing it only closes
 * the dialog.
 */
package com.norlelor.android.guitar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class FretboardMessageHandler extends Handler {
    final FretboardView fretboard;

    FretboardMessageHandler(FretboardView fretboard) {
		this.fretboard = fretboard;
	}

	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		// Handles messages posted for the fretboard view by reading an ACTION code and its
		// arguments from the message bundle; any other ACTION, including a missing one read as 0,
		// is ignored.
		switch(data.getInt("ACTION")) {
		case 1:
			// remove the mark at the given string and fret
			int string = data.getInt("STRING");
			int fret = data.getInt("FRET");
			// Removal matches by value, so it relies on StringFretPosition comparing string and
			// fret rather than identity.
			fretboard.noteMarks.remove(new StringFretPosition(string, fret));
			break;
		}
	}
}
