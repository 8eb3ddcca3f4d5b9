/*
 * A bound service. On creation it may restore a key file and the LauncherPrefsFile preferences
 * from a fixed backup directory, then runs the license check once and caches its message. The
 * binder answers three calls: that cached message, a user ID read from the preferences, and the
 * AppUpdateSign string. The cached message is only set in onCreate.
 */
package cn.selrezo.login;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import cn.selrezo.launcher4.R;

import com.jalleza.LoadData.CopyMode;
import com.jalleza.bean.LauncherBean;

import java.io.File;

public class CheckService extends Service {
	private AIDLServerBinder serviceBinder = new AIDLServerBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		if (getResources().getString(R.string.AppUpdateSign)
				.equals(LauncherBean.TB)) {
			String backup_dir = "system" + File.separator + "res_selrezo"
					+ File.separator;
			CopyMode.copyFile(backup_dir + LauncherBean.KEY, getFilesDir()
					.toString() + File.separator + LauncherBean.KEY);
			// The preferences target swaps "files" for "shared_prefs" in the files-dir path,
			// giving the sibling directory where SharedPreferences named LauncherPrefsFile keep
			// their XML.
			CopyMode.copyFile(backup_dir + "LauncherPrefsFile.xml",
					getFilesDir()
							.toString()
							.replace("files", "shared_prefs")
							+ File.separator + "LauncherPrefsFile.xml");
		}
		// This runs after the copy, so a restored key file is the one that gets checked.
		login_String = Checking.CheckKey(this);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}

	private String login_String;

	class AIDLServerBinder extends ICOX_AidlInterface.Stub {

		@Override
		public String getIcoxType() throws RemoteException {
			return login_String;
		}

		@Override
		public int getUserID() throws RemoteException {
			SharedPreferences mSettings = getSharedPreferences(
					"LauncherPrefsFile", 0);
			boolean isTest = mSettings.getBoolean(LauncherBean.TEST, false);
			int ID;
			// Test mode always reports 168, whatever USERID holds. Otherwise a missing USERID
			// gives 0.
			if (isTest) {
				ID = 168;
			} else {
				ID = mSettings.getInt("USERID", 0);
			}
			return ID;
		}

		@Override
		public String getDeviceName() throws RemoteException {
			return getResources().getString(R.string.AppUpdateSign);
		}

	}
}
