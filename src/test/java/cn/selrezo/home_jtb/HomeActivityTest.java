/*
 * Robolectric tests for the home screen, which starts the Wi-Fi setup service, locates the device,
 * asks a weather service, and shows a clock, status icons and tiles. Work runs on background
 * threads, so the waitFor helpers idle the main looper and sleep in 100 ms steps until a condition
 * holds. Positions are fed in as last known network fixes. WindowUtil's static last click time is
 * zeroed by reflection before clicks that follow others closely.
 */
package cn.selrezo.home_jtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selrezo.home_init.InitOtherService;
import cn.selrezo.testing.GatedFileServer;
import cn.selrezo.testing.StandIns;

import com.calnevex.util.WindowUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StandIns.start();
		setFix(39.91, 116.40); // 北京: with no station near, the screen would keep locating after the test
	}

	/** The screen's location threads post to the main looper two seconds on (and set TableActivity.mSettings): let them land here, not in a later test. */
	@After
	public void tearDown() throws Exception {
		// 2.1 s is just past the two-second delay of those posts, and idling then delivers them.
		Thread.sleep(2100);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void homeScreenShowsClockWeatherAndTilesAndStartsWifiService() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		// The service is started from a worker thread, so it is polled for up to 10 s.
		Intent service = waitForService(100);
		assertEquals(InitOtherService.class.getName(), service.getComponent().getClassName());
		assertEquals(1, service.getIntExtra("TypeService", 0));
		assertTrue(waitFor(() -> "北京".equals(text(home, R.id.home_weather_city))));
		assertEquals("晴", text(home, R.id.home_weather_img_text));
		assertEquals("12℃", text(home, R.id.home_weather_temp));
		assertEquals("北风3级", text(home, R.id.home_weather_temp_l2h));
		assertEquals(mipmap("weather_01"), resOf(((ImageView) home.findViewById(R.id.home_weather_img)).getDrawable()));
		// The clock must show two two-digit fields split by a colon, and the date line must
		// contain the year character.
		assertTrue(text(home, R.id.home_00).matches("\\d\\d:\\d\\d"));
		assertTrue(text(home, R.id.home_00_0).contains("年"));
		// 1280x720: the tiles share 7/8 of the height, a third of it each
		assertEquals(1280 / 3, home.findViewById(R.id.home_iv_yspt).getLayoutParams().width);
		assertEquals(630 / 3, home.findViewById(R.id.home_iv_yspt).getLayoutParams().height);
		assertEquals(90, home.findViewById(R.id.home_iv_top_001).getLayoutParams().height);

		int[] tiles = { R.id.home_iv_yspt, R.id.home_iv_etpt, R.id.home_iv_lrpt, R.id.home_iv_bdgl, R.id.home_iv_wdyy };
		Class<?>[] screens = { HomeVideoActivity.class, HomeChildrenActivity.class, HomeElderActivity.class,
				HomeLocalActivity.class, HomeAppsActivity.class };
		while (shadowOf(app).getNextStartedActivity() != null) ;
		// Earlier starts were drained just before, so each poll returns only the activity that
		// this click started.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// this package's family tile has no action
		assertFalse(home.findViewById(R.id.home_iv_jtpt).performClick());

		// a tap on the city asks again with the device's new position
		setFix(31.23, 121.47); // 上海
		// The tile clicks above set WindowUtil's last click time, so it is zeroed to keep this tap
		// from being treated as following them too closely.
		resetClickGuard();
		home.findViewById(R.id.home_weather_city).performClick();
		assertTrue(waitFor(() -> "上海".equals(text(home, R.id.home_weather_city))));
		// The new latitude must be saved in LauncherPrefsFile under CITY_LAT, compared within
		// 0.001.
		assertEquals(31.23f, app.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE).getFloat("CITY_LAT", 0), 0.001f);
	}

	@Test
	public void updateCheckAtStartOffersNewerVersion() throws Exception {
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The installed version code is set to 2 so the version offered at start counts as newer.
		installed.versionCode = 2;
		Robolectric.buildActivity(HomeActivity.class).setup();

		// The dialog comes from a background answer, so the test waits for it to appear.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.textViewT)).getText().toString());
		String message = ((TextView) dialog.findViewById(R.id.textView_main)).getText().toString();
		assertTrue(message, message.contains("v1.0.2爱学版") && message.contains("首页天气与升级"));
	}

	/** No station near the position: it locates again; a weather text takes the icon of the first entry it contains, or of a later one holding it. */
	@Test
	public void weatherRetriesWithoutStationAndPicksFirstMatchingIcon() throws Exception {
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get(); // no fix: 0,0

		// The screen's private handler is read by reflection, so weather answers can be fed in
		// directly as message 2 with no request made.
		Field field = HomeActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(home);
		handler.obtainMessage(2, weather("雷阵雨")).sendToTarget(); // "阵雨" comes first in the list
		ShadowLooper.idleMainLooper();
		// weather_08 is expected here, the icon reached through the earlier entry that the text
		// contains.
		assertEquals(mipmap("weather_08"), resOf(((ImageView) home.findViewById(R.id.home_weather_img)).getDrawable()));
		handler.obtainMessage(2, weather("暴雪")).sendToTarget();
		ShadowLooper.idleMainLooper();
		assertEquals(mipmap("weather_14"), resOf(((ImageView) home.findViewById(R.id.home_weather_img)).getDrawable()));
		// The fed temperature of -1 is shown with the degree sign appended.
		assertEquals("-1℃", text(home, R.id.home_weather_temp));

		setFix(23.13, 113.26); // 广州, known only after the first answer
		// Only a later round, after the device has a fix, can name the city, so the test waits for
		// it.
		assertTrue(waitFor(() -> "广州".equals(text(home, R.id.home_weather_city))));
		assertEquals(mipmap("weather_03"), resOf(((ImageView) home.findViewById(R.id.home_weather_img)).getDrawable()));
	}

	/** An error from the weather service gets one more round of locating and asking, not endless ones. */
	@Test
	public void weatherErrorIsAskedAgainOnce() throws Exception {
		GatedFileServer weather = new GatedFileServer("update.xml", "{\"showapi_res_body\":{\"ret_code\":-1}}");
		String given = System.getProperty("launcher.weather");
		// The weather address is pointed at the local server through the launcher.weather system
		// property and restored afterwards.
		System.setProperty("launcher.weather", weather.url("/weather"));
		try {
			Robolectric.buildActivity(HomeActivity.class).setup(); // onCreate and onResume each ask
			// A fixed 7 s wait, idling the main looper every 100 ms, gives any retries time to
			// happen.
			waitFor(() -> false, 70);
			// The two first requests plus exactly one retry make 3; repeated retries would push
			// the count higher.
			assertEquals(3, weather.requests.get());
		} finally {
			System.setProperty("launcher.weather", given);
			weather.stop();
		}
	}

	@Test
	public void clockStopsWithTheScreen() throws Exception {
		long before = clockThreads();
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		// Setup must add exactly one such thread, and destroying the screen must end it within 3
		// s.
		assertTrue(waitFor(() -> clockThreads() == before + 1));
		screen.pause().stop().destroy();
		assertTrue(waitFor(() -> clockThreads() == before, 30));
	}

	/**
	 * Counts live threads holding a frame whose class is exactly HomeActivity, not an inner class,
	 * and whose method name ends in run.
	 */
	private static long clockThreads() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(frame ->
				frame.getClassName().equals(HomeActivity.class.getName()) && frame.getMethodName().endsWith("run"))).count();
	}

	@Test
	public void statusIconsFollowBatteryWifiAndBluetooth() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ImageView battery = home.findViewById(R.id.home_battery);

		// A sticky broadcast also reaches receivers registered after it was sent.
		app.sendStickyBroadcast(battery(47, BatteryManager.BATTERY_STATUS_CHARGING));
		ShadowLooper.idleMainLooper();
		AnimationDrawable anim = (AnimationDrawable) battery.getDrawable();
		assertEquals(7, anim.getNumberOfFrames()); // battery_4 .. battery_10
		assertEquals(mipmap("battery_4"), resOf(anim.getFrame(0)));
		assertTrue(anim.isRunning());

		// A full battery replaces the animation with a level list whose level is the percentage;
		// 30% while discharging must then pick battery_3.
		app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
		ShadowLooper.idleMainLooper();
		assertTrue(battery.getDrawable() instanceof LevelListDrawable);
		assertEquals(100, battery.getDrawable().getLevel());
		app.sendStickyBroadcast(battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals(30, battery.getDrawable().getLevel());
		assertEquals(mipmap("battery_3"), resOf(battery.getDrawable().getCurrent()));

		WifiManager wifi = app.getSystemService(WifiManager.class);
		// Only the RSSI is set, and the network icon's level is expected to be its absolute value,
		// so -55 gives 55.
		shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setRssi(-55).build());
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(55, ((ImageView) home.findViewById(R.id.home_network)).getDrawable().getLevel());

		ImageView bluetooth = home.findViewById(R.id.home_bluetooth);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		// Bluetooth state is read when the window gains focus, so focus is signalled after each
		// change: off clears the icon, and on without a connection shows bluetooth_discon.
		home.onWindowFocusChanged(true);
		assertNull(bluetooth.getDrawable());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		home.onWindowFocusChanged(true);
		assertEquals(mipmap("bluetooth_discon"), resOf(bluetooth.getDrawable()));
	}

	@Test
	public void trialDoesNotStartWifiService() throws Exception {
		// commit writes at once, before the screen reads the TEST flag; with the flag set, no
		// service may start within 2 s.
		app.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("TEST", true).commit();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull(waitForService(20));
	}

	@Test
	public void liveTileLongPressChoosesAndStoresEntry() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View live = home.findViewById(R.id.new_home_main_iv_dszb);
		assertEquals(app.getString(R.string.dszb_video_other), live.getTag());

		assertTrue(live.performLongClick());
		// Item 0 of the chooser must store the dszb_eagletv string both as the tile's tag and
		// under tag_live in base_data.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 小鹰直播
		String eagle = app.getString(R.string.dszb_eagletv);
		assertEquals(eagle, live.getTag());
		assertEquals(eagle, app.getSharedPreferences("base_data", Context.MODE_PRIVATE).getString("tag_live", null));

		// read back by the next home screen and the video page; the tile opens the chosen app
		HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(eagle, next.findViewById(R.id.new_home_main_iv_dszb).getTag());
		HomeVideoActivity video = Robolectric.buildActivity(HomeVideoActivity.class).setup().get();
		assertEquals(eagle, video.findViewById(R.id.home_video_iBtn_01).getTag());
		ComponentName eagleApp = new ComponentName("com.eagleapp.tv", "com.eagleapp.tv.SplashActivity");
		// The chosen app's activity gets a MAIN/LAUNCHER filter so the package manager can resolve
		// it as launchable.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(eagleApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(eagleApp, launcher);
		while (shadowOf(app).getNextStartedActivity() != null) ;
		resetClickGuard();
		// ItemsClicked is called directly with the tile and must start that registered activity.
		next.ItemsClicked(next.findViewById(R.id.new_home_main_iv_dszb));
		assertEquals(eagleApp, shadowOf(app).getNextStartedActivity().getComponent());
	}

	/**
	 * Builds a successful answer, code 0, with the given weather text, a temperature of -1 and
	 * wind fields.
	 */
	private static String weather(String text) {
		return "{\"showapi_res_body\":{\"ret_code\":0,\"now\":{\"weather\":\"" + text
				+ "\",\"temperature\":\"-1\",\"wind_direction\":\"北风\",\"wind_power\":\"5级\","
				+ "\"aqiDetail\":{\"area\":\"测试\"}}}}";
	}

	/**
	 * Only the level and status extras are set, with no scale extra.
	 */
	private static Intent battery(int level, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("status", status);
	}

	private void setFix(double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// Replaces the network provider's last known location; a null fix leaves the screen with
		// no position.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/**
	 * Looks up a mipmap id by name; a missing name gives 0, which fails any comparison with a real
	 * icon.
	 */
	private int mipmap(String name) {
		return app.getResources().getIdentifier(name, "mipmap", app.getPackageName());
	}

	private static int resOf(Drawable drawable) {
		// Robolectric records the resource a drawable was loaded from, so icons can be compared by
		// id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static void resetClickGuard() throws Exception {
		Field last = WindowUtil.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// The target object is null because lastClickTime is static.
		last.setLong(null, 0L);
	}

	/** The first service started (from a worker thread) within tenths of a second, or null. */
	private Intent waitForService(int tenths) throws InterruptedException {
		// The one-element array carries the polled intent out of the lambda, since polling also
		// removes it from the queue.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, tenths);
		return started[0];
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		return waitFor(condition, 100);
	}

	/**
	 * Each of up to tenths rounds runs due main looper work, checks once, then sleeps 100 ms. The
	 * default of 100 therefore waits about 10 s, and false means time ran out.
	 */
	private static boolean waitFor(BooleanSupplier condition, int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(100);
		}
		return false;
	}
}
