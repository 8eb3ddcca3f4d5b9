/*
 * Runs the app's account registration as a bound Android service and reports each result to a
 * single OnLoginStateListener. toLogin first picks the device model, either from a string resource
 * or, for the GLOBAL build, from the stored "deviceID" preference. It then branches three ways:
 * "demo" starts a trial tick counter posted on the handler, "DevInfo" reports device details, and
 * any other name goes to a worker thread. That worker asks the user endpoint for an account ID,
 * then downloads and checks a key file. Every outcome reaches MyHandler as a Message; the handler
 * sets LOGINCODE and the two message fields, saves encoded credentials on success, and calls the
 * listener directly, so setOnLoginStateListener must run before toLogin. For some device models a
 * verified key is handed to an external registration package, and its broadcast reply or a
 * 15-second timer finishes the attempt.
 */
package cn.selrezo.login;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.selrezo.launcher4.R;
import cn.selrezo.utils.LauncherTools;

import com.calnevex.util.SystemGetData;
import com.calnevex.util.SystemTime;
import com.calnevex.util.checkSD;
import com.jalleza.LoadData.CopyMode;
import com.jalleza.bean.LauncherBean;
import com.jlftech.launcher.util.CodeTransform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Clients bind to this service, take the instance from LoginBinder, set a listener, call toLogin,
 * and then read getState, getIDLog and getKEYLog from the listener callback.
 */
public class RegisterService extends Service {
	
	
	//验证常量
	private static final int LOGIN_ID_FALSE = 0; 
	/**
	 * These are the what codes of Messages sent to MyHandler. ID failures come from the account
	 * lookup stage and become LOGINCODE -2. KEY failures and timeouts become -1, completion
	 * becomes 1, and both trial and device-info reports become 2.
	 */
	private static final int LOGIN_KEY_FALSE = 1; 
	private static final int LOGIN_COMPLETE = 2;
	private static final int LOGIN_TESTING = 3;
	private static final int LOGIN_TIMEOUT = 4;
	private static final int DEVICE_ID_CHECK = 5;
	/**
	 * Keeps "NOMOD" until toLogin runs. After that it decides which account name shapes
	 * LoginCompetence accepts, and whether success finishes here or goes through the external
	 * package.
	 */
	public String deviceModel = "NOMOD";


	/**
	 * suborLoginService is the broadcast action suborReceiver listens for. suborLoginAction and
	 * suborLoginPackage address the external service that RegSubor restarts and the handler stops.
	 */
	private String suborLoginService ;
	private String suborLoginAction ;
	private String suborLoginPackage ;
	private OnLoginStateListener onLoginStateListener;
	/**
	 * Created in a field initializer, so it is tied to the looper of the thread that builds the
	 * service. Worker-thread results reach the handler's thread through it.
	 */
	public Handler handler = new MyHandler(this);
	/**
	 * Mirrors the "APPMODLE" preference. APPTESTING adds one every 1000 ms, so the 72000 limit
	 * amounts to 72000 ticks, about 20 hours of running trial.
	 */
	private int testTime = 0;
	/**
	 * Decodes the stored Android ID bytes into the imei string sent to the server, and encodes the
	 * credentials saved on completion.
	 */
	private CodeTransform desop = new CodeTransform();
	/**
	 * 0 until the first result arrives. MyHandler then sets it to -2, -1, 1 or 2 just before
	 * calling the listener.
	 */
	private int LOGINCODE = 0;
	/**
	 * Written both by the worker thread (the account stage text) and by MyHandler (the text of an
	 * ID failure).
	 */
	private String LOGIN_ID_MESSAGE = null;
	private String LOGIN_KEY_MESSAGE = null;

	/**
	 * Created only in CreateReceiver. The handler cancels it inside try blocks, so a null timer,
	 * when no external registration started, throws and the exception is ignored.
	 */
	private Timer timer;


	//测试序列号
	private String sendUsrName;
	/**
	 * Holds the credentials of the current attempt. The worker may replace them with the name and
	 * password from the server reply, and MyHandler encodes and stores these values on
	 * LOGIN_COMPLETE.
	 */
	private String sendUsrPassword;


	/**
	 * Returns the last code set by MyHandler. Read it after the listener fires.
	 */
	public int getState() {
		return LOGINCODE;
	}

	public String getIDLog() {
		return LOGIN_ID_MESSAGE;
	}
	public String getKEYLog() {
		return LOGIN_KEY_MESSAGE;
	}

	public RegisterService() {
		suborLoginService = "com.calnevex.register.Service";
		suborLoginAction = "mb.setup.setup";
		suborLoginPackage = "mb.setup";

	}

