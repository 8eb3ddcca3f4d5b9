/*
 * Shows the shared DownloadManager's list in a ListView and lets the user pause, resume or remove
 * each entry. Rows read entries by position straight from the manager, so the adapter keeps no
 * copy of the list. Each change goes through the manager and is followed by notifyDataSetChanged.
 * On every bind, the row's ManagerCallBack is pointed at refreshCallBack, so progress and state
 * events from that download redraw the list.
 */
package cn.selrezo.network;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selrezo.launcher4.R;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/*
 * help：下载列表界面：每项显示名称、进度与状态，可暂停、继续、删除
 */
public class DownloadListActivity extends Activity {
	private DownloadManager downloadManager;
	private DownloadListAdapter downloadListAdapter;

	// 下载进度或状态变化时刷新列表
	private final RequestCallBack<File> refreshCallBack = new RequestCallBack<File>() {
		// Each event only redraws the list. ManagerCallBack has already updated and saved the
		// entry before it forwards the event here.
		@Override
		public void onStart() {
			downloadListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			downloadListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			downloadListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onCancelled() {
			downloadListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		// The application Context is passed because getDownloadManager builds a new manager
		// whenever it gets a different Context object.
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
		downloadListAdapter = new DownloadListAdapter();
		ListView downloadList = (ListView) findViewById(R.id.download_list);
		downloadList.setAdapter(downloadListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return, so rows show changes made while the activity was paused.
		downloadListAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps the xUtils state to the row text; SUCCESS and any other state not listed fall to the
	 * default text for finished.
	 */
	private static String stateText(HttpHandler.State state) {
		switch (state) {
		case WAITING:
			return "等待中";
		case STARTED:
			return "连接中";
		case LOADING:
			return "下载中";
		case FAILURE:
			return "下载失败";
		case CANCELLED:
			return "已暂停";
		default:
			return "已完成";
		}
	}

	private class DownloadListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count and items come from the manager's live list, so a removal shifts every later
			// position.
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int i) {
			return downloadManager.getDownloadInfo(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null)
				view = LayoutInflater.from(DownloadListActivity.this).inflate(R.layout.download_list_item, viewGroup, false);
			final DownloadInfo info = downloadManager.getDownloadInfo(i);
			HttpHandler<File> handler = info.getHandler();
			// Only handlers started through DownloadManager carry a ManagerCallBack. Swapping its
			// base callback makes a download started elsewhere with another callback also refresh
			// this list.
			if (handler != null && handler.getRequestCallBack() instanceof DownloadManager.ManagerCallBack)
				((DownloadManager.ManagerCallBack) handler.getRequestCallBack()).setBaseCallBack(refreshCallBack);

			((TextView) view.findViewById(R.id.download_item_name)).setText(info.getFileName());
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_item_pb);
			// Percent done, with the product taken in long before the int cast: 3,000,000 of
			// 12,000,000 bytes gives 25. A length of 0 shows 0 instead of dividing by zero.
			progressBar.setProgress(info.getFileLength() > 0 ? (int) (info.getProgress() * 100 / info.getFileLength()) : 0);
			((TextView) view.findViewById(R.id.download_item_state)).setText(stateText(info.getState()));

			final HttpHandler.State state = info.getState();
			// running is fixed when the row is bound, so the button acts on the state shown at
			// that moment. The redraw after a click picks up the new state.
			final boolean running = state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
					|| state == HttpHandler.State.LOADING;
			Button stopBtn = (Button) view.findViewById(R.id.download_item_stop);
			stopBtn.setText(running ? "暂停" : "继续");
			stopBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Pause cancels the handler and saves the entry. Resume starts a new
						// download with refreshCallBack as its base callback.
						if (running)
							downloadManager.stopDownload(info);
						else
							downloadManager.resumeDownload(info, refreshCallBack);
					} catch (DbException e) {
						e.printStackTrace();
					}
					notifyDataSetChanged();
				}
			});
			view.findViewById(R.id.download_item_remove).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Drops the entry from the manager's list and database and deletes its
						// file unless it is marked SUCCESS.
						downloadManager.removeDownload(info);
					} catch (DbException e) {
						e.printStackTrace();
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
