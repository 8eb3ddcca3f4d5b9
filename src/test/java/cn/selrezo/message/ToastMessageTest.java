/*
 * Checks the launcher's custom toast: showMsg with its extra arguments (true, 0) uses the show_msg
 * icon, LENGTH_LONG and centred gravity, and the very next plain two-argument call gets another
 * icon and LENGTH_SHORT, so those settings do not carry over.
 */
package cn.selrezo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selrezo.launcher4.R;

/** The custom toast; the smile and long flags apply to one message only. */
@RunWith(RobolectricTestRunner.class)
public class ToastMessageTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The resource id the toast's image was created from, read through the drawable shadow, so
	 * icons can be compared without comparing bitmaps.
	 */
	private static int icon(Toast toast) {
		return shadowOf(((ImageView) toast.getView().findViewById(R.id.toast_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void flagsHoldForOneMessage() {
		ToastMessage.showMsg(app, "申请体验成功", true, 0);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("申请体验成功", ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString());
		assertEquals(R.drawable.show_msg, icon(toast));
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.CENTER, toast.getGravity());

		// Called right after the flagged message, it must not inherit its icon or duration.
		ToastMessage.showMsg(app, "密码不能为空！");
		toast = ShadowToast.getLatestToast();
		assertNotEquals(R.drawable.show_msg, icon(toast));
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
	}
}
