/*
 * Shows a grid of chosen installed apps, ending in an add tile, and lets the user open, add and
 * remove them. The grid's list is static and shared by every instance. onCreateView seeds it with
 * the add tile, then a background thread matches the package names saved in ApkManager against the
 * launchable installed packages and passes the result to the handler, which replaces the list on
 * the main thread. Tapping the add tile goes through a password dialog to a picker dialog whose
 * selections collect in static lists. Releasing the picker's confirm button posts APKs_ADD, and
 * confirming a long-press removal posts APK_REMOVE; both handler cases edit the list, rebuild the
 * adapter and update ApkManager.
 */
package cn.selrezo.launcher4.module.addPageView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selrezo.launcher4.R;
import cn.selrezo.message.ToastMessage;
import cn.selrezo.utils.LauncherTools;
import cn.calnevex.launcher.tvhome.utils.LauncherUtil;

import com.calnevex.util.SystemGetData;
import com.calnevex.util.WindowUtil;
import com.lidroid.xutils.ViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AddAppFragment_globalPri extends Fragment implements OnTouchListener{

	private Context mContext;
	/**
	 * Set by newInstance and static, so the last value passed applies to every instance, including
	 * one the system re-creates.
	 */
	private static int background_res;
	private AddApkAdapter_globalPri mApkadapter_add = null;
	private GridView mGridView_add;
	/**
	 * Entries the grid shows, shared by all instances. Beans with flag 2 are apps; the bean with
	 * flag 1 is the add tile, which the loader and APKs_ADD keep as the last element.
	 */
	private static ArrayList<AddApkAdapterBean> mArraylist_add = new ArrayList<AddApkAdapterBean>();
	/**
	 * Package names picked in the add dialog. The dialog replaces this with a new list each time
	 * it opens, and the APKs_ADD handler case reads it.
	 */
	public  static ArrayList<String> appItemList = null; 
	/**
	 * Picker positions that were tapped or long-pressed in the add dialog; reset together with
	 * appItemList when the dialog opens.
	 */
	public  static ArrayList<String> getItemId_add = null;
	public  static ArrayList<String> getItemId_remove = null;
	/**
	 * True while a background rebuild of the grid list runs. It is static, so one flag covers all
	 * instances.
	 */
	private static final AtomicBoolean mbThreadRun = new AtomicBoolean();

	/**
	 * Message codes that MyHandler dispatches on.
	 */
	private static final int APKs_ADD = 0;
	private static final int APK_REMOVE = 1;
	private static final int SET_LIST_DATA = 10;
	private static final int LOADING_DATA = 11;

	private ApkManager mApkManager;
	private PackageManager pkmanager = null;

	/**
	 * Stores res_id in the static background field before creating the fragment; onCreateView
	 * applies it to the inflated view.
	 */
	public static AddAppFragment_globalPri newInstance(Context context,int res_id) {
		background_res = res_id;
		return new AddAppFragment_globalPri();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// the hosting activity, also for a fragment the system re-creates without newInstance
		mContext = getActivity();
		View view = inflater.inflate(R.layout.launcher_addpage_global_pri,null);
		mGridView_add = (GridView) view.findViewById(R.id.gv_gridview);
		view.setBackgroundResource(background_res);
		ViewUtils.inject(this, view);
		mApkManager = new ApkManager(mContext);
		// Until the first load finishes the shared list is empty, so the add tile goes in to give
		// the grid a cell to tap at once. A later SET_LIST_DATA replaces the whole list.
		if(mArraylist_add.size() == 0 ){
        	AddApkAdapterBean add = new AddApkAdapterBean();
        	add.setmFlag(1);
        	Bitmap bit = BitmapFactory.decodeResource(getResources(),R.drawable.fu_add);
        	add.setmBitmap(bit);
        	mArraylist_add.add(add);
        }
		mApkadapter_add = new AddApkAdapter_globalPri(mContext, mArraylist_add);
		mGridView_add.setAdapter(mApkadapter_add);
		mApkadapter_add.notifyDataSetChanged();
		mGridView_add.setOnTouchListener(this);
		mGridView_add.setHorizontalSpacing(16);
		
		// 设置垂直间隔 = 图标宽度 - 20
		int imageWidth = 115;
		try {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int deviceWidth = dm.widthPixels;
			// Icon width scales with screen width. Example: 1920 px wide gives 1920 * 5 / 44 = 218
			// in integer math, minus 11 is 207, so the vertical spacing becomes 187.
			imageWidth = deviceWidth * 5 / 44 - 11;
		} catch (Exception exception) {
		}
		// If reading the metrics fails, the fallback width of 115 gives a spacing of 95.
		mGridView_add.setVerticalSpacing(imageWidth - 20);
		
		mGridView_add.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView_add.setOnItemLongClickListener(mOnItemLongClicked);
		mGridView_add.setOnItemClickListener(mOnAddItemClicked);
		final Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.fu_add);
		// The installed-package scan runs off the UI thread. It builds a new list, and the handler
		// puts it in place of the shown one, so the list and the view change on the main thread
		// only.
		new Thread(new Runnable() {
			public void run() {
				// The static flag keeps a second fragment instance from starting another rebuild
				// while one is running. It is checked and set in one step.
				if (mbThreadRun.compareAndSet(false, true)) {
					ArrayList<AddApkAdapterBean> list = getAllAddApkbean();
					AddApkAdapterBean add = new AddApkAdapterBean();
					add.setmFlag(1);
					add.setmBitmap(bit);
					// The add tile goes after the saved apps, the slot APKs_ADD later inserts in
					// front of.
					list.add(add);
					handler.obtainMessage(SET_LIST_DATA, list).sendToTarget();
					// The flag is cleared after the message is posted, so another instance can
					// start a rebuild from then on.
					mbThreadRun.set(false);
				}
			}
		}).start();
		return view;
	}

	protected AdapterView.OnItemClickListener mOnAddItemClicked = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// A tap at a position past the end of the list only shows the please-wait toast.
			if(mArraylist_add.size() < position+1){
				handler.sendEmptyMessage(LOADING_DATA);
			}else{
				AddApkAdapterBean addApkadapterbean = mArraylist_add.get(position);
				int flag = addApkadapterbean.getmFlag();
				// Flag 1 is the add tile, which asks for the password; any other entry is opened
				// as an app.
				if (flag == 1) {
					checkPwdStart();
				}else {
					// Only the package name and label are copied into AppInfo; the icon and FTP
					// path are set to null.
					AppInfo appInfo = new AppInfo();
					appInfo.setAppFtpLocal(null);
					appInfo.setAppIcon(null);
					appInfo.setAppPackName(addApkadapterbean.getmApkPackageName());
					appInfo.setAppName(addApkadapterbean.getmApkName());	
					myAddClickApp(appInfo);
				}
			}
		}
	};

	protected AdapterView.OnItemLongClickListener mOnItemLongClicked = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
                        final int index, long id) {
			// A long press on the add tile does nothing, but the method still returns true, so the
			// press is consumed in both branches.
			if(mArraylist_add.get(index).getmFlag() == 1){
				
			}else{
				/** 弹窗创建布局代码 */
				RelativeLayout lvlayout = new RelativeLayout(mContext);
				lvlayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lvbpm.gravity = Gravity.CENTER_VERTICAL;
				lvbpm.setMargins(8, 20, 4, 20);
				TextView tv = new TextView(mContext);
				tv.setPadding(20,10,20,10);
				tv.setText("确定要移除["+mArraylist_add.get(index).getmApkName()+"]图标？" + "\n" + "(此操作不会卸载程序)");
				tv.setTextColor(Color.RED);
				tv.setTextSize(20);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				RelativeLayout.LayoutParams tvpm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lvlayout.addView(tv, tvpm);
				/** 创建自定义的对话框布局代码 */
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("移除图标");
				dialog.setPositiveButton("移除",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Message msg = new Message();
						msg.what = APK_REMOVE;
						Bundle b = new Bundle();
						// The package name is read when the button is pressed, not when the dialog
						// opens, so index must still point at the same entry then.
						b.putString("packagename", mArraylist_add.get(index)
								.getmApkPackageName());
						msg.setData(b);
						// APK_REMOVE is handled on the main thread, where the list and adapter are
						// changed.
						handler.sendMessage(msg);
					}
				});
				
				dialog.setNegativeButton("取消", null);
				dialog.setView(lvlayout);
				AlertDialog ad = dialog.create();
				ad.show();
			}
			return true;
		}
	};


	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Handles the loading toast, list replacement, adding and removing on the main thread. Each
	 * case changes the shared list and then the adapter or grid of the fragment held in the weak
	 * reference.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{

		/* 弱引用指向handleMessage中使用到的对象 */ 
		private final WeakReference<AddAppFragment_globalPri> mFragment;

		public MyHandler(AddAppFragment_globalPri fragment){
			mFragment = new WeakReference<AddAppFragment_globalPri>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the referenced fragment has been collected, messages are dropped.
			if(mFragment.get() != null){
				AddAppFragment_globalPri fragment = mFragment.get();
				switch (msg.what) {
				case LOADING_DATA:
					ToastMessage.showMsg(getActivity(), "数据加载中，请稍后重试！");
					break;
				case SET_LIST_DATA:
					// Clearing and refilling keeps the same static list object that the adapters
					// hold, instead of swapping the reference.
					mArraylist_add.clear();
					mArraylist_add.addAll((ArrayList<AddApkAdapterBean>) msg.obj);
					mApkadapter_add.setData(mArraylist_add);
					mApkadapter_add.notifyDataSetChanged();
					break;
				case APKs_ADD:
					WindowUtil.dismissProgressDailog();
					if (appItemList == null || appItemList.size() == 0) {
						return;
					}
					// appItemList order decides which picks are kept once the limit is reached.
					for (int i = 0; i < appItemList.size() && mArraylist_add.size() < 99; i++) { // at most 99 cells
						String packageName = appItemList.get(i);
						// getAddApkBean scans every installed package again for each selected
						// name.
						AddApkAdapterBean addBean = getAddApkBean(packageName);
						// size - 1 is the add tile's slot, so each new app goes just before it and
						// the tile stays last. Example: [A, +] becomes [A, B, +].
						int index = mArraylist_add.size() - 1;
						mArraylist_add.add(index, addBean);
						fragment.mApkadapter_add = new AddApkAdapter_globalPri(mContext,mArraylist_add);
						fragment.mGridView_add.setAdapter(mApkadapter_add);
						// Saves the package through ApkManager so the next background load
						// includes it.
						mApkManager.addApkInfo(addBean.getmApkPackageName());
					}
					break;
				case APK_REMOVE:
					String packageName = msg.getData().getString("packagename");
					// Only the first entry with a matching package is removed.
					for (int i = 0; i < mArraylist_add.size(); i++) {
						if (mArraylist_add.get(i).getmApkPackageName()
								.equals(packageName)) {
							mArraylist_add.remove(i);
							break;
						}
					}
					fragment.mApkadapter_add = new AddApkAdapter_globalPri(mContext,mArraylist_add);
					fragment.mGridView_add.setAdapter(mApkadapter_add);
					// The saved record is deleted after the grid is updated, so the next load
					// leaves the app out.
					mApkManager.deleteApkInfo(packageName);
					break;
				default:
					break;
				}
			}
		}

	}
	/**
	 * Built with this fragment, so its messages reach this instance's adapter and grid.
	 */
	private Handler handler = new MyHandler(this);


	/**
	 * Keeps the order saved in ApkManager and drops saved packages with no launchable installed
	 * match. Example: saved [a, b, c] with only a and c installed gives [a, c]. Runs on the
	 * background thread.
	 */
	private ArrayList<AddApkAdapterBean> getAllAddApkbean() {
		ArrayList<AddApkAdapterBean> array = new ArrayList<AddApkAdapterBean>();
		ArrayList<AddApkAdapterBean> allApkArray = getAddApkList();
		ArrayList<AddApkAdapterBean> readArray = mApkManager.getApkInfo();
		for (int i = 0; i < readArray.size(); i++) {
			for (int j = 0; j < allApkArray.size(); j++) {
				if (readArray.get(i).getmApkPackageName().equals(allApkArray.get(j).getmApkPackageName())) {
					array.add(allApkArray.get(j));
					break;
				}
			}
		}
		return array;
	}

	/**
	 * Collects each installed package that has a launch intent, except this launcher itself, as a
	 * flag 2 bean with its label, version, APK size, icon and a date.
	 */
	private ArrayList<AddApkAdapterBean> getAddApkList() {
		ArrayList<AddApkAdapterBean> array = new ArrayList<AddApkAdapterBean>();
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		for (Iterator<PackageInfo> iterator = apps.iterator(); iterator.hasNext();) {
			PackageInfo packageinfo = iterator.next();
			if (((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					&& ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
				continue;
			}
			// 如果是桌面程序本身，过滤掉
			if (packageinfo.packageName.compareTo(mContext.getPackageName()) == 0)
				continue;
			String appPackageName = packageinfo.packageName;
			try {
				// A package removed since the list was taken throws NameNotFoundException here and
				// is skipped.
				pm.getPackageInfo(appPackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// 当前应用不存在
				continue;
			}
			// 获取程序入口，无入口Activity的跳过
			Intent openIntent = pm.getLaunchIntentForPackage(appPackageName);
			if (openIntent == null) {
				continue;
			}

			// 获得应用程序的名字 ,版本号, 安装情况, 图标
			String appName = packageinfo.applicationInfo.loadLabel(
					mContext.getPackageManager()).toString();
			String appVersionStr = packageinfo.versionName;

			String appFilePath = packageinfo.applicationInfo.publicSourceDir;
			File file = new File(packageinfo.applicationInfo.dataDir);
			// The data directory's last-modified time, formatted in GMT, is stored as the created
			// date.
			String createdtime = new Date(file.lastModified()).toGMTString();
			//获得应用程序的APK大小,单位M/K
			String apkSize = getAppSize(appFilePath);
			// 获得图标
			Bitmap appIconBmp = LauncherUtil.toBitmapDrawable(mContext, packageinfo.applicationInfo
					.loadIcon(mContext.getPackageManager())).getBitmap();
			
			AddApkAdapterBean addbean = new AddApkAdapterBean();
			addbean.setmApkCreatedData(createdtime);
			addbean.setmApkPackageName(appPackageName);
			addbean.setmApkName(appName);
			addbean.setmBitmap(appIconBmp);
			addbean.setmFlag(2);
			addbean.setmSize(apkSize);
			addbean.setmVersion(appVersionStr);
			
			array.add(addbean);
		}
		return array;
	}

	/**
	 * 获取应用程序的大小
	 * @param appFilePath
	 */
	private String getAppSize(String appFilePath) {
		// Returns "未知" if the APK file is missing. Sizes round down: 1 MiB or more gives whole
		// megabytes, so 5,500,000 bytes gives "5M"; smaller files give kilobytes, so 500,000 bytes
		// gives "488K".
		File tmpFile = new File(appFilePath);
		if (!tmpFile.exists()) {
			return "未知";
		}
		long fileSize = tmpFile.length();
		//当应用程序存在的时候，判断应用程序的大小单位
		if(fileSize >= (1024*1024)){
			return (fileSize/(1024*1024)) + "M";
		}else{
			return (fileSize/1024) + "K";
		}
	}

	/**
	 * 打开添加过来的应用程序，用隐式意图打开，或者显示意图打开(如果知道启动的activity)
	 * @param appInfo
	 */
	private void myAddClickApp(final AppInfo appInfo) {
		if (pkmanager == null) {
			pkmanager = mContext.getPackageManager();
		}
		String className = null;
		String packName = null;
		packName = appInfo.getAppPackName();
		className = appInfo.getAppClassName();
		// External storage is checked first. When it is not mounted, the toast shows and the app
		// is not started, even if it is installed.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			ToastMessage.showMsg(mContext, "未找到存储设备,请挂载SD卡后重试!");
		}else if (SystemGetData.isAppInstalled(mContext, packName)) {
			startApp(packName, className);
		} else {
			// The app is no longer installed; the toast tells the user to long-press the icon to
			// remove it.
			ToastMessage.showMsg(mContext, "该程序已被卸载，请长按删除图标！");
		}
	}
	private void startApp(String packName, String className) {
		System.gc();
		Intent intent = new Intent();
		// An empty class name starts the package's launch intent; any other value starts the named
		// activity directly.
		if(className.equals("")){
			intent = mContext.getPackageManager().getLaunchIntentForPackage(packName);
		}else{
			intent.setClassName(packName, className);
		}
		startActivity(intent);
	}


	/**
	 * 根据包名获取相对应的应用程序
	 * @param packageName 
	 * @return
	 */
	private AddApkAdapterBean getAddApkBean(String packageName) {
		// Returns the last matching bean from a new scan, or a new blank bean when no package
		// matches.
		AddApkAdapterBean addbean = new AddApkAdapterBean();
		ArrayList<AddApkAdapterBean> array = getAddApkList();
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i).getmApkPackageName().equals(packageName)) {
				addbean = array.get(i);
			}
		}
		return addbean;
	}

	/**
	 * 自定义创建dialog对话框,扩展dialog选择APK添加进入响应的界面中
	 */
	@SuppressLint("InflateParams")
	protected void addApkDialog() {
		SelectAddApkAdapter selectadapter;
		/** 自定义dialog对话框 */
		LayoutInflater factory = LayoutInflater.from(mContext);
		/** 获取一个xml布局 */
		View aboutView = factory.inflate(R.layout.selectapklayout, null);
		/** 获取布局中的"确定"按钮 */
		Button addButton = (Button) aboutView.findViewById(R.id.lv_listview_AddBt);
		/** 获取可添加的应用，去掉已添加的桌面图标 */
		ArrayList<AddApkAdapterBean> arraylist = getAddApkList();
		// len includes the add tile.
		int len = mArraylist_add.size();
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < arraylist.size(); j++) {
				// Drops installed apps that are already on the grid, so the picker offers only new
				// ones.
				boolean flag = arraylist.get(j).getmApkPackageName().equals(mArraylist_add.get(i).getmApkPackageName());
				if (flag == true) {
					arraylist.remove(j);
				}
			}
		}
		/** 根据数据列表生成 listview */
		if (arraylist.size() > 0) {
			// The picker appears only while the grid has fewer than 99 entries; at 99 or more a
			// full-list message shows instead.
			if(len < 99 && len >= 0){
				ListView lv_listview = (ListView) aboutView.findViewById(R.id.lv_listview);
				selectadapter = new SelectAddApkAdapter(mContext, arraylist);
				lv_listview.setAdapter(selectadapter);
				/** 创建自定义的对话框布局代码 */
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("添加应用");
				dialog.setView(aboutView);
				final AlertDialog ad = dialog.create();
				ad.show();
				/** * 存储list列表中得到的id的集合 */
				appItemList = new ArrayList<String>();
				getItemId_add = new ArrayList<String>();
				getItemId_remove = new ArrayList<String>();
				/** listView长按逻辑 */
				lv_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
						/** 获取点击事件,编辑添加的图标 */
						AddApkAdapterBean bean = arraylist.get(position);
						// A long press unselects the item: its position is recorded as removed and
						// its package leaves appItemList.
						getItemId_remove.add(String.valueOf(position));
						appItemList.remove(bean.getmApkPackageName());
						selectadapter.setSelectItem(position);
						selectadapter.notifyDataSetChanged();
						return true;
					}
				});
				/** listView点击逻辑 */
				lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						AddApkAdapterBean bean = arraylist.get(position);
						// A tap selects the item: its position moves from the remove list to the
						// add list and its package joins appItemList. unRepeat then drops
						// duplicates, so tapping an item twice adds it once.
						getItemId_remove.remove(String.valueOf(position));
						getItemId_add.add(String.valueOf(position));
						appItemList.add(bean.getmApkPackageName());
						getItemId_add = unRepeat(getItemId_add);
						appItemList = unRepeat(appItemList);
						selectadapter.setSelectItem(position);
						selectadapter.notifyDataSetChanged();
					}
				});
				/** "确定"按钮点击事件 ,弹出一个等待的对话框 */
				addButton.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						// The progress dialog appears on press. The add runs on release and
						// dismisses it, and a cancelled press dismisses it too.
						case MotionEvent.ACTION_DOWN:
							WindowUtil.showUpdateProgressDialog(mContext, "正在添加应用,请稍候...");
							break;
						case MotionEvent.ACTION_CANCEL:
							WindowUtil.dismissProgressDailog();
							break;
						case MotionEvent.ACTION_UP:
							Message msg = new Message();
							msg.what = APKs_ADD;
							// The handler reads appItemList and dismisses the progress dialog
							// shown on press.
							handler.sendMessage(msg);
							ad.dismiss();
							break;
						}
						// Returning false leaves the event to the button's own handling.
						return false;
					}
				});
			}else if (len >= 99) {
				RelativeLayout lvlayout = new RelativeLayout(mContext);
				lvlayout.setGravity(Gravity.CENTER);
				lvlayout.setBackgroundColor(Color.WHITE);
				LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lvbpm.gravity = Gravity.CENTER_VERTICAL;
				lvbpm.setMargins(8, 20, 4, 20);
				TextView tv = new TextView(mContext);
				tv.setPadding(40,40,40,40);
				tv.setText("已经添加满了，请对收藏的应用进行清理！");
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				RelativeLayout.LayoutParams tvpm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lvlayout.addView(tv, tvpm);
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("添加应用");
				dialog.setView(lvlayout);
				dialog.create().show();
			}
		}else if (arraylist.size() <= 0) {
			// Every launchable installed app is already on the grid, so a message asking to
			// install apps shows instead.
			RelativeLayout lvlayout = new RelativeLayout(mContext);
			lvlayout.setGravity(Gravity.CENTER);
			lvlayout.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lvbpm.gravity = Gravity.CENTER_VERTICAL;
			lvbpm.setMargins(8, 40, 4, 20);
			TextView tv = new TextView(mContext);
			tv.setPadding(60,60,60,60);
			tv.setText("请下载并安装相关应用程序");
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams tvpm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lvlayout.addView(tv, tvpm);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("添加应用");
			dialog.setView(lvlayout);
			dialog.create().show();
		}
	}
	/** 去除list集合中重复的项，保持原有顺序 */
	protected ArrayList<String> unRepeat(ArrayList<String> list) {
		// Keeps the first occurrence of each string in its original order. Example: [a, b, a]
		// gives [a, b].
		ArrayList<String> newList = new ArrayList<String>();
		for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
			String obj = iterator.next();
			if (newList.indexOf(obj) == -1)
				newList.add(obj);
		}
		return newList;
	}


	/**
	 * 检测添加应用的密码
	 */
	private void checkPwdStart(){
		LauncherTools lt = new LauncherTools(getActivity());
		/** 当前密码 */
		final String passWd = lt.getUserPassword();
		final AlertDialog padBuilder = new AlertDialog.Builder(getActivity()).create();
		padBuilder.show();
		padBuilder.getWindow().setContentView(R.layout.passwordlogin);
		padBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final EditText edit = (EditText) padBuilder.getWindow().findViewById(R.id.et_password);
		//确认登陆
		padBuilder.getWindow().findViewById(R.id.et_ok).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String str_passwd = edit.getText().toString().trim();
				//判断是否为真实的密码
				if (str_passwd.equals(passWd)) {
					addApkDialog();
					// The picker is opened before the password dialog is cancelled.
					padBuilder.cancel();
				} else if(!str_passwd.equals(passWd)){
					ToastMessage.showMsg(getActivity(), "密码错误,请重新输入！");
				}
			}
		});
		//取消登陆，打开修改密码对话框
		padBuilder.getWindow().findViewById(R.id.et_no).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// This button closes the login dialog and opens a change-password dialog in its
				// place.
				padBuilder.cancel();

				final AlertDialog ediPwdBuilder = new AlertDialog.Builder(getActivity()).create();
				ediPwdBuilder.show();
				ediPwdBuilder.getWindow().setContentView(R.layout.updatepasswd);
				ediPwdBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				final EditText edit_1 = (EditText) ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_1);
				final EditText edit_2 = (EditText) ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_2);
				final EditText edit_3 = (EditText) ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_3);
				ediPwdBuilder.getWindow().findViewById(R.id.bt_button_1).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String str_1 = edit_1.getText().toString();
						String str_2 = edit_2.getText().toString();
						String str_3 = edit_3.getText().toString();
						str_1 = str_1.trim();
						str_2 = str_2.trim();
						str_3 = str_3.trim();
						// The trimmed old password must equal the value read when the login dialog
						// opened.
						if (!str_1.equals(passWd)) {
							ToastMessage.showMsg(getActivity(), "旧密码错误,请重新输入！");
						} else {
							//输入正确的密码
							if (str_2.equals(str_3)) {
								// The new password is saved only when both new entries match after
								// trimming; two empty entries also match.
								SharedPreferences mSettings = mContext.getSharedPreferences("LauncherPrefsFile", Context.MODE_MULTI_PROCESS);
								SharedPreferences.Editor editor = mSettings.edit();
								editor.putString("passwd", str_3);
								editor.apply();
								LauncherTools lt = new LauncherTools(getActivity());
								lt.saveMyPasswdPrefsFile();
								ToastMessage.showMsg(getActivity(), "密码设置成功！",true);
								ediPwdBuilder.cancel();
							} else {
								ToastMessage.showMsg(getActivity(), "两次新密码输入不一致！请重新输入！");
							}
						}
					}
				});
				ediPwdBuilder.getWindow().findViewById(R.id.bt_button_2).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						ediPwdBuilder.cancel();
					}
				});
			}
		});
		
		//显示密码
		final CheckBox showPasswd = (CheckBox)padBuilder.getWindow().findViewById(R.id.checkbox_login); 
		showPasswd.setChecked(false); 
		
		// The factory-password hint shows only when LauncherTools reports at most one use and the
		// stored password ends with those digits.
		int usePasswordTime = lt.isUserFirstUsePassWord();
		if(usePasswordTime <=1 && passWd.endsWith("666666")){
			ToastMessage.showMsg(getActivity(),"出厂密码为666666，您可修改为自定义密码",true,Toast.LENGTH_SHORT);
		}
		//设置单选框的监听
		showPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if(showPasswd.isChecked()){  
                //如果选中，显示密码  
					edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
            }else{  
                //否则隐藏密码  
            	edit.setTransformationMethod(PasswordTransformationMethod.getInstance());  
            }  
				edit.postInvalidate();  

			}
		});
	}
}
