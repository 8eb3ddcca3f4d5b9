package cn.selrezo.updatecenter.tools;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * help：更新中心下载管理，下载列表存于数据库，重启后仍在
 */
public class CenterDownloadManager {
	private final Context mContext;
	private final DbUtils db;
	private final HttpUtils http = new HttpUtils();
	private final List<CenterDownloadInfo> downloadInfoList;

	CenterDownloadManager(Context appContext) {
		mContext = appContext;
		db = DbUtils.create(mContext);
		List<CenterDownloadInfo> list;
		try {
			list = db.findAll(CenterDownloadInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
			list = new ArrayList<CenterDownloadInfo>();
		}
		downloadInfoList = list;
		// 上次运行中断的下载没有了下载线程，视为已暂停
		for (CenterDownloadInfo info : downloadInfoList) {
			if (isActive(info.getState()))
				info.setState(HttpHandler.State.CANCELLED);
		}
	}

	Context getContext() {
		return mContext;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public CenterDownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	// 加入下载队列；同一地址与保存位置的项已在列表中时只更新其版本与说明，未完成且未在下载则继续下载
	public void addNewDownload(String url, String appName, String appPackage, String savePath,
			boolean autoResume, boolean autoRename, String serverVersion, String updateLog,
			RequestCallBack<File> callback) throws DbException {
		for (CenterDownloadInfo info : downloadInfoList) {
			if (url.equals(info.getDownloadUrl()) && savePath.equals(info.getFileSavePath())) {
				info.setFileName(appName);
				info.setServerVersion(serverVersion);
				info.setUpdateLog(updateLog);
				HttpHandler.State state = info.getState();
				if (isActive(state) || (state == HttpHandler.State.SUCCESS && new File(savePath).exists()))
					db.saveOrUpdate(info);
				else
					resumeDownload(info, callback);
				return;
			}
		}
		CenterDownloadInfo info = new CenterDownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(appName);
		info.setPackageName(appPackage);
		info.setFileSavePath(savePath);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		info.setServerVersion(serverVersion);
		info.setUpdateLog(updateLog);
		HttpHandler<File> handler = http.download(url, savePath, autoResume, autoRename,
				new ManagerCallBack(info, callback));
		info.setHandler(handler);
		info.setState(handler.getState());
		downloadInfoList.add(info);
		db.saveBindingId(info);
	}

	// 暂停下载
	public void stopDownload(CenterDownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		if (handler != null)
			handler.cancel();
		if (isActive(info.getState()))
			info.setState(HttpHandler.State.CANCELLED);
		save(info);
	}

	// 继续下载（续传由该项的 autoResume 决定）
	public void resumeDownload(CenterDownloadInfo info, RequestCallBack<File> callback) throws DbException {
		HttpHandler<File> old = info.getHandler();
		if (old != null)
			old.cancel();
		HttpHandler<File> handler = http.download(info.getDownloadUrl(), info.getFileSavePath(),
				info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
		info.setHandler(handler);
		info.setState(handler.getState());
		save(info);
	}

	// 从列表与数据库中删除该项，并删除其文件
	public void deleteDownloaded(CenterDownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		if (handler != null)
			handler.cancel();
		downloadInfoList.remove(info);
		db.delete(info);
		if (info.getFileSavePath() != null)
			new File(info.getFileSavePath()).delete();
	}

	// 只保存仍在列表中的项（删除后迟到的回调不会把它写回）
	private void save(CenterDownloadInfo info) throws DbException {
		if (downloadInfoList.contains(info))
			db.saveOrUpdate(info);
	}

	private static boolean isActive(HttpHandler.State state) {
		return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
				|| state == HttpHandler.State.LOADING;
	}

	// 更新该项的状态与进度并存库，再转给界面的回调
	public class ManagerCallBack extends RequestCallBack<File> {
		private final CenterDownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(CenterDownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		@Override
		public Object getUserTag() {
			return baseCallBack == null ? super.getUserTag() : baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			super.setUserTag(userTag);
			if (baseCallBack != null)
				baseCallBack.setUserTag(userTag);
		}

		@Override
		public void onStart() {
			update(HttpHandler.State.STARTED);
			if (baseCallBack != null)
				baseCallBack.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			update(HttpHandler.State.LOADING);
			if (baseCallBack != null)
				baseCallBack.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			File file = responseInfo.result;
			downloadInfo.setFileSavePath(file.getPath());
			downloadInfo.setFileLength(file.length());
			downloadInfo.setProgress(file.length());
			update(HttpHandler.State.SUCCESS);
			if (baseCallBack != null)
				baseCallBack.onSuccess(responseInfo);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			update(HttpHandler.State.FAILURE);
			if (baseCallBack != null)
				baseCallBack.onFailure(error, msg);
		}

		@Override
		public void onCancelled() {
			update(HttpHandler.State.CANCELLED);
			if (baseCallBack != null)
				baseCallBack.onCancelled();
		}

		private void update(HttpHandler.State state) {
			downloadInfo.setState(state);
			try {
				save(downloadInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
