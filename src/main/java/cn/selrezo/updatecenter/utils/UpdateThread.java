/*
 * Fetches update info for one app from AppUrl and sends the handler one message tagged with the
 * app's package and class. The setters must be called before run. A null reply, or a reply
 * carrying a source URL, gives APPUPDATE_SOURCE_LOAD. A nonzero code gives APPUPDATE_ERROR_CODE,
 * and a parsed record gives APPUPDATE_LOADING with its version details.
 */
package cn.selrezo.updatecenter.utils;

import android.os.Handler;
import android.os.Message;

import com.jalleza.bean.LauncherBean;

import java.util.ArrayList;

/*
 * help：更新信息读取线程
 */
public class UpdateThread implements Runnable {
	// handler：线程与更新程序的消息传递接口
	private Handler handler;
	// 更新信息访问地址
	private String AppUrl;
	// 区应用名
	private String AppName;
	// 区应用包名
	private String AppPackageName;
	// 区应用类型
	private String AppClass;

	/**
	 * Passed to the handler unchanged as FILECODE, and only on the source-URL path.
	 */
	private int FileCode;

	public UpdateThread() {

	}

	// 设置更新信息访问地址
	public void setAppUrl(String url) {
		AppUrl = url;
	}

	// 设置应用名
	public void setAppName(String appName) {
		AppName = appName;
	}

	// 设置应用包名
	public void setAppPackage(String packageName) {
		AppPackageName = packageName;
	}

	// 设置应用类型
	public void setAppClass(String className) {
		AppClass = className;
	}

	// 设置Msg处理
	public void setHandler(Handler h) {
		handler = h;
	}

	// 设置FileCode
	public void setFileDownCode(int code) {
		FileCode = code;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// updateFileInfo：支持保存多个文件(预留)
		UpdateNetUtil readUtil = new UpdateNetUtil();
		ArrayList<UpdateFileInfo> updateFileInfo = (ArrayList<UpdateFileInfo>) readUtil
				.readFileInfo(AppUrl);

		Message msg = new Message();
		msg.getData().putString("send_app_package", AppPackageName);
		msg.getData().putString("send_app_class", AppClass);

		// 解析信息
		if (updateFileInfo != null) {
			// 错误检测
			int errorCode = updateFileInfo.get(0).getErrCode();
			// Any code set by UpdateNetUtil, such as -3 for an unknown host, is sent on as
			// ERROR_CODE without further checks.
			if (errorCode != 0) {
				msg.getData().putInt("ERROR_CODE", errorCode);
				msg.what = LauncherBean.APPUPDATE_ERROR_CODE;
				handler.sendMessage(msg);

			} else {
				// 解析需要更新应用信息
				String sourceUrl = updateFileInfo.get(0).getSourceUrl();
				// sourceUrl is set only when the reply body had no tab byte, so the reply was a
				// single value and not a field record.
				if (sourceUrl != null) {
					msg.getData().putString("SOURCE_URL", sourceUrl);
					msg.getData().putString("APPNAME", AppName);
					msg.getData().putInt("FILECODE", FileCode);
					msg.what = LauncherBean.APPUPDATE_SOURCE_LOAD;
					handler.sendMessage(msg);

				} else {
					String pagName = updateFileInfo.get(0).getPackageName();
					int vCode = updateFileInfo.get(0).getVersionCode();
					String vName = updateFileInfo.get(0).getVersionName();
					String vLog = updateFileInfo.get(0).getUpdateLog();
					String apkSize = updateFileInfo.get(0).getApkSize();
					String apkUrl = updateFileInfo.get(0).getApkUrl();

					// 将信息返回给Hadler处理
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
			// A missing reply uses the same what value as a real source URL, so the handler can
			// only tell them apart by the null SOURCE_URL.
			msg.getData().putString("SOURCE_URL", null);
			msg.what = LauncherBean.APPUPDATE_SOURCE_LOAD;
			handler.sendMessage(msg);
		}
	}
}
