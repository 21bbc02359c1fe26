/*
 * Edits one game profile: the note positions picked on a fretboard, the quiz mode chosen in a
 * spinner, the tuning and, for a new profile, its name. onResume settles which profile is edited.
 * It takes the one restored from saved state if present, else the one passed in the launching
 * intent (with the name then locked), else a new one named from the name field. onResume then
 * redraws the marks, spinner and string count from that profile each time. Fretboard touches
 * arrive through onQuestionResult and toggle a position in the profile and its mark together,
 * keeping the two in step. A tuning returns through request code 1, and onSaveInstanceState stores
 * the profile, its typed name and both flags across recreation.
 */
package com.norlelor.android.guitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.norlelor.android.guitar.profile.GameProfile;
import com.norlelor.android.guitar.profile.QuizMode;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that allows a user to create or edit a game profile
 */
public class GameProfileEditor extends BaseActivity implements FretboardListener
{

	private FretboardView fretboardView;
	GameProfile gameProfile;
	/**
	 * True only when the profile arrived in the intent. It disables the name field and is carried
	 * through saved state.
	 */
	private boolean editingExistingProfile = false;
	/**
	 * Maps each label of questiontype_choices_array to its position and is filled in onCreate.
	 * onResume looks up the label for the profile's mode here to pick the spinner row.
	 */
	private final Map questionTypeIndices = new HashMap();
	/**
	 * False on a fresh start and true whenever the activity is rebuilt from saved state, which
	 * stops the test-mode dialog from reappearing.
	 */
	private boolean loaded = false;

	/**
	 * toggles the display of notes on the Fretboard as the user touches them
	 * 
	 * @param sfp String and Fret indicating what note was touched
	 */
	@Override
	public final void onQuestionResult(StringFretPosition sfp)
	{

		// Relies on StringFretPosition equality for contains and remove, so touching an already
		// marked spot unmarks it and each tap flips the state.
		if (gameProfile.getPositions().contains(sfp))
		{
			gameProfile.getPositions().remove(sfp);
			fretboardView.removeNoteMark(sfp);
		}
		else
		{
			gameProfile.getPositions().add(sfp);
			fretboardView.putNoteMark(sfp, this.getResources().getColor(R.color.fretHighlightSelectionCorrect));
		}
	}

	/**
	 * the lite dialog's Purchase button
	 */
	final void onDialogConfirmed()
	{
		openStorePage();
	}

