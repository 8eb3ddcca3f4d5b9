/*
 * Robolectric tests for the home sub-screens. assertOpens builds a screen, clicks one tile and
 * checks the class of the activity it starts, and the loop checks that each listed screen finishes
 * on a back key. The radio test installs bare packages, then clicks items. Before each click it
 * calls resetClickGuard, which sets WindowUtil's static lastClickTime back to 0 so the time from
 * an earlier click does not carry over.
 */
package cn.selrezo.home_jtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import cn.selrezo.home_jtb.other_activity.CenterStartActivity;
import cn.selrezo.home_jtb.other_activity.icox_home_game;
import cn.selrezo.launcher4.module.home.ext.radioView;

import com.calnevex.util.WindowUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubScreensTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void subScreensOpenTheirScreensAndCloseOnBack() {
		assertOpens(HomeElderActivity.class, R.id.home_elder_iBtn_06, icox_home_game.class);
		assertOpens(HomeFamilyActivity.class, R.id.home_family_iBtn_03, icox_home_game.class);
		assertOpens(HomeLocalActivity.class, R.id.home_local_iBtn_01, CenterStartActivity.class);

		Class<?>[] screens = { HomeVideoActivity.class, HomeChildrenActivity.class, HomeElderActivity.class,
				HomeFamilyActivity.class, HomeLocalActivity.class, icox_home_game.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
			// Checked first, so the finishing seen after the key comes from the key and not from
			// setup.
			assertFalse(screen.getSimpleName(), activity.isFinishing());
			// Only ACTION_DOWN is sent; no ACTION_UP follows.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.getSimpleName() + " closes on back", activity.isFinishing());
		}
		icox_home_game games = Robolectric.buildActivity(icox_home_game.class).setup().get();
		// The title back view is a second way out of the games screen.
		games.findViewById(R.id.home_home_title_back).performClick();
		assertTrue(games.isFinishing());
	}

	/** Each radio item starts the first app of its list that is installed. */
	@Test
	public void radioChooserStartsFirstInstalledApp() throws Exception {
		install("cn.anyradio.pad");
		install("com.itings.myradio");
		// With the com.mediatek package also installed, item 1 must still start the com.rda one.
		install("com.rda.FMRadio");
		install("com.mediatek.FMRadio");
		radioView radio = Robolectric.buildActivity(radioView.class).setup().get();

		resetClickGuard();
		radio.radioItemClicked(radio.findViewById(cn.selrezo.launcher4.R.id.radio_item_0));
		assertEquals("com.itings.myradio.kaolafm.home.FlashActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		resetClickGuard();
		radio.radioItemClicked(radio.findViewById(cn.selrezo.launcher4.R.id.radio_item_1));
		assertEquals("com.rda.FMRadio.FMRadioActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private void assertOpens(Class<? extends Activity> screen, int tile, Class<?> target) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		activity.findViewById(tile).performClick();
		// Only the class name is compared, not the package of the component.
		assertEquals(target.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * No activity is registered: Robolectric records a started intent whether or not a matching
	 * activity exists.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static void resetClickGuard() throws Exception {
		// Reflection reaches the private field; setLong takes a null target because the field is
		// static.
		Field last = WindowUtil.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
	}
}
