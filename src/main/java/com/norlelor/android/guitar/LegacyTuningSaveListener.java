/*
 * Saves the legacy tuning editor's profile under the typed name, together with the editor's
 * current tuning, and then closes the editor.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norlelor.android.FileSaveException;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

final class LegacyTuningSaveListener implements View.OnClickListener {
    final TuningProfileEditor_old editor;

    LegacyTuningSaveListener(TuningProfileEditor_old tuningProfileEditor) {
		this.editor = tuningProfileEditor;
	}

	public final void onClick(View v) {
		// The lite version saves nothing and shows dialog 2 instead.
		if(BaseActivity.isLiteVersion()) {
			editor.showDialog(2);
		} else {
			EditText txtProfName = (EditText)editor.findViewById(R.id.EditTextProfileName);
			String strProfName = txtProfName.getText().toString();
			if(strProfName != null && strProfName.length() > 0) {
				editor.profile.setName(strProfName);
				// Name and tuning are written into the profile before saving, so a failed save
				// still leaves them changed on the in-memory profile.
				editor.profile.setTuning(editor.tuning);

				try {
					editor.saveTuning(editor.profile, true);
					// The editor finishes only when saveTuning returns without a
					// FileSaveException; otherwise a toast reports the error and the editor stays
					// open.
					editor.finish();
				} catch(FileSaveException ex) {
					Toast.makeText(editor.getApplicationContext(), "An error occurred trying to save "
							+ "the file: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(editor.getApplicationContext(), "You must enter a tuning name", 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
