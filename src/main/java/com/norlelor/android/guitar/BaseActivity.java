/*
 * Gives every activity helpers for three kinds of stored data: key/value preferences kept as text
 * rows in a private SQLite database, game profiles kept as private files ending in .profilenew,
 * and tunings kept as files ending in .tuningnew. The typed preference getters and setters turn
 * values into strings and pass them to one reader and one writer, which open and close the
 * database on each call. Profiles and tunings share the GameProfile serialize/parse format and
 * differ only in file suffix. rebuildDefaultProfiles creates any missing default files, and the
 * reset methods delete defaults first so that they are rebuilt.
 */
package com.norlelor.android.guitar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norlelor.android.FileSaveException;
import com.norlelor.android.guitar.profile.GameProfile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// A base for all activities, so that they are aware of any custom settings
public class BaseActivity extends android.app.Activity {

	/**
	 * The default goes down as a string, so a missing key hands it back unchanged; a stored value
	 * that is not a base-10 integer makes parseInt throw NumberFormatException to the caller.
	 */
	protected static int readIntPref (Context context, String key, int defaultVal) {
		String stringVal = readStringPref (context, key, String.valueOf (defaultVal));
		return Integer.parseInt (stringVal);
	}
	
	/**
	 * Writes profile.serialize() to a private file named after the profile, e.g. a profile named
	 * Frets 0-5 goes to Frets 0-5.profilenew. With overwrite an existing file is deleted first;
	 * without it a FileSaveException is thrown, and any other failure is wrapped in a
	 * FileSaveException, so callers see one exception type.
	 */
	public static void saveProfile (Context context, GameProfile profile, boolean overwrite) {
		String filename = profile.getName ()+".profilenew";
		FileOutputStream fos = null;
		try {
			if (Arrays.asList(context.fileList()).contains(filename)) {
				if (overwrite)
					context.deleteFile(filename);
				else
					throw new FileSaveException ("File ("+filename+") already exists!  Choose a different filename");
			}
			fos =  context.openFileOutput(filename, android.content.Context.MODE_PRIVATE);
			fos.write(profile.serialize().getBytes());
		} catch (FileSaveException fse) {
			// Rethrown as it is, so the general handler below does not wrap the already-exists
			// message in a second exception.
			throw fse;
		} catch (Exception e) {
			throw new FileSaveException ("Could not save file", e);
		} finally {
			try {
				// fos is still null if the existence check threw, and the close then throws a
				// NullPointerException. That exception is swallowed here.
				fos.close();
			} catch (Exception e2) {
				// nothing to be done here.
			}
		}
	}
	
	/**
	 * Replaces the value for key by deleting any row with that key and then inserting a new one,
	 * so a key has one row after a write; both values are bound as parameters. Errors from opening
	 * or running SQL reach the caller once the database is closed.
	 */
	private static void writePref (Context context, String key, String val) {
		
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("rrguitarfretboardtrainer", android.content.Context.MODE_PRIVATE, null);
			
			db.execSQL ("delete from prefsdata where key = ?", new String[] {key});
			db.execSQL ("insert into prefsdata (key, value) values (?,?)", new String[] {key, val});

		} finally {
			try {
				// db is still null if opening failed; the NullPointerException from close is
				// swallowed, so the original error is the one that propagates.
				db.close();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * parseBoolean yields true only for a case-insensitive "true", so any other stored text reads
	 * as false instead of throwing.
	 */
	protected static boolean readBoolPref (Context context, String key, boolean defaultVal) {
		String stringVal =readStringPref (context,key, String.valueOf (defaultVal));
		return Boolean.parseBoolean (stringVal);
	}
	
	/**
	 * Returns the stored text, or defaultVal when StatsDatabase.loadPref returns null. Being
	 * static synchronized, only one read runs at a time across all activities, and the database is
	 * opened, and created if absent, on each call.
	 */
	private synchronized static String readStringPref (Context context, String key, String defaultVal) {
		String retval = defaultVal;
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("rrguitarfretboardtrainer", android.content.Context.MODE_PRIVATE, null);
			String val = StatsDatabase.loadPref (db, key);
			if (val != null)
				retval = val;
		} finally {
			try {
				db.close();
			} catch (Exception e) {}
		}
		return retval;
	}
	

	protected static boolean isLiteVersion () {
		return DebugFlags.testMode;
	}
	
	private boolean isMarketAvailable(){
		boolean available = false;
		if(DebugFlags.debugEnabled)
			return false;
		PackageManager pm = this.getPackageManager();
		String strUri = "market://details?id=" + this.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(strUri));
		int res = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
		if (res > 0)
			available = true;
		
		return available;
	}

	
	/**
	 * rebuildDefaultProfiles only writes files that are missing, so deleting the defaults here
	 * first is what makes it write fresh copies.
	 */
	protected final void resetDefaultProfiles () {
		
		deleteFile("String 1 All Frets.profilenew");
		deleteFile("Full Fretboard.profilenew");
		deleteFile("Frets 0-5.profilenew");
		deleteFile("Standard EBGDAE.tuningnew");
		deleteFile("Drop D.tuningnew");
		
		rebuildDefaultProfiles ();
	}
	
	
	protected final void setIntPref (String key, int val) {
		writePref (this, key, String.valueOf (val));
	}
	
