/*
 * Routes a tap on an explorer menu row by the row's text. The three fixed labels open the tuning
 * editor, close the menu, or show dialog 3. Any other text is treated as a tuning name. That name
 * is loaded through the menu and handed to FretboardGame.
 */
package com.norlelor.android.guitar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norlelor.android.guitar.profile.GameProfile;

final class ExplorerItemListener implements AdapterView.OnItemClickListener
{
	final ExplorerMenu menu;
	
	ExplorerItemListener(ExplorerMenu menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The label comes from the menu's adapter, so these checks work only while the adapter's
		// item strings match the literals below exactly.
		final String selected = (String) menu.adapter.getItem(position);
        
        if ("Create New Tuning".equals(selected))
        {
            final Intent intent = new Intent(menu.getApplicationContext(), TuningProfileEditor.class);
            menu.startActivity(intent);
        }
        else if ("Main Menu".equals(selected))
        {
            menu.finish();
        }
        else if ("Help".equals(selected))
        {
            menu.showDialog(3);
        }
        else
        {
            // Reached for every label that is not one of the three fixed ones, so a tuning named
            // the same as a fixed label could never be opened from here.
            final GameProfile profile = menu.loadTuning(selected);
            if (profile == null)
            {
            	Toast.makeText(menu.getApplicationContext(), "Tuning (" + selected + ") could not be found!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                final Intent intent = new Intent(menu.getApplicationContext(), FretboardGame.class);
                // The game gets the whole loaded profile as an intent extra under this key;
                // GameItemListener uses the same key, so FretboardGame reads both menus' choices
                // the same way.
                intent.putExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile", profile);
                menu.startActivity(intent);
            }
        }
	}
}