	/**
	 * not used by the profile editor
	 */
	@Override
	public final void onTuningChanged(Note note)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case 1:
				if (resultCode == RESULT_OK)
				{
					// Copied element by element into a Note[], which works whether the extra's
					// array arrives typed as Note[] or as Object[].
					Object[] tuningResult = (Object[]) data
							.getSerializableExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile.TuningResult");
					Note[] tuning = new Note[tuningResult.length];

					for (int i = 0; i < tuning.length; i++)
					{
						tuning[i] = (Note) tuningResult[i];
					}

					// The activity result is delivered before onResume, so the string count set
					// there picks up the new tuning's length.
					gameProfile.setTuning(tuning);
				}
				break;
			default:
				Log.e("RRGFTL", "GameProfileEditor unsupported requestCode on activity result: " + requestCode);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameprofileeditor);

		fretboardView = (FretboardView) findViewById(R.id.FretboardView);
		fretboardView.addListener(this);

		Spinner spinner = (Spinner) findViewById(R.id.QuestionTypeSpinner);

		// A TypedArray has to be recycled after use, so its labels are copied into the map first.
		final TypedArray questionTypes = getResources().obtainTypedArray(R.array.questiontype_choices_array);
		for (int i = 0; i < questionTypes.length(); i++)
		{
			final String s = questionTypes.getString(i);
			questionTypeIndices.put(s, i);
		}
		questionTypes.recycle();

		// Built from the same array resource as questionTypeIndices, so spinner positions and the
		// map's indices agree.
		ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.questiontype_choices_array,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new IdentifyModeSpinnerListener(this, adapter));

		Button btn = (Button) findViewById(R.id.ButtonSave);
		btn.setOnClickListener(new GameProfileSaveListener(this));

		btn = (Button) findViewById(R.id.ButtonCancel);
		btn.setOnClickListener(new GameProfileCloseListener(this));

		btn = (Button) findViewById(R.id.ButtonTuning);
		btn.setOnClickListener(new GameProfileTuningClickListener(this));

		btn = (Button) findViewById(R.id.buttonHelpPE);

		btn.setOnClickListener(new ShowDialogListener(this));
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		Context context = getApplicationContext();

		switch (id)
		{
			// Notice that editing is unavailable, built from the lite layout filled with HTML from
			// a raw resource. onResume shows it only in test mode, before any recreation.
			case 2:
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				// The text view is looked up on this inflated layout because this is the view
				// handed to the builder.
				View layout = inflater.inflate(R.layout.lite, (ViewGroup) findViewById(R.id.rootLayout));
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				InputStream is = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				Spanned text = null;
				String line;

				try
				{
					is = this.getResources().openRawResource(R.raw.liteversionediting);
					isr = new InputStreamReader(is);
					br = new BufferedReader(isr);

					StringBuffer sb = new StringBuffer();

					line = br.readLine();
					while (line != null)
					{
						sb.append(line);
						sb.append("\n");
						line = br.readLine();
					}
					// HTML parsing turns each appended newline into a space, so the words at line
					// ends stay apart.
					text = Html.fromHtml(sb.toString());
				}
				catch (Exception e)
				{
				}
				finally
				{
					// Closed one by one, each in its own try, so one failing close does not skip
					// the rest.
					try
					{
						br.close();
					}
					catch (Exception e)
					{
					}
					try
					{
						isr.close();
					}
					catch (Exception e)
					{
					}
					try
					{
						is.close();
					}
					catch (Exception e)
					{
					}
				}

				Dialog lite = new Dialog(context);
				lite.setContentView(R.layout.lite);
				lite.setTitle("Editing not supported");

				TextView tv1 = (TextView) layout.findViewById(R.id.contentTextView);
				tv1.setText(text);
				// LinkMovementMethod makes links in the parsed HTML respond to taps.
				tv1.setMovementMethod(LinkMovementMethod.getInstance());

				builder.setView(layout);
				builder.setPositiveButton("Purchase", new DialogConfirmListener(this));
				builder.setNegativeButton("Close", new DialogCancelListener(this));
				dialog = builder.create();

				break;
			// Help text for this screen. onResume shows it once, on the first run.
			case 1:
				LayoutInflater helpInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				View helpLayout = helpInflater.inflate(R.layout.help, (ViewGroup) findViewById(R.id.rootLayout));
				AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);

				InputStream helpis = null;
				InputStreamReader helpisr = null;
				BufferedReader helpbr = null;
				Spanned helpText = null;
				String helpLine;

				try
				{
					helpis = this.getResources().openRawResource(R.raw.gameprofileeditorhelp);
					helpisr = new InputStreamReader(helpis);
					helpbr = new BufferedReader(helpisr);

					StringBuffer helpsb = new StringBuffer();

					helpLine = helpbr.readLine();
					while (helpLine != null)
					{
						helpsb.append(helpLine);
						helpsb.append("\n");
						helpLine = helpbr.readLine();
					}
					helpText = Html.fromHtml(helpsb.toString());
				}
				catch (Exception e)
				{
				}
				finally
				{
					try
					{
						helpbr.close();
					}
					catch (Exception e)
					{
					}
					try
					{
						helpisr.close();
					}
					catch (Exception e)
					{
					}
					try
					{
						helpis.close();
					}
					catch (Exception e)
					{
					}
				}

				Dialog helpContent = new Dialog(context);
				helpContent.setContentView(R.layout.help);
				helpContent.setTitle("RR Fretboard Trainer Help");

				TextView helpTV1 = (TextView) helpLayout.findViewById(R.id.helpTextView);
				helpTV1.setText(helpText);
				helpTV1.setMovementMethod(LinkMovementMethod.getInstance());

				helpBuilder.setView(helpLayout);
				helpBuilder.setPositiveButton("OK", new DialogDismissListener(this));
				dialog = helpBuilder.create();

				break;
			default:
				Log
						.e("RRGFTL", "GameProfileEditor unsupported dialog ID (" + id
								+ ") called in FretboardGame");
		}

		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate and before onResume, so gameProfile is already set and onResume
		// keeps it instead of rereading the intent.
		gameProfile = (GameProfile) savedInstanceState.getSerializable("gameProfile");
		editingExistingProfile = savedInstanceState.getBoolean("editingExistingProfile");
		loaded = savedInstanceState.getBoolean("loaded");
	}

	@Override
	public void onResume()
	{
		super.onResume();

		RemoveAdsManager.showAds(this);

		if (getBoolPref("GPE_FIRST_RUN", true))
		{
			setBoolPref("GPE_FIRST_RUN", false);
			this.showDialog(1);
		}

		EditText nameField = (EditText) findViewById(R.id.EditTextProfileName);

		if (gameProfile == null)
		{
			// Requires the extra to be both present and a GameProfile; anything else falls through
			// to a new profile.
			final boolean intentExists = getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile") != null
					&& getIntent().getExtras().get("com.norlelor.android.guitar.fretboardTrainer.GameProfile") instanceof GameProfile;

			if (intentExists)
			{
				gameProfile = (GameProfile) getIntent().getExtras().get(
						"com.norlelor.android.guitar.fretboardTrainer.GameProfile");
				editingExistingProfile = true;

			}
			else
			{
				// The new profile takes the field's current text as its name.
				gameProfile = new GameProfile(nameField.getText().toString());
			}
		}

		nameField.setText(gameProfile.getName());

		if (editingExistingProfile)
		{
			// A profile passed in for editing cannot be renamed here; renaming goes through the
			// profile list's rename dialog.
			nameField.setEnabled(false);
		}

		// Marks are cleared and redrawn from the profile on every resume, so they match its
		// positions after a recreation too.
		fretboardView.clearNoteMarks();

		for (StringFretPosition sfp : (List<StringFretPosition>) gameProfile.getPositions())
		{
			fretboardView.putNoteMark(sfp, this.getResources().getColor(R.color.fretHighlightSelectionCorrect));
		}

		Spinner mySpinner = (Spinner) findViewById(R.id.QuestionTypeSpinner);

		// A profile without a mode is given BOTH before the spinner is set, so the mode
		// comparisons below never see null.
		if (gameProfile.getMode() == null)
		{
			gameProfile.setMode(QuizMode.BOTH);
		}

		if (gameProfile.getMode().equals(QuizMode.BOTH))
		{
			// The unboxing needs the mode's label to be present in questionTypeIndices; if it is
			// missing, the lookup returns null and the cast throws.
			mySpinner.setSelection((Integer) questionTypeIndices
					.get(getResources().getString(R.string.identifyBoth)));
		}
		else if (gameProfile.getMode().equals(QuizMode.IDENTIFY_FRET))
		{
			mySpinner.setSelection((Integer) questionTypeIndices.get(getResources().getString(
					R.string.identifyFret)));
		}

		if (gameProfile.getMode().equals(QuizMode.IDENTIFY_NOTE))
		{
			mySpinner.setSelection((Integer) questionTypeIndices.get(getResources().getString(
					R.string.identifyNote)));
		}

		if (DebugFlags.testMode)
		{
			// loaded becomes true after any recreation, so in test mode the notice appears only on
			// the first showing of this instance.
			if (!loaded)
				showDialog(2);
		}

		// A tuning of six notes gives six strings. This runs on every resume, after any tuning
		// result has been applied.
		fretboardView.setStringCount(gameProfile.getTuning().length);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// The typed name is copied into the profile before saving; otherwise gameProfile keeps the
		// name it had when it was created.
		EditText nameField = (EditText) findViewById(R.id.EditTextProfileName);
		String name = nameField.getText().toString();

		gameProfile.setName(name);
		savedInstanceState.putSerializable("gameProfile", gameProfile);
		savedInstanceState.putBoolean("editingExistingProfile", editingExistingProfile);
		// Always saved as true, so any restored instance counts as loaded.
		savedInstanceState.putBoolean("loaded", true);

	}

}