	protected final void setStringPref (String key, String val) {
		writePref (this, key, val);
	}
	
	protected final void setBoolPref (String key, boolean val) {
		writePref (this, key, String.valueOf (val));
	}
	
	protected final int getIntPref (String key, int defaultVal) {
		return readIntPref (this, key, defaultVal);
	}
	
	/**
	 * Reads the file filename + .profilenew into a buffer sized by available() and parses it. Any
	 * failure, including a missing file or a parse error, is logged and gives null, so callers
	 * must handle a null profile.
	 */
	public final GameProfile loadProfile (String filename) {
		GameProfile retval = null;
		
		FileInputStream fis = null;
		try {
			try {
				fis = openFileInput(filename+".profilenew");
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				retval = GameProfile.parse(new String (buffer));
			} catch (Exception e) {
				Log.e("RRGFTL", "Exception loading game profile ("+filename+")", e);
			}
		} finally {
			try {
				fis.close();
			} catch (Exception e) {}
		}
		return retval;
	}

	/**
	 * The file list is read once at the start, and each default is built only if its file is not
	 * in that list. Test mode writes the one-string profile in place of the full-fretboard one.
	 */
	protected final void rebuildDefaultProfiles () {
		try {
			List<String> contents = Arrays.asList(fileList());
			
			if (DebugFlags.testMode) {
				if (!contents.contains("String 1 All Frets.profilenew")) {
					GameProfile gp = new GameProfile ("String 1 All Frets");
					List<StringFretPosition> positionList = new ArrayList<StringFretPosition> ();
					
					// Frets 0 to 12 on string 1 give 13 positions.
					for (int i=0; i < 13; i++)
						positionList.add(new StringFretPosition (1, i));
					gp.setPositions (positionList);
					saveProfile(this, gp, true);
				} 
			} else {
				if (!contents.contains("Full Fretboard.profilenew")) {
					GameProfile gp = new GameProfile ("Full Fretboard");
					List<StringFretPosition> positionList = new ArrayList<StringFretPosition> ();
					
					// Strings 1 to 6 times frets 0 to 12 give 6 x 13 = 78 positions.
					for (int i=1; i < 7; i++)
						for (int j=0; j < 13; j++)
							positionList.add(new StringFretPosition (i, j));
					gp.setPositions (positionList);
					saveProfile(this, gp, true);
				} 
			}
			
			if (!contents.contains("Frets 0-5.profilenew")) {
				GameProfile gp = new GameProfile ("Frets 0-5");
				List<StringFretPosition> positionList = new ArrayList<StringFretPosition> ();
				
				// Strings 1 to 6 times frets 0 to 5 give 6 x 6 = 36 positions.
				for (int i=1; i < 7; i++)
					for (int j=0; j < 6; j++)
						positionList.add(new StringFretPosition (i, j));
				gp.setPositions (positionList);
				saveProfile(this, gp, true);
			} 
			
			if (!contents.contains("Standard EBGDAE.tuningnew")) {
				GameProfile gp = new GameProfile ("Standard EBGDAE");
				List<StringFretPosition> positionList = new ArrayList<StringFretPosition> ();
				// Tunings carry an empty position list; the note array is what they store.
				gp.setPositions (positionList);
				gp.setTuning(new Note[] {Note.of(NoteLetter.E, Accidental.NATURAL),Note.of(NoteLetter.B, Accidental.NATURAL),Note.of(NoteLetter.G, Accidental.NATURAL), Note.of(NoteLetter.D, Accidental.NATURAL), Note.of(NoteLetter.A, Accidental.NATURAL), Note.of(NoteLetter.E, Accidental.NATURAL)});
				saveTuning (gp, true);
			} 
			
			if (!contents.contains("Drop D.tuningnew")) {
				GameProfile gp = new GameProfile ("Drop D");
				List<StringFretPosition> positionList = new ArrayList<StringFretPosition> ();
				gp.setPositions (positionList);
				// Same order as the standard tuning above, with only the last entry changed from E
				// to D.
				gp.setTuning(new Note[] {Note.of(NoteLetter.E, Accidental.NATURAL),Note.of(NoteLetter.B, Accidental.NATURAL),Note.of(NoteLetter.G, Accidental.NATURAL), Note.of(NoteLetter.D, Accidental.NATURAL), Note.of(NoteLetter.A, Accidental.NATURAL), Note.of(NoteLetter.D, Accidental.NATURAL)});
				saveTuning (gp, true);
			}
		} catch (Exception e) {
			// A failure in any step, including a FileSaveException from a save, is logged and
			// skips the defaults after it.
			Log.e("RRGFTL", "exception rebuilding default profiles", e);
		}
	}
	
	

