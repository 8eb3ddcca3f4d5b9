/*
 * Shows a login dialog over a transparent activity, binds to RegisterService in the same package,
 * and turns the service's login callback into handler messages processed on the main thread. A
 * login click either shows device information, or, with a network, shows a progress dialog and
 * calls toLogin; the service then calls onLogin, which posts LOGIN_BY_SERVICE. The handler
 * dismisses the progress dialog, sets RESULT_OK only when the state is 1, and finishes. Closing
 * the dialog ends the activity, and both finish and onDestroy unbind, swallowing the error a
 * second unbind throws.
 */
package cn.selrezo.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.selrezo.launcher4.R;
import cn.selrezo.message.ToastMessage;
import cn.selrezo.utils.LauncherTools;

import com.calnevex.util.Nets;
import com.calnevex.util.SystemTime;
import com.calnevex.util.WindowUtil;
import com.jlftech.launcher.util.CodeTransform;

import java.lang.ref.WeakReference;

public class RegisterActivity extends Activity {
	private AlertDialog builder_login;
	protected ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// MyRegister is null until this runs, so a login click that comes before the bind
			// completes is ignored.
			MyRegister = ((RegisterService.LoginBinder) service).getService();
			// 注册回调函数接口
			MyRegister.setOnLoginStateListener(new OnLoginStateListener() {
				@Override
				public void onLogin(int loginState) {

					// The state and both log strings are copied into the message Bundle; the
					// handler chooses which log to show from the state.
					Message msg = new Message();
					msg.getData().putInt("LOGINCODE", loginState);
					msg.getData().putString("LOGIN_ID_MESSAGE", MyRegister.getIDLog());
					msg.getData().putString("LOGINMESSAGE", MyRegister.getKEYLog());
					msg.what = LOGIN_BY_SERVICE;
					handler.sendMessage(msg);
				}
			});
		}
	};
	private RegisterService MyRegister;
	protected Handler handler = new MyHandler(this);

	private final static int LOGIN_BY_SERVICE = 2;
	private final static int DEVICE_ID_CHECK = 1;
	private final static int NET_ERROR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.mTransparent);
		builder_login = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because an AlertDialog builds its own window content
		// when first shown, which would replace a layout set earlier.
		builder_login.show();
		builder_login.setContentView(R.layout.icox_login);
		// AlertDialog sets this flag when it has no text field at creation, so without clearing it
		// the soft keyboard would not open for the two EditTexts.
		builder_login.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button login_bt = (Button) builder_login.getWindow().findViewById(R.id.but_get);
		Button exit_bt = (Button) builder_login.getWindow().findViewById(R.id.but_exit);
		final EditText edit_name = (EditText) builder_login.getWindow().findViewById(R.id.edit_name);
		final EditText edit_pwd = (EditText) builder_login.getWindow().findViewById(R.id.edit_pwd);
		try {
			Intent service = new Intent();
			service.setAction("SELREZO.Register.5");
			service.setPackage(getPackageName());
			// If binding fails, the exception is dropped and MyRegister stays null, so later login
			// clicks other than the DevInfo one do nothing.
			bindService(service, conn, BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
		login_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sendUsrName = edit_name.getText().toString().trim();
				String sendUsrPassword = edit_pwd.getText().toString().trim();
				// The name "DevInfo" skips the network check and the service, so it works even
				// before the bind completes.
				if (sendUsrName.equals("DevInfo")) {
					Message msg = new Message();
					msg.what = DEVICE_ID_CHECK;
					handler.sendMessage(msg);
				} else if (MyRegister != null) {
					boolean NETWORK = Nets.checkNetWork(getBaseContext());
					if (NETWORK) {
						// Both fields empty still calls toLogin, only with the verifying text;
						// exactly one empty field shows a toast and sends nothing.
						if (sendUsrName.length() == 0 && sendUsrPassword.length() == 0) {
							WindowUtil.showUpdateProgressDialog(RegisterActivity.this, "正在验证...");
							MyRegister.toLogin(sendUsrName, sendUsrPassword);
						} else if (sendUsrName.length() == 0 || sendUsrPassword.length() == 0) {
							ToastMessage.showMsg(getBaseContext(), "密码不能为空！");
						} else {
							WindowUtil.showUpdateProgressDialog(RegisterActivity.this, "正在注册...");
							MyRegister.toLogin(sendUsrName, sendUsrPassword);
						}
					} else {
						Message msg = new Message();
						msg.what = NET_ERROR;
						handler.sendMessage(msg);
					}
				}
			}
		});

		exit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A touch outside finishes the activity, which in turn cancels the dialog.
		setFinishOnTouchOutside(true);
	}

	/**
	 * Static with a WeakReference, so queued messages do not keep a destroyed activity reachable;
	 * a message arriving after collection is dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<RegisterActivity> mActivity;

		public MyHandler(RegisterActivity activity) {
			mActivity = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null) {
				return;
			}
			RegisterActivity theActivity = mActivity.get();
			// Runs for every message type, including DEVICE_ID_CHECK and NET_ERROR, where no
			// progress dialog was opened.
			WindowUtil.dismissProgressDailog();
			switch (msg.what) {
				case LOGIN_BY_SERVICE :
					// 接收线程返回的信息msg
					int getLoginState = msg.getData().getInt("LOGINCODE");
					String getLoginIdLog = msg.getData().getString("LOGIN_ID_MESSAGE");
					String getLoginKeyLog = msg.getData().getString("LOGINMESSAGE");
					// Only state 1 sets a result; -2 and -1 show the matching log, any other state
					// shows nothing, and every state finishes at the end of this case.
					if (getLoginState == 1) {
						Intent intent = new Intent();
						intent.putExtra("ICOX_SETUP", true);
						theActivity.setResult(RESULT_OK, intent);
					} else if (getLoginState == -2) {
						ToastMessage.showMsg(theActivity, getLoginIdLog);
					} else if (getLoginState == -1) {
						ToastMessage.showMsg(theActivity, getLoginKeyLog);
					}
					theActivity.finish();
					break;

				case NET_ERROR :

					LauncherTools tl = new LauncherTools(theActivity);
					tl.connectNetwork();
					break;
				case DEVICE_ID_CHECK :
					String devModel = Build.MODEL;
					String devProduct = Build.MANUFACTURER;
					String devDate = SystemTime.getStringDateShort();
					WindowUtil.clickDialog(mActivity.get(), "设备信息:", "" //
								+ theActivity.getDevID() + "\n设备型号:\t" + devModel + "\n生产厂商:\t" + devProduct + "\n设备时间:\t"
								+ devDate, "f");
					break;
				default :
					break;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Back or an outside touch can dismiss the dialog on its own; the activity then has
		// nothing visible left, so it finishes too.
		if (!builder_login.isShowing()) {
			// 如果登录对话框已关闭，那么我们也要退出
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroyed without finish (a configuration change): the binding and the dialog go too
		try {
			unbindService(conn);
		} catch (Exception e) {
		}
		builder_login.dismiss();
	}

	@Override
	public void finish() {
		super.finish();
		try {
			unbindService(conn);
		} catch (Exception e) {
		}
		builder_login.cancel();
	}

	/**
	 * Decodes the bytes from SystemGetId with CodeTransform, replaces every ':' with '0', and
	 * appends the registration status text from Checking.CheckKey.
	 */
	private String getDevID() {
		SystemGetId system = new SystemGetId(getBaseContext());
		String ID = null;
		byte[] wifiAddress = system.getAndroidId();
		wifiAddress  = CodeTransform.decode(wifiAddress);
		String encodeStr = new String(wifiAddress);
		if (encodeStr.contains(":")) {
			encodeStr = encodeStr.replace(":", "0");
		}

		String getMessageFromFile = Checking.CheckKey(this);
		ID = "识别编码:\t" + encodeStr + "\n注册状态:\t" + getMessageFromFile;

		return ID;
	}
}
