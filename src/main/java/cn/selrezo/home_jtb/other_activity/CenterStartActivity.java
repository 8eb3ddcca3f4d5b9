/*
 * Loads the list of app updates before the download list opens, with a progress dialog shown
 * meanwhile. When the network check passes, it picks a string array of apps by this app's package
 * name and runs a CenterUpdateThread on a background thread. The thread posts APPUPDATE_LOADING
 * messages to CenterHandler. A message whose ThreadEnd is 1 queues a download in the shared
 * manager, and any other value closes the dialog and replaces this screen with CenterMainActivity.
 * Without a network it shows a toast and finishes.
 */
package cn.selrezo.home_jtb.other_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.selrezo.home_jtb.R;
import cn.selrezo.updatecenter.tools.CenterDownloadManager;
import cn.selrezo.updatecenter.tools.CenterDownloadService;
import cn.selrezo.updatecenter.utils.CenterUpdateThread;

import com.calnevex.util.Nets;
import com.calnevex.util.WindowUtil;
import com.jalleza.bean.LauncherBean;

import java.lang.ref.WeakReference;

public class CenterStartActivity extends Activity {

	protected Handler mCenterHandler = new CenterHandler(this);
	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
	 * that arrive after it is collected are dropped.
	 */
	private static class CenterHandler extends Handler {
		private final WeakReference<CenterStartActivity> mActivity;

		public CenterHandler(CenterStartActivity activity) {
			mActivity = new WeakReference<CenterStartActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			CenterStartActivity theActivity = mActivity.get();
			if (mActivity.get() == null) {
				return;
			}
			
			switch (msg.what) {

			case LauncherBean.APPUPDATE_LOADING:
				// A missing key defaults to 1, so it is read as one more app to queue, not as the
				// end.
				int ThreadEnd = msg.getData().getInt("ThreadEnd", 1);
				// 如果线程不结束，传回来的是新的应用更新信息，下载队列
				if(ThreadEnd == 1){
					String appName = msg.getData().getString("appName");
					String appPackage = msg.getData().getString("appPackage");
					String serverVersionName = msg.getData().getString("ServerVersionName");
					String updateLog = msg.getData().getString("UpdateLog");
					String apkUrl = msg.getData().getString("ApkUrl");
					String saveLocalFile = msg.getData().getString("SaveLocalFile");
					
					try {
						// Failures are printed and the handler goes on with the next message.
						theActivity.centerDownloadManager.addNewDownload(apkUrl, appName, appPackage, saveLocalFile, true, false, serverVersionName, updateLog, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 否则表示线程结束，进入下载列表
				else
				{
					WindowUtil.dismissProgressDailog();
					Intent intent = new Intent();
					intent.setClass(theActivity, CenterMainActivity.class);
					theActivity.startActivity(intent);
	            	theActivity.finish();
				}
				break;
			}
		}
	}
	
	
	
	/**
	 * Set only when the network check passes; the handler uses it, and messages come only from the
	 * thread started on that same path.
	 */
	private CenterDownloadManager centerDownloadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_main_layout);
		
		WindowUtil.showProgressDialog(CenterStartActivity.this,"正在准备数据，请稍候...");
		// 判断网络是否连接
		if (Nets.checkNetWork(CenterStartActivity.this)) {

			// 初始化下载管理器
			centerDownloadManager = CenterDownloadService.getDownloadManager(getApplicationContext());
			
			String AppPkg = getPackageName();
			String[] app_list;
			
			// The first matching check wins; for example, a package name containing "home_all100"
			// uses app_list_ext even if a later pattern would also match.
			if(AppPkg.contains("home_all100")){
				app_list = getResources().getStringArray(R.array.app_list_ext);
			}
			else if(AppPkg.contains("cn.selrezo.home_dz")){
				app_list = getResources().getStringArray(R.array.app_list_home_dz);
			}
			else if(AppPkg.contains("cn.selrezo.home_axb_jtb")){
				app_list = getResources().getStringArray(R.array.app_list_home_axb_jtb);
			}
			else{
				app_list = getResources().getStringArray(R.array.app_list);
			}			
			
			CenterUpdateThread myThread = new CenterUpdateThread();
    		myThread.setContext(getApplicationContext());
    		myThread.setAppList(app_list);
    		myThread.setHandler(mCenterHandler);
    		Thread thread = new Thread(myThread);
    		thread.start(); 
		} else {
			WindowUtil.dismissProgressDailog();
			Toast.makeText(CenterStartActivity.this, "请连接网络后重试！",
					Toast.LENGTH_SHORT).show();
			CenterStartActivity.this.finish();
		}
	}
}
