/*
 * Edits a six-string tuning with six fixed spinners that all share one adapter built from the
 * allnotes_array resource. onCreate loads the GameProfile from the Intent or creates a new one,
 * and falls back to E-B-G-D-A-E when the tuning is missing or is not six notes. It also builds
 * noteIndexes, which maps each parsed Note to its position in that array. onResume uses the map to
 * select each spinner from tuning. onSaveInstanceState writes the name and tuning into the profile
 * and stores it with the editing and loaded flags, which onRestoreInstanceState reads back.
 */
package com.norlelor.android.guitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;
import com.norlelor.android.guitar.profile.GameProfile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class TuningProfileEditor_old extends BaseActivity {
	GameProfile profile;

	/**
	 * Spinner N shows tuning[N - 1], so spinner 1 is tuning[0].
	 */
	private Spinner stringSpinner1;
	private Spinner stringSpinner2;
	private Spinner stringSpinner3;
	private Spinner stringSpinner4;
	private Spinner stringSpinner5;
	private Spinner stringSpinner6;

	private boolean editingExistingProfile = false;

	/**
	 * Maps a Note to an Integer position in allnotes_array. onResume lookups need the notes in
	 * tuning to equal those produced by Note.parse.
	 */
	private final Map noteIndexes = new HashMap();

	/**
	 * False on a fresh start and true only after restoring, because onSaveInstanceState always
	 * saves true.
	 */
	private boolean loaded = false;

	Note[] tuning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuningprofileeditor);

		Button saveButton = (Button) findViewById(R.id.ButtonSave);
		saveButton.setOnClickListener(new LegacyTuningSaveListener(this));

		Button closeButton = (Button) findViewById(R.id.ButtonCancel);
		closeButton.setOnClickListener(new TuningCancelListener(this));

		Button helpButton = (Button) findViewById(R.id.buttonHelpTE);
		helpButton.setOnClickListener(new LegacyTuningHelpListener(this));

		// Show instructions for the first time this screen is used.
		if (getBoolPref("TE_FIRST_RUN", true)) {
			setBoolPref("TE_FIRST_RUN", false);
			showDialog(1);
		}

		EditText profileNameEditText = (EditText) findViewById(R.id.EditTextProfileName);
		if (profile == null) {
			if (getIntent() == null || getIntent().getExtras() == null ||
					getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile") == null ||
					!(getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile") instanceof GameProfile)) {

				profile = new GameProfile(profileNameEditText.getText().toString());
			} else {
				profile = (GameProfile) getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile");
				editingExistingProfile = true;
			}
		}

		tuning = profile.getTuning();
		// A tuning of any length other than 6 is logged and dropped. A 4-note tuning, for example,
		// is replaced by the default below.
		if (tuning != null && tuning.length != 6) {
			Log.e("RRGFTL", "TuningProfileEditor - Tuning passed to setTuning was != 6 notes! (" + profile.getTuning() + ")");
			tuning = null;
		}

		if (tuning == null) {
			// The standard guitar tuning listed from the first string: E at index 0, then B, G, D,
			// A, and E at index 5.
			tuning = new Note[]{
					Note.of(NoteLetter.E, Accidental.NATURAL),
					Note.of(NoteLetter.B, Accidental.NATURAL),
					Note.of(NoteLetter.G, Accidental.NATURAL),
					Note.of(NoteLetter.D, Accidental.NATURAL),
					Note.of(NoteLetter.A, Accidental.NATURAL),
					Note.of(NoteLetter.E, Accidental.NATURAL)};
		}

		profileNameEditText.setText(profile.getName());
		// An existing profile keeps its name, so the field is locked.
		if (editingExistingProfile) {
			profileNameEditText.setEnabled(false);
		}

		// A TypedArray must be recycled after use, which happens once every index is recorded.
		TypedArray allnotes = getResources().obtainTypedArray(R.array.allnotes_array);
		for (int i = 0; i < allnotes.length(); i++) {
			Note n = Note.parse(allnotes.getString(i));
			noteIndexes.put(n, i);
		}
		allnotes.recycle();

		// Built from the same array as noteIndexes, so the positions stored in the map are valid
		// spinner positions.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.allnotes_array, android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.stringSpinner1 = (Spinner) findViewById(R.id.spinner1);
		this.stringSpinner1.setAdapter(adapter);
		// Each listener gets its 1-based string number and the shared adapter.
		this.stringSpinner1
				.setOnItemSelectedListener(new LegacyTuningSpinnerListener(this, 1, adapter));

		stringSpinner2 = (Spinner) findViewById(R.id.spinner2);
		stringSpinner2.setAdapter(adapter);
		stringSpinner2
				.setOnItemSelectedListener(new LegacyTuningSpinnerListener(this, 2, adapter));

		stringSpinner3 = (Spinner) findViewById(R.id.spinner3);
		stringSpinner3.setAdapter(adapter);
		stringSpinner3
				.setOnItemSelectedListener(new LegacyTuningSpinnerListener(this, 3, adapter));

		// Apply the adapter to the spinner

		this.stringSpinner4 = (Spinner) findViewById(R.id.spinner4);
		stringSpinner4.setAdapter(adapter);
		stringSpinner4
				.setOnItemSelectedListener(new LegacyTuningSpinnerListener(this, 4, adapter));

		// Apply the adapter to the spinner
		stringSpinner5 = (Spinner) findViewById(R.id.spinner5);
		stringSpinner5.setAdapter(adapter);
		stringSpinner5
				.setOnItemSelectedListener(new LegacyTuningSpinnerListener(this, 5, adapter));

		// Apply the adapter to the spinner
		stringSpinner6 = (Spinner) findViewById(R.id.spinner6);
		stringSpinner6.setAdapter(adapter);

		stringSpinner6
				.setOnItemSelectedListener(new LegacyTuningSpinnerListener(this, 6, adapter));
	}

	/**
	 * The help dialog's OK; the help needs nothing more.
	 */
	final void confirmTuning() {
	}

	/**
	 * Suppresses deprecation warnings for the dialog APIs used here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Spanned helpText = null;
		InputStream resourceStream = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;
		TextView helpTextView;
		android.app.AlertDialog.Builder builder;
		Dialog helpDialog;
		Context context = getApplicationContext();
		View layout;
		LayoutInflater inflater;
		String line;
		StringBuffer buffer;

		switch (id) {
		// ID 1 is the help dialog, shown on first use of the screen or through the help button
		// listener.
		case 1:
			inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.help,
					(ViewGroup) findViewById(R.id.rootLayout));

			builder = new AlertDialog.Builder(this);

			try {
				resourceStream = this.getResources().openRawResource(
						R.raw.explorereditorhelp);
				inputReader = new InputStreamReader(resourceStream);
				bufferedReader = new BufferedReader(inputReader);

				buffer = new StringBuffer();
				line = bufferedReader.readLine();

				while (line != null) {
					buffer.append(line);
					buffer.append("\n");
					line = bufferedReader.readLine();
				}
				helpText = Html.fromHtml(buffer.toString());
			} catch (Exception e) {

			} finally {
				try {
					bufferedReader.close();
				} catch (Exception e) {
				}
				try {
					inputReader.close();
				} catch (Exception e) {
				}
				try {
					resourceStream.close();
				} catch (Exception e) {
				}
			}

			helpDialog = new Dialog(context);

			helpDialog.setContentView(R.layout.help);
			helpDialog.setTitle("RR Fretboard Trainer Help");

			helpTextView = (TextView) layout.findViewById(R.id.helpTextView);
			helpTextView.setText(helpText);
			helpTextView.setMovementMethod(LinkMovementMethod.getInstance());

			builder.setView(layout);
			// OK is routed through TuningEditorPositiveListener with this activity.
			builder.setPositiveButton("OK", new TuningEditorPositiveListener(this));
			dialog = builder.create();
			break;
		// ID 2 tells the user that editing is not supported, offering Purchase and Close.
		case 2:
			inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.lite,
					(ViewGroup) findViewById(R.id.rootLayout));

			builder = new AlertDialog.Builder(this);

			try {
				resourceStream = this.getResources().openRawResource(
						R.raw.liteversionediting);
				inputReader = new InputStreamReader(resourceStream);
				bufferedReader = new BufferedReader(inputReader);

				buffer = new StringBuffer();
				line = bufferedReader.readLine();

				while (line != null) {
					buffer.append(line);
					buffer.append("\n");
					line = bufferedReader.readLine();
				}
				helpText = Html.fromHtml(buffer.toString());
			} catch (Exception e) {

			} finally {
				try {
					bufferedReader.close();
				} catch (Exception e) {
				}
				try {
					inputReader.close();
				} catch (Exception e) {
				}
				try {
					resourceStream.close();
				} catch (Exception e) {
				}
			}

			helpDialog = new Dialog(context);

			helpDialog.setContentView(R.layout.lite);
			helpDialog.setTitle("Editing not supported");

			// The lite layout holds its text in contentTextView, not helpTextView.
			helpTextView = (TextView) layout.findViewById(R.id.contentTextView);
			helpTextView.setText(helpText);
			helpTextView.setMovementMethod(LinkMovementMethod.getInstance());

			builder.setView(layout);
			// Purchase is the positive button and Close the negative button, each with its own
			// listener.
			builder.setPositiveButton("Purchase", new TuningEditorNeutralListener(
					this));
			builder.setNegativeButton("Close", new EmptyTuningDialogListener(this));
			dialog = builder.create();
			break;

		default:
			Log.e("RRGFTL", "unsupported dialog ID (" + id
					+ ") called in TuningProfileEditor");
			break;
		}
		return dialog;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The restored profile replaces whatever onCreate loaded, and the tuning is taken from it.
		// That tuning is the array saved by onSaveInstanceState.
		profile = (GameProfile) savedInstanceState.getSerializable("gameProfile");
		tuning = profile.getTuning();

		editingExistingProfile = savedInstanceState
				.getBoolean("editingExistingProfile");

		loaded = savedInstanceState.getBoolean("loaded");
	}

	@Override
	public void onResume() {
		super.onResume();

		// The Integer cast and unboxing need each tuning note to be a key in noteIndexes.
		this.stringSpinner1.setSelection(((Integer) this.noteIndexes
				.get(tuning[0])).intValue());
		stringSpinner2.setSelection(((Integer) this.noteIndexes.get(tuning[1]))
				.intValue());
		stringSpinner3.setSelection(((Integer) this.noteIndexes.get(tuning[2]))
				.intValue());
		stringSpinner4.setSelection(((Integer) this.noteIndexes.get(tuning[3]))
				.intValue());
		stringSpinner5.setSelection(((Integer) this.noteIndexes.get(tuning[4]))
				.intValue());
		stringSpinner6.setSelection(((Integer) this.noteIndexes.get(tuning[5]))
				.intValue());

		// Shown only in test mode on a fresh start. After any save and restore, loaded is true, so
		// a recreated activity does not show it again.
		if (DebugFlags.testMode && !loaded) {
			showDialog(2);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The typed name is copied into the profile before saving, so a restored activity keeps
		// it.
		String name = ((EditText) findViewById(R.id.EditTextProfileName)).getText()
				.toString();
		profile.setName(name);
		profile.setTuning(tuning);
		outState.putSerializable("gameProfile", profile);

		outState.putBoolean("editingExistingProfile", editingExistingProfile);

		outState.putBoolean("loaded", true);
	}
}
