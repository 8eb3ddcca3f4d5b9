/*
 * Installs an APK file in one of two ways. installSlient runs the package manager shell command
 * and judges the result from its exit code and output. installApk hands the file to the system
 * installer screen.
 */
package cn.selrezo.home_init.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class ApkManage {

	/**
	 * 静默安装（需要安装权限）：执行 pm install -r，输出含 Success 时返回 true
	 */
	public static boolean installSlient(Context context, String apkPath) {
		boolean result = false;
		try {
			// Error output is merged into standard output, so a failure message is read by the
			// same loop and the process cannot block on an unread error pipe.
			Process process = new ProcessBuilder("pm", "install", "-r", apkPath)
					.redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			int exit = process.waitFor();
			// Both an exit code of 0 and the word Success in the output are needed; any exception
			// leaves result false.
			result = exit == 0 && sb.toString().contains("Success");
			Log.i("test", "installSlient " + apkPath + " : " + sb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过系统安装界面安装
	 */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type selects the system installer, and NEW_TASK
		// lets a non-activity Context start it.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
