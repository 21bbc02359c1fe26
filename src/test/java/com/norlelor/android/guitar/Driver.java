package com.norlelor.android.guitar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norlelor.android.util.billing.BillingHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

/** Drives the app as a user would: from the launcher activity, through the screens it opens. */
final class Driver {

	/** Runs the main looper until the condition holds, for background tasks that post back. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the app in a new process, where the store holds no purchase, and follows it to the main menu. */
	static Menu startApp() throws Exception {
		newProcess();
		return (Menu) launch().get();
	}

	/** Forgets what the app's statics and the billing stand-in hold, as a new process would. */
	static void newProcess() {
		BillingHelper.forgetPurchases();
		RemoveAdsManager.initialized = false;
		RemoveAdsManager.billingReady = false;
		RemoveAdsManager.adsRemoved = false;
		RemoveAdsManager.removeAdsLabel = "Remove Ads";
	}

	/** Starts the launcher activity from the manifest in this process and follows it to the main menu. */
	static ActivityController<? extends Activity> launch() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		return nextController(splash);
	}

	/** Starts the activity that the given one started last, waiting for it if need be. */
	static Activity next(final Activity from) throws Exception {
		return nextController(from).get();
	}

	/** As next, keeping the controller that drives the started activity's lifecycle. */
	static ActivityController<? extends Activity> nextController(final Activity from) throws Exception {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent.getComponent());
		return start(intent);
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** Taps the row of the activity's list that shows the given text. */
	static void tapRow(Activity activity, String text) {
		ListView list = activity.findViewById(com.norlelor.android.guitar.guitarfretboardtrainerlite.R.id.ListView01);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				View row = list.getAdapter().getView(i, null, list);
				list.performItemClick(row, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Picks an item of the long-press menu on the row that shows the given text. */
	static void longPressItem(Activity activity, String row, int itemId) {
		ListView list = activity.findViewById(com.norlelor.android.guitar.guitarfretboardtrainerlite.R.id.ListView01);
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row.equals(list.getAdapter().getItem(i))) {
				position = i;
			}
		}
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, position, position);
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the name box of the dialog on screen and presses its button. */
	static void answerDialog(String name, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (name != null) {
			((EditText) shadowOf(dialog).getView()).setText(name);
		}
		pressDialogButton(button);
	}

	static void pressDialogButton(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the dialog on screen: its message, or the text view of its custom view. */
	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence message = shadowOf(dialog).getMessage();
		if (message != null && message.length() > 0) {
			return message.toString();
		}
		return ((android.widget.TextView) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString();
	}

	/** Draws a view, so that it lays itself out as on screen. */
	static void draw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	/** Taps a fret of a string on the board, just behind its fret wire. */
	static void tapBoard(FretboardView board, int string, int fret) {
		draw(board);
		int[] strings = ReflectionHelpers.getField(board, "stringPositions");
		int[] frets = ReflectionHelpers.getField(board, "fretPositions");
		int scrollX = ReflectionHelpers.getField(board, "scrollX");
		boolean lefty = ReflectionHelpers.getField(board, "leftHanded");
		tap(board, frets[fret] + (lefty ? 2 : -2) - scrollX, strings[string - 1]);
	}

	/** Taps the note button that shows the given note. */
	static void tapNote(NoteSelectionView buttons, Note note) {
		draw(buttons);
		Map<RectF, Note> rects = ReflectionHelpers.getField(buttons, "buttons");
		for (Map.Entry<RectF, Note> e : rects.entrySet()) {
			if (e.getValue().equals(note)) {
				tap(buttons, e.getKey().centerX(), e.getKey().centerY());
				return;
			}
		}
		throw new AssertionError("no button " + note);
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The rows that the activity's list shows. */
	static java.util.List<Object> rows(Activity activity) {
		ListView list = activity.findViewById(com.norlelor.android.guitar.guitarfretboardtrainerlite.R.id.ListView01);
		java.util.List<Object> rows = new java.util.ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** Starts the activity of a statistics tab. */
	static ActivityController<? extends Activity> tab(Statistics statistics, String tag) throws Exception {
		return start(shadowOf(shadowOf(statistics.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}
}
