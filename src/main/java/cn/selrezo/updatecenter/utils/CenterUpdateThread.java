/*
 * Checks each app in a comma-separated list against the update server, one request at a time. For
 * each app whose reply has error code 0 and an APK URL, it sends the handler an APPUPDATE_LOADING
 * message with the version name, log, URL and local save path. setAppList and setHandler must be
 * called before run, because run uses both without null checks. A run that ends normally sends a
 * ThreadEnd message: after the loop, or at once if a reply carries an unexpected error code.
 */
package cn.selrezo.updatecenter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calnevex.util.checkSD;
import com.jalleza.bean.LauncherBean;

import java.util.ArrayList;

public class CenterUpdateThread implements Runnable {
	private Context mContext;
	private Handler handler;
	private String AppList[];

	
	public CenterUpdateThread() {
		
	}
	
	// 设置Context
	public void setContext(Context context) {
		mContext = context;
	}

	// 设置更新应用列表
	public void setAppList(String list[]) {
		AppList = list;
	}

	// 设置Msg处理
	public void setHandler(Handler h) {
		handler = h;
	}

	@Override
	public void run() {
		int app_list_size = this.AppList.length;
		// updateFileInfo：支持保存多个文件(预留)
		ArrayList<UpdateFileInfo> updateFileInfo;

		// 读取需要更新文件信息
		for (int i = 0; i < app_list_size; i++) {
			// 格式化访问地址
			// 应用名,应用包名,应用标识值

			String[] temp=this.AppList[i].split(",");
			// Each entry needs at least three comma-separated fields: "Name,com.x,7" gives appName
			// "Name", pkg "com.x" and sign "7". An entry with fewer fields throws
			// ArrayIndexOutOfBoundsException.
			String appName=temp[0];
			String pkg=temp[1];
			String sign=temp[2];
			String AppUrl = LauncherBean.GETUPDATEORSOURCE + "pack=" + pkg+"&tag="+ sign+ "&" + "vno=0";

			UpdateNetUtil readUtil = new UpdateNetUtil();
			updateFileInfo = (ArrayList<UpdateFileInfo>) readUtil.readFileInfo(AppUrl);
			// 线程休眠
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A null list means the server sent no body. The break skips the remaining apps, but
			// the ThreadEnd message after the loop is still sent.
			if (updateFileInfo == null) {
				break;

			} else {
				int errorCode = updateFileInfo.get(0).getErrCode();
				Message msg = new Message();
				if (errorCode == 0 && updateFileInfo.get(0).getApkUrl() != null) {
					// 解析需要更新应用信息
					String pagName = updateFileInfo.get(0).getPackageName();
					String serverVersionName = updateFileInfo.get(0).getVersionName();
					String UpdateLog = updateFileInfo.get(0).getUpdateLog();
					String apkUrl = updateFileInfo.get(0).getApkUrl();
					// For an apkUrl ending in "/files/a.apk", the substring starts at the last "/"
					// and gives "/a.apk", so the save path is the SD resource path plus
					// "preinstall/a.apk".
					String saveLocalFile = checkSD.getSdResourcePath()+ "preinstall"+ apkUrl.substring(apkUrl.lastIndexOf("/"), apkUrl.length());

					// 将信息返回给Hadler处理
					msg.getData().putString("appName", appName);
					msg.getData().putString("appPackage", pagName);
					msg.getData().putString("ServerVersionName", serverVersionName);
					msg.getData().putString("UpdateLog", UpdateLog);
					msg.getData().putString("ApkUrl", apkUrl);
					msg.getData().putString("SaveLocalFile", saveLocalFile);
					msg.what = LauncherBean.APPUPDATE_LOADING;
					handler.sendMessage(msg);
					// 线程休眠
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} 
				else if(errorCode == -2 || errorCode == 0){ // 无数据，或没有下载地址
					continue;
				}	
				else {
					// Any other code, such as -3 (unknown host) or -4 (connect timeout), ends the
					// whole scan. It uses the same what value as an update, so the handler tells
					// them apart by the ThreadEnd key.
					msg.getData().putInt("ThreadEnd", 0);
					msg.what = LauncherBean.APPUPDATE_LOADING;
					handler.sendMessage(msg);
					return;

				}

			}	
		}
		Message msg=new Message();
		msg.getData().putInt("ThreadEnd", 0);
		msg.what = LauncherBean.APPUPDATE_LOADING;
		handler.sendMessage(msg);
	}
}
