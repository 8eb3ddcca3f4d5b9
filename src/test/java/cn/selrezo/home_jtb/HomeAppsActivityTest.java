/*
 * Robolectric tests for HomeAppsActivity's app slots, which persist in the "add_app" preferences:
 * a slot key holds "label/package" and the package key holds the saved icon path.
 * installLaunchable registers a package with a launcher activity so the chooser dialog can list
 * it. waitFor polls, idling the main looper, until the chooser's list holds that package, and
 * position finds its row by the "packageName" entry of each adapter item. The first test runs add,
 * launch, reopen and remove across new activity instances; the second seeds stored entries
 * directly.
 */
package cn.selrezo.home_jtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.calnevex.dialog.AddAppsDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeAppsActivityTest {
	private static final String PKG = "org.example.fakeapp";
	private Application app;
	private SharedPreferences slots;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The same preferences file the activity reads, so asserts see what it wrote and seeded
		// entries reach it.
		slots = app.getSharedPreferences("add_app", Context.MODE_PRIVATE);
		// These fields are static, so they are set back to 0 before each test instead of keeping a
		// value from an earlier test in the same run.
		HomeData.mScreenWidth = 0;
		HomeData.mScreenHeight = 0;
	}

	public static void installLaunchable(String pkg, String label) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label; // no icon: the default one, an adaptive icon on SDK 35
		pi.applicationInfo.publicSourceDir = pi.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
		pi.applicationInfo.dataDir = "/data/data/" + pkg;
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// The activity gets the label too, so a label lookup on the component gives the same text
		// as one on the package.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
		// MAIN with LAUNCHER is what makes the activity count as launchable for queries over
		// launcher intents.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/**
	 * Polls every 20 ms for up to 5000 ms, idling the main looper after each sleep so posted work
	 * can change the answer. The closing assert calls done once more, so only the state at the end
	 * decides pass or fail.
	 */
	public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.call());
	}

	@Test
	public void addLaunchRemoveAppKeptAcrossRestarts() throws Exception {
		installLaunchable(PKG, "Fake App");
		HomeAppsActivity activity = Robolectric.buildActivity(HomeAppsActivity.class).setup().get();
		TextView label = activity.findViewById(R.id.home_apps_tv_03);
		// An empty slot carries the tag "add_app"; a filled one carries its package name.
		assertEquals("add_app", activity.findViewById(R.id.home_apps_iBtn_03).getTag());

		// an empty slot opens the chooser; choose the fake app
		activity.findViewById(R.id.home_apps_iBtn_03).performClick();
		AddAppsDialog dialog = (AddAppsDialog) ShadowDialog.getLatestDialog();
		final ListView list = dialog.findViewById(cn.selrezo.launcher4.R.id.add_apps_lv);
		// The list may still be empty right after the dialog opens, so the row is waited for
		// rather than read at once.
		waitFor(() -> position(list, PKG) >= 0);
		int pos = position(list, PKG);
		// A null view is enough to mark the row chosen; the position doubles as the id.
		list.performItemClick(null, pos, pos);
		dialog.findViewById(cn.selrezo.launcher4.R.id.add_apps_btn_add).performClick();

		assertFalse(dialog.isShowing());
		// Slot keys count from 0, so the third button writes key "2".
		assertEquals("Fake App/" + PKG, slots.getString("2", null));
		String iconPath = slots.getString(PKG, null);
		assertNotNull(iconPath);
		assertTrue(new File(iconPath).length() > 0);
		assertEquals(PKG, activity.findViewById(R.id.home_apps_iBtn_03).getTag());
		assertEquals("Fake App", label.getText().toString());
		// the same chooser, opened again on this screen, starts with nothing chosen
		activity.findViewById(R.id.home_apps_iBtn_04).performClick();
		// Reference equality: the chooser is the same dialog instance shown again, not a new one.
		assertTrue(dialog == ShadowDialog.getLatestDialog() && dialog.isShowing());
		dialog.findViewById(cn.selrezo.launcher4.R.id.add_apps_btn_add).performClick();
		assertFalse(dialog.isShowing());
		// With no row chosen the add button only closes the dialog, so key "3" stays unset.
		assertNull(slots.getString("3", null));
		assertEquals("add_app", activity.findViewById(R.id.home_apps_iBtn_04).getTag());

		// a filled slot launches the app
		activity.findViewById(R.id.home_apps_iBtn_03).performClick();
		// getNextStartedActivity consumes the intent, so later calls only see activities started
		// afterwards.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(PKG, PKG + ".Main"), started.getComponent());

		// a new instance shows the stored slot, and its chooser no longer offers the app
		HomeAppsActivity again = Robolectric.buildActivity(HomeAppsActivity.class).setup().get();
		assertEquals(PKG, again.findViewById(R.id.home_apps_iBtn_03).getTag());
		assertEquals("Fake App", ((TextView) again.findViewById(R.id.home_apps_tv_03)).getText().toString());
		again.findViewById(R.id.home_apps_iBtn_01).performClick();
		final ListView list2 = ShadowDialog.getLatestDialog().findViewById(cn.selrezo.launcher4.R.id.add_apps_lv);
		waitFor(() -> list2.getAdapter().getCount() > 0);
		// -1 means the package already placed in a slot is left out of the chooser.
		assertEquals(-1, position(list2, PKG));
		// nothing chosen in this chooser: 添加 just closes it
		AddAppsDialog dialog2 = (AddAppsDialog) ShadowDialog.getLatestDialog();
		dialog2.findViewById(cn.selrezo.launcher4.R.id.add_apps_btn_add).performClick();
		assertFalse(dialog2.isShowing());
		assertNull(slots.getString("0", null));
		assertEquals("add_app", again.findViewById(R.id.home_apps_iBtn_01).getTag());

		// long press asks, then frees the slot and the app's icon entry
		again.findViewById(R.id.home_apps_iBtn_03).performLongClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idled so the work started by the positive button has run before the asserts.
		ShadowLooper.idleMainLooper();
		assertNull(slots.getString("2", null));
		assertNull(slots.getString(PKG, null));
		assertEquals("add_app", again.findViewById(R.id.home_apps_iBtn_03).getTag());
		assertEquals("添加应用", ((TextView) again.findViewById(R.id.home_apps_tv_03)).getText().toString());
		// A fresh instance shows the removal was written to the preferences, not just to the
		// views.
		HomeAppsActivity third = Robolectric.buildActivity(HomeAppsActivity.class).setup().get();
		assertEquals("add_app", third.findViewById(R.id.home_apps_iBtn_03).getTag());
	}

	@Test
	public void storedSlotsWithoutIconOrPackageStayEmptyAndMissingAppToasts() {
		// "No Slash" has no separator and "No Icon" has no icon entry under its package. "Gone"
		// has an icon path to a file that does not exist and a package that is not installed.
		slots.edit().putString("0", "No Slash").putString("1", "No Icon/org.example.noicon")
				.putString("4", "Gone/org.example.gone").putString("org.example.gone", "/nonexistent.png")
				.commit();
		HomeAppsActivity activity = Robolectric.buildActivity(HomeAppsActivity.class).setup().get();
		assertEquals("add_app", activity.findViewById(R.id.home_apps_iBtn_01).getTag());
		assertEquals("add_app", activity.findViewById(R.id.home_apps_iBtn_02).getTag());
		// Slot 4 still loads with a missing icon file: its tag becomes the package.
		assertEquals("org.example.gone", activity.findViewById(R.id.home_apps_iBtn_05).getTag());

		activity.findViewById(R.id.home_apps_iBtn_05).performClick();
		// The package is not installed, so nothing is started and the failure toast is shown
		// instead.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("启动应用失败！", ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	private static int position(ListView list, String pkg) {
		if (list.getAdapter() == null) return -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (pkg.equals(((Map<String, Object>) list.getAdapter().getItem(i)).get("packageName"))) return i;
		}
		return -1;
	}
}
