/*
 * Shows the download manager's queue of update downloads as a list, with one row per
 * CenterDownloadInfo, and lets each row pause, resume, delete or install its APK. The adapter
 * reads rows by index from the shared CenterDownloadManager obtained from CenterDownloadService.
 * It binds each row to a DownloadItemViewHolder and attaches a DownloadRequestCallBack to the
 * download's HTTP handler. Transfer events reach the holder through a weak reference stored as the
 * callback's user tag, so the row redraws itself as the download moves. Button actions change
 * download state through the manager and then ask the adapter to redraw.
 */
package cn.selrezo.home_jtb.other_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selrezo.home_jtb.R;
import cn.selrezo.updatecenter.tools.CenterDownloadInfo;
import cn.selrezo.updatecenter.tools.CenterDownloadManager;
import cn.selrezo.updatecenter.tools.CenterDownloadService;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.ref.WeakReference;

public class CenterMainActivity extends Activity {

	@ViewInject(R.id.center_download_list)
	private ListView downloadList;
	private DownloadListAdapter downloadListAdapter;
	private CenterDownloadManager centerDownloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.center_main_layout);
		// Injection has to follow setContentView so the annotated downloadList field is found in
		// the inflated layout; otherwise it stays null and setAdapter below fails.
		ViewUtils.inject(this);
		Context mAppContext = getApplicationContext();

		centerDownloadManager = CenterDownloadService
				.getDownloadManager(mAppContext);
		downloadListAdapter = new DownloadListAdapter(mAppContext);
		downloadList.setAdapter(downloadListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the visible rows on return, so download state and installed versions are re-read
		// after the user comes back from the system installer or elsewhere.
		downloadListAdapter.notifyDataSetChanged();
	}

	/**
	 * Gives true only when the file exists and the package manager can parse it as an APK archive;
	 * a missing file, a parse that throws, or a null package info (whose dereference throws and is
	 * caught) all give false.
	 */
	private boolean isApkLoaded(Context context, String file_path) {
		boolean isApk = false;
		File file = new File(file_path);
		if (file.exists()) {
			ApplicationInfo applicationInfo = null;
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageArchiveInfo(file_path,
								PackageManager.GET_ACTIVITIES);
				applicationInfo = packageInfo.applicationInfo;
			} catch (Exception e) {
			}
			if (applicationInfo != null)
				isApk = true;
		}
		return isApk;
	}

	/**
	 * Hands the file to the system installer through an ACTION_VIEW intent typed as a package
	 * archive; FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
	 */
	private void installApk(String apkPath) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// ViewHolder模式封装布局项
	public class DownloadItemViewHolder {

		private Context mContext;
		@ViewInject(R.id.center_download_remove_btn)
		ImageView removeBtn;
		@ViewInject(R.id.center_download_label)
		TextView label;
		@ViewInject(R.id.center_download_pb)
		ProgressBar progressBar;

		@ViewInject(R.id.center_download_local_version)
		TextView localVersion;
		@ViewInject(R.id.center_download_server_version)
		TextView serverVersion;
		@ViewInject(R.id.center_download_update_log)
		TextView update_log;

		@ViewInject(R.id.center_download_stop_btn)
		ImageView stopBtn;

		/**
		 * The download this row shows now; update replaces it when the adapter reuses the row for
		 * another position.
		 */
		private CenterDownloadInfo centerDownloadInfo;

		public DownloadItemViewHolder(CenterDownloadInfo centerDownloadInfo,
				Context context) {
			this.centerDownloadInfo = centerDownloadInfo;
			this.mContext = context;
		}

		// 显示或隐藏更新日志
		@OnClick(R.id.center_download_log)
		public void show(View view) {
			// Nothing happens when the log is null or empty; otherwise each click toggles the log,
			// and the "#@#" separators in the stored text become spaces before display.
			String log = centerDownloadInfo.getUpdateLog();
			if (log != null && log.length() != 0) {
				if (update_log.getVisibility() == View.GONE) {
					update_log.setVisibility(View.VISIBLE);
					log = log.replace("#@#", " ");
					update_log.setText("更新说明：" + log);
				} else {
					update_log.setVisibility(View.GONE);
				}
			}
		}

		@OnClick(R.id.center_download_stop_btn)
		public void stop(View view) {

			// One button with several meanings: if the saved file already parses as an APK it
			// installs, otherwise waiting, started or loading downloads are paused and cancelled
			// or failed ones resume with a new callback. Other states, SUCCESS included, do
			// nothing here unless the file is an APK. Manager database errors are caught and not
			// reported.
			String localFile = centerDownloadInfo.getFileSavePath();
			if (isApkLoaded(mContext, localFile))
				installApk(localFile);
			else {
				HttpHandler.State state = centerDownloadInfo.getState();
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					try {
						centerDownloadManager.stopDownload(centerDownloadInfo);
					} catch (DbException e) {
						e.getMessage();
					}
					break;
				case CANCELLED:
				case FAILURE:
					try {
						centerDownloadManager.resumeDownload(centerDownloadInfo,
								new DownloadRequestCallBack());
					} catch (DbException e) {
						e.getMessage();
					}
					downloadListAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}

		@OnClick(R.id.center_download_remove_btn)
		public void remove(View view) {

			// The progress bar is hidden at once, before the manager stops the download and
			// deletes its record.
			progressBar.setProgress(0);
			progressBar.setVisibility(View.GONE);

			try {
				centerDownloadManager.stopDownload(centerDownloadInfo);
				centerDownloadManager.deleteDownloaded(centerDownloadInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}

			// With the length at 0, refresh takes its else branch, so the bar stays hidden and at
			// zero when the adapter redraws.
			centerDownloadInfo.setFileLength(0);
			downloadListAdapter.notifyDataSetChanged();
		}

		/**
		 * Rebinds a reused row to a different download and then redraws it.
		 */
		public void update(CenterDownloadInfo centerDownloadInfo) {
			this.centerDownloadInfo = centerDownloadInfo;
			refresh();
		}

		public void refresh() {
			label.setText(centerDownloadInfo.getFileName());

			String localVersionName = null;

			// 获取本地软件版本名称
			String pkg = centerDownloadInfo.getPackageName();
			PackageInfo appInfo;
			try {
				// NameNotFoundException means the package is not installed; it leaves the name
				// null, so the placeholder below is shown.
				appInfo = mContext.getPackageManager().getPackageInfo(pkg, 0);
				localVersionName = appInfo.versionName; // 版本名
			} catch (PackageManager.NameNotFoundException e) {
			}

			if (localVersionName == null)
				localVersionName = "未安装";
			localVersion.setText(localVersionName);
			serverVersion.setText(centerDownloadInfo.getServerVersion());

			// Checking for a positive length also keeps the division below from dividing by zero.
			if (centerDownloadInfo.getFileLength() > 0) {
				progressBar.setVisibility(View.VISIBLE);
				// Percentage = progress * 100 / length; for example 512 bytes of 2048 gives 51200
				// / 2048 = 25.
				progressBar
						.setProgress((int) (centerDownloadInfo.getProgress()
								* 100 / centerDownloadInfo.getFileLength()));
			} else {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
			}

			// The pause icon is the default; the switch then sets the icon for each state, and any
			// state not listed keeps the pause icon.
			stopBtn.setVisibility(View.VISIBLE);
			stopBtn.setImageResource(R.drawable.center_pause_button); // 设置停止按钮

			HttpHandler.State state = centerDownloadInfo.getState();
			switch (state) {
			case WAITING:
				stopBtn.setImageResource(R.drawable.center_pause_button);
				break;
			case STARTED:
				stopBtn.setImageResource(R.drawable.center_pause_button);
				break;
			case LOADING:
				stopBtn.setImageResource(R.drawable.center_pause_button);
				break;
			case CANCELLED:
				// A cancelled download whose saved file already parses as an APK offers install;
				// otherwise it offers download again.
				String local_File = centerDownloadInfo.getFileSavePath();
				if (isApkLoaded(mContext, local_File))
					stopBtn.setImageResource(R.drawable.center_install_button);
				else
					stopBtn.setImageResource(R.drawable.center_down_button);

				break;
			case FAILURE:
				stopBtn.setImageResource(R.drawable.center_resume_button);
				break;
			case SUCCESS:
				stopBtn.setImageResource(R.drawable.center_install_button);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every event redraws the row whose holder is in the user tag. The weak reference lets a
	 * holder be collected once its row is gone, and events after that are ignored.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		private void refreshListItem() {
			// The tag is null until getView sets it, so events before the row is bound change
			// nothing.
			if (userTag != null) {
				@SuppressWarnings("unchecked")
				WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
				DownloadItemViewHolder holder = tag.get();
				if (holder != null) {
					holder.refresh();
				}
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}

	private class DownloadListAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		private DownloadListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// No rows until the manager exists.
			return centerDownloadManager == null ? 0 : centerDownloadManager
					.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int i) {
			return centerDownloadManager.getDownloadInfo(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			CenterDownloadInfo centerDownloadInfo = centerDownloadManager
					.getDownloadInfo(i);
			DownloadItemViewHolder holder;
			// A new view is inflated, its holder fields are injected from that view, and the
			// holder is stored in the tag; a reused view takes its holder from the tag and rebinds
			// it.
			if (view == null) {
				view = mInflater.inflate(R.layout.center_ext_download_item,
						null);
				holder = new DownloadItemViewHolder(centerDownloadInfo, mContext);
				ViewUtils.inject(holder, view);
				view.setTag(holder);
				holder.refresh();
			} else {
				holder = (DownloadItemViewHolder) view.getTag();
				holder.update(centerDownloadInfo);
			}

			// Only downloads with a handler get a callback. If the handler's callback is the
			// manager's wrapper and has no inner callback yet, one DownloadRequestCallBack is
			// attached, only once.
			HttpHandler<File> handler = centerDownloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof CenterDownloadManager.ManagerCallBack) {
					CenterDownloadManager.ManagerCallBack managerCallBack = (CenterDownloadManager.ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack
								.setBaseCallBack(new DownloadRequestCallBack());
					}
				}
				// The tag is replaced on every bind, so events go to whichever holder shows this
				// download now, even after rows are reused.
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(
						holder));
			}

			return view;
		}
	}

}
