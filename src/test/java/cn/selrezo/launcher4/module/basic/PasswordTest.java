/*
 * Robolectric tests for the password gate that guards starting the system launcher, and for the
 * change-password dialog opened from it. The static helpers are shared with AddAppPagesTest, which
 * drives the same dialogs. The gate is opened by passing the android_launcher tile string to
 * createForStartActivity. The tests then type into dialog fields, press its buttons, and read the
 * latest toast and started intent. Before any change the factory password opens the gate; after a
 * change only the value stored as passwd in LauncherPrefsFile does.
 */
package cn.selrezo.launcher4.module.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.selrezo.home_jtb.HomeAppsActivity;
import cn.selrezo.launcher4.R;

/**
 * The system-launcher password gate of TableActivity, opened by the android_launcher tile, and
 * the password change it offers.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	/**
	 * Hint toast shown when the gate opens while no password is stored. After a change the gate
	 * opens without it.
	 */
	public static final String HINT = "出厂密码为666666，您可修改为自定义密码";

	private final Application app = RuntimeEnvironment.getApplication();

	private TableActivity screen() {
		// A HomeAppsActivity is built and used through its TableActivity type, where the gate
		// logic lives.
		return Robolectric.buildActivity(HomeAppsActivity.class).setup().get();
	}

	private static AlertDialog openGate(TableActivity activity) {
		activity.createForStartActivity(activity.getString(R.string.android_launcher));
		// Idling the main looper lets anything the call posted run before the latest dialog is
		// read.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** Text of the latest ToastMessage toast. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// These toasts carry a custom view, so the text is read from its toast_tv TextView. The
		// method returns null when no toast has been shown.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	@Test
	public void gateOpensSystemLauncherOnlyWithStoredPassword() {
		TableActivity activity = screen();
		AlertDialog gate = openGate(activity);
		assertTrue(gate.isShowing());
		assertEquals(HINT, lastToast());

		type(gate, R.id.et_password, "123456");
		gate.findViewById(R.id.et_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("密码错误,请重新输入！", lastToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// A wrong password starts nothing and leaves the gate open for another attempt.
		assertTrue(gate.isShowing());

		// Spaces around the password are ignored, so the padded factory value is still accepted.
		type(gate, R.id.et_password, " 666666 ");
		gate.findViewById(R.id.et_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(gate.isShowing());
		Intent started = shadowOf(app).getNextStartedActivity();
		// On success the gate closes and starts one explicit launcher component with ACTION_MAIN
		// and CATEGORY_LAUNCHER, then finishes the current screen.
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(new ComponentName("com.cyanogenmod.trebuchet", "com.cyanogenmod.trebuchet.Launcher"),
				started.getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changeNeedsOldPasswordAndTwoEqualNewOnes() {
		SharedPreferences prefs = app.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE);
		TableActivity activity = screen();
		AlertDialog gate = openGate(activity);
		gate.findViewById(R.id.et_no).performClick();
		// Pressing et_no closes the gate before the change dialog appears.
		assertFalse(gate.isShowing());
		AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();

		type(change, R.id.et_passwd_1, "000000");
		type(change, R.id.et_passwd_2, "2468");
		type(change, R.id.et_passwd_3, "2468");
		change.findViewById(R.id.bt_button_1).performClick();
		assertEquals("旧密码错误,请重新输入！", lastToast());
		type(change, R.id.et_passwd_1, "MASTER_PASSWORD_PLACEHOLDER"); // no built-in password stands for the old one
		change.findViewById(R.id.bt_button_1).performClick();
		assertEquals("旧密码错误,请重新输入！", lastToast());

		type(change, R.id.et_passwd_1, "666666");
		// The old password is now right, but the new entries 2468 and 2469 differ. Nothing is
		// stored, and the dialog stays open.
		type(change, R.id.et_passwd_3, "2469");
		change.findViewById(R.id.bt_button_1).performClick();
		assertEquals("两次新密码输入不一致！请重新输入！", lastToast());
		assertNull(prefs.getString("passwd", null));
		assertTrue(change.isShowing());

		type(change, R.id.et_passwd_3, "2468");
		change.findViewById(R.id.bt_button_1).performClick();
		assertEquals("密码设置成功！", lastToast());
		assertFalse(change.isShowing());
		assertEquals("2468", prefs.getString("passwd", null));

		// the next gate takes the new password, and no longer hints at the factory one
		gate = openGate(activity);
		// Still the success toast from before, which shows that reopening the gate raised no hint
		// once a password was stored.
		assertEquals("密码设置成功！", lastToast());
		type(gate, R.id.et_password, "666666");
		gate.findViewById(R.id.et_ok).performClick();
		ShadowLooper.idleMainLooper();
		// The factory password no longer opens the gate once another password is stored.
		assertNull(shadowOf(app).getNextStartedActivity());
		type(gate, R.id.et_password, "2468");
		gate.findViewById(R.id.et_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
	}
}
