/*
 * Saves the tuning profile under the typed name, together with the editor's current string notes,
 * and then closes the editor.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norlelor.android.FileSaveException;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

final class TuningSaveListener implements android.view.View.OnClickListener {
	final TuningProfileEditor editor;

	TuningSaveListener(TuningProfileEditor tuningProfileEditor) {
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
				// The note list is copied into an array, so later edits to the list do not change
				// the saved profile's tuning.
				editor.profile.setTuning(editor.tuning.toArray(new Note[0]));

				try {
					editor.saveTuning(editor.profile, true);
					// The editor finishes only when saveTuning returns without a
					// FileSaveException; otherwise a toast reports the error and the editor stays
					// open for another try.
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
