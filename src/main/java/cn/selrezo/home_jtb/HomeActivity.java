/*
 * Runs a launcher home screen: it sizes a grid of tile images from the screen metrics, opens a
 * section activity when a tile is clicked, and shows the clock, date, weather, battery, Wi-Fi and
 * Bluetooth state. The activity's own run loop is a background clock that posts the time every
 * second to a static handler, which touches views only on the main thread. A weather refresh runs
 * in three steps: refreshWeather calls createLocation, which samples location for two seconds and
 * then sends message 1. Message 1 starts a weather fetch with the last coordinates, and its result
 * comes back as message 2, which fills the weather views. Broadcast receivers for the date,
 * battery and network are registered in onCreate and unregistered in finish, and onDestroy
 * interrupts the clock thread.
 */
package cn.selrezo.home_jtb;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selrezo.home_init.InitOtherService;
import cn.selrezo.home_jtb.public_class.SelectLiveTag;
import cn.selrezo.launcher4.module.basic.TableActivity;
import cn.selrezo.login.Checking;
import cn.selrezo.network.utils.weatherInfoThread;
import cn.selrezo.utils.ScaleAnimEffect;

import com.android.launcher3.LauncherAppState;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calnevex.util.WindowUtil;
import com.jalleza.bean.LauncherBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself is the clock thread body, and OnFocusChangeListener
 * for the app tiles set up in ItemsFocusChangeListener.
 */
