/*
 * Runs one update check on the thread that executes it and reports the outcome to a Handler as a
 * Message. run calls UpdateNetUtil.readFileInfo with the URL set beforehand, attaches the app
 * package and class to every message, and picks one of three what codes from the returned record.
 * The setters, setHandler above all, must be called before run.
 */
package cn.selrezo.network.utils;

import android.os.Handler;
import android.os.Message;

import com.jalleza.bean.LauncherBean;

import java.util.ArrayList;

public class UpdateThread implements Runnable {
	
	private String AppUrl;
	private Handler handler;
	private String AppClass;
	private String AppPackageName;
	private String AppName;
	private int FileCode;

	public void setAppName(String appName) {
		AppName = appName;
	}

	public void setAppUrl(String url) {
		AppUrl = url;
	}
	
	public void setHandler(Handler h) {
		handler = h;
	}
	
	public void setFileDownCode(int code) {
		FileCode = code;
	}
	
	public void setAppPackage(String packageName) {
		AppPackageName = packageName;
	}
	
	public void setAppClass(String className) {
		AppClass = className;
	}

	@Override
	public void run() {
		
		UpdateNetUtil readUtil = new UpdateNetUtil();
		// The cast relies on readFileInfo returning either null or an ArrayList of UpdateFileInfo.
		ArrayList<UpdateFileInfo> getList =
				(ArrayList<UpdateFileInfo>) readUtil.readFileInfo(AppUrl);
		Message msg = new Message();
		msg.getData().putString("send_app_package", AppPackageName);
		msg.getData().putString("send_app_class", AppClass);
		
		if (getList != null) {
			
			// A nonzero code takes priority over any parsed fields, since parsing may have filled
			// some before failing.
			int errorCode = getList.get(0).getErrCode();
			if (errorCode != 0) {				
				msg.getData().putInt("ERROR_CODE", errorCode);
				msg.what = LauncherBean.APPUPDATE_ERROR_CODE;
				handler.sendMessage(msg);
			} else {
				String sourceUrl = getList.get(0).getSourceUrl();
				// A source URL means the reply had no tab fields, so only it, the app name and the
				// file code are sent.
				if (sourceUrl != null){					
					msg.getData().putString("SOURCE_URL", sourceUrl);
					msg.getData().putString("APPNAME", AppName);
					msg.getData().putInt("FILECODE", FileCode);
					msg.what = LauncherBean.APPUPDATE_SOURCE_LOAD;
					handler.sendMessage(msg);
				} else {
					// Patch code, size and URL are not forwarded; only the full-APK fields reach
					// the handler.
					String pagName = getList.get(0).getPackageName();
					int vCode = getList.get(0).getVersionCode();
					String vName = getList.get(0).getVersionName();
					String vLog = getList.get(0).getUpdateLog();
					String apkSize = getList.get(0).getApkSize();
					String apkUrl = getList.get(0).getApkUrl();
					msg.getData().putString("appName", AppName);
					msg.getData().putString("packageName", pagName);
					msg.getData().putInt("versionCode", vCode);
					msg.getData().putString("versionName", vName);
					msg.getData().putString("versionLog", vLog);
					msg.getData().putString("apkSize", apkSize);
					msg.getData().putString("apkUrl", apkUrl);
					msg.what = LauncherBean.APPUPDATE_LOADING;
					handler.sendMessage(msg);
				}
			}
								
		} else {
			//联网读取失败时,发送SOURCE_URL为空的消息
			msg.getData().putString("SOURCE_URL", null);
			msg.what = LauncherBean.APPUPDATE_SOURCE_LOAD;
			handler.sendMessage(msg);
		}

	}

}
