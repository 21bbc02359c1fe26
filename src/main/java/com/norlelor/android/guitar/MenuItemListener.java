/*
 * Routes a tap on a main menu row by the label at that position in Menu.menuItems. Most labels
 * start an activity: the game menu, statistics, the explorer or settings. The remaining labels
 * show the about dialog, open the store page, finish the menu, or start the remove-ads purchase. A
 * label that matches none of these does nothing.
 */
package com.norlelor.android.guitar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;

final class MenuItemListener implements AdapterView.OnItemClickListener
{
	final Menu menu;
	
	MenuItemListener(Menu menu)
	{
		this.menu = menu;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The label is taken from the static array by position, not from the adapter, so the list
		// shown must be built from Menu.menuItems in the same order.
		final String selected = Menu.menuItems[position];
        
        if ("Play".equals(selected))
        {
            final Intent intent = new Intent(menu.getApplicationContext(), GameMenu.class);
            menu.startActivity(intent);
        }
        else if ("View Statistics".equals(selected))
        {
            final Intent intent = new Intent(menu.getApplicationContext(), Statistics.class);
            menu.startActivity(intent);
        }
        else if ("Explore the Fretboard".equals(selected))
        {
            final Intent intent = new Intent(menu.getApplicationContext(), ExplorerMenu.class);
            menu.startActivity(intent);
        }
        else if ("Settings".equals(selected))
        {
            final Intent intent = new Intent(menu.getApplicationContext(), Settings.class);
            menu.startActivity(intent);
        }
        else if ("About".equals(selected))
        {
        	// Dialog id 1 is the about dialog as shown by the menu's own dialog handling.
        	menu.showDialog(1);
        }
        else if ("Get Full Version".equals(selected))
        {
        	menu.openStorePage();
        }
        else if (menu.getResources().getString(R.string.exit).equals(selected))
        {
        	menu.finish();
        }
        else if (RemoveAdsManager.getRemoveAdsLabel().equals(selected) || "Remove Ads".equals(selected))
        {
        	RemoveAdsManager.purchaseRemoveAds((Activity) menu);
        }
	}
}
