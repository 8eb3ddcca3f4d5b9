/*
 * Robolectric tests for launcher screens outside the main tile grid: focus animations and Back on
 * the platform screen, a TvHome tile that opens system settings, and the shell activities that
 * sign routing can start. Each test builds its activity through create, start and resume with
 * setup(). It then checks views, the next started intent or whether the activity is finishing.
 */
package cn.selrezo.launcher4.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

import cn.calnevex.launcher.tvhome.TvHome;
import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.addPageView.AddAppFragment;
import cn.selrezo.launcher4.module.basic.BasicLauncher;
import cn.selrezo.launcher4.module.home.icox_home_dz;
import cn.selrezo.launcher4.module.home.icox_home_plat;
import cn.selrezo.launcher4.module.home_all.home_all;
import cn.selrezo.launcher4.module.home_all.home_study_all;

import com.calnevex.util.WindowUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void platformScreenZoomsFocusedTileAndClosesOnBack() {
		icox_home_plat plat = Robolectric.buildActivity(icox_home_plat.class).setup().get();
		View first = plat.findViewById(R.id.home_ext_plat_01);
		View second = plat.findViewById(R.id.home_ext_plat_16);

		// Focusing a tile must succeed and give that tile a scale animation.
		assertTrue(first.requestFocus());
		assertTrue(first.getAnimation() instanceof ScaleAnimation);
		// When focus moves to the second tile, that tile gets the scale animation and the first
		// tile's animation becomes an alpha one.
		assertTrue(second.requestFocus());
		assertTrue(second.getAnimation() instanceof ScaleAnimation);
		assertTrue(first.getAnimation() instanceof AlphaAnimation);

		// A Back key-down event alone, with no key-up, finishes the screen.
		plat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(plat.isFinishing());
	}

	@Test
	public void tvHomeTileStartsItsFunction() throws Exception {
		TvHome tv = Robolectric.buildActivity(TvHome.class).setup().get();
		// Tiles carry their string resource as a tag, so the settings tile is found by the
		// android_xtgj text. The search starts at the decor view and covers the whole window.
		View settings = tv.getWindow().getDecorView().findViewWithTag(tv.getString(R.string.android_xtgj));

		// WindowUtil keeps the time of the last click in the static lastClickTime field. It is set
		// to zero by reflection before the click, the same reset TileActionsTest makes before each
		// tile click, so an earlier click's time cannot affect this one.
		Field last = WindowUtil.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		tv.ItemsClicked(settings);
		assertEquals(Settings.ACTION_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	/** The screens Launcher routes the other signs to start; the global one shows its add-app page. */
	@SuppressWarnings("unchecked")
	@Test
	public void signShellsStart() {
		// isPri is a static flag shared by all tests, and building icox_global_pri sets it to
		// true. It is cleared first so every shell starts without it.
		BasicLauncher.isPri = false;
		Class<?>[] shells = { icox_global.class, zyb_pro.class, icox_baby_main.class, home_all.class,
				home_study_all.class, icox_home_dz.class };
		for (Class<?> shell : shells) {
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) shell).setup().get();
			// The simple class name is the assertion message, so a failure names the shell that
			// finished itself during setup.
			assertFalse(shell.getSimpleName(), activity.isFinishing());
			// Only icox_global gets the extra check that its basic_launcher_page container holds
			// an AddAppFragment.
			if (activity instanceof icox_global)
				assertTrue(((icox_global) activity).getSupportFragmentManager()
						.findFragmentById(R.id.basic_launcher_page) instanceof AddAppFragment);
		}
	}
}
