/*
 * Lists the saved tunings, found as .tuningnew files, followed by three fixed rows (Create New
 * Tuning, Main Menu, Help), and lets the user edit, delete, rename or copy a tuning through a
 * context menu. The list is rebuilt from the file list on every resume. Dialogs 1 and 2 ask for a
 * new name for rename and copy, and dialog 3 shows HTML help read from a raw resource; it opens on
 * the first resume, as tracked by a boolean preference. Row clicks and dialog buttons go to
 * separate listener classes that are given this activity.
 */
package com.norlelor.android.guitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelor.android.guitar.profile.GameProfile;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

// explorer for game tunings/positions, using the same screen (layout).

public class ExplorerMenu extends BaseActivity {

	/**
	 * Text box of the name dialog last built; replaced each time dialog 1 or 2 is built and
	 * cleared before any dialog is shown.
	 */
	EditText nameInput;
	/**
	 * The adapter holds this same list, so it must be changed in place and never replaced.
	 */
	List tunings;
	ArrayAdapter adapter;
	/**
	 * Row chosen from the context menu; kept for rename and copy, cleared after edit and delete.
	 */
	String selectedName;

	/**
	 * Strips the suffix, e.g. Drop D.tuningnew becomes Drop D, then adds the three fixed rows so
	 * they always follow the tunings. notifyDataSetChanged is needed because the list is changed
	 * directly rather than through the adapter.
	 */
	final void refreshTunings () {
		tunings.clear();
		String[] allFiles = fileList();
		for (String file : allFiles) {
			if (file.endsWith(".tuningnew"))
				tunings.add(file.substring(0, file.length()-".tuningnew".length()));
		}
		tunings.add("Create New Tuning");
		tunings.add("Main Menu");
		tunings.add("Help");
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Deletes both the .tuningnew file and a .tuning file of the same name, then drops the row
	 * from the adapter without rescanning the files.
	 */
	public final void deleteTuning (String filename) {
		deleteFile(filename+".tuningnew");
		deleteFile(filename+".tuning");
		
		adapter.remove(filename);
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (RemoveAdsManager.isAdsRemoved())
        	setContentView(R.layout.gamemenunoads);
        else
        	setContentView(R.layout.gamemenu); // using same scroller in the menu.
        tunings = new ArrayList ();
        adapter = new ArrayAdapter<String> (this, R.layout.menu_item, tunings);
     	
        // The lookup below expects ListView01 in whichever of the two layouts was set.
        ListView lv = (ListView) findViewById(R.id.ListView01);
         
        lv.setAdapter(adapter);
        lv.setTextFilterEnabled(true); 
        lv.setOnItemClickListener(new ExplorerItemListener (this));
        // Registering is what gives list rows a long-press context menu.
        registerForContextMenu(lv); 
    }
    

	@Override
	public void onCreateContextMenu  ( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
	    super.onCreateContextMenu(menu, v, menuInfo);

	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    // Only real tunings get the edit/delete/rename/copy menu; the three fixed rows get none.
	    if (!"Create New Tuning".equals(adapter.getItem(info.position)) && !"Main Menu".equals(adapter.getItem(info.position)) && !"Help".equals(adapter.getItem(info.position))) {

		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.gameprofile_menu, menu);
	    }
	  }
    
	
	@Override
	protected Dialog onCreateDialog (int id) {
		Dialog retval = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		LayoutInflater layoutInflater = null;
		View layout = null;
		Context context = null;
		Dialog dialog = null;
		switch (id) {
		case 1:
		case 2:
			builder.setMessage("Enter new tuning name");
			builder.setCancelable(true);
			
			// showDialog builds each dialog once and reuses it; the other name dialog is removed,
			// so this field keeps the input of the one on screen.
			removeDialog(3 - id);
			nameInput = new EditText (this);
			nameInput.setSingleLine();
			nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			builder.setView(nameInput);
			// The dialog id is handed to the OK listener, so one dialog body serves both rename
			// (1) and copy (2).
			builder.setPositiveButton("OK", new ExplorerSaveListener (this, id));
			builder.setNegativeButton("Cancel", new ExplorerRefreshListener (this));
			retval = builder.create();
			break;
		case 3:
			layoutInflater = (LayoutInflater) getSystemService (LAYOUT_INFLATER_SERVICE);
			layout = layoutInflater.inflate(R.layout.help, (ViewGroup) findViewById(R.id.rootLayout));

			  BufferedReader bins = null;
			  InputStreamReader ins = null;
			  InputStream fis = null;
			  Spanned parsed = null;
			  try {
				  // Each line is joined back with a newline before Html.fromHtml parses the text;
				  // a read failure is ignored and leaves parsed null, so the help text shows
				  // empty.
				  fis = getResources().openRawResource (R.raw.explorerselectionhelp);
				  ins = new InputStreamReader (fis);
				  bins = new BufferedReader (ins);
				  StringBuffer buffer = new StringBuffer ();
				  String line = bins.readLine();
				  while (line != null) {
					buffer.append(line);
					buffer.append("\n");
					line = bins.readLine();
				  }
				  String textToFormat = buffer.toString();
				  parsed = Html.fromHtml(textToFormat);
			  }
			  catch (Exception e) { } 
			  finally {
				  // Each close is tried on its own, so a failed or null stream does not stop the
				  // others from closing.
				  try {bins.close();} catch (Exception e2) {}
				  try {ins.close();} catch (Exception e2) {}
				  try {fis.close();} catch (Exception e2) {}
			  }
			  
			  context = getApplicationContext();
			  dialog = new Dialog(context);
				dialog.setContentView(R.layout.help);
				dialog.setTitle("RR Fretboard Trainer Help");
				
				TextView tv = (TextView) layout.findViewById(R.id.helpTextView);
				tv.setText(parsed);
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				// The returned dialog is built from the inflated help layout, so it shows the text
				// and link handling set above.
				builder.setView(layout);
				builder.setPositiveButton("OK", new ExplorerDismissListener (this));
				
				retval = builder.create ();
			break;
		default:
			// Unknown ids fall through and return null.
			Log.e("RRGFTL", "unsupported dialog ID ("+id+") called in GameMenu");
		}
		return retval;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The long-pressed row becomes selectedName for every action; rename and copy leave it set
		// for their dialogs.
		selectedName = (String) adapter.getItem(info.position);
		switch (item.getItemId()) { 
		case R.id.edit: // edit
			// loadTuning can return null, and that null is then put in the intent extra as it is.
			GameProfile gameProfile = loadTuning (selectedName);
			selectedName = null;
			Intent intent = new Intent (getApplicationContext(), TuningProfileEditor.class);
			intent.putExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile", gameProfile);
			startActivity(intent);
			break;
		case R.id.delete: // delete
			Log.i("RRGFTL", "delete");
			deleteTuning (selectedName);
			selectedName = null;
			break;
		case R.id.rename: // rename
			showDialog (1);
			break;
		case R.id.copy: // copy
			showDialog (2);
			break;
		}
		// Returns true, marking the item handled even for ids that no case matched.
		return true;
	}
	


	@Override
	protected void onPrepareDialog (int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// showDialog reuses dialogs once built, so the name box is cleared each time one is shown;
		// before any name dialog exists the field is null.
		if (nameInput != null)
		nameInput.setText("");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		RemoveAdsManager.showAds (this);
		
		// Re-reading the files here shows changes made while another activity was in front.
		refreshTunings ();
		// The default of true shows help on the first resume; the flag is stored as false before
		// showing, so help appears only once.
		boolean firstRun = getBoolPref("EXPLORER_SELECT_FIRST_RUN", true);
		if (firstRun) {
			setBoolPref ("EXPLORER_SELECT_FIRST_RUN", false);
			showDialog (3);
		}
	}
}
