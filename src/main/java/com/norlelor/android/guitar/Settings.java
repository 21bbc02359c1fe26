/*
 * Shows the preference screen: four checkboxes, each written straight to a boolean preference when
 * toggled, and a spinner for how accidentals are shown. The layout file depends on whether the
 * display is wider than it is tall. onCreate fills accidentalIndexes from the choices array.
 * onResume uses it to turn the stored SHOW_FLATS_OR_SHARPS value (0, 1 or 2) into a spinner
 * position by looking up the matching label string. NotationSpinnerListener handles changes made
 * with the spinner.
 */
package com.norlelor.android.guitar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.util.HashMap;
import java.util.Map;

public class Settings extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    
	private Spinner accidentalSpinner;
	/**
	 * Maps label text to its position in the accidental choices array; filled once in onCreate.
	 */
	private final Map<String, Integer> accidentalIndexes = new HashMap<String, Integer>();
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (R.id.CheckBoxScrollingFretboard == buttonView.getId()) {
			setBoolPref("SCROLLING_FRETBOARD", isChecked);
		}
		else if (R.id.CheckBoxSound == buttonView.getId()) {
			setBoolPref("ENABLE_SOUND", isChecked);
		}
		else if (R.id.CheckBoxLefty == buttonView.getId()) {
			setBoolPref("LEFTY", isChecked);
		}
		else if (R.id.CheckBoxUnicode == buttonView.getId()) {
			setBoolPref("UNICODE", isChecked);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

        //landscape and portrait use different layouts, so choose the correct one here
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

		//if the display is in landscape mode...
        if (display.getHeight() < display.getWidth()) {
        	setContentView(R.layout.settings_landscape);
        }
        else {
        	setContentView(R.layout.settings_portrait);
        }		

        //set up the checkboxes
        
        final CheckBox scrollingFretboardCheckBox = (CheckBox)findViewById(R.id.CheckBoxScrollingFretboard);
        final CheckBox soundCheckBox = (CheckBox)findViewById(R.id.CheckBoxSound);
        final CheckBox leftyCheckBox = (CheckBox)findViewById(R.id.CheckBoxLefty);
        final CheckBox unicodeCheckBox = (CheckBox)findViewById(R.id.CheckBoxUnicode);
        // Each box is set from its stored value before its listener is attached, so setting up the
        // screen writes no preferences. Defaults: scrolling, sound and unicode on, left-handed
        // off.
        scrollingFretboardCheckBox.setChecked(getBoolPref("SCROLLING_FRETBOARD", true));
        scrollingFretboardCheckBox.setOnCheckedChangeListener(this);
        
        soundCheckBox.setChecked(getBoolPref("ENABLE_SOUND", true));
        soundCheckBox.setOnCheckedChangeListener(this);
        
        leftyCheckBox.setChecked(getBoolPref("LEFTY", false));
        leftyCheckBox.setOnCheckedChangeListener(this);
        
        unicodeCheckBox.setChecked(getBoolPref("UNICODE", true));
        unicodeCheckBox.setOnCheckedChangeListener(this);
        
        //set up the accidental spinner
        
        accidentalSpinner = (Spinner)findViewById(R.id.AccidentalTypeSpinner);
       	TypedArray names = getResources().obtainTypedArray(R.array.accidentaltype_choices_array);
        for (int i = 0; i < names.length(); i++) {
        	String s = names.getString(i);
        	accidentalIndexes.put(s, i);        	
        }
        // A TypedArray must be recycled once it has been read.
        names.recycle();
        ArrayAdapter<CharSequence> accidentalAdapter = ArrayAdapter.createFromResource(
                this, R.array.accidentaltype_choices_array, android.R.layout.simple_spinner_item);
        accidentalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accidentalSpinner.setAdapter(accidentalAdapter);
        accidentalSpinner.setOnItemSelectedListener(new NotationSpinnerListener(this, accidentalAdapter));
        
        ((Button)findViewById(R.id.ButtonDone)).setOnClickListener(new SettingsCloseListener(this));
        ((Button)findViewById(R.id.ButtonResetDefaultProfiles)).setOnClickListener(new SettingsClickListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//set the settings of all the buttons / spinners etc incase they
		//changed on the last visit to this page.
		int pref = getIntPref("SHOW_FLATS_OR_SHARPS", 0);
		// 2 selects the sharps entry, 1 the flats entry, and any other value the combined entry;
		// each lookup needs that string resource to appear verbatim in the choices array.
		switch (pref) {
		case 2:
			accidentalSpinner.setSelection(
					accidentalIndexes.get(
							getResources().getString(R.string.sharps)));
			break;
		case 1:
			accidentalSpinner.setSelection(
					accidentalIndexes.get(
							getResources().getString(R.string.flats)));
			break;
		default :
			accidentalSpinner.setSelection(
					accidentalIndexes.get(
							getResources().getString(R.string.sharpsAndFlats)));
			break;
		}
	}
}
