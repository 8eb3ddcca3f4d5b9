/*
 * Robolectric tests of what launcher tiles do when clicked, on TvHome and the home_jtb screens.
 * The tiles start system functions and installed apps, offer to install a missing module from
 * storage or a server download, ask for registration, fetch a module's resource files, and report
 * update results. Each click resets WindowUtil's lastClickTime and idles the main looper. Work
 * finished by other threads (searches, downloads, update checks) is awaited with waitFor. It polls
 * a condition for up to 15 seconds, idling the looper on each pass.
 */
package cn.selrezo.launcher4.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.calnevex.launcher.tvhome.TvHome;
import cn.selrezo.home_jtb.HomeElderActivity;
import cn.selrezo.home_jtb.HomeFamilyActivity;
import cn.selrezo.home_jtb.HomeLocalActivity;
import cn.selrezo.home_jtb.HomeVideoActivity;
import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.home.ext.radioView;
import cn.selrezo.launcher4.module.home.icox_home_plat;
import cn.selrezo.login.RegisterService;
import cn.selrezo.network.DownloadListActivity;
import cn.selrezo.network.DownloadService;
import cn.selrezo.testing.StandIns;

import com.calnevex.util.WindowUtil;
import com.calnevex.util.checkSD;
import com.jalleza.bean.LauncherBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Tiles (TableActivity.ItemsClicked → createForStartActivity → checkLocal). */
@RunWith(RobolectricTestRunner.class)
public class TileActionsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Runs first in setUp, before the application and shadows are set up.
		StandIns.start();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A bind to RegisterService is answered with the binder of a freshly created service, so
		// code that binds to it gets a working binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RegisterService.class),
				Robolectric.buildService(RegisterService.class).create().get().onBind(null));
	}

	// A missing app's tile offers the install chooser; the local search installs its APK from
	// storage, the server search shows the download dialog and queues the APK into the list.
	@Test
	public void missingAppTileInstallsFromStorageOrDownloadsFromServer() throws Exception {
		HomeVideoActivity video = Robolectric.buildActivity(HomeVideoActivity.class).setup().get();
		// A one-byte file is written where the local search looks. The shadow package manager
		// reports it as an archive of the tile's package, so the search matches it by package
		// name, not by content.
		File apk = new File(checkSD.externalRootPath, "apps/kugou.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] { 1 });
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.kugou.playerHD";
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

		click(video, R.id.home_video_iBtn_03);
		AlertDialog chooser = dialog(R.id.textView_main, "该模块缺失或无法兼容，请选择程序模块安装模式");
		chooser.findViewById(R.id.but_get).performClick(); // 搜索本地
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null); // found by a search thread
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// The same tile opens the chooser again. dialog() matches only part of the text, because
		// it uses contains().
		click(video, R.id.home_video_iBtn_03);
		dialog(R.id.textView_main, "请选择程序模块安装模式").findViewById(R.id.but_exit).performClick(); // 搜索网络
		AlertDialog download = dialog(R.id.textViewT, "下载提示");
		// The download dialog lists name, version and size, as the server reports them for this
		// module.
		assertEquals("模块名称：playerHD\n模块版本：v8.8.0\n文件大小：280B",
				text(download, R.id.textView_main));
		download.findViewById(R.id.but_get).performClick();
		assertEquals(DownloadListActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The queued download is the first entry of the download manager, and its URL points at
		// the loopback address.
		assertEquals("http://127.0.0.1:18931/files/kugou.apk",
				DownloadService.getDownloadManager(app).getDownloadInfo(0).getDownloadUrl());
	}

	// Named system functions: each tag starts its own target.
	@Test
	public void namedFunctionTilesStartTheirTargets() throws Exception {
		TvHome tv = Robolectric.buildActivity(TvHome.class).setup().get();
		// clickTag clears earlier started activities, so each returned intent belongs to that
		// click alone.
		assertEquals(Settings.ACTION_SETTINGS, clickTag(tv, R.string.android_xtgj).getAction());
		assertEquals("com.android.calculator2.Calculator", component(clickTag(tv, R.string.android_jsq)));
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, clickTag(tv, R.string.android_sz).getAction());
		assertEquals("com.android.gallery3d.app.Gallery", component(clickTag(tv, R.string.android_xc)));
		assertEquals("com.softwinner.explore.Main", component(clickTag(tv, R.string.android_wjgl)));
		clickTag(tv, R.string.other_zbzc);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_name)); // icox_login
		// The launcher tile starts nothing, because it only opens the password gate.
		assertNull(clickTag(tv, R.string.android_launcher)); // the system launcher's password gate
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_password));

		clickTag(tv, R.string.android_yy); // no player: HOME builds look the module up
		// Dismissed so that the next dialog() wait cannot match this chooser while it is still
		// showing.
		dialog(R.id.textView_main, "请选择程序模块安装模式").dismiss();

		HomeLocalActivity local = Robolectric.buildActivity(HomeLocalActivity.class).setup().get();
		click(local, R.id.home_local_iBtn_06);
		assertEquals("android.media.action.STILL_IMAGE_CAMERA", shadowOf(app).getNextStartedActivity().getAction());
		click(Robolectric.buildActivity(HomeElderActivity.class).setup().get(), R.id.home_elder_iBtn_07);
		assertEquals(radioView.class.getName(), component(shadowOf(app).getNextStartedActivity()));
		click(Robolectric.buildActivity(HomeFamilyActivity.class).setup().get(), R.id.home_family_iBtn_02);
		assertEquals("http://www.baidu.com", shadowOf(app).getNextStartedActivity().getDataString());
		click(Robolectric.buildActivity(HomeVideoActivity.class).setup().get(), R.id.home_video_iBtn_02);
		dialog(R.id.textView_main, "请选择程序模块安装模式"); // video player missing
		icox_home_plat plat = Robolectric.buildActivity(icox_home_plat.class).setup().get();
		click(plat, R.id.home_ext_plat_16);
		// The plat tile finishes the platform screen.
		assertTrue(plat.isFinishing());
	}

	// Tag forms and checkLocal's branches.
	@Test
	public void tagFormsAndItemLookup() throws Exception {
		// Three packages are installed, and only the first gets a launcher activity.
		install("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		install("com.tencent.mobileqq", null);
		install("cn.selrezo.elder.ysjt", null);
		HomeFamilyActivity family = Robolectric.buildActivity(HomeFamilyActivity.class).setup().get();
		click(family, R.id.home_family_iBtn_08); // app/pkg/class installed: its launcher
		assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		click(family, R.id.home_family_iBtn_07); // installed, nothing to launch
		assertEquals("启动应用失败，请检查该应用是否安装正确！", toast());
		// With no tag, the tile reports that the item is not open yet. An app/ tag naming a
		// package that is not installed reports an unsupported module.
		family.findViewById(R.id.home_family_iBtn_09).setTag(null);
		click(family, R.id.home_family_iBtn_09);
		assertEquals("该项尚未开放，敬请期待...", toast());
		family.findViewById(R.id.home_family_iBtn_09).setTag("app/com.example.none/com.example.none.Main");
		click(family, R.id.home_family_iBtn_09);
		assertEquals("尚未支持的模块！", toast());

		// pkg/class of an installed module without resources: the licence gate asks for registration
		click(Robolectric.buildActivity(HomeElderActivity.class).setup().get(), R.id.home_elder_iBtn_02);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_name));
		// Nothing is started while registration is pending.
		assertNull(shadowOf(app).getNextStartedActivity());

		// With checkActivities(true), starting an activity that no app provides throws. The tile
		// turns that into the "no such module" toast.
		shadowOf(app).checkActivities(true);
		click(Robolectric.buildActivity(HomeLocalActivity.class).setup().get(), R.id.home_local_iBtn_03);
		assertEquals("当前系统无此模块", toast());
	}

	// An installed module whose resources are not on storage: the server names them, and the
	// download goes to the resource folder.
	@Test
	public void installedModuleWithoutResourcesDownloadsThem() throws Exception {
		// The module package is installed without a launcher activity, and its resource file does
		// not exist on storage yet.
		install("cn.selrezo.elder.xq", null);
		click(Robolectric.buildActivity(HomeElderActivity.class).setup().get(), R.id.home_elder_iBtn_04);
		AlertDialog files = dialog(R.id.textView_main, "是否下载戏曲预置资料?");
		files.findViewById(R.id.but_get).performClick();
		assertEquals(DownloadListActivity.class.getName(), component(shadowOf(app).getNextStartedActivity()));
		File target = new File(checkSD.getSdResourcePath() + "files/xq_opera.dat");
		waitFor(() -> target.length() > 0);
		// The downloaded file must match the server's copy byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/servers/data/files/xq_opera.dat")),
				Files.readAllBytes(target.toPath())));
	}

	// Handler 2000: error codes show only when the user asked (not on the automatic check).
	@Test
	public void updateAnswersShowErrorCodesOnlyWhenAsked() throws Exception {
		TvHome tv = Robolectric.buildActivity(TvHome.class).setup().get();
		// An automatic check (true) shows no toast once it ends, which is marked by
		// isAutoCheckUpdate turning false. A check the user asked for (false) reports "already up
		// to date".
		tv.autoUpdate(true);
		waitFor(() -> !tv.isAutoCheckUpdate);
		assertNull(ShadowToast.getLatestToast());
		tv.autoUpdate(false);
		waitFor(() -> "已是最新版本！".equals(toast()));

		click(Robolectric.buildActivity(HomeFamilyActivity.class).setup().get(), R.id.home_family_iBtn_08);
		// A server search for a module the server has no data for ends in the "no data" toast.
		dialog(R.id.textView_main, "请选择程序模块安装模式").findViewById(R.id.but_exit).performClick();
		waitFor(() -> "暂无此模块数据！".equals(toast()));
	}

	// Without any music player the tile starts com.android.music (non-HOME builds).
	@Test
	public void musicTileFallsBackToAndroidMusic() throws Exception {
		TvHome tv = Robolectric.buildActivity(TvHome.class).setup().get();
		// deviceModel is static and is read at click time, so setting it after TvHome is built
		// still takes effect.
		TableActivity.deviceModel = LauncherBean.PRO; // a build whose sign has no HOME
		shadowOf(app).checkActivities(true);
		install("com.android.music", "com.android.music.MusicBrowserActivity");
		assertEquals("com.android.music.MusicBrowserActivity", component(clickTag(tv, R.string.android_yy)));
	}

	/**
	 * Registers a package with the shadow package manager. When a launcher class is given, it also
	 * adds that activity with a MAIN/LAUNCHER filter so launch lookups find it. Without one, the
	 * package is installed with nothing to launch.
	 */
	private void install(String pkg, String launcher) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		if (launcher != null) {
			ComponentName main = new ComponentName(pkg, launcher);
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
	}

	private static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	private static void click(View tile) {
		// Zeroing the last click time before every click means quick successive clicks in a test
		// are all handled.
		ReflectionHelpers.setStaticField(WindowUtil.class, "lastClickTime", 0L);
		tile.performClick();
		ShadowLooper.idleMainLooper();
	}

	private Intent clickTag(Activity activity, int tag) {
		shadowOf(app).clearNextStartedActivities();
		// Tiles are matched by a tag equal to the string resource, searched over the whole window.
		click(activity.getWindow().getDecorView().findViewWithTag(activity.getString(tag)));
		return shadowOf(app).getNextStartedActivity();
	}

	private static String component(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	private static AlertDialog dialog(int id, String part) throws Exception {
		// A one-element array lets the lambda pass the matched dialog back out.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			found[0] = d;
			// The dialog must be showing and its id view must be a TextView containing part. A
			// dismissed or unrelated dialog is never returned.
			return d != null && d.isShowing() && d.findViewById(id) instanceof TextView && text(d, id).contains(part);
		});
		return found[0];
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Each pass idles the looper and then tests the condition. It fails once 15000 ms have
		// passed, sleeping 20 ms between passes.
		for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			if (done.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
		}
	}
}
