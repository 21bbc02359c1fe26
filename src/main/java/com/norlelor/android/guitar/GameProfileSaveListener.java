/*
 * Saves the game profile being edited when its save button is pressed, after checking the name
 * field and the chosen fretboard positions.
 */
package com.norlelor.android.guitar;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norlelor.android.FileSaveException;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

final class GameProfileSaveListener implements View.OnClickListener {
    final GameProfileEditor editor;

    GameProfileSaveListener(GameProfileEditor gameProfileEditor) {
		this.editor = gameProfileEditor;
	}

	public final void onClick(View v) {
		// In the lite version nothing is saved, and the editor's dialog 2 is shown instead.
		if(BaseActivity.isLiteVersion()) {
			editor.showDialog(2);
		} else {
			EditText txtProfName = (EditText)editor.findViewById(R.id.EditTextProfileName);
			String strProfName = txtProfName.getText().toString();
			if(strProfName != null && strProfName.length() > 0) {
				// A profile with no selected positions is refused with a toast; the name is
				// applied only once both checks pass.
				if(editor.gameProfile.getPositions().size() > 0) {
					editor.gameProfile.setName(strProfName);
					try {
						BaseActivity.saveProfile(editor, editor.gameProfile, true);
						// The editor closes only after a successful save; on a FileSaveException
						// it stays open and shows the message so the user can retry.
						editor.finish();
					} catch(FileSaveException ex) {
						Toast.makeText(editor.getApplicationContext(), "An error occurred trying to save "
								+ "the file: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(editor.getApplicationContext(), 
							"You must select at least one note on the fretboard", 
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(editor.getApplicationContext(), "You must enter a profile name", 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