public class HomeActivity extends TableActivity implements Runnable,
		View.OnFocusChangeListener {

	/**
	 * Copied once when the class is initialised, so a later change to HomeData.mBtnPadding does
	 * not reach the tiles.
	 */
	private static int mBtnPadding = HomeData.mBtnPadding;

	/**
	 * Written only by handler message 0, so it must be found in onCreate before clockThread
	 * starts.
	 */
	private TextView textView_time;
	// 时间刷新线程，界面销毁时停止
	private Thread clockThread;
	private ImageView imageView_battery;
	private ImageView imageView_network;

	private Context mContext;

	/**
	 * Filled by MyLocationListener and read when message 1 builds the weather request; it stays
	 * 0.0 until the first fix arrives.
	 */
	private double mLatitude;
	// 天气服务报错后已重新定位一次；成功或再次刷新时清除
	private boolean weatherRetried;
	/**
	 * Paired with mLatitude; both are overwritten together on every fix.
	 */
	private double mLongitude;

	/**
	 * Created in onCreate before the first refreshWeather, because createLocation starts and stops
	 * this client.
	 */
	private LocationClient mLocationClient;

	/**
	 * An inner class, so it writes straight into this activity's coordinate fields; with a 1 s
	 * scan span, the last fix before the 2 s timer stops the client is the one used.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
		}
	}

	// 按钮单击事件接口
	private android.view.View.OnClickListener newBtnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the tiles given this listener in initNewBtn reach this switch; any other id
			// falls through to default and does nothing.
			switch (view.getId()) {
			case R.id.home_iv_yspt:// 智能时代
				Intent intent = new Intent(mContext, HomeVideoActivity.class);
				startActivity(intent);
				break;
			case R.id.home_iv_etpt:// 儿童世界
				Intent children_Intent = new Intent(mContext,
						HomeChildrenActivity.class);
				startActivity(children_Intent);
				break;
			// In the cn.selrezo.home_axb_jtb package this tile gets no click listener, so this
			// case is not reached there.
			case R.id.home_iv_jtpt:// 家庭空间
				Intent family_intent = new Intent(mContext,
						HomeFamilyActivity.class);
				startActivity(family_intent);
				break;
			case R.id.home_iv_lrpt:// 银发园地
				Intent elder_intent = new Intent(mContext,
						HomeElderActivity.class);
				startActivity(elder_intent);
				break;
			case R.id.home_iv_bdgl:// 本地应用
				Intent local_intent = new Intent(mContext,
						HomeLocalActivity.class);
				startActivity(local_intent);
				break;
			case R.id.home_iv_wdyy:// 我的应用
				Intent apps_intent = new Intent(mContext, HomeAppsActivity.class);
				startActivity(apps_intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Built during field initialisation, so it is bound to the looper of the thread that creates
	 * the activity, which is the main thread on Android.
	 */
	private Handler handler = new mHandler(this);

	/**
	 * Static and holding the activity weakly, so messages still queued do not keep a finished
	 * activity alive; once the activity is collected, get() returns null and the message is
	 * dropped.
	 */
	private static class mHandler extends Handler {
		private final WeakReference<HomeActivity> mActivity;

		public mHandler(HomeActivity activity) {
			mActivity = new WeakReference<HomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final HomeActivity home_activity = mActivity.get();
			if (null != home_activity) {
				// Codes used: 0 carries the HH:mm string, 1 means the location window has closed,
				// and 2 carries the raw weather JSON.
				switch (msg.what) {
				case 0:
					String str = (String) msg.obj;
					home_activity.textView_time.setText(str);
					break;
				case 1:
					// The coordinates are read at this moment; if no fix came during the two
					// seconds, the request goes out with 0.0, 0.0.
					weatherInfoThread weatherThread = new weatherInfoThread();
					weatherThread.setmLongitude(home_activity.mLongitude);
					weatherThread.setmLatitude(home_activity.mLatitude);
					weatherThread
							.setWeatherInfoListener(new weatherInfoThread.WeatherInfoListener() {

								@Override
								public void onGetWeatherInfo(String weatherInfo) {
									// Hands the result back as message 2 instead of touching the
									// views from the fetch callback.
									mActivity.get().handler.obtainMessage(2,
											weatherInfo).sendToTarget();
								}
							});
					new Thread(weatherThread).start();
					// Stores the coordinates as floats under CITY_LNG and CITY_LAT in the
					// multi-process preferences file, so other processes reading that file see the
					// last location used.
					TableActivity.mSettings = home_activity
							.getSharedPreferences("LauncherPrefsFile",
									MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor = TableActivity.mSettings
							.edit();
					editor.putFloat("CITY_LNG", (float) home_activity.mLongitude);
					editor.putFloat("CITY_LAT", (float) home_activity.mLatitude);
					editor.apply();
					break;
				case 2:
					String result = (String) msg.obj;
					TextView cityName = (TextView) home_activity
							.findViewById(R.id.home_weather_city);
					ImageView img = (ImageView) home_activity
							.findViewById(R.id.home_weather_img);
					TextView text = (TextView) home_activity
							.findViewById(R.id.home_weather_img_text);
					TextView temp = (TextView) home_activity
							.findViewById(R.id.home_weather_temp);
					TextView temp_l2h = (TextView) home_activity
							.findViewById(R.id.home_weather_temp_l2h);
					try {
						// Expects showapi_res_body with ret_code, and under now the fields
						// weather, temperature, wind_direction, wind_power and aqiDetail.area. Any
						// missing key or unparsable text throws into the empty catch, and the
						// views keep their old values.
						JSONObject jsonObject = new JSONObject(result);
						JSONObject apiInfo = jsonObject
								.getJSONObject("showapi_res_body");
						int ret_code = apiInfo.getInt("ret_code");
						// A ret_code of 0 counts as success and clears the retry flag; any other
						// code leads to at most one relocation until the next refreshWeather.
						if (ret_code == 0) {
							home_activity.weatherRetried = false;
							JSONObject weatherInfo = apiInfo
									.getJSONObject("now");
							JSONObject cityInfo = weatherInfo
									.getJSONObject("aqiDetail");
							cityName.setText(cityInfo.getString("area"));
							String weather_check = weatherInfo
									.getString("weather");
							text.setText(weather_check);
							String listId = null;
							int list_size = home_activity.weather_info.length;
							for (int index = 0; index < list_size; index++) {
								// The first entry contained in the text wins, unless a later, longer
								// entry holding it matches too (for example "雷阵雨" after "阵雨").
								if (weather_check
										.contains(home_activity.weather_info[index])) {
									// Keeps scanning after index is reassigned, so the last later
									// entry that qualifies wins; break then leaves the outer loop
									// with that index.
									for (int later = index + 1; later < list_size; later++)
										if (home_activity.weather_info[later].contains(home_activity.weather_info[index])
												&& weather_check.contains(home_activity.weather_info[later]))
											index = later;
									// Pads the index to two digits to form the icon name. For
									// example, index 3 gives "03" and resource weather_03, while
									// 17 stays "17".
									if (index < 10)
										listId = "0" + index;
									else
										listId = "" + index;
									break;
								}
							}
							// No entry was found in the text, so it falls back to "00", the same
							// icon as the first entry.
							if (listId == null)
								listId = "00";

							// getIdentifier returns 0 when no mipmap named weather_NN exists;
							// getDrawable(0) then throws into the catch below, which skips the
							// temperature and wind lines.
							int id = home_activity.getResources()
									.getIdentifier(
											"weather_" + listId,
											"mipmap",
											home_activity.getPackageName());
							Drawable drawable = home_activity.getResources()
									.getDrawable(id);
							img.setImageDrawable(drawable);
							img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

							temp.setText(weatherInfo.getString("temperature")
									+ "℃");
							// Shows wind direction followed by wind power with no separator
							// between them.
							temp_l2h.setText(weatherInfo
									.getString("wind_direction")
									+ weatherInfo.getString("wind_power"));
						} else if (!home_activity.weatherRetried) {
							// The flag is set before relocating, so a second failed response does
							// not start a third location attempt.
							home_activity.weatherRetried = true;
							home_activity.createLocation();
						}
					} catch (Exception e) {

					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The array index is the weather icon number, so the order must not change. Shorter words come
	 * before the longer words that contain them (阵雨 before 雷阵雨, 沙尘暴 before 强大沙尘暴), and the
	 * matching loop depends on that.
	 */
	private String[] weather_info = { "多云", "晴", "阴", "小雨", "中雨", "大雨", "暴雨",
			"阵雨", "雷阵雨", "雨夹雪", "阵雪", "小雪", "中雪", "大雪", "暴雪", "浮尘", "扬沙",
			"沙尘暴", "强大沙尘暴", "雾" };

	/**
	 * The order of steps matters here. The screen metrics and mContext must be set before
	 * initNewBtn, the time view must be found before the clock thread posts to it, and the
	 * location client must exist before refreshWeather.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ////////////////////////窗口响应///////////////////////////////////////////////////////
		LauncherAppState.getInstance().addActivity(this);// 添加窗口
		InitCreate();

		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 按包名选择布局
		if (getPackageName().equals("cn.selrezo.home_axb_jtb"))
			setContentView(R.layout.activity_home_01);
		else
			setContentView(R.layout.activity_home);

		// 获得屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		// The pixel size is saved into HomeData's static fields, which initNewBtn reads to size
		// every tile.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		HomeData.mScreenWidth = dm.widthPixels;
		HomeData.mScreenHeight = dm.heightPixels;
		// initNewBtn passes mContext to SelectLiveTag, so this must come before it.
		mContext = this;
		// ////////////////////////窗口加载///////////////////////////////////////////////////////
		// 主界面加载
		initNewBtn();

		// 时间显示
		textView_time = (TextView) this.findViewById(R.id.home_00);
		imageView_battery = (ImageView) this.findViewById(R.id.home_battery);
		imageView_network = (ImageView) this.findViewById(R.id.home_network);

		// The thread runs this activity's run method and stops only when onDestroy interrupts it.
		clockThread = new Thread(this);
		clockThread.start();

		autoUpdate(true);

		ItemsFocusChangeListener();

		this.findViewById(R.id.home_weather_city).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Taps that come too fast are ignored, so repeated taps do not stack
						// weather refreshes.
						boolean is_fast = WindowUtil.isFastDoubleClick();
						if (!is_fast) {
							ScaleAnimEffect animEffect = new ScaleAnimEffect();
							animEffect.setAttributs(1.07f, 1.0f, 1.07f, 1.0f,
									100);
							view.startAnimation(animEffect.createAnimation());
							refreshWeather();
						}
					}
				});

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
		// onResume also calls refreshWeather, so a fresh launch starts two overlapping location
		// windows.
		refreshWeather();
		// 动态注册需要的广播，主要是监听日期和电池
		registerReceiver(mDateReceiver, new IntentFilter(
				Intent.ACTION_DATE_CHANGED));

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// 注册WIFI广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(wifiIntentReceiver, filter);
		initOther();
	}

	/**
	 * CheckKey runs on a new thread. When it returns null or a string without "OK",
	 * InitOtherService is started with TypeService 1.
	 */
	private void initOther() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 启动校验时间服务
				String login_String = Checking.CheckKey(mContext);
				if (login_String == null || !login_String.contains("OK")) {
					Intent intent = new Intent(mContext,
							InitOtherService.class);
					intent.putExtra("TypeService", 1);
					startService(intent);
				}
			}
		}).start();
	}

	/**
	 * Tiles use fractions of the area below a top strip, with integer division. On a 1920x1080
	 * screen, rLayoutHeight is 945 and the strip is 135 tall; a sixth is 320 wide and a third is
	 * 640, a one-third row is 315 tall, and a half-height tile is 472.
	 */
	private void initNewBtn() {
		int rLayoutWidth = HomeData.mScreenWidth;
		int rLayoutHeight = HomeData.mScreenHeight * 7 / 8;
		// 设置顶部透明块
		ImageView iv_top = (ImageView) findViewById(R.id.home_iv_top_001);
		RelativeLayout.LayoutParams rl_top = (RelativeLayout.LayoutParams) iv_top
				.getLayoutParams();
		rl_top.width = rLayoutWidth;
		rl_top.height = HomeData.mScreenHeight - rLayoutHeight;
		iv_top.setLayoutParams(rl_top);
		// 设置第一行第一个按钮
		ImageView home_iv_qqgt = (ImageView) findViewById(R.id.home_iv_qqgt);
		home_iv_qqgt.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams qqgt_lp = (RelativeLayout.LayoutParams) home_iv_qqgt
				.getLayoutParams();
		qqgt_lp.width = rLayoutWidth / 6;
		qqgt_lp.height = rLayoutHeight / 3;
		home_iv_qqgt.setLayoutParams(qqgt_lp);
		home_iv_qqgt.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);
		// Gives this tile the first focus, so keys move from the top-left of the grid.
		home_iv_qqgt.requestFocus();
		// 设置第一行第二个按钮
		ImageView home_iv_qqxc = (ImageView) findViewById(R.id.home_iv_qqxc);
		home_iv_qqxc.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams qqxc_lp = (RelativeLayout.LayoutParams) home_iv_qqxc
				.getLayoutParams();
		qqxc_lp.width = rLayoutWidth / 6;
		qqxc_lp.height = rLayoutHeight / 3;
		home_iv_qqxc.setLayoutParams(qqxc_lp);
		home_iv_qqxc.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);
		// 设置第一行第三个按钮
		ImageView home_iv_azpt = (ImageView) findViewById(R.id.home_iv_azpt);
		home_iv_azpt.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams azpt_lp = (RelativeLayout.LayoutParams) home_iv_azpt
				.getLayoutParams();
		azpt_lp.width = rLayoutWidth / 6;
		azpt_lp.height = rLayoutHeight / 2;
		home_iv_azpt.setLayoutParams(azpt_lp);
		home_iv_azpt.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);

		// 设置第一行第四个按钮
		ImageView home_iv_xtsz = (ImageView) findViewById(R.id.home_iv_xtsz);
		home_iv_xtsz.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams xtsz_lp = (RelativeLayout.LayoutParams) home_iv_xtsz
				.getLayoutParams();
		xtsz_lp.width = rLayoutWidth / 6;
		xtsz_lp.height = rLayoutHeight / 3;
		home_iv_xtsz.setLayoutParams(xtsz_lp);
		home_iv_xtsz.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);

		// 设置第二行第一个按钮
		ImageView home_iv_yspt = (ImageView) findViewById(R.id.home_iv_yspt);
		home_iv_yspt.setOnClickListener(newBtnClickListener);
		home_iv_yspt.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams yspt_lp = (RelativeLayout.LayoutParams) home_iv_yspt
				.getLayoutParams();
		yspt_lp.width = rLayoutWidth / 3;
		yspt_lp.height = rLayoutHeight / 3;
		home_iv_yspt.setLayoutParams(yspt_lp);
		home_iv_yspt.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);

		// 设置第二行第二个按钮
		ImageView home_iv_bdgl = (ImageView) findViewById(R.id.home_iv_bdgl);
		home_iv_bdgl.setOnClickListener(newBtnClickListener);
		home_iv_bdgl.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams bdgl_lp = (RelativeLayout.LayoutParams) home_iv_bdgl
				.getLayoutParams();
		bdgl_lp.width = rLayoutWidth / 6;
		bdgl_lp.height = rLayoutHeight / 3;
		home_iv_bdgl.setLayoutParams(bdgl_lp);
		home_iv_bdgl.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);

		// 设置第二行第三个按钮
		ImageView home_iv_jtpt = (ImageView) findViewById(R.id.home_iv_jtpt);
		if (!getPackageName().equals("cn.selrezo.home_axb_jtb"))
			home_iv_jtpt.setOnClickListener(newBtnClickListener);
		home_iv_jtpt.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams jtpt_lp = (RelativeLayout.LayoutParams) home_iv_jtpt
				.getLayoutParams();
		jtpt_lp.width = rLayoutWidth / 3;
		jtpt_lp.height = rLayoutHeight / 3;
		home_iv_jtpt.setLayoutParams(jtpt_lp);
		home_iv_jtpt.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);

		// 设置第二行第四个按钮
		ImageView home_iv_lrpt = (ImageView) findViewById(R.id.home_iv_lrpt);
		home_iv_lrpt.setOnClickListener(newBtnClickListener);
		home_iv_lrpt.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams lrpt_lp = (RelativeLayout.LayoutParams) home_iv_lrpt
				.getLayoutParams();
		lrpt_lp.width = rLayoutWidth / 3;
		lrpt_lp.height = rLayoutHeight / 3;
		home_iv_lrpt.setLayoutParams(lrpt_lp);
		home_iv_lrpt.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);

		// 设置第三行第一个按钮
		ImageView home_iv_etpt = (ImageView) findViewById(R.id.home_iv_etpt);
		home_iv_etpt.setOnClickListener(newBtnClickListener);
		home_iv_etpt.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams etpt_lp = (RelativeLayout.LayoutParams) home_iv_etpt
				.getLayoutParams();
		etpt_lp.width = rLayoutWidth / 3;
		etpt_lp.height = rLayoutHeight / 3;
		home_iv_etpt.setLayoutParams(etpt_lp);
		home_iv_etpt.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);

		// 设置第三行第二个按钮
		ImageView home_iv_wdyy = (ImageView) findViewById(R.id.home_iv_wdyy);
		home_iv_wdyy.setOnClickListener(newBtnClickListener);
		home_iv_wdyy.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams wdyy_lp = (RelativeLayout.LayoutParams) home_iv_wdyy
				.getLayoutParams();
		wdyy_lp.width = rLayoutWidth / 6;
		wdyy_lp.height = rLayoutHeight / 2;
		home_iv_wdyy.setLayoutParams(wdyy_lp);
		home_iv_wdyy.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);

		// This tile gets a long-click listener and a tag from SelectLiveTag but no click listener
		// from newBtnClickListener.
		ImageView home_iv_dszb = (ImageView) findViewById(R.id.new_home_main_iv_dszb);
		// 设置监听事件
		home_iv_dszb.setTag(SelectLiveTag.getLiveTag(mContext));
		home_iv_dszb.setOnLongClickListener(new SelectLiveTag.LiveLongClickListener(mContext));
		home_iv_dszb.setOnFocusChangeListener(mFocusChangeListener);
		RelativeLayout.LayoutParams dszb_lp = (RelativeLayout.LayoutParams) home_iv_dszb
				.getLayoutParams();
		dszb_lp.width = rLayoutWidth / 3;
		dszb_lp.height = rLayoutHeight / 2;
		home_iv_dszb.setLayoutParams(dszb_lp);
		home_iv_dszb.setPadding(mBtnPadding, mBtnPadding, mBtnPadding,
				mBtnPadding);
	}

	/**
	 * Called from onCreate, onResume, the date-change receiver and a tap on the city name; each
	 * call resets the retry flag so a new failure may relocate once.
	 */
	private void refreshWeather() {
		weatherRetried = false;
		TableActivity.mSettings = getSharedPreferences("LauncherPrefsFile",
				MODE_MULTI_PROCESS);
		createLocation();
	}

	/**
	 * The client's one listener (registered in onCreate) writes the two coordinate fields.
	 */
	private void createLocation() {
		// Asks for battery-saving mode, bd09ll coordinates, a fix every 1000 ms and address data.
		LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType("bd09ll");
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Each call starts its own timer thread. It waits 2 s so about two fixes can arrive, then
		// stops the client and sends message 1 whether or not a fix came.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mLocationClient.stop();
				handler.obtainMessage(1, null).sendToTarget();
			}
		}).start();
	}

	/**
	 * 启动所有APP焦点事件
	 * */
	private void ItemsFocusChangeListener() {
		// 设置不同桌面部分特殊按键显隐
		String AppSign = getResources().getString(R.string.AppUpdateSign);// 获取当前安装应用的标识
		// All registrations share one try block, so the first view missing from the layout throws
		// and skips every registration after it.
		try {
			// 设置第三行APP按钮
			findViewById(R.id.launcher_picture).setOnFocusChangeListener(this);
			findViewById(R.id.home_03).setOnFocusChangeListener(this);

			findViewById(R.id.launcher_android).setOnFocusChangeListener(this);
			findViewById(R.id.launcher_files).setOnFocusChangeListener(this);
			findViewById(R.id.home_07).setOnFocusChangeListener(this);
			findViewById(R.id.home_08).setOnFocusChangeListener(this);
			findViewById(R.id.launcher_tools).setOnFocusChangeListener(this);
			// 设置第三行平台按钮
			if (AppSign.equals(LauncherBean.HOME_ST)
					|| AppSign.equals(LauncherBean.HOME_ST_EJJ))
				findViewById(R.id.launcher_study_mod).setOnFocusChangeListener(
						this);
			else
				findViewById(R.id.home_ext_plat).setOnFocusChangeListener(this);
			findViewById(R.id.home_11).setOnFocusChangeListener(this);

			// With the HOME_DZ_PHONE sign, the video player, music and video app tiles get no
			// focus listener.
			if (!AppSign.equals(LauncherBean.HOME_DZ_PHONE)) {
				findViewById(R.id.launcher_video_player)
						.setOnFocusChangeListener(this);
				findViewById(R.id.launcher_music).setOnFocusChangeListener(
						this);
				findViewById(R.id.launcher_togic_video)
						.setOnFocusChangeListener(this);
			}
		} catch (Exception e) {// 当前布局不存在该控件时忽略
		}
	}

	// 当焦点在组件上变化时的触发
	public void onFocusChange(View view, boolean hasFocus) {
		// Brought to front so the tile draws above its neighbours while scaled up.
		view.bringToFront();
		ScaleAnimEffect animEffect = new ScaleAnimEffect();
		animEffect.setAttributs(1.0f, 1.06f, 1.0f, 1.06f, 100);
		Animation animation = animEffect.createAnimation();
		if (hasFocus)
			view.startAnimation(animation);
		else
			view.startAnimation(animEffect.alphaAnimation(1.0f, 1.0f, 100, 0));
	}

	// 时间刷新
	@Override
	public void run() {
		// Ticks once a second; the loop ends when the sleep is interrupted, which onDestroy does.
		while (true) {
			// The minute check limits the second-level formatting to three minutes of the day;
			// within them, createLocation runs from this background thread only when the seconds
			// read exactly 00.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
			String str = sdf.format(new Date());
			if (str.equals("08:30") || str.equals("11:30")
					|| str.equals("18:00")) {
				SimpleDateFormat sdf_weather = new SimpleDateFormat(
						"HH:mm:ss", Locale.CHINA);
				String str_weather = sdf_weather.format(new Date());
				if (str_weather.equals("08:30:00")
						|| str_weather.equals("10:15:00")
						|| str_weather.equals("11:30:00")
						|| str_weather.equals("18:00:00"))
					createLocation();
			}
			// The string goes through message 0 because only the main thread may set the TextView.
			handler.obtainMessage(0, str).sendToTarget();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Breaking on interrupt is the loop's only exit.
				break;
			}
		}
	}

	/**
	 * On tablets, selected through the is_tablet resource, the weekday moves to a second line. In
	 * the Chinese locale E gives the short weekday.
	 */
	protected void onResume() {
		super.onResume();

		boolean isLarge = getResources().getBoolean(R.bool.is_tablet);
		String formatStyle = "yyyy年MM月dd日E";
		if (isLarge)
			formatStyle = "yyyy年MM月dd日\nE";

		SimpleDateFormat sdf = new SimpleDateFormat(formatStyle, Locale.CHINA);
		String str = sdf.format(new Date());
		TextView textView_date = (TextView) findViewById(R.id.home_00_0);
		textView_date.setText(str);
		refreshWeather();
	}

	/**
	 * Kept as a field so finish can stop the charging animation.
	 */
	private AnimationDrawable anim;

	/**
	 * Registered for ACTION_DATE_CHANGED, so the weather is refreshed when the date rolls over.
	 */
	private BroadcastReceiver mDateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshWeather();
		}
	};

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The level is used as a 0–100 percentage; a missing extra reads as 0.
			int level = Math.abs(intent.getIntExtra("level", 0));
			int status = intent.getIntExtra("status", -1);
			boolean isCharging;
			isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;
			if (isCharging && level < 100) {
				anim = new AnimationDrawable();
				// Integer division truncates before Math.round. For example, 37 gives 3, so the
				// frames are battery_3 to battery_10: eight frames of 500 ms, looping every 4 s.
				int startLevel = Math.round(level / 10);
				for (int i = startLevel; i <= 10; i++) {
					int id = getResources().getIdentifier("battery_" + i,
							"mipmap", getPackageName());
					Drawable drawable = getResources().getDrawable(id);
					if (drawable != null)
						anim.addFrame(drawable, 500);
				}
				anim.setOneShot(false);

				imageView_battery.setImageDrawable(anim);
				// start does nothing on an AnimationDrawable that is already running, so it is
				// stopped first to make the new frames play.
				anim.stop();
				anim.start();
			} else {
				// When not charging or at 100, the static battery_sel drawable is shown at the raw
				// level, from 0 to 100.
				imageView_battery.setImageResource(R.drawable.battery_sel);
				imageView_battery.setImageLevel(level);
			}
			imageView_battery.invalidate();
			imageView_battery.refreshDrawableState();
		}
	};

	private BroadcastReceiver wifiIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			// RSSI is negative dBm, so the absolute value is used as the image level. For example,
			// -55 becomes 55, and a stronger signal gives a smaller level.
			int level = Math.abs(info.getRssi());
			// 信号变化的时候走的
			imageView_network.setImageResource(R.drawable.wifi_sel);
			imageView_network.setImageLevel(level);
			imageView_network.invalidate();
			imageView_network.refreshDrawableState();
		}
	};

	// 蓝牙状态获取
	public boolean isBluetoothSupported() {
		// A null default adapter means the device has no Bluetooth.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		return mBluetoothAdapter != null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasfocus) {
		super.onWindowFocusChanged(hasfocus);

		// The Bluetooth icon is refreshed only when window focus changes, not on Bluetooth
		// broadcasts.
		if (isBluetoothSupported()) {
			ImageView img = (ImageView) findViewById(R.id.home_bluetooth);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			int intSt = adapter.getState();
			switch (intSt) {
			case BluetoothAdapter.STATE_CONNECTED:
				img.setImageResource(R.mipmap.bluetooth_connet);
				break;

			case BluetoothAdapter.STATE_ON:
				img.setImageResource(R.mipmap.bluetooth_discon);
				break;
			default:
				// Resource 0 clears the icon for any other adapter state.
				img.setImageResource(0);
			}
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Ends the clock loop through its InterruptedException path.
		clockThread.interrupt();
	}

	/**
	 * Each unregister has its own try, so a receiver that is already unregistered does not stop
	 * the rest. The activity is then removed from the list it joined in onCreate.
	 */
	public void finish() {
		super.finish();

		try {
			unregisterReceiver(mDateReceiver);
		} catch (Exception ex) {
		}
		try {
			unregisterReceiver(mBatInfoReceiver);
		} catch (Exception ex) {
		}
		try {
			unregisterReceiver(wifiIntentReceiver);
		} catch (Exception ex) {
		}
		if (anim != null)
			anim.stop();
		LauncherAppState.getInstance().removeActivity(this);
	}
}
