/*
 * Returns the picked tuning to the activity that opened the tuning screen and then closes the
 * screen.
 */
package com.norlelor.android.guitar;

import android.app.Activity;
import android.view.View;

import java.io.Serializable;

final class SetTuningDoneListener implements android.view.View.OnClickListener {
    final SetTuning tuningActivity;

    SetTuningDoneListener(SetTuning tuningActivity) {
		this.tuningActivity = tuningActivity;
	}

	public final void onClick(View v) {
		// The launching intent is reused as the result, so the extras it arrived with travel back
		// along with the Note array under the TuningResult key.
		tuningActivity.getIntent().putExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile.TuningResult",
				(Serializable)tuningActivity.tuning.toArray(new Note[0]));
		tuningActivity.setResult(Activity.RESULT_OK, tuningActivity.getIntent());
		tuningActivity.finish();
	}
}
