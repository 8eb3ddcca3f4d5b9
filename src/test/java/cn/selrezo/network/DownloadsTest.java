/*
 * Exercises the download stack. DownloadService's manager queues a file and starts the floating
 * DownlaodBackground service, whose button opens DownloadListActivity, and the list rows mirror
 * the manager's entries. Targets live under the SD resource path, which needs the mounted storage
 * state set in setUp. A download is finished once the manager's entry count drops to 0, which the
 * local waitFor polls for while draining the main looper. One test fetches from the local update
 * server; the other uses a GatedFileServer that pauses half-way so stop and resume can be seen.
 */
package cn.selrezo.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selrezo.launcher4.R;
import cn.selrezo.testing.GatedFileServer;
import cn.selrezo.testing.StandIns;

import com.calnevex.util.checkSD;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Downloads (DownloadManager, DownlaodBackground, DownloadListActivity). */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	private Application app;
	private DownloadManager manager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// checkSD reports NOSDCARD unless storage is mounted, so the target paths would not lie
		// under a real directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		manager = DownloadService.getDownloadManager(app);
	}

	// A queued APK downloads from the update server to its place; the floating button opens
	// the list and closes itself once the list is empty.
	@Test
	public void queuedApkDownloadsToItsPlace() throws Exception {
		StandIns.start();
		File target = new File(checkSD.getSdResourcePath() + "preinstall/kugou.apk");
		// Queuing only records a startService intent here; the test builds DownlaodBackground from
		// that intent itself.
		manager.addNewDownload("http://127.0.0.1:18931/files/kugou.apk", "kugou", target.getPath(), 0,
				true, false, null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownlaodBackground.class.getName(), started.getComponent().getClassName());
		ServiceController<DownlaodBackground> service = Robolectric.buildService(DownlaodBackground.class, started).create();
		DownlaodBackground floating = service.get();
		floating.mFloatView.performClick();
		assertEquals(DownloadListActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ListView list = Robolectric.buildActivity(DownloadListActivity.class).setup().get()
				.findViewById(R.id.download_list);
		// The entry leaves the manager once complete; the file on disk must then equal the served
		// bytes.
		waitFor(() -> manager.getDownloadInfoListCount() == 0);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/servers/data/files/kugou.apk")),
				Files.readAllBytes(target.toPath()));
		assertEquals(0, list.getAdapter().getCount());
		// Ten seconds of main-looper time let the floating service's repeated check see the empty
		// list and stop itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(shadowOf(floating).isStoppedBySelf());
		service.destroy();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no check left posted
	}

	// The list row shows name, progress and state; stop keeps the part, resume fetches the rest,
	// remove drops the entry and its part.
	@Test
	public void listStopsResumesAndRemoves() throws Exception {
		// Serves the file under /gated/ as a first half, a 3 s wait, then the rest; any other path
		// gets an empty answer.
		GatedFileServer server = new GatedFileServer("livevideo.apk", "");
		try {
			ListView list = Robolectric.buildActivity(DownloadListActivity.class).setup().get()
					.findViewById(R.id.download_list);
			File target = new File(checkSD.getSdResourcePath() + "preinstall/livevideo.apk");
			manager.addNewDownload(server.url("/gated/livevideo.apk"), "泰捷视频", target.getPath(), 0,
					true, false, null);
			// Progress is 50 because the server has sent exactly half and is waiting.
			waitFor(() -> "下载中".equals(text(row(list), R.id.download_item_state)));
			View row = row(list);
			assertEquals("泰捷视频", text(row, R.id.download_item_name));
			assertEquals(50, ((ProgressBar) row.findViewById(R.id.download_item_pb)).getProgress());
			assertEquals("暂停", text(row, R.id.download_item_stop));

			// Stopping during the wait keeps the part on disk at exactly half the body.
			row.findViewById(R.id.download_item_stop).performClick();
			waitFor(() -> "已暂停".equals(text(row(list), R.id.download_item_state)));
			assertEquals("继续", text(row(list), R.id.download_item_stop));
			assertEquals(server.body.length / 2, target.length());

			// The same button now resumes; a Range request fetches the remaining half at once and
			// the entry leaves the list when done.
			row(list).findViewById(R.id.download_item_stop).performClick();
			waitFor(() -> manager.getDownloadInfoListCount() == 0);
			assertArrayEquals(server.body, Files.readAllBytes(target.toPath()));

			File other = new File(checkSD.getSdResourcePath() + "preinstall/livevideo2.apk");
			// A second download to another path is removed while running; removal empties the list
			// and deletes its partial file.
			manager.addNewDownload(server.url("/gated/livevideo.apk"), "泰捷视频", other.getPath(), 0,
					true, false, null);
			waitFor(() -> other.length() > 0);
			row(list).findViewById(R.id.download_item_remove).performClick();
			assertEquals(0, list.getAdapter().getCount());
			assertFalse(other.exists());
		} finally {
			server.stop();
		}
	}

	private static View row(ListView list) {
		// Builds a fresh view for the first row, so its texts reflect the adapter's current data.
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike RegistrationTest's version this idles before each check and allows 15 seconds.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			if (done.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
		}
	}
}
