/*
 * An activity with no layout that runs the license check and finishes at once. If the message
 * lacks "OK", it is toasted and no result is set. With the ULOGIN extra, the user ID is returned
 * as UID_CODE. Otherwise the check message, the "@ICOX@" marker and the first 36 characters of the
 * device sign code are returned together.
 */
package cn.selrezo.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.selrezo.message.ToastMessage;

import com.jalleza.bean.LauncherBean;

public class Login extends Activity {

	private String returnMsg = "返回验证信息";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String checkIsLogin = Checking.CheckKey(this);
		String checkSign = "@ICOX@";
		if (!checkIsLogin.contains("OK")) {
			ToastMessage.showMsg(getApplicationContext(), checkIsLogin);
			finish();
		} else {
			boolean toLogin = getIntent().getBooleanExtra("ULOGIN", false);
			if (toLogin) {
				SharedPreferences mSettings = getSharedPreferences(
						"LauncherPrefsFile", 0);
				boolean isTest = mSettings.getBoolean(LauncherBean.TEST, false);
				int ID;
				if (isTest) {
					ID = 168;
				} else {
					ID = mSettings.getInt("USERID", 0);
				}
				setUserIDResult(ID);
			} else {
				SystemGetId system = new SystemGetId(getApplicationContext());
				returnMsg = checkIsLogin + checkSign
						+ system.checkSignCode().substring(0, 36);
				setIntentResult(returnMsg, checkSign);
			}
		}
	}

	private void setIntentResult(String re, String sign) {
		Intent intent = new Intent();
		intent.putExtra("LOGIN_CODE", re);
		intent.putExtra("LOGIN_CHECK_SIGN", sign);
		// -1 is Activity.RESULT_OK.
		setResult(-1, intent);
		finish();
	}

	private void setUserIDResult(int ID) {
		Intent intent = new Intent();
		intent.putExtra("UID_CODE", ID);
		setResult(-1, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnSuper = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			returnSuper = true;
			break;

		default:
			returnSuper = super.onKeyDown(keyCode, event);
			break;
		}
		return returnSuper;
	}

	private static void AntiDecompile() {
		while (true) {
			int i = 0;
			i++;
			System.out.println("" + i);
		}
	}

}
