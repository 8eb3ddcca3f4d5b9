/*
 * Robolectric tests for the add-app pages and for ApkManager. Each page's grid shows the saved
 * packages followed by a trailing add tile, and ApkManager stores that package list in shared
 * preferences. setUp installs two launchable packages and saves one of them, so every page starts
 * with one app tile and the add tile. The helpers drive the password gate, the picker dialog and
 * the long-press delete dialog through their views. Each change is then checked twice, in the grid
 * and in the raw apkinfo preference.
 */
package cn.selrezo.launcher4.module.addPageView;

import static cn.selrezo.home_jtb.HomeAppsActivityTest.installLaunchable;
import static cn.selrezo.home_jtb.HomeAppsActivityTest.waitFor;
import static cn.selrezo.launcher4.module.basic.PasswordTest.HINT;
import static cn.selrezo.launcher4.module.basic.PasswordTest.lastToast;
import static cn.selrezo.launcher4.module.basic.PasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.basic.BasicLauncher;
import cn.selrezo.launcher4.module.icox_baby_pri;
import cn.selrezo.launcher4.module.icox_global;
import cn.selrezo.launcher4.module.icox_global_pri;

@RunWith(RobolectricTestRunner.class)
public class AddAppPagesTest {
	/**
	 * Both packages are installed as launchable in setUp, but only SAVED is stored, so OTHER
	 * starts out missing from the pages.
	 */
	private static final String SAVED = "org.example.saved";
	private static final String OTHER = "org.example.other";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		installLaunchable(SAVED, "Saved");
		installLaunchable(OTHER, "Other");
		// Saving SAVED before any page is built means each page's first load already shows it.
		new ApkManager(app).addApkInfo(SAVED);
	}

	private static List<String> tiles(Activity page) {
		GridView grid = page.findViewById(R.id.gv_gridview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			AddApkAdapterBean bean = (AddApkAdapterBean) grid.getAdapter().getItem(i);
			// A bean whose mFlag is 1 is the add tile and is recorded as "+". A page with one
			// saved app therefore reads [SAVED, "+"].
			names.add(bean.getmFlag() == 1 ? "+" : bean.getmApkPackageName());
		}
		return names;
	}

	private String stored() {
		// Reads the stored list as the raw string ApkManager keeps under the apkinfo key.
		return app.getSharedPreferences(ApkManager.PREFS_NAME, Context.MODE_PRIVATE).getString("apkinfo", "");
	}

	/** Taps the add tile (the last one) and passes the password gate; returns the app picker. */
	private static ListView openPicker(Activity page) {
		GridView grid = page.findViewById(R.id.gv_gridview);
		// The add tile sits after the saved apps, so its position is count minus one. For example,
		// two tiles give position 1.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, last, last);
		AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
		// A wrong entry is tried first to check that the gate rejects it with an error toast and
		// still accepts a second attempt.
		type(gate, R.id.et_password, "1");
		gate.findViewById(R.id.et_ok).performClick();
		assertEquals("密码错误,请重新输入！", lastToast());
		// The factory password opens the picker, which becomes the latest dialog, and its list
		// view is returned.
		type(gate, R.id.et_password, "666666");
		gate.findViewById(R.id.et_ok).performClick();
		return ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview);
	}

	private static List<String> offered(ListView picker) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < picker.getAdapter().getCount(); i++)
			names.add(((AddApkAdapterBean) picker.getAdapter().getItem(i)).getmApkPackageName());
		return names;
	}

	/** Chooses the picker's row of pkg and presses the add button (it acts on touch). */
	private static void choose(ListView picker, String pkg) {
		// The row is looked up by package name, so the caller does not depend on the picker's
		// order.
		int row = offered(picker).indexOf(pkg);
		picker.performItemClick(null, row, row);
		android.view.View add = picker.getRootView().findViewById(R.id.lv_listview_AddBt);
		// A down event followed by an up event makes a full touch. The main looper is then idled
		// so that work posted to it finishes before tiles or storage are read.
		add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void longPressAndConfirm(Activity page, int position) {
		GridView grid = page.findViewById(R.id.gv_gridview);
		// The long-click listener is called directly. The positive button of the confirm dialog
		// then deletes the tile at that position.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void globalPageShowsAddsLaunchesAndRemovesApps() throws Exception {
		BasicLauncher.isPri = false;
		final Activity page = Robolectric.buildActivity(icox_global.class).setup().get();
		// The global page can fill its grid after setup returns, so the test polls until both
		// tiles are present.
		waitFor(() -> tiles(page).size() == 2);
		assertEquals(List.of(SAVED, "+"), tiles(page));

		ListView picker = openPicker(page);
		// Here the picker lists only OTHER, leaving out SAVED, which the page already holds.
		assertEquals(List.of(OTHER), offered(picker));
		choose(picker, OTHER);
		assertEquals(List.of(SAVED, OTHER, "+"), tiles(page));
		// Names are joined by six @ characters in the order they were added. Adding OTHER after
		// SAVED gives SAVED@@@@@@OTHER.
		assertEquals(SAVED + "@@@@@@" + OTHER, stored());

		GridView grid = page.findViewById(R.id.gv_gridview);
		grid.performItemClick(null, 1, 1);
		// Tapping position 1, OTHER's tile, starts that package's activity named pkg + ".Main".
		assertEquals(new ComponentName(OTHER, OTHER + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());

		// Deleting position 0 removes SAVED from the grid and from storage. Storage is left with
		// OTHER alone and no separator.
		longPressAndConfirm(page, 0);
		assertEquals(List.of(OTHER, "+"), tiles(page));
		assertEquals(OTHER, stored());

		// A second page, built after the deletion, reads the stored list and shows only OTHER.
		final Activity again = Robolectric.buildActivity(icox_global.class).setup().get();
		waitFor(() -> tiles(again).size() == 2);
		assertEquals(List.of(OTHER, "+"), tiles(again));
		// the first page's dialogs still belong to it, not to the page opened last
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// A dialog's context wraps the activity that created it, so the base context identifies
		// the owning page.
		assertSame(page, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void priAndBabyPagesShowSavedAppsAndAddBehindPassword() throws Exception {
		// Building the pri page sets the static isPri flag, which the other tests clear again.
		final Activity pri = Robolectric.buildActivity(icox_global_pri.class).setup().get();
		assertTrue(BasicLauncher.isPri);
		waitFor(() -> tiles(pri).size() == 2);
		assertEquals(List.of(SAVED, "+"), tiles(pri));
		choose(openPicker(pri), OTHER);
		assertEquals(List.of(SAVED, OTHER, "+"), tiles(pri));
		assertEquals(SAVED + "@@@@@@" + OTHER, stored());
		longPressAndConfirm(pri, 0);
		assertEquals(List.of(OTHER, "+"), tiles(pri));
		assertEquals(OTHER, stored());

		Activity baby = Robolectric.buildActivity(icox_baby_pri.class).setup().get();
		// The baby page reads the same stored list the pri page left, OTHER only. Its tiles are
		// checked right after setup, with no polling.
		assertEquals(List.of(OTHER, "+"), tiles(baby));
		choose(openPicker(baby), SAVED);
		assertEquals(List.of(OTHER, SAVED, "+"), tiles(baby));
		assertEquals(OTHER + "@@@@@@" + SAVED, stored());
		choose(openPicker(baby), OTHER); // offered again, but not added twice
		assertEquals(List.of(OTHER, SAVED, "+"), tiles(baby));
		assertEquals(OTHER + "@@@@@@" + SAVED, stored());
		// Removing position 0 (OTHER) leaves SAVED as the only stored name.
		longPressAndConfirm(baby, 0);
		assertEquals(List.of(SAVED, "+"), tiles(baby));
		assertEquals(SAVED, stored());
	}

	@Test
	public void addGateHintsFactoryPasswordAndChangesIt() {
		BasicLauncher.isPri = false;
		Activity page = Robolectric.buildActivity(icox_global.class).setup().get();
		GridView grid = page.findViewById(R.id.gv_gridview);
		// Tapping the add tile opens the gate. The factory-password hint toast is shown because no
		// password has been stored yet.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		assertEquals(HINT, lastToast());
		// et_no on the gate opens the change-password dialog instead of checking a password.
		ShadowDialog.getLatestDialog().findViewById(R.id.et_no).performClick();
		AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
		type(change, R.id.et_passwd_1, "000000");
		change.findViewById(R.id.bt_button_1).performClick();
		assertEquals("旧密码错误,请重新输入！", lastToast());
		type(change, R.id.et_passwd_1, "icox8888"); // no built-in password stands for the old one
		type(change, R.id.et_passwd_2, "1");
		type(change, R.id.et_passwd_3, "1");
		change.findViewById(R.id.bt_button_1).performClick();
		assertEquals("旧密码错误,请重新输入！", lastToast());
		// With the right old password, new entries 13579 and "1" differ, so the mismatch toast
		// appears. et_passwd_3 still holds "1" from the attempt before.
		type(change, R.id.et_passwd_1, "666666");
		type(change, R.id.et_passwd_2, "13579");
		change.findViewById(R.id.bt_button_1).performClick();
		assertEquals("两次新密码输入不一致！请重新输入！", lastToast());
		type(change, R.id.et_passwd_3, "13579");
		change.findViewById(R.id.bt_button_1).performClick();
		assertEquals("密码设置成功！", lastToast());
		// The new password is saved as passwd in LauncherPrefsFile, the same preference the gate
		// in PasswordTest reads.
		assertEquals("13579", app.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE).getString("passwd", null));
	}

	@Test
	public void apkManagerKeepsOrderedListAndDeletes() {
		ApkManager manager = new ApkManager(app);
		// setUp stored SAVED, so it is deleted first to start from an empty list.
		manager.deleteApkInfo(SAVED);
		assertEquals(0, manager.getApkInfo().size());
		manager.addApkInfo("a.one");
		manager.addApkInfo("b.two");
		manager.addApkInfo("c.three");
		assertEquals(List.of("a.one", "b.two", "c.three"), names(manager));
		manager.deleteApkInfo("b.two");
		assertEquals(List.of("a.one", "c.three"), names(manager));
		manager.deleteApkInfo("c.three");
		assertEquals(List.of("a.one"), names(manager));
		manager.addApkInfo("d.four");
		manager.deleteApkInfo("a.on"); // only whole names are deleted, taken as plain text
		manager.deleteApkInfo("d.fou.");
		// Neither partial name matched, so both entries remain, in the order they were added.
		assertEquals(List.of("a.one", "d.four"), names(manager));
		manager.deleteApkInfo("d.four");
		manager.deleteApkInfo("a.one");
		assertEquals(0, manager.getApkInfo().size());
	}

	private static List<String> names(ApkManager manager) {
		List<String> names = new ArrayList<>();
		for (AddApkAdapterBean bean : manager.getApkInfo()) names.add(bean.getmApkPackageName());
		return names;
	}
}