	/**
	 * Same flow and exceptions as saveProfile, with the .tuningnew suffix and this activity as the
	 * context.
	 */
	public final void saveTuning (GameProfile profile, boolean overwrite) {
		String filename = profile.getName ()+".tuningnew";
		FileOutputStream fos = null;
		try {
			if (Arrays.asList(fileList()).contains(filename)) {
				if (overwrite)
					deleteFile(filename);
				else
					throw new FileSaveException ("File ("+filename+") already exists!  Choose a different filename");
			}
			fos =  openFileOutput(filename, android.content.Context.MODE_PRIVATE);
			fos.write(profile.serialize().getBytes());
		} catch (FileSaveException fse) {
			throw fse;
		} catch (Exception e) {
			throw new FileSaveException ("Could not save file", e);
		} finally {
			try {
				fos.close();
			} catch (Exception e2) {
				// nothing to be done here.
			}
		}
	}

	protected final boolean getBoolPref (String key, boolean defaultVal) {
		return readBoolPref (this, key, defaultVal);
	}

	/**
	 * Mirrors loadProfile for .tuningnew files and returns null on any failure.
	 */
	public final GameProfile loadTuning (String filename) {
		GameProfile retval = null;
		
		FileInputStream fis = null;
		try {
			try {
				fis = openFileInput(filename+".tuningnew");
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				retval = GameProfile.parse(new String (buffer));
			} catch (Exception e) {
				Log.e("RRGFTL", "Exception loading tuning ("+filename+")", e);
			}
		} finally {
			try {
				fis.close();
			} catch (Exception e) {}
		}
		return retval;
	}

	protected final String getStoreUrl () {
		final String storeUrl;
		if(isMarketAvailable())
			storeUrl = "market://details?id=" + this.getPackageName();
		else
			storeUrl = "http://www.amazon.com/gp/mas/dl/android?p="+this.getPackageName();
		return storeUrl;
	}
	
	/**
	 * Unlike getStoreUrl, both links name a fixed package id rather than the running package.
	 */
	protected final void openStorePage (){

		final String storeUrl;
		if(isMarketAvailable())
			storeUrl = "market://details?id="+"com.norlelor.android.guitar.guitarfretboardtrainer";
		else
			storeUrl = "http://www.amazon.com/gp/mas/dl/android?p="+"com.norlelor.android.guitar.guitarfretboardtrainer";
		Uri marketUri = Uri.parse (storeUrl);

		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(marketIntent);
	}

	/**
	 * Only the two tuning files are deleted, but the rebuild also creates any profile files that
	 * are missing.
	 */
	protected final void resetDefaultTunings () {
		deleteFile("Standard EBGDAE.tuningnew");
		deleteFile("Drop D.tuningnew");
		
		rebuildDefaultProfiles ();
	}
}
