/*
 * Robolectric tests for the update center. CenterStartActivity asks the update server about each
 * app, queues downloads in the CenterDownloadManager got from CenterDownloadService, then starts
 * CenterMainActivity and finishes. CenterMainActivity lists one row per queued download. row
 * builds a fresh view on each call so it reflects the current download state. icon reads which
 * drawable resource the row's stop button shows, which changes between pause, download and
 * install. askedWhenEveryAnswerIs points the update URL at a local GatedFileServer and counts its
 * requests.
 */
package cn.selrezo.home_jtb.other_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selrezo.home_jtb.R;
import cn.selrezo.testing.GatedFileServer;
import cn.selrezo.testing.StandIns;
import cn.selrezo.updatecenter.tools.CenterDownloadInfo;
import cn.selrezo.updatecenter.tools.CenterDownloadManager;
import cn.selrezo.updatecenter.tools.CenterDownloadService;

import com.calnevex.util.checkSD;
import com.jalleza.bean.LauncherBean;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Update center (CenterStartActivity → CenterUpdateThread → CenterMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCenterTest {
	private Application app;
	private CenterDownloadManager manager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Marked mounted before each test so storage checks in the code under test pass and files
		// are saved under checkSD.getSdResourcePath().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Fetched after the storage state is set.
		manager = CenterDownloadService.getDownloadManager(app);
	}

	// The app list is asked of the update server, its updates are queued and downloaded, the
	// list shows versions and the log, and a finished APK installs.
	@Test
	public void queuesAppListShowsVersionsAndInstalls() throws Exception {
		StandIns.start();
		CenterStartActivity start = Robolectric.buildActivity(CenterStartActivity.class).setup().get();
		// One-element array so the lambda can store the intent it consumes.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(CenterMainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(start.isFinishing());
		assertEquals(3, manager.getDownloadInfoListCount()); // the radio has no update record

		ListView list = Robolectric.buildActivity(CenterMainActivity.class, next[0]).setup().get()
				.findViewById(R.id.center_download_list);
		// Row 0 is the app itself, with equal local and server versions.
		View own = row(list, 0);
		assertEquals("家庭宝_爱学版", text(own, R.id.center_download_label));
		assertEquals("1.0.2爱学版", text(own, R.id.center_download_local_version));
		assertEquals("1.0.2爱学版", text(own, R.id.center_download_server_version));
		View kugou = row(list, 2);
		assertEquals("酷狗音乐", text(kugou, R.id.center_download_label));
		assertEquals("未安装", text(kugou, R.id.center_download_local_version));
		assertEquals("8.8.0", text(kugou, R.id.center_download_server_version));
		// The log button toggles: the first click shows the update text, the second hides it
		// again.
		kugou.findViewById(R.id.center_download_log).performClick();
		assertEquals("更新说明：优化播放体验 修正歌词显示", text(kugou, R.id.center_download_update_log));
		kugou.findViewById(R.id.center_download_log).performClick();
		assertEquals(View.GONE, kugou.findViewById(R.id.center_download_update_log).getVisibility());

		// Index 2 in the manager is the same download as row 2 in the list.
		waitFor(() -> manager.getDownloadInfo(2).getState() == HttpHandler.State.SUCCESS);
		String apk = checkSD.getSdResourcePath() + "preinstall/kugou.apk";
		assertEquals(apk, manager.getDownloadInfo(2).getFileSavePath());
		// The saved file must equal the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/servers/data/files/kugou.apk")),
				Files.readAllBytes(Paths.get(apk)));
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.kugou.playerHD";
		archive.applicationInfo = new ApplicationInfo();
		// The archive info lets the install step read the package from the downloaded file.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, archive);
		// On a finished download the same button installs, starting a VIEW intent for the file
		// with the APK MIME type.
		row(list, 2).findViewById(R.id.center_download_stop_btn).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk, install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	// Pause keeps the part, resume fetches the rest, remove drops the entry and its file.
	@Test
	public void pauseResumeRemove() throws Exception {
		// The server's answer is left empty here because the download is added by hand below.
		GatedFileServer server = new GatedFileServer("kugou.apk", "");
		try {
			ListView list = Robolectric.buildActivity(CenterMainActivity.class).setup().get()
					.findViewById(R.id.center_download_list);
			File apk = new File(checkSD.getSdResourcePath() + "preinstall/kugou.apk");
			manager.addNewDownload(server.url("/gated/kugou.apk"), "酷狗音乐", "com.kugou.playerHD",
					apk.getPath(), true, false, "8.8.0", null, null);
			CenterDownloadInfo info = manager.getDownloadInfo(0);
			// Waiting for LOADING, not SUCCESS, catches the download part way.
			waitFor(() -> info.getState() == HttpHandler.State.LOADING);
			View row = row(list, 0);
			row.findViewById(R.id.center_download_log).performClick(); // no log: nothing to show
			assertEquals(View.GONE, row.findViewById(R.id.center_download_update_log).getVisibility());
			// 50 means half the body had arrived when the row was built; after the pause the saved
			// file is expected to hold that same half.
			assertEquals(50, ((ProgressBar) row.findViewById(R.id.center_download_pb)).getProgress());
			assertEquals(R.drawable.center_pause_button, icon(row));

			// While loading, the button pauses, moving the state to CANCELLED and the icon back to
			// the download one.
			row.findViewById(R.id.center_download_stop_btn).performClick();
			waitFor(() -> info.getState() == HttpHandler.State.CANCELLED);
			assertEquals(R.drawable.center_down_button, icon(row(list, 0)));
			assertEquals(server.body.length / 2, apk.length());

			row(list, 0).findViewById(R.id.center_download_stop_btn).performClick();
			waitFor(() -> info.getState() == HttpHandler.State.SUCCESS);
			// Compared with the full body, so a resume that restarted or repeated bytes would fail
			// here.
			assertArrayEquals(server.body, Files.readAllBytes(apk.toPath()));
			assertEquals(R.drawable.center_install_button, icon(row(list, 0)));

			// Remove empties the list and deletes the file on disk.
			row(list, 0).findViewById(R.id.center_download_remove_btn).performClick();
			assertEquals(0, list.getAdapter().getCount());
			assertFalse(apk.exists());
		} finally {
			// Stopped in finally so a failed assert does not leave the server running.
			server.stop();
		}
	}

	@Test
	public void withoutNetworkSaysSoAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the start screen treats as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		CenterStartActivity start = Robolectric.buildActivity(CenterStartActivity.class).setup().get();
		assertEquals("请连接网络后重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(start.isFinishing());
		// Nothing follows the toast: the start screen finishes without opening the list.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// An error code from the server ends the queueing: nothing more is asked or queued, and the
	// list opens once.
	@Test
	public void errorCodeStopsTheQueue() throws Exception {
		// One request means the "-1" answer to the first app ended the queueing.
		assertEquals(1, askedWhenEveryAnswerIs("-1"));
		assertEquals(0, manager.getDownloadInfoListCount());
		assertEquals(CenterMainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The second call returning null shows the list was started only once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// An answer with no APK address (a plain resource URL) queues nothing; the next app is asked.
	@Test
	public void answerWithoutApkAddressIsSkipped() throws Exception {
		// Four requests: with no usable address, every app is still asked in turn.
		assertEquals(4, askedWhenEveryAnswerIs("http://127.0.0.1/files/xq_opera.dat"));
		assertEquals(0, manager.getDownloadInfoListCount());
	}

	/** Runs the update center against a server giving every app this answer; how many were asked. */
	private int askedWhenEveryAnswerIs(String answer) throws Exception {
		GatedFileServer server = new GatedFileServer("kugou.apk", answer);
		// The static URL is saved and put back in finally so later tests reach the usual address.
		String given = LauncherBean.GETUPDATEORSOURCE;
		LauncherBean.GETUPDATEORSOURCE = server.url("/Tools/getAppInfo.ashx?");
		try {
			Robolectric.buildActivity(CenterStartActivity.class).setup();
			// peek leaves the intent in place for the caller to read.
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			// The short wait and extra idle give requests still on the way time to reach the
			// server before they are counted.
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
			return server.requests.get();
		} finally {
			LauncherBean.GETUPDATEORSOURCE = given;
			server.stop();
		}
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row, so each call shows current state.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// getCreatedFromResId gives the drawable resource the button was set from.
		return shadowOf(((ImageView) row.findViewById(R.id.center_download_stop_btn)).getDrawable())
				.getCreatedFromResId();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Unlike the other waitFor, this idles before the first check, allows 15000 ms and fails
		// through fail().
		for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			if (done.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
		}
	}
}
