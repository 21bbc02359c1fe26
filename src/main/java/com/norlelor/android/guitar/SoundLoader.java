/*
 * Runs on its own thread and queues one raw sound resource per note into the game's sound pool. It
 * then records each returned sound id in game.soundIds under the note's text key. The table covers
 * every semitone from D2 up to E6, 51 notes in all. The game can then look up a note's sound by
 * key.
 */
package com.norlelor.android.guitar;

import android.util.Log;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.util.HashMap;
import java.util.Map;

final class SoundLoader extends Thread
{
	final FretboardGame game;
	
	SoundLoader(FretboardGame game)
	{
		this.game = game;
	}
	
	@Override
	public final void run()
    {
        Log.e("RRGFTL", "Setting up sound map");
        // Keys are a letter, an "s" for sharp and an octave number, with no flat spellings, so a
        // caller must look up a flat note under its sharp name; for example, B flat 3 is found
        // only as "As3".
        final Map<String, Integer> resourceNames = new HashMap<String, Integer>();
        resourceNames.put("D2", R.raw.d2);
        resourceNames.put("Ds2", R.raw.ds2);
        resourceNames.put("E2", R.raw.e2);
        resourceNames.put("F2", R.raw.f2);
        resourceNames.put("Fs2", R.raw.fs2);
        resourceNames.put("G2", R.raw.g2);
        resourceNames.put("Gs2", R.raw.gs2);
        resourceNames.put("A2", R.raw.a2);
        resourceNames.put("As2", R.raw.as2);
        resourceNames.put("B2", R.raw.b2);
        resourceNames.put("C3", R.raw.c3);
        resourceNames.put("Cs3", R.raw.cs3);
        resourceNames.put("D3", R.raw.d3);
        resourceNames.put("Ds3", R.raw.ds3);
        resourceNames.put("E3", R.raw.e3);
        resourceNames.put("F3", R.raw.f3);
        resourceNames.put("Fs3", R.raw.fs3);
        resourceNames.put("G3", R.raw.g3);
        resourceNames.put("Gs3", R.raw.gs3);
        resourceNames.put("A3", R.raw.a3);
        resourceNames.put("As3", R.raw.as3);
        resourceNames.put("B3", R.raw.b3);
        resourceNames.put("C4", R.raw.c4);
        resourceNames.put("Cs4", R.raw.cs4);
        resourceNames.put("D4", R.raw.d4);
        resourceNames.put("Ds4", R.raw.ds4);
        resourceNames.put("E4", R.raw.e4);
        resourceNames.put("F4", R.raw.f4);
        resourceNames.put("Fs4", R.raw.fs4);
        resourceNames.put("G4", R.raw.g4);
        resourceNames.put("Gs4", R.raw.gs4);
        resourceNames.put("A4", R.raw.a4);
        resourceNames.put("As4", R.raw.as4);
        resourceNames.put("B4", R.raw.b4);
        resourceNames.put("C5", R.raw.c5);
        resourceNames.put("Cs5", R.raw.cs5);
        resourceNames.put("D5", R.raw.d5);
        resourceNames.put("Ds5", R.raw.ds5);
        resourceNames.put("E5", R.raw.e5);
        resourceNames.put("F5", R.raw.f5);
        resourceNames.put("Fs5", R.raw.fs5);
        resourceNames.put("G5", R.raw.g5);
        resourceNames.put("Gs5", R.raw.gs5);
        resourceNames.put("A5", R.raw.a5);
        resourceNames.put("As5", R.raw.as5);
        resourceNames.put("B5", R.raw.b5);
        resourceNames.put("C6", R.raw.c6);
        resourceNames.put("Cs6", R.raw.cs6);
        resourceNames.put("D6", R.raw.d6);
        resourceNames.put("Ds6", R.raw.ds6);
        resourceNames.put("E6", R.raw.e6);

        // HashMap iteration order is unspecified, so sounds are queued in no fixed order; each
        // load uses priority 1.
        for (final String key : resourceNames.keySet())
        {
            final int soundId = game.soundPool.load(game, resourceNames.get(key), 1);
            // Entries appear in game.soundIds one by one as this loop runs, so a key may still be
            // missing while the thread is working.
            game.soundIds.put(key, soundId);
        }
        Log.e("RRGFTL", "Finished setting up sound map");
    }
}
