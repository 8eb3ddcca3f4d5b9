/*
 * Robolectric tests of the licence answers that the Login activity, CheckService and
 * appCheckService give before and after a trial is recorded in LauncherPrefsFile. setUp gives the
 * app package a fixed signature, because one answer embeds the first 36 characters of it. The
 * service helpers create each service and wrap its onBind binder with Stub.asInterface, so calls
 * go through the AIDL interface as a client's would.
 */
package cn.selrezo.login;

import static cn.selrezo.login.RegistrationTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selrezo.app_login.SetupCheck;

/** The licence state that Login, CheckService and appCheckService give other apps. */
@RunWith(RobolectricTestRunner.class)
public class LicenceAnswersTest {
	/**
	 * Hex signature set on the app package. Only its first 36 characters appear in the login code.
	 */
	private static final String SIGNATURE = "3082030d308201f5a00302010202045a1b2c3d300d06092a864886f70d01010b0500";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(SIGNATURE)};
	}

	private ICOX_AidlInterface checkService() throws Exception {
		Intent bind = new Intent().setClassName(app, CheckService.class.getName());
		return ICOX_AidlInterface.Stub.asInterface(
				Robolectric.buildService(CheckService.class, bind).create().get().onBind(bind));
	}

	private SetupCheck appCheckService() {
		Intent bind = new Intent().setClassName(app, appCheckService.class.getName());
		return SetupCheck.Stub.asInterface(
				Robolectric.buildService(appCheckService.class, bind).create().get().onBind(bind));
	}

	@Test
	public void unregisteredDeviceIsReportedAsSuch() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).create().get();
		// An unregistered device makes Login finish at once, cancelled, with the unregistered
		// toast.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		assertEquals("软件未注册！", toastText());

		ICOX_AidlInterface check = checkService();
		assertEquals("软件未注册！", check.getIcoxType());
		assertEquals(0, check.getUserID());
		assertEquals("HOME_DZ", check.getDeviceName());
		// appCheckService answers 0 while the device is unregistered and 1 once the trial is
		// recorded.
		assertEquals(0, appCheckService().getState());
	}

	@Test
	public void trialIsAnsweredAsRegisteredWithTheTrialUser() throws Exception {
		// commit() writes synchronously, so CheckKey already sees TEST and USERID.
		app.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE).edit()
				.putBoolean("TEST", true).putInt("USERID", 57).commit();
		String state = Checking.CheckKey(app);
		assertTrue(state.startsWith("OK"));

		Login uid = Robolectric.buildActivity(Login.class, new Intent().putExtra("ULOGIN", true)).create().get();
		assertEquals(Activity.RESULT_OK, shadowOf(uid).getResultCode());
		// The stored USERID of 57 is not what Login returns; the trial answers with user 168, as
		// CheckService does.
		assertEquals(168, shadowOf(uid).getResultIntent().getIntExtra("UID_CODE", 0));

		Login code = Robolectric.buildActivity(Login.class).create().get();
		Intent result = shadowOf(code).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
		// LOGIN_CODE joins the CheckKey state, the separator also sent as LOGIN_CHECK_SIGN, and
		// the signature's first 36 characters.
		assertEquals(state + "@ICOX@" + SIGNATURE.substring(0, 36), result.getStringExtra("LOGIN_CODE"));
		assertEquals("@ICOX@", result.getStringExtra("LOGIN_CHECK_SIGN"));
		assertTrue(code.isFinishing());

		ICOX_AidlInterface check = checkService();
		assertEquals(state, check.getIcoxType());
		assertEquals(168, check.getUserID());
		assertEquals(1, appCheckService().getState());
	}
}
