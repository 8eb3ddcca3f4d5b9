/*
 * Checks shared helpers under Robolectric: whole-day counting toward a licence end date in
 * SystemTime, the double-tap guard and dialogs in WindowUtil, network state in Nets, and storage
 * paths, directory search and mount probing in checkSD. Static state the helpers read, such as the
 * click timestamp and checkSD's result list, is set or cleared by the test before use.
 */
package com.calnevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Date rule of the licence expiry, dialogs and click guard, network state, storage paths. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void dateCompareCountsWholeDaysUntilTheEnd() throws Exception {
		Calendar late = Calendar.getInstance();
		// One second before midnight, so an end date of the same day still counts 0: a part day is
		// not counted.
		late.set(2024, Calendar.FEBRUARY, 28, 23, 59, 59);
		assertEquals(0, SystemTime.DateCompare(late.getTime(), "20240228"));
		assertEquals(1, SystemTime.DateCompare(late.getTime(), "20240229"));
		// Whole days from the current day: the next day is 1, a week on is 7, a year on across a
		// leap day is 366, and the previous day is -1.
		assertEquals(7, SystemTime.DateCompare(late.getTime(), "20240306"));
		assertEquals(366, SystemTime.DateCompare(late.getTime(), "20250228"));
		assertEquals(-1, SystemTime.DateCompare(late.getTime(), "20240227"));
		assertEquals(-59, SystemTime.DateCompare(late.getTime(), "20231231"));
		// A day that does not exist in a non-leap year must raise ParseException, so the date
		// parser is not lenient.
		try {
			SystemTime.DateCompare(late.getTime(), "20230229");
			fail("no such day");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void doubleClickGuardRejectsTapsWithin600ms() throws Exception {
		Field last = WindowUtil.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// A zero timestamp lies far beyond the guard window, so the tap is accepted.
		last.setLong(null, 0L);
		assertFalse(WindowUtil.isFastDoubleClick());
		last.setLong(null, System.currentTimeMillis() - 100); // the accepted tap was 100 ms ago
		assertTrue(WindowUtil.isFastDoubleClick());
		// 700 ms ago is past the 600 ms window, so the tap is accepted again.
		last.setLong(null, System.currentTimeMillis() - 700);
		assertFalse(WindowUtil.isFastDoubleClick());
	}

	@Test
	public void progressAndMessageDialogs() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WindowUtil.showUpdateProgressDialog(activity, "正在注册...");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("正在注册...", shadowOf(progress).getMessage().toString());
		// Takes no dialog argument, so WindowUtil must keep its own reference to the progress
		// dialog it showed.
		WindowUtil.dismissProgressDailog();
		assertFalse(progress.isShowing());

		WindowUtil.clickDialog(activity, "设备信息:", "内容", "f");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设备信息:", shadowOf(dialog).getTitle().toString());
		assertEquals("内容", shadowOf(dialog).getMessage().toString());
		// The positive button dismisses the dialog once the main looper runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void networkStateFollowsTheActiveNetwork() {
		// Robolectric's default active network is mobile, so mobileNet is set and the state code
		// is 0.
		assertTrue(Nets.checkNetWork(app));
		assertTrue(Nets.mobileNet);
		assertFalse(Nets.wifiNet);
		assertEquals(0, Nets.getNetWorkState(app));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network checkNetWork is false and the state code becomes 1.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Nets.checkNetWork(app));
		assertEquals(1, Nets.getNetWorkState(app));
	}

	@Test
	public void storagePathsSearchAndProbe() throws Exception {
		// Before mounting, both paths report NOSDCARD.
		assertEquals("NOSDCARD", checkSD.getSDPath());
		assertEquals("NOSDCARD", checkSD.getSdResourcePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		assertEquals(sd.toString(), checkSD.getSDPath());
		// The resource path is a fixed folder under the storage root, with a trailing slash.
		assertEquals(sd + "/家庭宝/", checkSD.getSdResourcePath());

		File root = new File(app.getCacheDir(), "search");
		for (String dir : new String[] {"res/a", "DCIM", ".hidden", "Android", "longdirectoryname"}) {
			assertTrue(new File(root, dir).mkdirs());
			assertTrue(new File(root, dir + "/Usr.keystore").createNewFile());
		}
		// searchPath collects into a list held by checkSD, so it is cleared before each search.
		checkSD.setItemListNull();
		// Only res/a is found: DCIM, the hidden folder, Android and the long-named folder are not
		// searched.
		List<String> found = checkSD.searchPath(root.getPath(), "Usr.keystore");
		assertEquals(Arrays.asList(root + "/res/a/Usr.keystore"), found);
		checkSD.setItemListNull();
		assertEquals(Arrays.asList(root + "/res"), checkSD.searchDir(root.getPath(), "res"));
		assertTrue(checkSD.searchContinue("Tencent"));
		assertFalse(checkSD.searchContinue("sd"));
		assertFalse(checkSD.searchContinue("study"));

		// Probing an existing directory is true and leaves no icoxSdCheck file behind; a missing
		// directory is false.
		assertTrue(checkSD.CheckMounted(root.getPath()));
		assertFalse(new File(root, "icoxSdCheck").exists());
		assertFalse(checkSD.CheckMounted(new File(root, "absent").getPath()));
		checkSD.CleanFile(root + "/res/a/Usr.keystore");
		assertFalse(new File(root, "res/a/Usr.keystore").exists());
	}

	@Test
	public void textFontIsAbsentWithoutTheSystemFont() {
		// Without the system font file there is no typeface, so getFont returns null.
		assertNull(TextFont.getFont());
	}
}
