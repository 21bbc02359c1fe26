package com.norlelor.android.guitar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norlelor.android.guitar.profile.GameProfile;

final class GameItemListener implements AdapterView.OnItemClickListener
{
	final GameMenu game;
	
	GameItemListener(GameMenu menu)
	{
		this.game = menu;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		final String selected = (String) game.profileAdapter.getItem(position);
        
        // Fixed labels are checked first. Any other entry is taken as a profile name, so a profile
        // named like one of these labels runs the label's action instead.
        if ("Create New Game Profile".equals(selected))
        {
            final Intent intent = new Intent(game.getApplicationContext(), GameProfileEditor.class);
            game.startActivity(intent);
        }
        else if ("Main Menu".equals(selected))
        {
            game.finish();
        }
        else if ("Help".equals(selected))
        {
            game.showDialog(3);
        }
        else
        {
            final GameProfile profile = game.loadProfile(selected);
            if (profile == null)
            {
            	Toast.makeText(game.getApplicationContext(), "Profile (" + selected + ") could not be found!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                final Intent intent = new Intent(game.getApplicationContext(), FretboardGame.class);
                // Same extra key that ExplorerItemListener uses for a tuning.
                intent.putExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile", profile);
                game.startActivity(intent);
            }
        }
	}
}
