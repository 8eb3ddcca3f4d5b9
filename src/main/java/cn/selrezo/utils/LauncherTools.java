/*
 * Gathers launcher helpers around one Context. They cover screen size and password-use count in
 * the launcher preferences, a backup of that preferences file, a per-install id file, the licence
 * check result, a folder choice for downloads, and a blocking weather request. setViewStyle stores
 * the size that getWidthPixels and getHeightPixels later read. getLocalDir and weatherInfoGet are
 * static and need no Context.
 */
package cn.selrezo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.selrezo.login.Checking;

import com.calnevex.util.checkSD;
import com.jalleza.LoadData.CopyMode;
import com.jalleza.bean.LauncherBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Launcher helpers: screen size, stored password, device uid, licence state and the weather
 * request. Preferences live in LauncherBean.PREFS_NAME.
 */
public class LauncherTools {
	// 密码使用次数
	private static final String PWD_USE_TIME = "passwdUseTime";
	private Context mContext;

	public LauncherTools(Context context) {
		mContext = context;
	}

	/********************************************************************************************
	 * 状态栏高度，无此资源时为 0
	 ********************************************************************************************/
	public int getTitleHeight() {
		int height = 0;
		// getIdentifier returns 0 when the platform has no such dimen, which leaves the height at
		// 0.
		int resId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			height = mContext.getResources().getDimensionPixelSize(resId);
		}
		return height;
	}

	/********************************************************************************************
	 * 打开网络设置界面
	 ********************************************************************************************/
	public void connectNetwork() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A device without a Wi-Fi settings screen throws here; the error is printed and nothing
		// opens.
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************************************************
	 * 注册状态：1 为已注册（Checking 返回 OK），0 为未注册
	 ********************************************************************************************/
	public int checkIcoxCode() {
		String login_String = Checking.CheckKey(mContext);
		// Any reply starting with OK counts as registered; null or any other text gives 0.
		if (login_String != null && login_String.startsWith("OK")) {
			return 1;
		}
		return 0;
	}

	public String getUserPassword() {
		SharedPreferences mSettings = mContext.getSharedPreferences(LauncherBean.PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to LauncherBean.InitialPwd when no password is stored.
		return mSettings.getString(LauncherBean.USER_PWD, LauncherBean.InitialPwd);
	}

	/********************************************************************************************
	 * 返回此前使用密码的次数（首次为 0），并记录本次使用
	 ********************************************************************************************/
	public int isUserFirstUsePassWord() {
		SharedPreferences mSettings = mContext.getSharedPreferences(LauncherBean.PREFS_NAME, Context.MODE_PRIVATE);
		// The count read before the increment is returned: the first call gives 0 and stores 1,
		// the next gives 1 and stores 2. apply writes in the background.
		int useTime = mSettings.getInt(PWD_USE_TIME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(PWD_USE_TIME, useTime + 1);
		editor.apply();
		return useTime;
	}

	/********************************************************************************************
	 * 将 LauncherPrefsFile.xml 备份到资源目录下的 XMLBACKUP 文件
	 ********************************************************************************************/
	public void saveMyPasswdPrefsFile() {
		String rootPath = checkSD.getSdResourcePath();
		// checkSD reports missing storage with this marker string, and then nothing is backed up.
		if (rootPath.equals("NOSDCARD")) {
			return;
		}
		// 空的 commit 会等待此前 apply 的写入完成，备份的是最新内容
		mContext.getSharedPreferences(LauncherBean.PREFS_NAME, Context.MODE_PRIVATE).edit().commit();
		// Builds the shared_prefs path as a sibling of the files directory, where Android keeps
		// SharedPreferences files.
		String prefsFile = mContext.getFilesDir().getParent() + File.separator + "shared_prefs"
				+ File.separator + LauncherBean.PREFS_NAME + ".xml";
		if (new File(prefsFile).exists()) {
			CopyMode.copyFile(prefsFile, rootPath + LauncherBean.XMLBACKUP);
		}
	}

	/********************************************************************************************
	 * 读取安装标识，不存在时新建
	 ********************************************************************************************/
	public String ReadUid() {
		File installation = new File(mContext.getFilesDir(), LauncherBean.UID_INSTALLATION);
		try {
			// The first call writes a random UUID, and later calls read the same text back. The id
			// stays the same until the app's files are cleared.
			if (!installation.exists()) {
				FileOutputStream out = new FileOutputStream(installation);
				out.write(UUID.randomUUID().toString().getBytes());
				out.close();
			}
			FileInputStream in = new FileInputStream(installation);
			// The buffer is sized from the file length and filled in a loop, because one read can
			// return fewer bytes. An early end of stream stops the loop, and only the bytes read
			// form the string.
			byte[] bytes = new byte[(int) installation.length()];
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) break;
				read += n;
			}
			in.close();
			return new String(bytes, 0, read);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any I/O error gives null.
		return null;
	}

	/********************************************************************************************
	 * 保存的屏幕尺寸，未保存时为 1024x768
	 ********************************************************************************************/
	public int getWidthPixels() {
		SharedPreferences mSettings = mContext.getSharedPreferences(LauncherBean.PREFS_NAME, Context.MODE_PRIVATE);
		// 1024 and 768 are used until setViewStyle has stored the real size.
		return mSettings.getInt(LauncherBean.SCREEN_W, 1024);
	}

	public int getHeightPixels() {
		SharedPreferences mSettings = mContext.getSharedPreferences(LauncherBean.PREFS_NAME, Context.MODE_PRIVATE);
		return mSettings.getInt(LauncherBean.SCREEN_H, 768);
	}

	/********************************************************************************************
	 * 保存当前屏幕尺寸
	 ********************************************************************************************/
	public void setViewStyle() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Reads the default display's size in pixels and stores it under SCREEN_W and SCREEN_H for
		// the getters above.
		wm.getDefaultDisplay().getMetrics(dm);
		SharedPreferences mSettings = mContext.getSharedPreferences(LauncherBean.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(LauncherBean.SCREEN_W, dm.widthPixels);
		editor.putInt(LauncherBean.SCREEN_H, dm.heightPixels);
		editor.apply();
	}

	/********************************************************************************************
	 * 下载资源在资源目录下的子目录：2、3 为压缩包，1 与 4~50 为文件
	 ********************************************************************************************/
	public static String getLocalDir(int downCode) {
		String dir;
		// Worked cases: 2 or 3 give archive/; 1 or 4 to 50 give files/; 0, negatives and anything
		// above 50 give others/. The result always ends with the separator, so a file name can be
		// appended.
		if (downCode > 1 && downCode <= 3) {
			dir = "archive";
		} else if (downCode == 1 || (downCode >= 4 && downCode <= 50)) {
			dir = "files";
		} else {
			dir = "others";
		}
		return dir + File.separator;
	}

	/********************************************************************************************
	 * 按经纬度获取天气，失败时返回 null
	 ********************************************************************************************/
	public static String weatherInfoGet(double lng, double lat) {
		// The base address can be replaced through the launcher.weather system property. The query
		// appends from=5, then longitude and latitude in Java's default double form, so 116.40
		// becomes 116.4.
		String urlStr = System.getProperty("launcher.weather", "http://route.showapi.com/9-5")
				+ "?from=5&lng=" + lng + "&lat=" + lat;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			// Connect and read timeouts of 10 seconds each limit how long the caller blocks.
			// Android rejects network calls on the main thread, so this must run on another one.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped while joining, so the returned body is a single line.
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early null returns and exceptions.
				conn.disconnect();
			}
		}
		return null;
	}
}
