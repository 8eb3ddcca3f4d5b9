/*
 * Robolectric tests for Launcher's start. It is expected to copy Usr.keystore from the storage
 * folder written in setUp into the app files directory, store the screen size in
 * LauncherPrefsFile, start the next screen and finish. routesBySign runs SignedLauncher, whose
 * resources answer AppUpdateSign with the static sign. For each sign it checks the screen started
 * and whether the key was copied.
 */
package cn.selrezo.launcher4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import cn.selrezo.home_jtb.HomeActivity;
import cn.selrezo.launcher4.module.home_all.home_all;
import cn.selrezo.launcher4.module.home_all.home_study_all;
import cn.selrezo.launcher4.module.icox_baby_main;
import cn.selrezo.launcher4.module.icox_global;
import cn.selrezo.launcher4.module.zyb_pro;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private Application app;
	private File storedKey;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The key file lies somewhere under the resource folder on storage; Launcher searches it.
		File bin = new File(Environment.getExternalStorageDirectory(), "家庭宝/BIN");
		// mkdirs returns false when the folder already exists, so an existing folder is accepted
		// too.
		assertTrue(bin.mkdirs() || bin.isDirectory());
		Files.write(new File(bin, "Usr.keystore").toPath(), "key-bytes".getBytes(StandardCharsets.UTF_8));
		// Where the copy is expected; routesBySign deletes it before each case so its existence
		// shows that run's result.
		storedKey = new File(app.getFilesDir(), "Usr.keystore");
	}

	@Test
	public void startRestoresKeyStoresScreenStyleAndOpensHomeScreen() throws Exception {
		ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Finishing is checked only after queued main-looper work has run.
		ShadowLooper.idleMainLooper();
		assertTrue(launcher.get().isFinishing());
		assertEquals("key-bytes", new String(Files.readAllBytes(storedKey.toPath()), StandardCharsets.UTF_8));
		SharedPreferences prefs = app.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE);
		// The expected stored size is 1280 by 720.
		assertEquals(1280, prefs.getInt("screenWidth", 0));
		assertEquals(720, prefs.getInt("screenHeight", 0));
	}

	/** The screen and the key restore follow the sign; the HOME_*ALL signs hold HOME but have their own screens. */
	@Test
	public void routesBySign() throws Exception {
		// Each row gives a sign, the expected screen class and whether the key is copied; only
		// HOME_ALL and ZYB_PRO expect the copy.
		Object[][] cases = {
				{ "HOME_ST", HomeActivity.class, false },
				{ "HOME_ALL", home_all.class, true },
				{ "HOME_STUDY_ALL", home_study_all.class, false },
				{ "ZYB_PRO", zyb_pro.class, true },
				{ "BABY5", icox_baby_main.class, false },
				{ "GLOBAL", icox_global.class, false } };
		for (Object[] c : cases) {
			// Static, so it must be set before buildActivity creates the instance that reads it.
			SignedLauncher.sign = (String) c[0];
			storedKey.delete();
			Robolectric.buildActivity(SignedLauncher.class).setup();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(c[0] + " screen", ((Class<?>) c[1]).getName(), next.getComponent().getClassName());
			assertEquals(c[0] + " key restored", c[2], storedKey.exists());
		}
	}

	/** Launcher built for another sign: only the AppUpdateSign string differs. */
	public static class SignedLauncher extends Launcher {
		static String sign;
		/**
		 * Built on the first call for each instance and reused after that.
		 */
		private Resources signed;

		@Override
		public Resources getResources() {
			final Resources base = super.getResources();
			if (signed == null)
				signed = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public String getString(int id) {
						// Only getString(int) is overridden, and every id but AppUpdateSign goes
						// to the base resources.
						return id == R.string.AppUpdateSign ? sign : base.getString(id);
					}
				};
			return signed;
		}
	}
}
