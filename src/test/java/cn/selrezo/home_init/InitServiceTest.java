/*
 * Robolectric tests for the setup service and the unzip screen. A test activity's buttons start
 * InitOtherService with a TypeService extra, and the test then creates and runs that service by
 * hand. Type 1 is expected to join a configured Wi-Fi network once scan results show one in range.
 * Type 2 finds ZipData.zip on a storage volume and opens ZipDataActivity, which unzips into
 * external storage and installs the bundled APK.
 */
package cn.selrezo.home_init;

import static cn.selrezo.home_jtb.HomeAppsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class InitServiceTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Presses a TestActivity button and runs the service with the intent it started. */
	private Intent runService(int button) {
		// The shadow application only records the service start, so the intent is taken from there
		// and the service is then built and started manually with start id 1.
		Robolectric.buildActivity(TestActivity.class).setup().get().findViewById(button).performClick();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, InitOtherService.class), intent.getComponent());
		Robolectric.buildService(InitOtherService.class, intent).create().startCommand(0, 1);
		// Idling runs only work already due; work the service posts with a delay still needs
		// idleFor.
		ShadowLooper.idleMainLooper();
		return intent;
	}

	private static ScanResult scan(String ssid) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		// A WPA2 pre-shared-key capability string, so every result looks like a password-protected
		// network.
		result.capabilities = "[WPA2-PSK-CCMP][ESS]";
		return result;
	}

	private static void zip(File file, String... namesAndTexts) throws Exception {
		// Arguments alternate entry name and entry text. Parent folders are made so nested targets
		// work, and closing the stream writes the archive's central directory.
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
	}

	@Test
	public void wifiTypeJoinsFirstReachableConfiguredNetwork() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		assertEquals(1, runService(R.id.test_btn_01).getIntExtra("TypeService", 0));
		assertTrue(wifi.isWifiEnabled());
		assertTrue(wifi.getConfiguredNetworks().isEmpty()); // no scan yet: tries again a second later

		// of the configured SELREZO-SETUP and SELREZO-HOME only the second is in range
		shadowOf(wifi).setScanResults(List.of(scan("Neighbour"), scan("SELREZO-HOME")));
		// Moving the main looper clock on by one second runs the retry that was posted after the
		// empty scan.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
		assertEquals(1, networks.size());
		// SSID and key carry the double quotes that WifiConfiguration expects, the same form
		// WifiConnect builds.
		assertEquals("\"SELREZO-HOME\"", networks.get(0).SSID);
		assertEquals("\"selrezo8888\"", networks.get(0).preSharedKey);
		// The last enabled network must be the one just added, matched by its id.
		assertEquals(networks.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}

	@Test
	public void zipTypeSkipsFirstVolumeAndOpensZipOfAnother() throws Exception {
		File first = tmp.newFolder("internal");
		File second = tmp.newFolder("usb");
		// An archive at the root of the primary volume, which the service is expected to pass
		// over.
		zip(new File(first, "ZipData.zip"), "a.txt", "first");
		File wanted = new File(second, "backup/set/ZipData.zip");
		zip(wanted, "a.txt", "second");
		StorageManager storage = app.getSystemService(StorageManager.class);
		// Both volumes are mounted, and only the second is removable; its archive sits two folders
		// deep and must still be found.
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", first, "Internal",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", second, "USB",
				Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());

		assertEquals(2, runService(R.id.test_btn_02).getIntExtra("TypeService", 0));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, ZipDataActivity.class), started.getComponent());
		assertEquals(wanted.getAbsolutePath(), started.getStringExtra("ZipPath"));
		// Only one activity may start, so the archive on the first volume must not be opened as
		// well.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void zipDataUnzipsThenInstallsByIntentOrSilentlyWithPermission() throws Exception {
		File zip = tmp.newFile("ZipData.zip");
		// One ordinary entry and one APK under preinstall/app, the file the screen is expected to
		// install.
		zip(zip, "lesson/one.txt", "lesson one", "preinstall/app/demo.apk", "not really an apk");
		File dest = new File(Environment.getExternalStorageDirectory(), "教学软件");
		File apk = new File(dest, "preinstall/app/demo.apk");

		final ZipDataActivity manual = Robolectric.buildActivity(ZipDataActivity.class,
				new Intent(app, ZipDataActivity.class).putExtra("ZipPath", zip.getPath())).setup().get();
		// Unzipping runs off the main thread, so the status text is polled until it reports
		// completion.
		waitFor(() -> "解压完成".equals(text(manual, R.id.zip_data_tv_unzip)));
		assertEquals(100, ((ProgressBar) manual.findViewById(R.id.zip_data_unzip)).getProgress());
		assertEquals("lesson one", new String(Files.readAllBytes(new File(dest, "lesson/one.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(apk.isFile());
		// The install step runs once the main looper is idled. Without INSTALL_PACKAGES it falls
		// back to the system installer and leaves progress at 1.
		ShadowLooper.idleMainLooper();
		assertEquals("需要手动完成安装APK", text(manual, R.id.zip_data_tv_install));
		assertEquals(1, ((ProgressBar) manual.findViewById(R.id.zip_data_install)).getProgress());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// With the permission granted, a second screen on the same archive must finish installing
		// without starting any activity.
		shadowOf(app).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
		final ZipDataActivity silent = Robolectric.buildActivity(ZipDataActivity.class,
				new Intent(app, ZipDataActivity.class).putExtra("ZipPath", zip.getPath())).setup().get();
		waitFor(() -> "安装完成".equals(text(silent, R.id.zip_data_tv_install)));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void zipDataReportsAnUnzipThatFails() throws Exception {
		File zip = tmp.newFile("Broken.zip");
		zip(zip, "lesson/one.txt", "lesson one, lesson one, lesson one");
		byte[] bytes = Files.readAllBytes(zip.toPath());
		// Overwriting starts just after the 30-byte fixed local header and the 14-byte name. A
		// first deflate byte of 0xFF declares a reserved block type, so inflating fails.
		for (int i = 30 + "lesson/one.txt".length(); i < 30 + 14 + 10; i++) bytes[i] = (byte) 0xFF; // the entry's data
		Files.write(zip.toPath(), bytes);
		final ZipDataActivity screen = Robolectric.buildActivity(ZipDataActivity.class,
				new Intent(app, ZipDataActivity.class).putExtra("ZipPath", zip.getPath())).setup().get();
		waitFor(() -> "解压失败".equals(text(screen, R.id.zip_data_tv_unzip)));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