	/**
	 * Starts one registration attempt. It returns at once and never blocks; every result arrives
	 * later through MyHandler and the listener.
	 */
	public void toLogin(String usrName,String usrPassword){
		// If the build's update sign equals GLOBAL, the model comes from preferences. Otherwise
		// the sign itself is the model.
		String AppSign = this.getResources().getString(R.string.AppUpdateSign);
		if(AppSign.equals(LauncherBean.GLOBAL)){
			SharedPreferences mSettings = getSharedPreferences("LauncherPrefsFile", 0);
			deviceModel = mSettings.getString("deviceID", "NOMOD");
		}else{
			deviceModel = AppSign;
		}

		sendUsrName = usrName;
		sendUsrPassword = usrPassword;

		// Only when both values are null, or both are empty, does the attempt fall back to
		// re-creating the registration. It then uses the name "RECREAT" and the decoded Android ID
		// as the password, which LoginCompetence always accepts.
		if ((sendUsrName==null&&sendUsrPassword==null)||(""
				.equals(sendUsrName)&&""
				.equals(sendUsrPassword))) {
			Context mc = this.getBaseContext();
			SystemGetId system = new SystemGetId(mc);
			byte[] imie_Buffer = system.getAndroidId();
			byte[] buffer = desop.decode(imie_Buffer);
			String str_imei = new String(buffer);

			sendUsrName = "RECREAT";
			sendUsrPassword = str_imei;

		}
		// For the trial, an APPMODLE value of 0 means no trial has started yet. In that case a
		// thread sets the TEST flag and posts the first APPTESTING tick to the handler.
		if (sendUsrName.equals("demo")) {
			final SharedPreferences mSettings = this
					.getSharedPreferences("LauncherPrefsFile",
							Context.MODE_PRIVATE);
			testTime = mSettings.getInt("APPMODLE", 0);
			if (testTime == 0) {
				Runnable o = new Runnable() {
					@Override
					public void run() {
						SharedPreferences.Editor editor = mSettings.edit();
					      editor.putBoolean(LauncherBean.TEST, true);
					      editor.apply();
						handler.post(APPTESTING);
					}
				};
				new Thread(o).start();
			}else{
				// 72000 is the same count at which APPTESTING ends the trial, so a used-up trial
				// is refused here before any tick runs.
				if(testTime >= 72000){
					Message msg = new Message();
					msg.getData().putString("HandleGetMessage",
							"当前设备体验时间已用完，\n如需继续使用请购买套餐！");
					msg.what = LOGIN_ID_FALSE;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.getData().putString("HandleGetMessage",
							"当前已是体验模式，无须重复申请！");
					msg.what = LOGIN_TESTING;
					handler.sendMessage(msg);
				}
			}
		}else {
			// Sends no network request; the handler builds the device report.
			if(sendUsrName.equals("DevInfo")){
				Message msg = new Message();
				msg.what = DEVICE_ID_CHECK;
				handler.sendMessage(msg);
			}else{
				// The network steps run on a separate thread because HttpURLConnection cannot run
				// on the main thread. Only Messages and posts go back to the handler.
				Runnable o = new Runnable() {
					@Override
					public void run() {

						// Stops any trial ticking that is in progress once a real account attempt
						// begins.
						handler.removeCallbacks(APPTESTING);

						// loginCheck stays 1, which means timeout, if LoginUser returns an Integer
						// (the cast fails) or a reply that is not numeric. Such a reply may still
						// set the code below through its "#@#" fields.
						int loginCheck = 1;
						String reGet="";
						try {

							Object get = LoginUser(sendUsrName, sendUsrPassword);
							reGet = (String) get;
							loginCheck = Integer.parseInt(reGet);
						}catch (Exception e){
						}

						// The reply is split into "#@#" fields, and trailing empty fields are
						// dropped. So "-3#@#" gives one field and maps -3 to 13. A reply of
						// "name#@#pwd#@#57" takes its name and password and gives 57, which passes
						// as an account ID. A reply with four fields gives 10.
						if(reGet.contains("#@#")){
							String[] list = reGet.split("#@#");
							int len = list.length;
							if(len == 1){
								int err = Integer.parseInt(list[0]);
								switch (err) {
								case -3:
									loginCheck = 13;
									break;
								case -2:
									loginCheck = 12;
									break;
								case 0:
									loginCheck = 11;
									break;
								}
							}else if(len ==4){
								loginCheck = 10;
							}else{
								sendUsrName = list[0];
								if(LoginCompetence(sendUsrName)){
									LOGIN_ID_MESSAGE =  "无法验证当前设备，请使用对应套餐帐号注册！";
									loginCheck = 10;
								}else{
									sendUsrPassword = list[1];
									loginCheck = Integer.parseInt(list[2]);
								}
							}
						}else if (reGet.contains("http://www.w3.org/")) {
							loginCheck = 8;
						}

						// The listed codes are failures. Any other value counts as the account ID
						// and is stored through SetUserID. For example, a reply of "57" stores
						// USERID 57. On PUB1 and PUB2, a -2 reply still passes as success, but no
						// ID is stored.
						switch (loginCheck) {

							case -2:
								LOGIN_ID_MESSAGE = "该帐号尚未购买套餐！";
								if(deviceModel.equals(LauncherBean.PUB2) || deviceModel.equals(LauncherBean.PUB1)){
									LOGIN_ID_MESSAGE = "LOGINSUCCESS";
								}
								break;
							case -3:
								LOGIN_ID_MESSAGE = "该帐号套餐已过期！";
								break;
							case 0:
								LOGIN_ID_MESSAGE = "该帐号不存在！";
								break;
							case 8:
								LOGIN_ID_MESSAGE = "服务器错误，请稍候重试！";
								break;
							case 9:
								LOGIN_ID_MESSAGE = "该帐号无法激活当前平台！";
								break;
							case 13:
								LOGIN_ID_MESSAGE = "当前设备超过授权期，请使用套餐帐号重新注册！";
								break;
							case 12:
								LOGIN_ID_MESSAGE = "设备未注册，请使用套餐帐号注册！";
								break;
							case 11:
								LOGIN_ID_MESSAGE = "验证帐号不存在！";
								break;
							case 10:
								LOGIN_ID_MESSAGE = "无法验证当前设备，请重新注册！";
								break;
							case -1:
								LOGIN_ID_MESSAGE = "密码不正确！";
								break;
							case 1:
								LOGIN_ID_MESSAGE = "服务器连接超时，请尝试更换或重启网络！";
								break;
							default:
								LOGIN_ID_MESSAGE = "LOGINSUCCESS";
								SetUserID(loginCheck);
								break;
						}

						// When the result goes to readFromSubor, no message is sent now. The
						// broadcast receiver or the timeout sends the final one.
						boolean toSubor = false;
						Message msg = new Message();

						if (!LOGIN_ID_MESSAGE.equals("LOGINSUCCESS")) {
							msg.getData().putString("HandleGetMessage",
									LOGIN_ID_MESSAGE);
							msg.what = LOGIN_ID_FALSE;
						} else {
							// Sends the same decoded Android ID used for RECREAT as the imei field
							// of the key request.
							Context mc = getBaseContext();
							SystemGetId system = new SystemGetId(mc);
							byte[] imie_Buffer = system.getAndroidId();
							byte[] buffer = desop.decode(imie_Buffer);
							String str_imei = new String(buffer);

							int iGet = loadingUsrKey(sendUsrName,
									sendUsrPassword, str_imei);

							// The codes 0, 2, 3 and 4 are the server's own reply byte. 1 means the
							// key was downloaded and verified, and 6 and 7 are storage states.
							// Code 5 (IOException) and code 10 (no other result) both reach the
							// default timeout text.
							switch (iGet) {
								case 0:
									msg.getData().putString("HandleGetMessage",
											"该帐号不存在！");
									msg.what = LOGIN_KEY_FALSE;
									break;
								// The PRO, PROM and HOME models finish here. Other models must
								// also activate the external registration package.
								case 1:
									if (deviceModel.equals(LauncherBean.PRO)
											|| deviceModel.equals(LauncherBean.PROM)
											|| deviceModel.equals(LauncherBean.HOME_DZ)
											|| deviceModel.equals(LauncherBean.HOME_DZ_PHONE)
											|| deviceModel.equals(LauncherBean.HOME_ALL)
											) {
										msg.getData().putString(
												"HandleGetMessage", "注册成功");
										msg.what = LOGIN_COMPLETE;
									} else {
										toSubor = true;
										handler.post(readFromSubor);
									}
									break;
								case 2:
									msg.getData().putString("HandleGetMessage",
											"密码不正确！");
									msg.what = LOGIN_KEY_FALSE;
									break;
								case 3:
									msg.getData().putString("HandleGetMessage",
											"该帐号已被注册！");
									msg.what = LOGIN_KEY_FALSE;
									break;
								case 4:
									if (deviceModel.equals(LauncherBean.PUB2) || deviceModel.equals(LauncherBean.PUB1)) {
										toSubor = true;
										handler.post(readFromSubor);
									} else {
										msg.getData().putString("HandleGetMessage",
												"该帐号尚未购买套餐！");
										msg.what = LOGIN_KEY_FALSE;
									}
									break;
								case 6:
									msg.getData().putString("HandleGetMessage",
											"SD卡已被移除，请插入SD卡或断开USB连接后重试.");
									msg.what = LOGIN_KEY_FALSE;
									break;
								case 7:
									msg.getData().putString("HandleGetMessage",
											"SD卡处于只读状态，请重启设备后重试.");
									msg.what = LOGIN_KEY_FALSE;
									break;
								case 8:
									msg.getData()
											.putString("HandleGetMessage",
													"服务器错误,请稍候尝试!");
									msg.what = LOGIN_KEY_FALSE;
									break;
								default:
									msg.getData()
											.putString("HandleGetMessage",
													"服务器连接超时，请尝试更换或重启网络设备，或稍后重试！");
									msg.what = LOGIN_KEY_FALSE;
									break;
							}
						}
						if (!toSubor) {
							handler.sendMessage(msg);
						}
					}
				};
				new Thread(o).start();
			}
		}
	}

