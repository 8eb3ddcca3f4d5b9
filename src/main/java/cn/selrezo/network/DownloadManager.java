/*
 * Keeps the download list in memory and in the xUtils database, and starts each download with
 * HttpUtils. ManagerCallBack keeps each entry's state, progress and length current. The
 * constructor loads the table of the given bean class. Entries are matched by URL plus save path,
 * so adding the same pair again reuses the entry rather than duplicating it. save writes only
 * entries still in the list, so callbacks that come after a removal do not restore a deleted row.
 * On success the entry leaves the list but the file stays; CenterDownloadManager overrides that
 * step.
 */
package cn.selrezo.network;

import android.content.Context;
import android.content.Intent;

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
 * help：文件与 APK 的下载管理。列表存于数据库，重启后仍在；下载完成的项离开列表（文件保留），
 * 列表清空时悬浮下载按钮 DownlaodBackground 自行关闭
 */
public class DownloadManager {
	private final Context mContext;
	private final DbUtils db;
	private final HttpUtils http = new HttpUtils();
	/**
	 * In-memory list in insertion order; its positions are the rows the download list shows.
	 */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

	/**
	 * Package-private; DownloadService creates it.
	 */
	DownloadManager(Context appContext) {
		this(appContext, DownloadInfo.class);
	}

	// 下载列表从该类的表读出（更新中心的管理器用它自己的表）
	protected DownloadManager(Context appContext, Class<? extends DownloadInfo> infoType) {
		mContext = appContext;
		db = DbUtils.create(mContext);
		try {
			// On a database error the list starts empty and the error is only printed.
			downloadInfoList.addAll(db.findAll(infoType));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 上次运行中断的下载没有了下载线程，视为已暂停
		for (DownloadInfo info : downloadInfoList) {
			if (isActive(info.getState()))
				info.setState(HttpHandler.State.CANCELLED);
		}
	}

	public Context getContext() {
		return mContext;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	// 加入下载队列并显示悬浮下载按钮；同一地址与保存位置的项已在列表中时，未在下载则继续下载
	public void addNewDownload(String url, String fileName, String target, int downCode,
			boolean autoResume, boolean autoRename, RequestCallBack<File> callback) throws DbException {
		// The floating button service is started on every add, even when the entry already exists.
		mContext.startService(new Intent(mContext, DownlaodBackground.class));
		DownloadInfo info = findDownload(url, target);
		if (info != null) {
			// An existing entry that is WAITING, STARTED or LOADING is left alone, and the new
			// callback goes unused. Otherwise it is resumed with that callback. The name, code and
			// flags passed in are ignored for an existing entry.
			if (!isActive(info.getState()))
				resumeDownload(info, callback);
			return;
		}
		info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(fileName);
		info.setFileSavePath(target);
		info.setDownCode(downCode);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		startNewDownload(info, callback);
	}

	// 同一地址与保存位置的项，没有时为 null
	protected DownloadInfo findDownload(String url, String savePath) {
		// Both the URL and the save path must match exactly; the first match in list order is
		// returned.
		for (DownloadInfo info : downloadInfoList) {
			if (url.equals(info.getDownloadUrl()) && savePath.equals(info.getFileSavePath()))
				return info;
		}
		return null;
	}

	/**
	 * The handler and its first state are set before the entry joins the list and is inserted.
	 * saveBindingId stores the generated id on info, so later saveOrUpdate calls update that row.
	 */
	protected void startNewDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		HttpHandler<File> handler = http.download(info.getDownloadUrl(), info.getFileSavePath(),
				info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
		info.setHandler(handler);
		info.setState(handler.getState());
		downloadInfoList.add(info);
		db.saveBindingId(info);
	}

	// 暂停下载
	public void stopDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		if (handler != null)
			handler.cancel();
		// Only an active state becomes CANCELLED; FAILURE and SUCCESS stay as they are.
		if (isActive(info.getState()))
			info.setState(HttpHandler.State.CANCELLED);
		save(info);
	}

	// 继续下载（续传由该项的 autoResume 决定）
	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// The old handler is cancelled first so the entry does not end up with two downloads
		// writing to the same path. The new ManagerCallBack carries the given callback.
		HttpHandler<File> old = info.getHandler();
		if (old != null)
			old.cancel();
		HttpHandler<File> handler = http.download(info.getDownloadUrl(), info.getFileSavePath(),
				info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
		info.setHandler(handler);
		info.setState(handler.getState());
		save(info);
	}

	// 从列表与数据库中删除该项，并删除其未下载完的文件
	public void removeDownload(DownloadInfo info) throws DbException {
		HttpHandler<File> handler = info.getHandler();
		if (handler != null)
			handler.cancel();
		// The entry leaves the list before anything else can save it, so callbacks that arrive
		// later no longer write it back.
		downloadInfoList.remove(info);
		db.delete(info);
		// Only a file not marked SUCCESS is deleted. onSuccess sets SUCCESS before
		// onDownloadSuccess runs, which is why a finished file survives this removal.
		if (info.getState() != HttpHandler.State.SUCCESS)
			new File(info.getFileSavePath()).delete();
	}

	// 下载完成：该项离开列表，文件保留
	protected void onDownloadSuccess(DownloadInfo info) throws DbException {
		removeDownload(info);
	}

	// 只保存仍在列表中的项（删除后迟到的回调不会把它写回）
	protected void save(DownloadInfo info) throws DbException {
		// contains uses equals, which DownloadInfo does not override, so this checks for this same
		// object.
		if (downloadInfoList.contains(info))
			db.saveOrUpdate(info);
	}

	/**
	 * WAITING, STARTED and LOADING count as active; every other state counts as stopped.
	 */
	protected static boolean isActive(HttpHandler.State state) {
		return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
				|| state == HttpHandler.State.LOADING;
	}

	// 更新该项的状态与进度并存库（完成时见 onDownloadSuccess），再转给界面的回调
	public class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo downloadInfo;
		/**
		 * Can be replaced later, as DownloadListActivity does, and may be null; every forward
		 * checks for null.
		 */
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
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
			// The user tag is delegated to the base callback when there is one.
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
			// Every onLoading writes the entry to the database, so progress is saved as often as
			// HttpUtils reports it.
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			update(HttpHandler.State.LOADING);
			if (baseCallBack != null)
				baseCallBack.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			File file = responseInfo.result;
			// The path is taken from the result file, so the entry records where the file actually
			// landed.
			downloadInfo.setFileSavePath(file.getPath());
			downloadInfo.setFileLength(file.length());
			downloadInfo.setProgress(file.length());
			// SUCCESS is set before onDownloadSuccess, so removeDownload keeps the file.
			downloadInfo.setState(HttpHandler.State.SUCCESS);
			try {
				onDownloadSuccess(downloadInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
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

		/**
		 * A database error while saving is printed, and the new state is then kept only in memory.
		 */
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
