/*
 * Lists the game profiles stored as private files ending in .profilenew, followed by three fixed
 * entries, and lets a long press on a profile row edit, delete, rename or copy it. The rows live
 * in the profiles list, which backs profileAdapter, and refreshProfiles rebuilds that list in
 * place on every resume. A context action first records the pressed row's name in pendingProfile.
 * Rename and copy then open name dialog 1 or 2, which share the nameInput box. On the first resume
 * ever, a help dialog read from a raw HTML resource appears once.
 */
package com.norlelor.android.guitar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norlelor.android.guitar.profile.GameProfile;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity allowing a user to select one of the available game profiles or to view
 * then edit it.
 */
public class GameMenu extends BaseActivity
{

	/**
	 * Backing list of profileAdapter: user profile names first, then the three fixed labels.
	 * Changes made to it directly reach the screen only after notifyDataSetChanged.
	 */
	List profiles;
	ArrayAdapter profileAdapter;

	/**
	 * Name of the row chosen from the context menu. It is cleared after edit and delete but left
	 * set for rename and copy while the name dialog is open.
	 */
	String pendingProfile;

	/**
	 * Replaced each time dialog 1 or 2 is created. Only one of them exists at a time, so it always
	 * holds the box of the name dialog on screen.
	 */
	EditText nameInput;

	/**
	 * called from onResume and updates the list of displayed profiles
	 */
	final void refreshProfiles()
	{
		// Emptied first so that repeated resumes don't duplicate rows. The fixed entries are
		// appended after the loop, so they always sit below every profile.
		profiles.clear();
		for (String file : this.fileList())
		{
			if (file.endsWith(".profilenew"))
			{
				// Strips the 11-character suffix, so a stored file "Drop D.profilenew" becomes the
				// row "Drop D". Files with any other ending are skipped.
				profiles.add(file.substring(0, file.length() - 11));
			}
		}
		profiles.add("Create New Game Profile");
		profiles.add("Main Menu");
		profiles.add("Help");

		// Needed because the list was changed directly rather than through the adapter.
		profileAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the stored file, then removes the first adapter row equal to the name, which also
	 * refreshes the list view.
	 */
	public final void deleteProfile(final String profileName)
	{
		deleteFile(profileName + ".profilenew");
		profileAdapter.remove(profileName);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (RemoveAdsManager.isAdsRemoved())
			{
			setContentView(R.layout.gamemenunoads);
			}
		else
			{
			setContentView(R.layout.gamemenu);
			}

		// This list object is kept for the activity's whole life. refreshProfiles only clears and
		// refills it, so the adapter never needs replacing.
		profiles = new ArrayList();
		profileAdapter = new ArrayAdapter(this, R.layout.menu_item, profiles);
		ListView listView = (ListView) findViewById(R.id.ListView01);
		listView.setAdapter(profileAdapter);

		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new GameItemListener(this));
		// Registering makes a long press on any row call onCreateContextMenu.
		this.registerForContextMenu(listView);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast holds because the menu is registered on a ListView, whose long press supplies
		// an AdapterContextMenuInfo carrying the row position.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// the fixed entries have no context menu
		if ("Create New Game Profile".equals(profileAdapter.getItem(info.position)))
		{

		}
		else if ("Main Menu".equals(profileAdapter.getItem(info.position)))
		{

		}
		else if ("Help".equals(profileAdapter.getItem(info.position)))
		{

		}
		else
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.gameprofile_menu, menu);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id)
		{
			case 1:
			case 2:
				builder.setMessage("Enter new profile name");
				builder.setCancelable(true);
				// 3 - id picks the other name dialog: id 1 removes dialog 2, and id 2 removes
				// dialog 1.
				removeDialog(3 - id);
				nameInput = new EditText(this);
				nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				builder.setView(nameInput);
				// The id handed to the listener is 1 for rename and 2 for copy, matching the
				// showDialog calls in onMenuItemSelected.
				builder.setPositiveButton("OK", new GameSaveListener(this, id));
				builder.setNegativeButton("Cancel", new GameRefreshListener(this));
				dialog = builder.create();
				break;
			case 3:
				InputStream is = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				Spanned text = null;

				try
				{
					is = this.getResources().openRawResource(R.raw.gameselectionhelp);
					isr = new InputStreamReader(is);
					br = new BufferedReader(isr);

					StringBuffer sb = new StringBuffer();

					String line = br.readLine();
					while (line != null)
					{
						sb.append(line);
						// The newline keeps the last word of one line apart from the first word of
						// the next, since HTML parsing treats line breaks as spaces.
						sb.append("\n");
						line = br.readLine();
					}
					text = Html.fromHtml(sb.toString());
				}
				catch (Exception e)
				{
				}
				finally
				{
					// Each close has its own try, so a failure on one still lets the others run.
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

				builder.setMessage(text);
				builder.setPositiveButton("close", new GameCancelListener(this));

				dialog = builder.create();
				break;
			default:
				Log.e("RRGFTL", "unsupported dialog ID (" + id + ") called in GameMenu");
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		super.onMenuItemSelected(featureId, item);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Read before the switch, so every action applies to the row that was long-pressed.
		pendingProfile = (String) profileAdapter.getItem(info.position);

		switch (item.getItemId())
		{
			case R.id.edit:
				// The loaded profile travels to the editor as a serializable extra. The editor
				// treats it as an existing profile and locks its name.
				GameProfile gameProfile = loadProfile(pendingProfile);

				pendingProfile = null;

				Intent i = new Intent(this.getApplicationContext(), GameProfileEditor.class);
				i.putExtra("com.norlelor.android.guitar.fretboardTrainer.GameProfile", gameProfile);
				startActivity(i);

				break;
			case R.id.delete:
				Log.d("RRGFTL", "GameMenu - delete");
				deleteProfile(pendingProfile);
				pendingProfile = null;

				break;
			case R.id.rename:
				// Rename and copy leave pendingProfile set; their dialogs only ask for the new
				// name.
				this.showDialog(1);
				break;
			case R.id.copy:
				this.showDialog(2);
				break;
			default:
				break;
		}

		// Always reports the item as handled, including unknown ids.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// showDialog reuses a dialog once it has been created, so the box is emptied before each
		// showing. nameInput stays null until dialog 1 or 2 has been built.
		if (nameInput != null)
			nameInput.setText("");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		RemoveAdsManager.showAds(this);

		// Runs on every resume, so profiles saved or removed in other screens show up on return.
		refreshProfiles();

		if (getBoolPref("GAME_SELECT_FIRST_RUN", true))
		{
			// The flag is cleared before the dialog is shown, so the help appears only on the
			// first resume ever.
			setBoolPref("GAME_SELECT_FIRST_RUN", false);
			this.showDialog(3);
		}

	}

}
