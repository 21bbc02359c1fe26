/*
 * Main menu that builds its list labels in onCreate from the ad and test-mode flags. It shows an
 * About dialog and a news dialog, each with HTML read from a raw resource and a store link
 * inserted. Billing through RemoveAdsManager starts in onCreate when not yet ready, and the
 * manager gets first claim on activity results. Billing is disposed of in onDestroy. Each resume
 * shows ads and, while the stored NEWS_VIEWED value is below 16, the news dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This is the main menu activity for the game. It handles user interaction with
 * the main menu
 */
public class Menu extends BaseActivity
{

	/**
	 * Static, so it is shared by every Menu instance and replaced on each onCreate. Its order
	 * fixes the positions the item click listener receives.
	 */
	protected static String[] menuItems;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The billing manager sees the result first; only results it reports as unhandled reach
		// the default handling.
		if (!RemoveAdsManager.handleActivityResult(requestCode, resultCode, data))
			{
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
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

		// Started only when billing is not ready, so later onCreate calls skip it.
		if (!RemoveAdsManager.isBillingReady())
			RemoveAdsManager.initBilling(this);

		Log.i("RRGFTL", "Menu initialized - purchasedAdFree: " + RemoveAdsManager.isAdsRemoved());

		// When the remove-ads entry leads, Play sits at position 1; in the other two lists it is
		// at 0. Test mode adds Get Full Version just before Exit, giving seven entries instead of
		// six.
		if (DebugFlags.showAds && !RemoveAdsManager.isAdsRemoved())
			{
			menuItems = new String[] { RemoveAdsManager.getRemoveAdsLabel(), "Play", "View Statistics", "Explore the Fretboard", "Settings", "About", "Exit" };
			}
		else
		{
		if (DebugFlags.testMode)
		{
			menuItems = new String[] { "Play", "View Statistics", "Explore the Fretboard", "Settings", "About", "Get Full Version", "Exit" };
		}
		else
		{
			menuItems = new String[] { "Play", "View Statistics", "Explore the Fretboard", "Settings", "About", "Exit" };
		}
		}

		// The layout is chosen by the same ads state that decides the first menu entry.
		if (RemoveAdsManager.isAdsRemoved())
			setContentView(R.layout.mainmenunoads);
		else
			setContentView(R.layout.mainmenu);

		ListView listView = (ListView) findViewById(R.id.ListView01);
		listView.setTextFilterEnabled(true);
		listView.setAdapter(new ArrayAdapter(this, R.layout.menu_item, menuItems));
		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new MenuItemListener(this));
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
			case 1:
				LayoutInflater aboutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				View aboutLayout = aboutInflater.inflate(R.layout.about, (ViewGroup) findViewById(R.id.rootLayout));

				AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);

				InputStream is = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				Spanned text = null;
				String line;

				try
				{
					is = this.getResources().openRawResource(R.raw.about);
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
					
					// The ##MARKET## placeholder in the resource is replaced with getStoreUrl()
					// before parsing, so links in the text point at the store page.
					text = Html.fromHtml(sb.toString().replace("##MARKET##", getStoreUrl()));
				}
				catch (Exception e)
				{
				}
				finally
				{
					// Each close sits in its own try, so a failing close does not stop the others.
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

				Dialog message = new Dialog(context);
				message.setContentView(R.layout.about);
				message.setTitle("About RR Fretboard Trainer");

				TextView messageTV = (TextView) aboutLayout.findViewById(R.id.aboutTextView);
				messageTV.setText(text);
				messageTV.setMovementMethod(LinkMovementMethod.getInstance());

				aboutBuilder.setView(aboutLayout);
				aboutBuilder.setPositiveButton("OK", new MenuDismissListener(this));
				dialog = aboutBuilder.create();

				break;
			case 4:
				LayoutInflater newsInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				View newsLayout = newsInflater.inflate(R.layout.lite, (ViewGroup) findViewById(R.id.rootLayout));
				AlertDialog.Builder newsBuilder = new AlertDialog.Builder(this);

				InputStream liteIs = null;
				InputStreamReader liteIsr = null;
				BufferedReader liteBr = null;
				Spanned liteText = null;
				String liteLine;

				try
				{
					liteIs = this.getResources().openRawResource(R.raw.news);
					liteIsr = new InputStreamReader(liteIs);
					liteBr = new BufferedReader(liteIsr);

					StringBuffer liteSb = new StringBuffer();

					liteLine = liteBr.readLine();
					while (liteLine != null)
					{
						liteSb.append(liteLine);
						liteSb.append("\n");
						liteLine = liteBr.readLine();
					}
					// Same placeholder replacement as in the About text, so links in the news
					// point at the store page.
					liteText = Html.fromHtml(liteSb.toString().replace("##MARKET##", getStoreUrl()));
				}
				catch (Exception e)
				{
				}
				finally
				{
					try
					{
						liteBr.close();
					}
					catch (Exception e)
					{
					}
					try
					{
						liteIsr.close();
					}
					catch (Exception e)
					{
					}
					try
					{
						liteIs.close();
					}
					catch (Exception e)
					{
					}
				}

				TextView liteTV1 = (TextView) newsLayout.findViewById(R.id.contentTextView);
				liteTV1.setText(liteText);
				// LinkMovementMethod lets the parsed links respond to taps.
				liteTV1.setMovementMethod(LinkMovementMethod.getInstance());

				newsBuilder.setView(newsLayout);
				// Not cancelable, so the back key cannot dismiss it; only the Close button,
				// handled by NewsViewedListener, does.
				newsBuilder.setCancelable(false);
				newsBuilder.setPositiveButton("Close", new NewsViewedListener(this));
				dialog = newsBuilder.create();

				break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Pairs with the initBilling call in onCreate.
		RemoveAdsManager.disposeBilling();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		RemoveAdsManager.showAds(this);

		// show the news until the current news has been viewed
		if (getIntPref("NEWS_VIEWED", 0) < 16)
		{
			// Shown again on every resume for as long as the stored value stays below 16.
			this.showDialog(4);
		}
	}
	
}
