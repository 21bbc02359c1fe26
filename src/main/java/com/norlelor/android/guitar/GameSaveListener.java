/*
 * Saves the game profile named by menu.pendingProfile under the name typed into the menu's name
 * field. It acts as a copy or a rename depending on mode. An empty name or a FileSaveException is
 * reported with a toast.
 */
package com.norlelor.android.guitar;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norlelor.android.FileSaveException;
import com.norlelor.android.guitar.profile.GameProfile;

final class GameSaveListener implements DialogInterface.OnClickListener {
    final GameMenu menu;
    /**
     * A value of 1 deletes the original profile after saving, which turns the copy into a rename;
     * other values keep the original.
     */
    final int mode;
    
    GameSaveListener(GameMenu menu, int mode) {
        this.menu = menu;
        this.mode = mode;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String newName = menu.nameInput.getText().toString();
        
        if (newName != null && newName.length() > 0) {
            try {
                final GameProfile copy = menu.loadProfile(menu.pendingProfile);
                copy.setName(newName);
                // Unlike the explorer listener, this saves through the static
                // BaseActivity.saveProfile with the menu passed as the first argument.
                BaseActivity.saveProfile(menu, copy, false);
                if (mode == 1) {
                    // This is reached only when the save did not throw, so a failed save leaves
                    // the original profile in place.
                    menu.deleteProfile(menu.pendingProfile);
                }
                
                menu.refreshProfiles();
            } catch (FileSaveException e) {
            	Toast.makeText(menu.getApplicationContext(), "An error occurred trying to save the file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
        	Toast.makeText(menu.getApplicationContext(), "You must enter a profile name", Toast.LENGTH_SHORT).show();
        }
        
        // Runs after success, after an empty name and after a caught failure alike, so the list
        // always reflects storage after the click.
        menu.refreshProfiles();
    }
}
