/*
 * Runs under Robolectric against the app's update helpers. It covers checkUpdate's server-version
 * and local-APK version lookups, GetXmlMsg and ParserXml reading item elements of an update XML,
 * HttpDownloader fetching text and files from HOST, and FileEncodeReferee guessing a charset from
 * a file's first bytes. Before each test, setUp calls StandIns.start(), takes the Robolectric
 * application and marks external storage mounted, so code that needs the card finds it. Input
 * files are written into the application's cache directory by write. The expected values pin down
 * the return codes and fallbacks the helpers give for missing files, missing items and removed
 * storage.
 */
package com.jalleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.selrezo.testing.StandIns;
import com.jalleza.FileEncrypt.FileEncodeReferee;
import com.jalleza.LoadData.AppInfo;
import com.jalleza.LoadData.GetXmlMsg;
import com.jalleza.LoadData.ParserXml;
import com.jalleza.down.HttpDownloader;
import com.jalleza.down.checkUpdate;

/** Update check, update XML, downloader and charset guess. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * The host name is read from the launcher.apkhost system property when the class loads, and is
	 * put between the scheme and the upload folder path.
	 */
	private static final String HOST = "http://" + System.getProperty("launcher.apkhost") + "/upload/Apk/";
	private Application app;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		app = RuntimeEnvironment.getApplication();
		// Reset to mounted before every test, because
		// checkUpdateReadsTheServerVersionAndTheLocalApk switches it to removed to check the "-1"
		// fallback.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes content to a file of that name in the cache directory, replacing any earlier file of
	 * that name, and returns the file.
	 */
	private File write(String name, byte[] content) throws Exception {
		File f = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content);
		}
		return f;
	}

	@Test
	public void checkUpdateReadsTheServerVersionAndTheLocalApk() throws Exception {
		String local = Environment.getExternalStorageDirectory() + "/update.xml";
		// Expects vcode 5 for package cn.selrezo.applications and expects the XML to be saved at
		// the local path, which the next line checks.
		assertEquals("5", checkUpdate.getServerVersionMsg("update.xml", local, "cn.selrezo.applications", "vcode"));
		assertTrue(new File(local).isFile());
		assertEquals("5", checkUpdate.getServerVersionMsg("update.xml", local, "cn.selrezo.applications", "vcode")); // fetched anew
		// A bare relative name as the local path still yields "5".
		assertEquals("5", checkUpdate.getServerVersionMsg("update.xml", "update.xml", "cn.selrezo.applications", "vcode"));

		Properties config = new Properties();
		config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
		// The APK path comes from test_config.properties on the test classpath and its version
		// code is expected to be 3; a path where no file exists gives -1.
		assertEquals(3, checkUpdate.getLocalMarketApkVersionCode(app, config.getProperty("android_resource_apk")));
		assertEquals(-1, checkUpdate.getLocalMarketApkVersionCode(app, local + ".apk"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed the result is the string "-1", even for a local path that has not
		// been used before.
		assertEquals("-1", checkUpdate.getServerVersionMsg("update.xml", "/x/update2.xml", "cn.selrezo.applications", "vcode"));
	}

	@Test
	public void xmlFieldsAreReadFromTheMatchingItem() throws Exception {
		// The template is filled in the order appname, vcode, vpackage; "@#@" in vmsg is expected
		// back as a line break, and vurl, vicon and other are left empty.
		String item = "<item appname=\"%s\" vcode=\"%s\" vname=\"1.0\" vmsg=\"a@#@b\" vurl=\"\" vapk=\"x.apk\" vsign=\"S\""
				+ " vicon=\"\" vpackage=\"%s\" vclass=\"c.Main\" other=\"\" />";
		// The third item reuses p.two under an <Item tag, and the fourth carries only vcode and
		// vpackage, so tag case, duplicate packages and absent attributes are all exercised.
		String xml = "<items>" + String.format(item, "One", "1", "p.one") + String.format(item, "Two", "2", "p.two")
				+ String.format(item.replace("<item", "<Item"), "Again", "3", "p.two")
				+ "<item vcode=\"4\" vpackage=\"p.four\" />" + "</items>"; // one with attributes left out
		String path = write("u.xml", xml.getBytes(StandardCharsets.UTF_8)).getPath();
		assertEquals("1", GetXmlMsg.readXmlMessage(path, "p.one", "vcode"));
		// An appname matches an item as well as a vpackage does.
		assertEquals("1", GetXmlMsg.readXmlMessage(path, "One", "vcode"));
		assertEquals("a\nb", GetXmlMsg.readXmlMessage(path, "p.one", "vmsg"));
		// Empty vurl and other give "noMessage", while the empty vicon checked below gives null.
		assertEquals("noMessage", GetXmlMsg.readXmlMessage(path, "p.one", "vurl"));
		assertEquals("noMessage", GetXmlMsg.readXmlMessage(path, "p.one", "other"));
		assertEquals("3", GetXmlMsg.readXmlMessage(path, "p.two", "vcode")); // the last match wins
		assertEquals("4", GetXmlMsg.readXmlMessage(path, "p.four", "vcode"));
		// When no item has that package the result is null.
		assertNull(GetXmlMsg.readXmlMessage(path, "p.three", "vcode"));
		assertNull(GetXmlMsg.readXmlMessage(path, "p.one", "vicon"));

		ParserXml parser = new ParserXml();
		List<AppInfo> apps = parser.getAppList(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(4, apps.size());
		assertEquals("Again", apps.get(2).getAppName());
		// The same parser instance returns 8 on a second parse, so items from earlier calls stay
		// in the returned list.
		assertEquals(8, parser.getAppList(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).size());
		// A null stream gives an empty list rather than an exception.
		assertTrue(new ParserXml().getAppList(null).isEmpty());
	}

	@Test
	public void httpDownloaderFetchesTextAndFiles() throws Exception {
		assertTrue(new HttpDownloader().download(HOST + "update.xml").contains("vpackage=\"cn.selrezo.applications\""));

		File target = new File(Environment.getExternalStorageDirectory(), "dl/update.xml");
		// downFile returns 0 after writing dir + name under external storage, 1 when that file
		// already exists, and -1 when the server has no such file, in which case no file is left
		// behind.
		assertEquals(0, new HttpDownloader().downFile(HOST + "update.xml", "dl/", "update.xml"));
		// Compared as UTF-8 text with stubs/servers/data/files/update.xml, read relative to the
		// working directory.
		assertEquals(new String(Files.readAllBytes(new File("stubs/servers/data/files/update.xml").toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
		assertEquals(1, new HttpDownloader().downFile(HOST + "update.xml", "dl/", "update.xml"));
		assertEquals(-1, new HttpDownloader().downFile(HOST + "missing.xml", "dl/", "missing.xml"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "dl/missing.xml").exists());
	}

	@Test
	public void charsetIsGuessedFromTheByteOrderMark() throws Exception {
		// Only the leading byte order mark decides: FF FE gives UTF-16LE, FE FF gives UTF-16BE and
		// EF BB BF gives UTF-8.
		assertEquals("UTF-16LE", new FileEncodeReferee(write("le", new byte[] {(byte) 0xFF, (byte) 0xFE, 'a', 0})).getCharset());
		assertEquals("UTF-16BE", new FileEncodeReferee(write("be", new byte[] {(byte) 0xFE, (byte) 0xFF, 0, 'a'})).getCharset());
		assertEquals("UTF-8", new FileEncodeReferee(write("u8", new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a'})).getCharset());
		// A file with no mark, a file with no bytes and a path with no file all fall back to GBK.
		assertEquals("GBK", new FileEncodeReferee(write("plain", "abc".getBytes())).getCharset());
		assertEquals("GBK", new FileEncodeReferee(write("empty", new byte[0])).getCharset());
		// This constructor takes the path as a String, and the file is never created.
		assertEquals("GBK", new FileEncodeReferee(new File(app.getCacheDir(), "none").getPath()).getCharset());
	}
}
