/*
 * Lets the user edit a tuning, a list of Notes with one spinner per string. onCreate takes the
 * tuning from the intent extra or falls back to Fretboard.openTuning. onRestoreInstanceState,
 * which runs after onCreate, replaces it with the saved array. onResume then selects the matching
 * string count and builds the note-name list and its adapter according to the UNICODE preference.
 * Only after that does it call populateTuningWidgets, which needs both. Each string spinner's
 * listener receives this activity and that string's index.
 */
package com.norlelor.android.guitar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SetTuning extends Activity {
	
	protected static final Integer stringCounts[] = new Integer[] { 4, 5, 6, 7, 8, 9, 10 };
	protected Spinner numStringsSpinner;
	protected ArrayAdapter<String> tuningAdapter;
	protected List<Note> tuning;
	protected List<String> tuningNames; 
	private boolean unicodeNames = true;
	
	/**
	 * Rebuilds the string rows from scratch, so calling it again after the tuning changes leaves
	 * exactly one row per string.
	 */
	public final void populateTuningWidgets() {
		LinearLayout tuningContainer = (LinearLayout)findViewById(R.id.tuningWidgetsContainer);
		tuningContainer.removeAllViews();
		for (int i = 0; i < tuning.size(); i++) {
			LinearLayout row = new LinearLayout(SetTuning.this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView stringNum = new TextView(SetTuning.this);
			stringNum.setText("String " + (i + 1) + ": ");
			row.addView(stringNum);
			Spinner tuningSpinner = new Spinner(SetTuning.this);
			tuningSpinner.setAdapter(tuningAdapter);
			tuningSpinner.setOnItemSelectedListener(new TuningSpinnerListener(this, i));

			row.addView(tuningSpinner);

			Note n = tuning.get(i);
			int defaultIndex = 0;
			// Names are compared with accidentals turned to ASCII, so the match works whether or
			// not unicode names are on; the last match wins, and index 0 is kept when none
			// matches.
			for (int j = 0; j < tuningNames.size(); j++) {
				if (n.toString().replace("\u266f", "#").replace("\u266d","b").equals(tuningNames.get(j).replace("\u266f", "#").replace("\u266d","b"))) {
					defaultIndex = j;
				}
			}
			tuningSpinner.setSelection(defaultIndex);
			
			tuningContainer.addView(row);								
		}
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuning);
        
		((Button)findViewById(R.id.buttondone)).setOnClickListener(new SetTuningDoneListener(this));
		((Button)findViewById(R.id.buttoncancel)).setOnClickListener(new SetTuningCancelListener(this));

		//get the tuning passed in with the intent, if any
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile.Tuning") != null) {
        	// The extra is read as an Object array and each element is cast to Note.
        	Object o[] = (Object[])getIntent().getSerializableExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile.Tuning");
    		tuning = new ArrayList<Note>();
    		for (int i = 0; i < o.length; i++) {
    			tuning.add((Note)o[i]);
    		}
        }

        if (tuning == null) { //fall back to the default tuning
    		tuning = new ArrayList<Note>();
        	for (Note n : Fretboard.openTuning) {
        		tuning.add(n);
        	}
        }

        numStringsSpinner = (Spinner)findViewById(R.id.numStringsSpinner);
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, R.layout.spinnersmall, stringCounts); 
		numStringsSpinner.setAdapter(adapter);
		numStringsSpinner.setOnItemSelectedListener(new StringCountSpinnerListener(this));
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
		tuning = new ArrayList<Note>();
    	Note o[] = (Note[])savedInstanceState.getSerializable("tuning");
    	for (Note n : o) {
    		tuning.add(n);
    	}
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
    	//set the default number of strings
    	int defaultIndex = -1;
    	// The loop stops at the first string count equal to the tuning size; a six-string tuning
    	// selects index 2.
    	for (int i = 0; i < stringCounts.length && defaultIndex < 0; i++) {
    		if (tuning.size() == stringCounts[i]) {
				defaultIndex = i;
			}
    	}
		numStringsSpinner.setSelection(defaultIndex, true);
    	
		unicodeNames = BaseActivity.readBoolPref(getBaseContext(), "UNICODE", true);
    	tuningNames = new ArrayList<String>();
    	// Name positions follow the order of Note.allNotes, which is also the order of the
    	// adapter's items.
    	for (Note n : (Collection<Note>) Note.allNotes()) {
    		String name = n.toString();
    		if (unicodeNames == false) {
        		name = name.replace("\u266f", "#").replace("\u266d","b");
    		}
    		tuningNames.add(name);
    	}
    	tuningAdapter = new ArrayAdapter<String>(this, R.layout.spinnersmall, tuningNames);
 
    	populateTuningWidgets();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	// Stored as a Note array, the type onRestoreInstanceState casts it back to.
    	savedInstanceState.putSerializable("tuning", tuning.toArray(new Note[]{}));
    }
}
