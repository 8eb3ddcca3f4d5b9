/*
 * Keeps one process-wide CenterDownloadManager in a static field. It is created on first use and
 * replaced whenever a call passes a different Context object, since the Context is compared by
 * identity. The service itself offers no binding.
 */
package cn.selrezo.updatecenter.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/*
 * help：更新中心下载服务，持有全应用共用的 CenterDownloadManager
 */
public class CenterDownloadService extends Service {
	private static CenterDownloadManager DOWNLOAD_MANAGER;

	// 返回共用的下载管理器（首次调用时从数据库读出下载列表）
	public static synchronized CenterDownloadManager getDownloadManager(Context appContext) {
		if (DOWNLOAD_MANAGER == null || DOWNLOAD_MANAGER.getContext() != appContext) {
			DOWNLOAD_MANAGER = new CenterDownloadManager(appContext);
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
