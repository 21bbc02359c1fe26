package com.norlelor.android.guitar;

import android.os.Handler;
import android.os.Message;

/**
 * Only arg1 is read; what and obj are ignored. Quiz steps run on the thread this handler is bound
 * to.
 */
final class GameHandler extends Handler {
	final FretboardGame game;
	
	GameHandler(final FretboardGame game) {
		this.game = game;
	}
	
	@Override
	public final void handleMessage(final Message m) {
		// arg1 == 2 redraws the pending question, anything else moves on to the next question
		if (m.arg1 == 2) {
			FretboardGame.refreshQuestionDisplay(game);
		} else {
			game.fretboardView.clearNoteMarks();
			game.showCurrentQuestion();
		}
	}
}
