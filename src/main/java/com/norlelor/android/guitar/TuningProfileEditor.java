/*
 * Lets the user name a game profile and set its tuning, with one note spinner per string and a
 * spinner choosing 4 to 10 strings. The tuning list is the shared state. onCreate fills it from a
 * GameProfile passed in the Intent or from Fretboard.openTuning, and onRestoreInstanceState
 * replaces it with the saved Note array. onResume then rebuilds the note names, the adapter and
 * the spinner rows from it. Per-string changes, string-count changes and saving are handled by
 * listener objects given this activity.
 */
package com.norlelor.android.guitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;
import com.norlelor.android.guitar.profile.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TuningProfileEditor extends BaseActivity {
	/**
	 * Offered string counts. A position in this array is the string-count spinner's position, so 6
	 * strings is position 2.
	 */
	protected static final Integer[] stringCounts = {4, 5, 6, 7, 8, 9, 10};
	
	GameProfile profile;

	/**
	 * True only when the profile came from the Intent, which disables editing of the name field.
	 */
	private boolean editingExistingProfile = false;

    /**
     * Entry 0 is labelled "String 1". Its size sets the string count and the number of spinner
     * rows.
     */
    protected List<Note> tuning;
    protected List<String> noteNames;
    /**
     * One adapter shared by every string spinner. It is built in onResume, so rebuildTuningWidgets
     * needs onResume to have run first.
     */
    protected ArrayAdapter noteAdapter;
    
    protected Spinner stringCountSpinner;


	/**
	 * Read from the UNICODE preference on each resume. When false, sharp and flat signs are shown
	 * as "#" and "b".
	 */
	private boolean useUnicodeSharps = true;

    
    /**
     * Removes all rows and creates one label and spinner row per tuning entry. noteNames and
     * noteAdapter must already be set.
     */
    public final void rebuildTuningWidgets() {
        LinearLayout container = (LinearLayout) findViewById(R.id.tuningWidgetsContainer);
        
        container.removeAllViews();
        
        for(int stringIndex = 0; stringIndex < tuning.size(); stringIndex++) {
            LinearLayout currentLayout = new LinearLayout(this);
            currentLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            TextView stringLabel = new TextView(this);
            stringLabel.setText("String " + (stringIndex+1) + ": ");
            currentLayout.addView(stringLabel);
            
            Spinner stringSpinner = new Spinner(this);
            stringSpinner.setAdapter(this.noteAdapter);
            // The listener gets the zero-based index, while the label shows index + 1.
            stringSpinner.setOnItemSelectedListener(new TuningNoteSpinnerListener(this, stringIndex));
            currentLayout.addView(stringSpinner);
            
            Note currentNote = tuning.get(stringIndex);
            
            // Both names are mapped to ASCII before comparing, so "F♯" in the tuning matches "F#"
            // in the list whichever display form is chosen. With no match, the first option is
            // selected. The loop does not break, so the last match wins.
            int bestOption = 0;
            for(int i = 0; i<noteNames.size(); i++) {
                if(currentNote.toString().replace("\u266f", "#").replace("\u266d", "b").equals(noteNames.get(i).replace("\u266f", "#").replace("\u266d", "b"))) {
                    bestOption = i;
                }
            }
            
            stringSpinner.setSelection(bestOption);
            
            container.addView(currentLayout);
        }
    }
    
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuningprofileeditor);

		Button saveButton = (Button) findViewById(R.id.ButtonSave);
		saveButton.setOnClickListener(new TuningSaveListener(this));

		Button closeButton = (Button) findViewById(R.id.ButtonCancel);
		closeButton.setOnClickListener(new TuningEditorCloseListener(this));

		Button helpButton = (Button) findViewById(R.id.buttonHelpTE);
		helpButton.setOnClickListener(new TuningEditorShowDialogListener(this));

		// Show instructions for the first time this screen is used.
		if (getBoolPref("TE_FIRST_RUN", true)) {
			// The flag is cleared before the dialog opens, so the help appears automatically only
			// on the first visit.
			setBoolPref("TE_FIRST_RUN", false);
			showDialog(1);
		}

		EditText profileNameEditText = (EditText) findViewById(R.id.EditTextProfileName);
		if (profile == null) {
			// Any missing link in the chain, or an extra that is not a GameProfile, leads to a new
			// profile named from the field's current text.
			if (getIntent() == null || getIntent().getExtras() == null ||
					getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile") == null ||
					!(getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile") instanceof GameProfile)) {

				profile = new GameProfile(profileNameEditText.getText().toString());
			} else {
				profile = (GameProfile) getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile");

				// Copying into a new ArrayList means edits to the list do not change the
				// collection returned by the profile.
				tuning = new ArrayList();
				for(Note note : profile.getTuning()) {
				    tuning.add(note);
				}
				
				editingExistingProfile = true;
			}
		}


		profileNameEditText.setText(profile.getName());

		if (editingExistingProfile) {
			profileNameEditText.setEnabled(false);
		}

		// A new profile, or an existing one with an empty tuning, starts from
		// Fretboard.openTuning.
		if (this.tuning == null || this.tuning.size() == 0) {
            this.tuning = new ArrayList();
            for(Note note : Fretboard.openTuning) {
                tuning.add(note);
            }
		}

        this.stringCountSpinner = (Spinner) findViewById(R.id.numStringsSpinner);
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.spinnersmall, stringCounts);
        this.stringCountSpinner.setAdapter(adapter);
        this.stringCountSpinner.setOnItemSelectedListener(new TuningStringCountListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The help HTML goes into the inflated help layout. LinkMovementMethod makes its links
		// clickable.
		case 1:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.help, (ViewGroup) findViewById(R.id.rootLayout));
			Spanned helpText = null;
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.explorereditorhelp)));
				StringBuffer buffer = new StringBuffer();
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					buffer.append(line).append("\n");
				}
				helpText = Html.fromHtml(buffer.toString());
			} catch (Exception e) {
			} finally {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			TextView helpTextView = (TextView) layout.findViewById(R.id.helpTextView);
			helpTextView.setText(helpText);
			helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			// The OK button has no listener, so clicking it only dismisses the dialog.
			builder.setPositiveButton("OK", null);
			dialog = builder.create();
			break;
		default:
			Log.e("RRGFTL", "unsupported dialog ID (" + id + ") called in TuningProfileEditor");
		}
		return dialog;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    
	    // This runs after onCreate and before onResume, so it overrides the tuning loaded in
	    // onCreate, and the rows and string count built in onResume reflect the saved list.
	    this.tuning = new ArrayList();
	    for(Note note : (Note[]) savedInstanceState.getSerializable("tuning")){
	        this.tuning.add(note);
	        
	    }
	    
	}
	
    @Override
    public void onResume() {
        super.onResume();
        
        int selectedIndex = -1;
        // The loop stops at the first count equal to the tuning size, so 6 strings gives 2. A size
        // outside 4–10 leaves -1.
        for(int i = 0; i < stringCounts.length && selectedIndex < 0; i++) {
            if(this.tuning.size() == stringCounts[i]) {
                selectedIndex = i;
            }
        }
        this.stringCountSpinner.setSelection(selectedIndex, true);
        
        // The preference is read on each resume, so a change made elsewhere applies when the user
        // returns.
        this.useUnicodeSharps = BaseActivity.readBoolPref(this.getBaseContext(), "UNICODE", true);
        
        this.noteNames = new ArrayList();
        for(Note note : (Collection<Note>) Note.allNotes()) {
            String noteName = note.toString();
            if(!this.useUnicodeSharps) {
                noteName = noteName.replace("\u266f", "#");
                noteName = noteName.replace("\u266d", "b");
            }
            noteNames.add(noteName);
        }
        
        this.noteAdapter = new ArrayAdapter(this,
                R.layout.spinnersmall, noteNames);

        this.rebuildTuningWidgets();
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // The list is stored as a Note array, the form onRestoreInstanceState reads back.
        outState.putSerializable("tuning", this.tuning.toArray(new Note[]{}));
    }
}
