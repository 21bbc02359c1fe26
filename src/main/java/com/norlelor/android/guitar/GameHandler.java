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
		// arg1 == 2 restarts the quiz, anything else moves on to the next question
		if (m.arg1 == 2) {
			FretboardGame.restartQuiz(game);
		} else {
			game.fretboardView.nextQuestion();
			game.showCurrentQuestion();
		}
	}
}
