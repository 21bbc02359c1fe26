/*
 * Sleeps 500 ms on an AsyncTask background thread, then calls releaseNote on the view for its
 * note. That call runs off the UI thread. An interrupt only cuts the wait short.
 */
package com.norlelor.android.guitar;

import android.os.AsyncTask;

final class DelayedNoteTask extends AsyncTask {
	final NoteSelectionView view;
	final int delayMs;
	final Note note;
	
	DelayedNoteTask(final NoteSelectionView view, final Note note) {
		this.view = view;
		this.delayMs = 500;
		this.note = note;
	}
	
	private Void waitAndApply() {
		try {
			Thread.sleep(delayMs);
		} catch (final InterruptedException e) {}
		view.releaseNote(note);
		return null;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return waitAndApply();
	}
}
