/*
 * Drives the launcher's registration flow end to end under Robolectric. setUp binds
 * RegisterService by its action and builds TvHome; a tile tap then opens the login dialog, and
 * submit fills the name and password and presses the button. Results are read from toasts, dialogs
 * and the LauncherPrefsFile preferences. Background work is awaited with waitFor, which polls
 * while draining the main looper. Special names such as demo, DevInfo and JlfUser take paths other
 * than an account login, and empty fields or no network take others again.
 */
package cn.selrezo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.calnevex.launcher.tvhome.TvHome;
import cn.selrezo.launcher4.R;
import cn.selrezo.testing.StandIns;
import cn.selrezo.utils.LauncherTools;
import com.calnevex.util.WindowUtil;
import com.jlftech.launcher.util.CodeTransform;
import standin.LicenceServer;

/** The registration dialog of the registration tile, RegisterService behind it, RegisterActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private Application app;
	private SharedPreferences prefs;
	private TvHome home;

	@Before
	public void setUp() throws Exception {
		// The local servers must be listening before any login is submitted.
		StandIns.start();
		app = RuntimeEnvironment.getApplication();
		// The same preferences file the app writes; tests read TEST, APPMODLE and USER_NAME from
		// it.
		prefs = app.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE);
		// bindService by the action resolves to the app's own RegisterService
		Intent action = new Intent("SELREZO.Register.5").setPackage(app.getPackageName());
		// Without this mapping a bindService call by the action would find no service in the test
		// environment, and the dialog would wait for a binder, as loginWaitsForTheRegisterService
		// shows.
		RegisterService service = Robolectric.buildService(RegisterService.class, action).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(action,
				new ComponentName(app, RegisterService.class), service.onBind(action));
		// setup() runs create, start and resume, so the tiles exist before openRegistration looks
		// one up.
		home = Robolectric.buildActivity(TvHome.class).setup().get();
	}

	/**
	 * WindowUtil ignores taps within 600 ms of the last accepted one (see UtilTest); zeroing its
	 * static timestamp makes the next tap count even when taps follow quickly.
	 */
	static void resetClickGuard() throws Exception {
		Field f = WindowUtil.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0L);
	}

	/**
	 * Polls for up to 10 seconds, sleeping 20 ms and then running pending main-looper tasks so
	 * results posted from worker threads get delivered; fails the test on timeout.
	 * RegisterServiceTest reuses it.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Reads the text view inside the custom toast layout; null when no toast was shown since the
	 * last ShadowToast.reset.
	 */
	static String toastText() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	/** Taps the registration tile and returns the login dialog it shows. */
	private AlertDialog openRegistration() throws Exception {
		// Needed even within one test, since an earlier open would make this tap look like a
		// double click.
		resetClickGuard();
		// The tile is found by its tag, which equals the string resource.
		View tile = home.getWindow().getDecorView().findViewWithTag(home.getString(R.string.other_zbzc));
		home.ItemsClicked(tile);
		// Idling runs any posted work so the dialog is showing before it is read.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Returns at once; the login itself runs in the background, so callers wait for its toast or
	 * dialog.
	 */
	private void submit(AlertDialog dialog, String name, String pwd) {
		((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
		((EditText) dialog.findViewById(R.id.edit_pwd)).setText(pwd);
		dialog.findViewById(R.id.but_get).performClick();
	}

	private void submitAndWaitForToast(String name, String pwd) throws Exception {
		// Cleared first so waitFor sees only a toast produced by this submission.
		ShadowToast.reset();
		submit(openRegistration(), name, pwd);
		waitFor(() -> toastText() != null);
	}

	@Test
	public void demoStartsTheTrialThatIsCountedAndEndsAtItsLimit() throws Exception {
		LauncherTools lt = new LauncherTools(app);
		// checkIcoxCode is 0 before any trial and 1 while one runs.
		assertEquals(0, lt.checkIcoxCode());
		submitAndWaitForToast("demo", "");
		assertEquals("申请体验成功", toastText());
		assertTrue(prefs.getBoolean("TEST", false));
		assertEquals(1, prefs.getInt("APPMODLE", 0));
		assertEquals(1, lt.checkIcoxCode());
		assertTrue(Checking.CheckKey(app).startsWith("OK"));

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // one count a second
		// The counter is 1 after the request; three one-second ticks bring it to 4.
		assertEquals(4, prefs.getInt("APPMODLE", 0));

		submitAndWaitForToast("demo", "");
		assertEquals("当前已是体验模式，无须重复申请！", toastText());

		// From 71998 two ticks reach 72000, the limit where the trial ends: TEST is cleared,
		// checkIcoxCode returns to 0 and the counter stays at 72000.
		prefs.edit().putInt("APPMODLE", 71998).commit();
		ShadowToast.reset();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("当前体验已结束！\n如需继续使用请购买套餐帐号激活。", toastText());
		assertFalse(prefs.getBoolean("TEST", true));
		assertEquals(72000, prefs.getInt("APPMODLE", 0));
		assertEquals(0, lt.checkIcoxCode());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // counting has stopped
		assertEquals(72000, prefs.getInt("APPMODLE", 0));

		// A new demo request after the limit is refused and the key check still fails.
		submitAndWaitForToast("demo", "");
		assertEquals("当前设备体验时间已用完，\n如需继续使用请购买套餐！", toastText());
		assertEquals("软件未注册！", Checking.CheckKey(app));
	}

	@Test
	public void anAccountIsRefusedByTheLicenceServer() throws Exception {
		// The licence server says the account does not exist; no user name is stored and the key
		// check still reports unregistered.
		submitAndWaitForToast("jtbab", "secret");
		assertEquals("该帐号不存在！", toastText());
		assertNull(prefs.getString("USER_NAME", null));
		assertEquals("软件未注册！", Checking.CheckKey(app));
	}

	@Test
	public void devInfoAndJlfUserShowDeviceAndStoredAccount() throws Exception {
		submit(openRegistration(), "DevInfo", "");
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog info = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("设备信息:", info.getTitle().toString());
		// The expected id is the decoded Android id, the form the dialog prints.
		String id = new String(CodeTransform.decode(new SystemGetId(app).getAndroidId()));
		String message = info.getMessage().toString();
		assertTrue(message, message.startsWith("识别编码:\t" + id + "\n注册状态:\t软件未注册！"));
		assertTrue(message, message.contains("设备型号:"));

		// Stored credentials are kept encoded with CodeTransform; reopening the dialog pre-fills
		// them in plain text.
		prefs.edit().putString("USER_NAME", new String(CodeTransform.encode("jtbab".getBytes())))
				.putString("PASSWORD", new String(CodeTransform.encode("secret".getBytes()))).commit();
		AlertDialog login = openRegistration();
		assertEquals("jtbab", ((EditText) login.findViewById(R.id.edit_name)).getText().toString());
		assertEquals("secret", ((EditText) login.findViewById(R.id.edit_pwd)).getText().toString());
		// JlfUser shows the stored account, not what was typed.
		submit(login, "JlfUser", "");
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog account = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("帐号信息:", account.getTitle().toString());
		assertEquals("帐号：jtbab\n密码：secret", account.getMessage().toString());
	}

	@Test
	public void emptyFieldsGoToOemRegistrationOrAskForThePassword() throws Exception {
		// A name with an empty password is refused locally with a toast.
		submitAndWaitForToast("jtbab", "");
		assertEquals("密码不能为空！", toastText());

		AlertDialog login = openRegistration();
		// Both fields empty close the login dialog and start OEM registration, whose refusal
		// arrives as an error dialog carrying the server's text.
		submit(login, "", "");
		assertFalse(login.isShowing());
		waitFor(() -> "错误！".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals(LicenceServer.OEM_REFUSAL,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("软件未注册！", Checking.CheckKey(app));
	}

	@Test
	public void withoutNetworkTheNetworkSettingsOpen() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the submit opens Wi-Fi settings instead of attempting a login.
		shadowOf(cm).setActiveNetworkInfo(null);
		submit(openRegistration(), "jtbab", "secret");
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void licensedTilesOpenTheRegistrationDialog() throws Exception {
		// Even with the target app installed, tapping the tile starts no activity and shows the
		// login dialog instead.
		PackageInfo togic = new PackageInfo();
		togic.packageName = "com.togic.livevideo";
		shadowOf(app.getPackageManager()).installPackage(togic);
		// A bare View carrying the right tag is enough for ItemsClicked here.
		View tile = new View(home);
		tile.setTag(home.getString(R.string.other_video_dsj));
		resetClickGuard();
		home.ItemsClicked(tile);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_name) != null);
	}

	@Test
	public void loginWaitsForTheRegisterService() throws Exception {
		// Binding by the action now fails, so the dialog has no service and a submit leaves it
		// open; RegisterActivity's own login dialog behaves the same way.
		shadowOf(app).declareActionUnbindable("SELREZO.Register.5");
		AlertDialog dialog = openRegistration();
		submit(dialog, "a", "b");
		assertTrue(dialog.isShowing());
		Robolectric.buildActivity(RegisterActivity.class).setup();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		submit(login, "a", "b");
		assertTrue(login.isShowing());
	}

	@Test
	public void registerActivityRestoresTheDeviceAndIsRefused() throws Exception {
		ShadowToast.reset();
		// Empty fields make RegisterActivity try to restore the device's registration; the refusal
		// arrives as a toast, after which the dialog closes and the activity finishes.
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		submit(login, "", "");
		waitFor(() -> toastText() != null);
		assertEquals("设备未注册，请使用套餐帐号注册！", toastText());
		assertTrue(activity.isFinishing());
		assertFalse(login.isShowing());
	}
}
