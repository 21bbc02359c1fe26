/*
 * Routes a tap on a game menu row by the row's text. The three fixed labels open the profile
 * editor, close the menu, or show dialog 3. Any other text is treated as a profile name. That name
 * is loaded through the menu and passed to FretboardGame.
 */
package com.norlelor.android.guitar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norlelor.android.guitar.profile.GameProfile;

final class GameItemListener implements AdapterView.OnItemClickListener
{
	final GameMenu menu;
	
	GameItemListener(GameMenu menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The label is read from the menu's profileAdapter, so the fixed-label checks depend on
		// that adapter's strings matching these literals exactly.
		final String selected = (String) menu.profileAdapter.getItem(position);
        
        if ("Create New Game Profile".equals(selected))
        {
            final Intent intent = new Intent(menu.getApplicationContext(), GameProfileEditor.class);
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
            // Every label that is not one of the three fixed ones ends up here, so a profile named
            // like a fixed label would trigger that label's action instead.
            final GameProfile profile = menu.loadProfile(selected);
            if (profile == null)
            {
            	Toast.makeText(menu.getApplicationContext(), "Profile (" + selected + ") could not be found!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                final Intent intent = new Intent(menu.getApplicationContext(), FretboardGame.class);
                // Uses the same extra key as ExplorerItemListener, so FretboardGame receives a
                // profile the same way from either menu.
                intent.putExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile", profile);
                menu.startActivity(intent);
            }
        }
	}
}
