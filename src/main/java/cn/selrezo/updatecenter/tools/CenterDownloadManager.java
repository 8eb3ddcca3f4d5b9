/*
 * Reuses DownloadManager with the CenterDownloadInfo table, but keeps finished entries in the list
 * and database so their files can still be installed. Its add method refreshes the name, version
 * and update text on a matching entry. It restarts that entry only when it is neither running nor
 * finished with its file still present.
 */
package cn.selrezo.updatecenter.tools;

import android.content.Context;

import cn.selrezo.network.DownloadInfo;
import cn.selrezo.network.DownloadManager;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/*
 * help：更新中心下载管理，下载列表存于数据库，重启后仍在；下载完成的项留在列表中以便安装
 */
public class CenterDownloadManager extends DownloadManager {

	CenterDownloadManager(Context appContext) {
		super(appContext, CenterDownloadInfo.class);
	}

	@Override
	public CenterDownloadInfo getDownloadInfo(int index) {
		return (CenterDownloadInfo) super.getDownloadInfo(index);
	}

	// 加入下载队列；同一地址与保存位置的项已在列表中时只更新其版本与说明，未完成且未在下载则继续下载
	public void addNewDownload(String url, String appName, String appPackage, String savePath,
			boolean autoResume, boolean autoRename, String serverVersion, String updateLog,
			RequestCallBack<File> callback) throws DbException {
		CenterDownloadInfo info = (CenterDownloadInfo) findDownload(url, savePath);
		if (info != null) {
			info.setFileName(appName);
			info.setServerVersion(serverVersion);
			info.setUpdateLog(updateLog);
			HttpHandler.State state = info.getState();
			// Example: an entry in SUCCESS whose file has been deleted is downloaded again, while
			// one in SUCCESS with its file present only has the new text saved.
			if (isActive(state) || (state == HttpHandler.State.SUCCESS && new File(savePath).exists()))
				save(info);
			else
				resumeDownload(info, callback);
			return;
		}
		info = new CenterDownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(appName);
		info.setPackageName(appPackage);
		info.setFileSavePath(savePath);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		info.setServerVersion(serverVersion);
		info.setUpdateLog(updateLog);
		startNewDownload(info, callback);
	}

	// 从列表与数据库中删除该项，并删除其文件
	public void deleteDownloaded(DownloadInfo info) throws DbException {
		// removeDownload keeps a SUCCESS file, so the file is deleted here as well.
		removeDownload(info);
		if (info.getFileSavePath() != null)
			new File(info.getFileSavePath()).delete();
	}

	@Override
	protected void onDownloadSuccess(DownloadInfo info) throws DbException {
		// Success only saves the entry, which leaves it in the list and the database.
		save(info);
	}
}