	/**
	 * Runs on the handler's thread after the worker posts it. If the external package is
	 * installed, this starts the receiver and the 15-second timer. If it is not installed, the
	 * attempt ends with a KEY failure.
	 */
	private Runnable readFromSubor = new Runnable() {
		@Override
		public void run() {
			boolean SuborIsRunning = RegSubor(sendUsrName, sendUsrPassword);
			if (SuborIsRunning) {
				CreateReceiver();
			} else {
				Message msg = new Message();
				msg.getData().putString("HandleGetMessage", "注册模块缺失，仅可使用专业版功能！");
				msg.what = LOGIN_KEY_FALSE;

				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Each tick reads APPMODLE, increments it and saves it, so the count survives restarts. The
	 * first tick (count 1) marks the trial, sets TEST_END to two hours from now, starts the
	 * external package with fixed demo credentials, and reports LOGIN_TESTING. When the count
	 * reaches 72000, the trial ends: the tick reports failure, zeroes the "JLF" key, pins APPMODLE
	 * at 72000 and stops reposting.
	 */
	private Runnable APPTESTING = new Runnable() {
		@Override
		public void run() {
			SharedPreferences mSettings = getSharedPreferences("LauncherPrefsFile", 0);
			testTime = mSettings.getInt("APPMODLE", 0);
			testTime +=1;

			SharedPreferences.Editor editor_subor = mSettings.edit();
			editor_subor.putInt("APPMODLE", testTime);
			editor_subor.apply();

			if (testTime >= 72000)
			{
				Message msg = new Message();
				msg.getData().putString("HandleGetMessage", "当前体验已结束！\n如需继续使用请购买套餐帐号激活。");
				msg.what = LOGIN_ID_FALSE;
				handler.sendMessage(msg);

				SharedPreferences keySet = getSharedPreferences("cn.selrezo", 0);
				SharedPreferences.Editor editor = keySet.edit();
				editor.putInt("JLF", 0);
				editor.apply();

				SharedPreferences.Editor editorTest = mSettings.edit();
				editorTest.putBoolean(LauncherBean.TEST, false);

				editorTest.putInt("APPMODLE",72000);
				editorTest.putLong("TEST_END",0);
				editorTest.apply();
				LauncherTools lt = new LauncherTools(RegisterService.this.getBaseContext());
				lt.saveMyPasswdPrefsFile();

				// Drops any copy of this runnable still waiting in the queue, so no further tick
				// runs after the trial ends.
				handler.removeCallbacks(this);
			} else {

				if(testTime ==1){

					Date dt = new Date();
					long time1 = dt.getTime()/1000;//2小时7200

					long endTime =  time1 + 7200;

					SharedPreferences.Editor editorTest = mSettings.edit();
					editorTest.putBoolean(LauncherBean.TEST, true);
					editorTest.putLong("TEST_END",endTime);
					editorTest.apply();

					RegSubor("DEMO", "5670023");

					Message msg = new Message();
					msg.getData().putString("HandleGetMessage", "申请体验成功");
					msg.what = LOGIN_TESTING;
					handler.sendMessage(msg);
				}
				// Schedules the next tick 1000 ms later. The chain continues until the limit is
				// reached or toLogin starts an account attempt, which removes it.
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * The timer is scheduled before the receiver is registered. If no case of MyHandler cancels it
	 * within 15000 ms, it sends LOGIN_TIMEOUT, and the handler then unregisters the receiver and
	 * stops the external service.
	 */
	protected void CreateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(suborLoginService);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message timeOutMsg = new Message();
				timeOutMsg.what = LOGIN_TIMEOUT;
				handler.sendMessage(timeOutMsg);
			}
		}, 15 * 1000);
		registerReceiver(suborReceiver, filter);
	}

	/**
	 * Returns true when the package is installed, whether or not the service starts. Any running
	 * instance is stopped first, so the service starts again with the new username and password
	 * extras.
	 */
	protected boolean RegSubor(String name, String pwd) {
		boolean regSubor = false;
		if (SystemGetData.isAppInstalled(this, suborLoginPackage)) {
			Intent intent = new Intent(suborLoginAction);
			intent.setPackage(suborLoginPackage);
			stopService(intent);

			Bundle bundle = new Bundle();
			bundle.putString("username", name);
			bundle.putString("password",pwd);

			intent.putExtras(bundle);
			startService(intent);
			regSubor = true;
		}
		return regSubor;
	}

	/**
	 * A TAG value of 0, 1 or 2 means success. Any other value, including -1 when TAG is missing,
	 * reports a KEY failure with the code appended, for example "Code:5".
	 */
	private BroadcastReceiver suborReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(suborLoginService)) {
				int count = -1;
				Bundle bundle = intent.getExtras();

				switch (count = bundle.getInt("TAG", -1)) {
				case 0:
				case 1:
				case 2: {
					Message msg = new Message();
					msg.getData().putString("HandleGetMessage", "注册成功！");
					msg.what = LOGIN_COMPLETE;

					handler.sendMessage(msg);
				}
					break;
				default: {
					Message msg = new Message();
					msg.getData().putString("HandleGetMessage",
							"部分功能激活失败！ Code:" + count);
					msg.what = LOGIN_KEY_FALSE;

					handler.sendMessage(msg);
				}
					break;
				}
			}
		}
	};

	/**
	 * Holds the service through a WeakReference, so queued messages do not keep it alive. Messages
	 * that arrive after the service is collected are ignored.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<RegisterService> mService;

		public MyHandler(RegisterService service) {
			mService = new WeakReference<RegisterService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			RegisterService service;

			if ((service = mService.get()) != null) {
				LauncherTools lt = new LauncherTools(service);
				Log.e("", "---msg.what:" + msg.what);
				switch (msg.what) {
				// unregisterReceiver throws when the receiver is not registered, so the cleanup is
				// wrapped and its errors are ignored.
				case LOGIN_TIMEOUT: {
					try {
						service.unregisterReceiver(service.suborReceiver);
						Intent intent = new Intent(service.suborLoginAction);
						intent.setPackage(service.suborLoginPackage);
						service.stopService(intent);
					} catch (Exception x) {

					}

					service.LOGINCODE = -1;
					service.LOGIN_KEY_MESSAGE = "网络连接超时，请检查设备是否正常联网！";
					service.onLoginStateListener.onLogin(service.LOGINCODE);
				}
					break;
				// Shows the failure text from the message as the ID log and a fixed failure text
				// as the key log.
				case LOGIN_ID_FALSE: {
					try {
						service.timer.cancel();
					} catch (Exception x) {

					}
					service.LOGINCODE = -2;
					service.LOGIN_ID_MESSAGE = msg.getData().getString(
							"HandleGetMessage");
					service.LOGIN_KEY_MESSAGE = "注册失败";

					service.onLoginStateListener.onLogin(service.LOGINCODE);
				}
					break;
				case LOGIN_KEY_FALSE: {
					try {
						service.timer.cancel();
					} catch (Exception x) {

					}
					service.LOGINCODE = -1;
					service.LOGIN_KEY_MESSAGE = msg.getData().getString(
							"HandleGetMessage");

					service.onLoginStateListener.onLogin(service.LOGINCODE);
				}
					break;
				// Saves the encoded current name and password as USER_NAME and PASSWORD. For PUB
				// models it also writes the device file through suborComplete. It then releases
				// the receiver and the external service before notifying the listener.
				case LOGIN_COMPLETE: {
					try {
						service.timer.cancel();
					} catch (Exception x) {

					}

					final SharedPreferences mSettings = service
							.getSharedPreferences("LauncherPrefsFile",
									Context.MODE_PRIVATE);

					byte[] encCodename = service.desop.encode(service.sendUsrName
							.getBytes());
					String saveUsrName = new String(encCodename);

					byte[] encCodepwd = service.desop
							.encode(service.sendUsrPassword.getBytes());
					String saveUsrPassword = new String(encCodepwd);

					SharedPreferences.Editor editor = mSettings.edit();
					editor.putString("USER_NAME", saveUsrName);
					editor.putString("PASSWORD", saveUsrPassword);
					editor.apply();

					lt.saveMyPasswdPrefsFile();

					if(service.deviceModel.equals(LauncherBean.PUB2) || service.deviceModel.equals(LauncherBean.PUB1)){
						service.suborComplete();
					}

					service.LOGIN_KEY_MESSAGE = msg.getData().getString(
							"HandleGetMessage");
					service.LOGINCODE = 1;

					try {
						service.unregisterReceiver(service.suborReceiver);
						Intent intent = new Intent(service.suborLoginAction);
						intent.setPackage(service.suborLoginPackage);
						service.stopService(intent);
					} catch (Exception x) {

					}

					service.onLoginStateListener.onLogin(service.LOGINCODE);
				}
					break;
				case LOGIN_TESTING: {
					try {
						service.timer.cancel();
					} catch (Exception x) {

					}
					service.LOGIN_KEY_MESSAGE = msg.getData().getString(
							"HandleGetMessage");
					service.LOGINCODE = 2;

					try {
						service.unregisterReceiver(service.suborReceiver);
						Intent intent = new Intent(service.suborLoginAction);
						intent.setPackage(service.suborLoginPackage);
						service.stopService(intent);
					} catch (Exception x) {

					}

					service.onLoginStateListener.onLogin(service.LOGINCODE);
				}

					break;
				// Uses code 2, the same as a trial report. The key log carries the ID and key
				// status from getDevID, followed by the model, manufacturer and date.
				case DEVICE_ID_CHECK: {
					String devModel = Build.MODEL;
					String devProduct = Build.MANUFACTURER;
					String devDate = SystemTime.getStringDateShort();
					service.LOGINCODE = 2;
					service.LOGIN_KEY_MESSAGE = service.getDevID()
							+ "\n设备型号:\t" + devModel+ "\n生产厂商:\t" + devProduct + "\n设备时间:\t" + devDate;
					
					service.onLoginStateListener.onLogin(service.LOGINCODE);
				}
				break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Builds a query such as "sign=ab&upwd=...&imei=...". It adds "&enpwd=0" when the password is
	 * 32 characters long, the same rule LoginUser applies. A socket timeout retries once against
	 * CheckDL_new.ashx. An exception whose text contains "IOException" gives 5, and any other
	 * failure keeps 10.
	 */
	protected int loadingUsrKey(String sendUsrName, String sendUsrPassword,
			String str_imei) {
		String url = getFieldExpression("sign", false) + encodeParam(sendUsrName)
				+ getFieldExpression("upwd", true) + encodeParam(sendUsrPassword)
				+ getFieldExpression("imei", true) + encodeParam(str_imei);
		if(sendUsrPassword.length() == 32){
			url += "&enpwd=0";
		}
		String remotePath = LauncherBean.GETKEYSTORE	+ url;
		String ICOXBIN = this.getFilesDir()
				+ File.separator +  LauncherBean.KEY;

		int re = 10;

		try {
			re = this.downloadHeadImage(remotePath, ICOXBIN, 10000);
		} catch (Exception e1) {
			if (e1.toString().contains("SocketTimeoutException")) {
				try {
					remotePath = remotePath.replace("CheckDL.ashx", "CheckDL_new.ashx");
					re = this.downloadHeadImage(remotePath, ICOXBIN, 10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(e1.toString().contains("IOException")){
				re = 5;
			}
		}
		return re;
	}

	/**
	 * A first GET reads the reply, and only its final byte is kept. The values "0", "2", "3" and
	 * "4" are returned as they are. Otherwise the external storage state may give 6 (removed) or 7
	 * (read-only). If it gives neither, the key is fetched again into localFile and checked,
	 * giving 1 when the check contains "OK" and 8 when it does not. Exceptions in that second
	 * stage leave 10, while those from the first request reach the caller.
	 */
	private int downloadHeadImage(String servicePath, String localFile,
			int outTime) throws Exception {

		int iFlag = 10;

		URL url = new URL(servicePath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setUseCaches(false);
		conn.setConnectTimeout(outTime);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		byte[] buff = new byte[1];
		// keeps only the last byte of the response
		while (inStream.read(buff) != -1) {
		}
		String check_key = new String(buff);

		if (check_key.equals("0") || check_key.equals("2")
				|| check_key.equals("3") || check_key.equals("4")) {
			iFlag = Integer.parseInt(check_key);
		} else {
			if (Environment.getExternalStorageState().equals("removed")) {
				iFlag = 6;
			} else if (Environment.getExternalStorageState().equals("mounted_ro"))
				iFlag = 7;
			else {
				try {
					downloadKey(servicePath, localFile);
					check_key = Checking
							.CheckKey(this);
					if (check_key.contains("OK")) {
						iFlag = 1;


						if (deviceModel.equals(LauncherBean.PRO) || deviceModel.equals(LauncherBean.PROM)
								|| deviceModel.equals(LauncherBean.HOME_DZ)
								|| deviceModel.equals(LauncherBean.HOME_DZ_PHONE)
								|| deviceModel.equals(LauncherBean.HOME_ALL)) {
							// The PRO, PROM and HOME models also keep a copy of the verified key
							// under the SD resource path.
							String ICOXBIN = this.getFilesDir()
									+ File.separator 
									+  LauncherBean.KEY;
							String KeyPath = checkSD.getSdResourcePath()+ File.separator + LauncherBean.KEYPATH + File.separator + LauncherBean.KEY;
							CopyMode.copyFile(ICOXBIN, KeyPath);
						
						}
					} else {
						iFlag = 8;
					}
				} catch (Exception e) {

				}

			}

		}
		return iFlag;
	}

	/**
	 * Requests the same URL a second time. The body is written only when the response code is 200;
	 * any other status writes nothing and throws nothing. localFile is split at its last "/" into
	 * a directory, created if it is missing, and a file name.
	 */
	private void downloadKey(String servicePath, String localFile)
			throws Exception {
		URL url = new URL(servicePath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			String headPath = localFile.substring(0, localFile.lastIndexOf("/"));
			String name = localFile.substring(localFile.lastIndexOf("/") + 1,
					localFile.length());
			File myDirectory = new File(headPath);
			if (!myDirectory.exists()) {
				myDirectory.mkdirs();
			}
			File myFile = new File(myDirectory, name);
			myFile.createNewFile();
			FileOutputStream outStream = new FileOutputStream(myFile);
			byte[] buf = new byte[1024];
			int iRead;
			while ((iRead = inStream.read(buf)) != -1) {
				outStream.write(buf, 0, iRead);
			}
			outStream.flush();
			outStream.close();
			inStream.close();
		}

	}

	/**
	 * For example, ("upwd", true) gives "&upwd=", and ("sign", false) gives "sign=" for the first
	 * field.
	 */
	private String getFieldExpression(String fieldName, boolean flag) {
		String field = (flag) ? "&" + fieldName + "=" : fieldName + "=";
		return field;
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the unencoded fallback only covers
	 * the checked exception.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * Writes the raw Android ID bytes, not decoded, to the private SKEY file, replacing any
	 * earlier content. Write errors are ignored.
	 */
	private void suborComplete() {
		Context mc = this.getBaseContext();
		SystemGetId system = new SystemGetId(mc);
		byte[] imie_Buffer = system.getAndroidId();
		try {
			FileOutputStream fos = openFileOutput(LauncherBean.SKEY,Context.MODE_PRIVATE);
			fos.write(imie_Buffer);
			fos.close();
		} catch (Exception e) {

		}
	}
	//设置主应用账号ID
	protected void SetUserID(int ID) {
		// Stores the account ID from the login reply as USERID.
		SharedPreferences mSettings = getSharedPreferences(
				"LauncherPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor_subor = mSettings.edit();
		editor_subor.putInt("USERID", ID);
		editor_subor.apply();
	}

	/**
	 * Returns the String "9" when LoginCompetence rejects the name; otherwise it returns the
	 * server's reply text. If the request fails, the result is Integer 1, or 8 when the error text
	 * names NumberFormatException. A socket timeout retries once, with a 5000 ms timeout, on the
	 * second official host, but only when the URL contains the first.
	 */
	protected Object LoginUser(String userName, String userPwd){
		Object o;
		if(LoginCompetence(userName)){
			o = "9";
		}else{
			String url = "s=" + encodeParam(userName) + "&p=" + encodeParam(userPwd);
			if(userPwd.length() == 32){
				url += "&enpwd=0";
			}

			String remotePath = LauncherBean.GETUSERIDORUPWD+ url;
			o = 1;
			try {
				o = userLoginPath(remotePath,15000);
			} catch (Exception e1) {
				if (e1.toString().contains("SocketTimeoutException")) {
					try {
						if(remotePath.contains(LauncherBean.OFFICIALWEBSITE)){
							remotePath = remotePath.replace(LauncherBean.OFFICIALWEBSITE	, LauncherBean.OFFICIALWEBSITE_2);
							o = userLoginPath(remotePath,5000);
						}
				
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(e1.toString().contains("NumberFormatException")){
					o = 8;
				}
			}
		}

		return o;

	}
	
	/**
	 * Joins all reply lines without separators, so a reply split across several lines reaches the
	 * caller as a single string.
	 */
	private Object userLoginPath(String remotePath, int outTime)
			throws Exception {
		URL url = new URL(remotePath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(outTime);
		conn.setRequestMethod("GET");
		conn.setUseCaches(false);
		
		InputStreamReader in = new InputStreamReader(
				conn.getInputStream());
		
		BufferedReader bufferReader = new BufferedReader(in);
		String reaLine = null;
		String result = "";
		while ((reaLine = bufferReader.readLine()) != null)
			result += reaLine;
		in.close();
		conn.disconnect();

		return result;
	}
	
	// true when the account type is not allowed on this device/package
	private boolean LoginCompetence(String userName) {
		// Every name that contains "RECREAT" passes. Every other name must match one shape in
		// turn, checked against the model or package, and a name matching none of them is
		// rejected. The order matters. "12xxk" matches the "xxk" shape first, so it passes only on
		// the nine-lessons package and never reaches the PUB check. A name like "icox123456"
		// passes on any device.
		boolean isCheck = true;
		if(!userName.contains("RECREAT")){
			if(userName.matches("^[0-9]*$")&&userName.length() == 9){
				if (deviceModel.equals(LauncherBean.PRO)
						|| deviceModel.equals(LauncherBean.PROM)
						) {
					isCheck = false;
				}
			}else if(userName.matches("sys[a-z]*$")&&userName.length() == 5){
				if (deviceModel.equals(LauncherBean.HOME_DZ_PHONE)) {
					isCheck = false;
				}
			}else if(userName.matches("jtb[a-z]*$")&&userName.length() == 5){
				if (deviceModel.equals(LauncherBean.HOME_DZ)
						|| getPackageName().equals(
								"cn.selrezo.home_all")
						|| getPackageName().equals(
								"cn.selrezo.home_all100")
						|| getPackageName().equals(
								"cn.selrezo.home_i_all")
						|| getPackageName().equals(
								"cn.selrezo.home_han_all")
						|| getPackageName().equals(
								"cn.selrezo.home_ai_all")
						|| getPackageName().equals(
								"cn.selrezo.home_dz_all")) {
					isCheck = false;
				}
			}else if(userName.matches("zyb[0-9]*$")&&userName.length() == 5){
				if (deviceModel.equals(LauncherBean.ZYB_PRO)) {
					isCheck = false;
				}
			}else if(userName.matches("ejj[a-z]*$")&&userName.length() == 5){
				if (deviceModel.equals(LauncherBean.HOME_ST_EJJ)) {
					isCheck = false;
				}
			}else if(userName.matches("ext[0-9]*$")&&userName.length() == 5){
				if (deviceModel.equals(LauncherBean.HOME_E_CLASS)) {
					isCheck = false;
				}
			}else if(userName.matches("exx[a-z]*$")&&userName.length() == 5){
				if (getPackageName().equals(
						"cn.selrezo.home_study_all")) {
					isCheck = false;
				}
			}else if(userName.matches("sdz[a-z]*$")&&userName.length() == 5){
				if (getPackageName().equals(
						"cn.selrezo.home_e_study")) {
					isCheck = false;
				}
			}else if(userName.matches("xlf[a-z]*$")&&userName.length() == 5){
				if (getPackageName().equals(
						"cn.selrezo.home_xlf_all")) {
					isCheck = false;
				}
			}else if(userName.matches("enl[a-z]*$")&&userName.length() == 5){
				if (getPackageName().equals(
						LauncherBean.HOME_NINE_LESSONS)) {
					isCheck = false;
				}
			}else if(userName.matches("[0-9][0-9]xxk")&&userName.length() == 5){
				if (getPackageName().equals(
						LauncherBean.HOME_NINE_LESSONS)) {
					isCheck = false;
				}
			}else if(userName.matches("jc[0-9]*$")&&userName.length() == 6){
				if (deviceModel.equals(LauncherBean.PRES) || deviceModel.equals(LauncherBean.BABY5)) {
					isCheck = false;
				}
			}else if(userName.matches("dz[0-9]*$")&&userName.length() == 6){
				if (deviceModel.equals(LauncherBean.PUB1) ||deviceModel.equals(LauncherBean.PUB2)|| deviceModel.equals(LauncherBean.ZYB_PRO)) {
					isCheck = false;
				}
			}else if(userName.matches("zy[0-9]*$")&&userName.length() == 6){
				if (deviceModel.equals(LauncherBean.PRO) || deviceModel.equals(LauncherBean.PROM) ) {
					isCheck = false;
				}
			}else if(userName.matches("zh[0-9]*$")&&userName.length() == 6){
				String AppSign = this.getResources().getString(R.string.AppUpdateSign);
				if (AppSign.contains("AL")||AppSign.contains("COMP")) {
					isCheck = false;
				}
			}else if(userName.matches("icox[0-9]*$")&&userName.length() == 10){
				isCheck = false;
			}else if(userName.matches("[0-9][0-9][a-z]*$")&&userName.length() == 5){
				if (deviceModel.equals(LauncherBean.PUB1) ||deviceModel.equals(LauncherBean.PUB2)) {
					isCheck = false;
				}
			}else if(userName.matches("icox[a-z]*$")){
				isCheck = false;
			}

		}else{
			isCheck = false;
		}


		return isCheck;
	}

	/**
	 * Gives clients the LoginBinder, which returns this service object directly, so callers must
	 * be in the same process.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LoginBinder extends Binder {
		public RegisterService getService() {
			return RegisterService.this;
		}
	}

	private final IBinder binder = new LoginBinder();



	public void setOnLoginStateListener(OnLoginStateListener onLoginStateListener) {
		this.onLoginStateListener = onLoginStateListener;
	}

	/**
	 * The decoded Android ID, with every ":" replaced by "0", is combined with the current key
	 * check result into the text shown for DevInfo.
	 */
	private String getDevID() {
		Context mc = this.getBaseContext();
		SystemGetId system = new SystemGetId(mc);
		byte[] imie_Buffer = system.getAndroidId();
		imie_Buffer = desop.decode(imie_Buffer);
		String encodeStr = new String(imie_Buffer);
		if(encodeStr.contains(":")){
			encodeStr=encodeStr.replace(":", "0");
		}
		String getMessageFromFile = Checking.CheckKey(this);
		
		String ID = "识别编码:\t" + encodeStr + "\n" + "注册状态:\t" + getMessageFromFile;
		return ID;
	}
	
	

}
