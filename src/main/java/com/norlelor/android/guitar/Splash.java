/*
 * Runs the startup screen. onCreate sets up billing and creates the stats and preference tables if
 * they are absent. It then copies the old SharedPreferences store into BaseActivity's preferences
 * once, creates a SplashHandler and starts SplashLoadTask. A touch clears splashActive, and
 * pausing finishes the activity. convertOldProfiles turns serialized GameProfile files into saved
 * profiles or tunings through loadOldProfile, and onCreateDialog builds the unlicensed dialog for
 * id 2.
 */
package com.norlelor.android.guitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;
import com.norlelor.android.guitar.profile.GameProfile;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.Random;

public class Splash extends BaseActivity
{

	private boolean splashActive = true;
	long minDelayMs = 1000L;
	long maxDelayMs = 5000L;
	Handler handler;
	boolean paused = false;
	
    private boolean ready = true;
    private boolean busy = false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RemoveAdsManager.initBilling(this);
  	 	
		SQLiteDatabase db = null;
		try {
			db = openOrCreateDatabase("rrguitarfretboardtrainer", MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS fretboardstats (stringnum NUMBER, tuning VARCHAR, fretnum NUMBER, numquestions NUMBER, numcorrect NUMBER, avgtime NUMBER);");
			db.execSQL("CREATE TABLE IF NOT EXISTS prefsdata (key VARCHAR, value VARCHAR)");

		} finally {
			// Closing is wrapped so that a null db, left when opening throws, cannot raise a
			// second exception from the finally block.
			try {
				db.close();
			} catch (Exception ignore) {
			}
		}

		setContentView(R.layout.splash);
		
		// The sharedPrefsConverted flag makes the copy run once; once it is set, later starts skip
		// this block.
		if (getBoolPref("sharedPrefsConverted", false) == false) {
			SharedPreferences prefs = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
			Map<String, ?> allPrefs = prefs.getAll();
			for(String key : allPrefs.keySet()) {
			    Object value = allPrefs.get(key);
			    // Only String, Boolean and Integer values are copied; other types such as Long or
			    // Float are logged and left behind.
			    if (value instanceof String) {
			    	setStringPref(key, (String)value);
			    }
			    else if (value instanceof Boolean) {
			    	setBoolPref(key, (Boolean)value);
			    }
			    else if (value instanceof Integer) {
			    	setIntPref(key, (Integer)value);
			    }
			    else {
			    	Log.w("RRGFTL","couldn't convert shared preference ("+key+"="+value+") type was "+value.getClass());
			    }
			}
			
			setBoolPref("sharedPrefsConverted", true);
		}
		
		paused = false;
		handler = new SplashHandler(this);
		new SplashLoadTask(this).execute((Void)null);
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		splashActive = false;
		return true;		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		
		switch (id) {
		
		// The dialog cannot be dismissed with back, so the user must choose Purchase or Exit.
		case 2: //application not licensed
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        
			builder.setTitle("Application Not Licensed");
	        builder.setCancelable(false);
			builder.setMessage(getResources().getString(R.string.unlicensed));
			
			builder.setPositiveButton("Purchase", new SplashRetryListener(this));
			
			builder.setNegativeButton("Exit", new SplashExitListener(this));
			
			dialog = builder.create();
			break;
		default : 
			Log.e("RRGFTL", "unsupported dialog ID ("+id+") called in Menu");
			dialog = null;
			break;
		}
		return dialog;
	}
	
	protected final void convertOldProfiles() {
		Log.i("RRGFTL", "convertOldProfiles called");
		// Set only in test mode, so the default profiles are reset only after a test-mode
		// deletion.
		boolean foundOld = false;
		String files[] = fileList();
		for (String s : files) {
			try {
				Log.d("RRGFTL", "converting game profile ("+s+")");
				// Files with any other ending are left alone.
				if (s.endsWith(".profile") || s.endsWith(".tuning")) {
					if (DebugFlags.testMode) {
						foundOld = true;
						deleteFile(s);
					}							
					else {
						// loadOldProfile returns null on failure, so serialize() throws and the
						// catch below deletes the file.
						GameProfile profile = loadOldProfile(s);
						Log.i("RRGFTL", "converted game profile ("+profile.serialize()+")");
					}
				}
			} catch (Exception e) {
				Log.e("RRGFTL", "Exception converting old profile: "+s, e);
				deleteFile(s);
			}
		}

		//if we deleted old profiles, reset the default profiles
		if (foundOld) {
			resetDefaultProfiles();
		}
	}
	
	//loads an old profile (serialized java object) and saves it again as a profile or tuning
	private GameProfile loadOldProfile(final String path) {
		
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		GameProfile profile = null;
		
		try {
			fis = openFileInput(path);
			ois = new ObjectInputStream(fis);
			profile = (GameProfile)ois.readObject(); 
			Log.d("RRGFTL", "loaded game profile (" + profile.serialize() + ")");
			// The ending decides between saving as a profile or as a tuning; the old file is
			// deleted only after that save returns.
			if (path.endsWith(".profile")) {
				saveProfile(this, profile, true);
			}
			else if (path.endsWith(".tuning")) {
				saveTuning(profile, true);
			}
			
			//delete the old profile once it has been converted
			deleteFile(path);
			
		} catch (Exception e) {
			Log.e("RRGFTL", "Exception converting old profile: "+path, e);
		} finally {
			try {
				ois.close();
			} catch (Exception ignore) {
			}
			
			try {
				fis.close();
			} catch (Exception ignore) {
			}			
		}
		
		// If reading succeeds but saving throws, the profile is still returned and the old file is
		// kept.
		return profile;
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		// Leaving the screen in any way ends it, so navigating back does not show the splash
		// again.
		finish();
	}
	
	private static final Random random = new Random();
	private static byte[] salt = new byte[20];
	static {
		// The salt gets new random bytes once per class load, so it differs between process
		// starts.
		random.nextBytes(salt);
	}
}
