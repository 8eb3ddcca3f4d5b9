/*
 * When created, copies two files from a relative backup directory into the app's shared_prefs and
 * files directories. The bound binder's getState maps the text from Checking.CheckKey to 1, -1 or
 * 0.
 */
package cn.selrezo.login;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import cn.selrezo.app_login.SetupCheck;

import com.jalleza.LoadData.CopyMode;
import com.jalleza.bean.LauncherBean;

import java.io.File;

public class appCheckService extends Service {
	private CheckServerBinder serverBinder = new CheckServerBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		String backup_dir = "system" + File.separator + "res_selrezo" + File.separator;
		// The shared_prefs path comes from replacing "files" in the files-directory path, and that
		// replacement touches every occurrence.
		CopyMode.copyFile(backup_dir + "LauncherPrefsFile.xml", this.getFilesDir().toString().replace("files", "shared_prefs") + File.separator + "LauncherPrefsFile.xml");
		CopyMode.copyFile(backup_dir + LauncherBean.KEY, this.getFilesDir().toString() + File.separator + LauncherBean.KEY);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.serverBinder;
	}

	private class CheckServerBinder extends SetupCheck.Stub {

		@Override
		public int getState() throws RemoteException {
			int getState = 0;
			String login_String = Checking.CheckKey(getBaseContext());
			// "OK" is tested first, so text containing both markers gives 1; text with neither
			// gives 0.
			if (login_String.contains("OK")) {
				getState = 1;
			} else if (login_String.contains("过期")) {
				getState = -1;
			}
			return getState;
		}

	}
}
