/*
 * Closes the tuning picker without setting a result, so the caller gets a cancelled result and no
 * tuning.
 */
package com.norlelor.android.guitar;

import android.view.View;

final class SetTuningCancelListener implements android.view.View.OnClickListener {
    final SetTuning tuningActivity;

    SetTuningCancelListener(SetTuning tuningActivity) {
		this.tuningActivity = tuningActivity;
	}

	public final void onClick(View v) {
		tuningActivity.finish();
	}
}
