/*
 * Drives the app from launch through the main menu with the Driver helpers and checks first-run
 * setup, the news dialog, the menu rows and the screen each row opens. It also checks the
 * remove-ads purchase path and that each screen loads its ad. Driver.next returns the activity the
 * given one started last, so every tap must come before the matching next call. BillingHelper's
 * purchase record is static, so a recorded purchase is seen by every helper in the process.
 */
package com.norlelor.android.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norlelor.android.guitar.guitarfretboardtrainerlite.R;
import com.norlelor.android.guitar.profile.GameProfile;
import com.norlelor.android.util.billing.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

	@Test
	public void startPreparesDataOnceAndOpensTheMenu() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Preferences and a Java-serialized profile in the older formats are put in place before
		// the first start, so there is something to copy.
		app.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit()
				.putBoolean("UNICODE", false).putInt("SHOW_FLATS_OR_SHARPS", 2).commit();
		GameProfile old = new GameProfile("Old Blues");
		old.setPositions(new ArrayList<StringFretPosition>(List.of(new StringFretPosition(2, 3))));
		try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("Old Blues.profile", 0))) {
			out.writeObject(old);
		}

		Menu menu = Driver.startApp();

		// After start the list holds exactly the two default tunings, the two default profiles and
		// the copied profile with the .profilenew suffix. The old .profile file is no longer
		// listed.
		List<String> files = new ArrayList<String>(Arrays.asList(menu.fileList()));
		files.sort(null);
		assertEquals(List.of("Drop D.tuningnew", "Frets 0-5.profilenew", "Full Fretboard.profilenew",
				"Old Blues.profilenew", "Standard EBGDAE.tuningnew"), files);
		// Full Fretboard has 78 positions: 6 strings times frets 0 to 12.
		assertEquals(78, menu.loadProfile("Full Fretboard").getPositions().size());
		assertEquals(List.of(new StringFretPosition(2, 3)), menu.loadProfile("Old Blues").getPositions());
		assertEquals("D", menu.loadTuning("Drop D").getTuning()[5].getSpelling());
		// The copied preference values can be read through BaseActivity, and the stats database
		// exists with no rows.
		assertFalse(BaseActivity.readBoolPref(menu, "UNICODE", true));
		assertEquals(2, BaseActivity.readIntPref(menu, "SHOW_FLATS_OR_SHARPS", 0));
		SQLiteDatabase db = menu.openOrCreateDatabase("rrguitarfretboardtrainer", 0, null);
		assertTrue(StatsDatabase.loadAllStats(db).isEmpty());
		db.close();

		// the old preferences are copied only once
		app.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("UNICODE", true).commit();
		Driver.startApp();
		assertFalse(BaseActivity.readBoolPref(menu, "UNICODE", true));
	}

	@Test
	public void mainMenuOpensEachScreenShowsNewsUntilClosedAndAbout() throws Exception {
		Menu menu = Driver.startApp();
		// The first start shows the what's-new dialog, and the positive button closes it.
		assertTrue(Driver.dialogText().contains("What's new"));
		Driver.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Remove Ads is the first row while no purchase is recorded.
		assertEquals(List.of("Remove Ads", "Play", "View Statistics", "Explore the Fretboard", "Settings", "About", "Exit"),
				Driver.rows(menu));

		Driver.tapRow(menu, "About");
		TextView about = (TextView) ((android.view.ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		// The About text holds a link whose query ends with this app's package name.
		URLSpan link = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class)[0];
		assertTrue(link.getURL().endsWith("?p=" + menu.getPackageName()));

		// Each pair is a menu row and the activity class that row must start.
		String[][] screens = { { "Play", "GameMenu" }, { "View Statistics", "Statistics" },
				{ "Explore the Fretboard", "ExplorerMenu" }, { "Settings", "Settings" } };
		for (String[] screen : screens) {
			Driver.tapRow(menu, screen[0]);
			assertEquals("com.norlelor.android.guitar." + screen[1],
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		Driver.tapRow(menu, "Exit");
		assertTrue(menu.isFinishing());

		// Once the news dialog has been closed, later starts show no dialog.
		ShadowAlertDialog.reset();
		Driver.startApp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void removeAdsAnswersUnpaidUntilAPurchaseIsRecorded() throws Exception {
		Menu menu = Driver.startApp();
		// With nothing recorded, BillingHelper's purchase flow fails, and the menu shows its
		// message as a toast.
		Driver.tapRow(menu, "Remove Ads");
		assertEquals("Purchase not completed: no payment was made.", ShadowToast.getTextOfLatestToast());
		assertFalse(RemoveAdsManager.isAdsRemoved());

		BillingHelper.recordPurchase("ftf_remove_ads", "Remove Ads");
		// Once a purchase is recorded the flow succeeds. The menu then starts a new Menu with no
		// ad view, and Play becomes the first row.
		Driver.tapRow(menu, "Remove Ads");
		assertEquals("Ad-free purchase complete!", ShadowToast.getTextOfLatestToast());
		Menu adFree = (Menu) Driver.next(menu);
		assertNull(adFree.findViewById(R.id.adView));
		assertEquals("Play", Driver.rows(adFree).get(0));
		Driver.tapRow(adFree, "Play");
		assertNull(Driver.next(adFree).findViewById(R.id.adView));

		// the store keeps a purchase: a new process finds it at the start, and a start after Exit
		// sets billing up again
		Driver.newProcess();
		BillingHelper.recordPurchase("ftf_remove_ads", "Remove Ads");
		// The purchase is recorded before launch, so the inventory query at start finds it.
		ActivityController<? extends Activity> started = Driver.launch();
		assertNull(started.get().findViewById(R.id.adView));
		assertFalse(Driver.rows(started.get()).contains("Remove Ads"));
		Driver.tapRow(started.get(), "Exit");
		// Tapping Exit and destroying the activity lets the next launch run billing setup again.
		started.pause().stop().destroy();
		Driver.launch();
		assertTrue(RemoveAdsManager.isBillingReady());
	}

	@Test
	public void everyScreenWithAdsLoadsItsAd() throws Exception {
		Menu menu = Driver.startApp();
		// Collects each screen that carries an ad: the menu, the game menu, a game, the profile
		// editor, the explorer and both statistics tabs.
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(menu);
		Driver.tapRow(menu, "Play");
		Activity games = Driver.next(menu);
		screens.add(games);
		Driver.tapRow(games, "Frets 0-5");
		screens.add(Driver.next(games));
		Driver.tapRow(games, "Create New Game Profile");
		screens.add(Driver.next(games));
		Driver.tapRow(menu, "Explore the Fretboard");
		screens.add(Driver.next(menu));
		Driver.tapRow(menu, "View Statistics");
		Statistics statistics = (Statistics) Driver.next(menu);
		screens.add(Driver.tab(statistics, "Raw").get());
		screens.add(Driver.tab(statistics, "Graphical").get());
		for (Activity screen : screens) {
			// AdView sets its text to "Ad" only in loadAd, so the text shows that each screen
			// asked for an ad. The assertion message names the screen that fails.
			assertEquals(screen.getClass().getSimpleName(), "Ad", ((AdView) screen.findViewById(R.id.adView)).getText().toString());
		}
	}
}
