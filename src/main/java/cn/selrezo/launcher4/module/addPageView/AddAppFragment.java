/*
 * Shows a launcher page as a grid of pinned apps whose last cell is always an "add" tile (flag 1),
 * while app cells carry flag 2. On creation a background thread rebuilds the pinned list from the
 * package names ApkManager has saved, keeps only those still installed and launchable, and hands
 * the result to the main thread through MyHandler. Tapping the add tile asks for a password and
 * then opens a picker of launchable apps not yet pinned. Confirming the picker posts APKs_ADD,
 * which inserts the chosen packages before the add tile and saves them; a long press posts
 * APK_REMOVE. The picker and handler communicate through the static appItemList, so they depend on
 * the picker having run first.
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
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AddAppFragment extends Fragment implements OnTouchListener {

	/**
	 * Backing list for the grid; every insert path keeps the add tile at the end, so app cells
	 * occupy indices 0..size-2.
	 */
	private ArrayList<AddApkAdapterBean> mArraylist_add = new ArrayList<AddApkAdapterBean>();

	private AddApkAdapter mApkadapter_add = null;

	private GridView mGridView_add;

	/**
	 * Static, so every instance shares the colours from the most recent newInstance call,
	 * including instances the system re-creates without calling it.
	 */
	private static int[] mBackgroundColor;

	private Context mContext;

	/**
	 * The context argument is not used; only the colour array is kept, in the static field.
	 */
	public static AddAppFragment newInstance(Context context, int[] mBackgroundColors) {
		mBackgroundColor = mBackgroundColors;
		return new AddAppFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// the hosting activity, also for a fragment the system re-creates without newInstance
		mContext = getActivity();
		// Inflated with no parent, so the layout's root layout params are not applied against a
		// container.
		View view = inflater.inflate(R.layout.launcher_addpage, null);
		mGridView_add = (GridView) view.findViewById(R.id.gv_gridview);
		ViewUtils.inject(this, view);
		// Must be created before the loader thread below starts, because getAllAddApkbean reads
		// saved packages through it.
		mApkManager = new ApkManager(mContext);
		// On first creation a lone add tile is shown so the grid is usable before the background
		// load finishes; a re-created view reuses the list already held.
		if (mArraylist_add.size() == 0) {
			AddApkAdapterBean add = new AddApkAdapterBean();
			add.setmFlag(1);
			Bitmap bit = BitmapFactory.decodeResource(getResources(),
					R.drawable.fu_add);
			add.setmBitmap(bit);
			mArraylist_add.add(add);
		}
		mApkadapter_add = new AddApkAdapter(mContext, mArraylist_add,
				mBackgroundColor);
		mGridView_add.setAdapter(mApkadapter_add);
		mApkadapter_add.notifyDataSetChanged();
		mGridView_add.setOnTouchListener(this);
		mGridView_add.setHorizontalSpacing(10);
		mGridView_add.setVerticalSpacing(10);
		mGridView_add.setOnItemLongClickListener(mOnItemLongClicked);
		mGridView_add.setOnItemClickListener(mOnAddItemClicked);

		// Decoded here on the calling thread and captured by the runnable, so the worker thread
		// only appends it as the trailing add tile.
		final Bitmap bit = BitmapFactory.decodeResource(getResources(),
				R.drawable.fu_add);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is static, so only one load runs at a time across all instances; a
				// second call while one is running does nothing and leaves the placeholder list in
				// place.
				if (mbThreadRun.compareAndSet(false, true)) {
					ArrayList<AddApkAdapterBean> list = getAllAddApkbean();
					AddApkAdapterBean add = new AddApkAdapterBean();
					add.setmFlag(1);
					add.setmBitmap(bit);
					list.add(add);
					// The list is built off the main thread, but the grid and adapter are touched
					// only in handleMessage, on the looper the handler is bound to.
					handler.obtainMessage(SET_LIST_DATA, list).sendToTarget();
					mbThreadRun.set(false);
				}
			}
		}).start();
		return view;
	}
	private static final int SET_LIST_DATA = 10;

	/**
	 * Shared by all instances; set while a load is in progress and cleared once the message is
	 * posted.
	 */
	private static final AtomicBoolean mbThreadRun = new AtomicBoolean();
	private static final int LOADING_DATA = 11;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new MyHandler(this);
	
	/**
	 * Dispatches the four message codes; all grid changes funnel through here so they happen on
	 * the handler's looper and in the order posted.
	 */
	private class MyHandler extends Handler {
		private final WeakReference<AddAppFragment> mFragment;

		public MyHandler(AddAppFragment fragment) {
			mFragment = new WeakReference<AddAppFragment>(fragment);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after the referenced fragment has been collected are dropped.
			if (mFragment.get() != null) {
				AddAppFragment fragment = mFragment.get();
				switch (msg.what) {
				// Replaces the whole grid with the loader's list, which already ends with the add
				// tile.
				case SET_LIST_DATA:
					mArraylist_add.clear();
					mArraylist_add.addAll((ArrayList<AddApkAdapterBean>) msg.obj);
					mApkadapter_add.setData(mArraylist_add);
					mApkadapter_add.notifyDataSetChanged();
					break;
				case LOADING_DATA:
					ToastMessage.showMsg(getActivity(),"数据加载中，请稍后重试！");
					break;
				// Reads the static selection that the picker dialog built; the progress dialog
				// shown on ACTION_DOWN in the picker is dismissed here.
				case APKs_ADD:
					WindowUtil.dismissProgressDailog();
					if (appItemList == null || appItemList.size() == 0) {

					} else {
						// Stops once the grid holds 99 cells including the add tile, so any
						// remaining selections are ignored.
						for (int i = 0; i < appItemList.size() && fragment.mArraylist_add.size() < 99; i++) { // at most 99 cells
							String packageName = appItemList.get(i);
							AddApkAdapterBean addBean = fragment.getAddApkBean(packageName);
							// Inserting at size-1 keeps the add tile last: with [A, add] the index
							// is 1, giving [A, B, add].
							int index = fragment.mArraylist_add.size() - 1;
							fragment.mArraylist_add.add(index, addBean);
							// A new adapter is built and set on every insert instead of notifying
							// the old one.
							fragment.mApkadapter_add = new AddApkAdapter(mContext,
									fragment.mArraylist_add, mBackgroundColor);
							fragment.mGridView_add.setAdapter(fragment.mApkadapter_add);
							// Saved through ApkManager so the next load's getAllAddApkbean can
							// restore the pin.
							fragment.mApkManager.addApkInfo(addBean.getmApkPackageName());
						}
					}
					break;
				// The package name comes from the message bundle rather than a position, and only
				// the first matching cell is removed.
				case APK_REMOVE:
					String pkgName = msg.getData().getString("packagename");
					for (int i = 0; i < fragment.mArraylist_add.size(); i++) {
						if (fragment.mArraylist_add.get(i).getmApkPackageName().equals(pkgName)) {
							fragment.mArraylist_add.remove(i);
							break;
						}
					}
					fragment.mApkadapter_add = new AddApkAdapter(mContext,
							fragment.mArraylist_add, mBackgroundColor);
					fragment.mGridView_add.setAdapter(fragment.mApkadapter_add);
					// The saved record is deleted even when no matching cell was found in the
					// list.
					fragment.mApkManager.deleteApkInfo(pkgName);
					break;
				default:
					break;
				}
			}
		}
	}

	private ApkManager mApkManager;

	/**
	 * Intersects the saved packages with the currently launchable ones, keeping the saved order;
	 * saved names no longer installed are dropped. With saved [X, Y] and only Y installed, the
	 * result is [Y].
	 */
	private ArrayList<AddApkAdapterBean> getAllAddApkbean() {
		ArrayList<AddApkAdapterBean> array = new ArrayList<AddApkAdapterBean>();
		ArrayList<AddApkAdapterBean> allApkArray = getAddApkList();
		ArrayList<AddApkAdapterBean> readArray = mApkManager.getApkInfo();

		for (int i = 0; i < readArray.size(); i++) {
			for (int j = 0; j < allApkArray.size(); j++) {
				if (readArray.get(i).getmApkPackageName()
						.equals(allApkArray.get(j).getmApkPackageName())) {
					array.add(allApkArray.get(j));
					break;
				}
			}
		}
		return array;
	}


	/**
	 * Scans every installed package and builds a flag-2 bean holding name, icon, version, size and
	 * data-directory date for each one with a launch intent, excluding this launcher's own
	 * package.
	 */
	private ArrayList<AddApkAdapterBean> getAddApkList() {

		ArrayList<AddApkAdapterBean> array = new ArrayList<AddApkAdapterBean>();
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		Iterator<PackageInfo> iterator = apps.iterator();
		while (iterator.hasNext()) {
			PackageInfo packageinfo = iterator.next();
			if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					&& (packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				continue;
			}
			if (packageinfo.packageName.compareTo(mContext.getPackageName()) == 0) {
				continue;
			}

			String appPackageName = packageinfo.packageName;
			// Looks the package up again; if it disappeared since the list was taken, the
			// NameNotFoundException skips it.
			try {
				pm.getPackageInfo(appPackageName, 0);
			} catch (NameNotFoundException e1) {
				continue;
			}
			// Packages with no launcher entry point yield null here and are left out.
			Intent openIntent = pm.getLaunchIntentForPackage(appPackageName);

			if (openIntent != null) {
				String appName = packageinfo.applicationInfo.loadLabel(
						mContext.getPackageManager()).toString();
				String appVersionStr = packageinfo.versionName;
				String appFilePath = packageinfo.applicationInfo.publicSourceDir;
				File file = new File(packageinfo.applicationInfo.dataDir);
				// The date is the last-modified time of the app's data directory, formatted in
				// GMT.
				String date = new Date(file.lastModified()).toGMTString();
				String appSize = getAppSize(appFilePath);
				Bitmap appIconBmp = LauncherUtil.toBitmapDrawable(mContext, packageinfo.applicationInfo
						.loadIcon(mContext.getPackageManager())).getBitmap();

				AddApkAdapterBean addbean = new AddApkAdapterBean();
				addbean.setmApkCreatedData(date);
				addbean.setmApkPackageName(appPackageName);
				addbean.setmApkName(appName);
				addbean.setmBitmap(appIconBmp);
				addbean.setmFlag(2);
				addbean.setmSize(appSize);
				addbean.setmVersion(appVersionStr);
				array.add(addbean);
			}
		}
		return array;
	}

	/**
	 * Size of the app's public source file, truncated to whole megabytes from 1 MiB up and to
	 * kilobytes below. For example 5,500,000 bytes gives "5M", 900,000 gives "878K", and anything
	 * under 1024 bytes gives "0K".
	 */
	private String getAppSize(String filePath) {
		File tmpFile = new File(filePath);

		String s;
		if (!tmpFile.exists()) {
			s = "未知";
		} else {
			long size = tmpFile.length();
			long M = 1024 * 1024;
			s = (size >= M) ? (size / M + "M") : (size / 1024 + "K");
		}
		return s;
	}

	
	/**
	 * Checks two things before launching: external storage must be mounted, and the package must
	 * still be installed, which SystemGetData checks. Each failure shows its own toast instead of
	 * launching.
	 */
	private void myAddClickApp(AppInfo appInfo) {
		if (pkmanager == null) {
			pkmanager = mContext.getPackageManager();
		}
		String packname = appInfo.getAppPackName();
		String classname = appInfo.getAppClassName();

		String sdcardStatus = android.os.Environment.getExternalStorageState();
		boolean bSDCardExist = sdcardStatus
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (!bSDCardExist) {
			ToastMessage.showMsg(mContext,
					"未找到存储设备,请挂载SD卡后重试!");
		} else {
			if (SystemGetData.isAppInstalled(mContext, packname)) {
				startApp(packname, classname);
			} else {
				ToastMessage.showMsg(mContext,"该程序已被卸载，请长按删除图标！");
			}
		}
	}



	// 启动应用
	private void startApp(String packName, String className) {
		System.gc();
		// An empty class name launches through the package's launch intent; otherwise the explicit
		// package and class component is used.
		Intent i = new Intent();
		if (className.equals("")) {
			i = mContext.getPackageManager().getLaunchIntentForPackage(
					packName);
		} else {
			i.setClassName(packName, className);
		}
		startActivity(i);
	}


	/**
	 * Returning false lets the grid continue its own scrolling and item-click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	protected OnItemClickListener mOnAddItemClicked = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The add tile (flag 1) goes to the password check and then the picker; any other cell
			// launches its package.
			AddApkAdapterBean bean = mArraylist_add.get(position);
			if (bean.getmFlag() == 1) {
				checkPwdStart();
			} else {
				AppInfo info = new AppInfo();
				info.setAppFtpLocal(null);
				info.setAppIcon(null);
				info.setAppPackName(bean.getmApkPackageName());
				info.setAppName(bean.getmApkName());
				myAddClickApp(info);
			}

		}
	};

	protected OnItemLongClickListener mOnItemLongClicked = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			 // The add tile is ignored; the long press is consumed in every case, so a click does
			 // not also fire.
			 if (mArraylist_add.get(position).getmFlag() != 1) {
			final int index = position;
			RelativeLayout lvlayout = new RelativeLayout(mContext);
			lvlayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lvbpm.gravity = Gravity.CENTER_VERTICAL;
			lvbpm.setMargins(8, 20, 4, 20);
			TextView tv = new TextView(mContext);
			tv.setPadding(20, 10, 20, 10);
			tv.setText("确定要移除["
					+ mArraylist_add.get(position).getmApkName() + "]图标？"
					+ "\n" + "(此操作不会卸载程序)");
			tv.setTextColor(Color.RED);
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			android.widget.RelativeLayout.LayoutParams tvpm = new android.widget.RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lvlayout.addView(tv, tvpm);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("移除图标");
			dialog.setPositiveButton("移除",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removal is deferred to the handler, which looks the cell up again by
							// package name when the user confirms.
							Message msg = new Message();
							msg.what = APK_REMOVE;
							Bundle b = new Bundle();
							b.putString(
									"packagename",
									mArraylist_add.get(index)
											.getmApkPackageName());
							msg.setData(b);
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

	/**
	 * Message codes handled in MyHandler; the values differ from SET_LIST_DATA and LOADING_DATA.
	 */
	private static final int APK_REMOVE = 1;
	private static final int APKs_ADD = 0;

	/**
	 * Rescans all installed packages on each call; if several match, the last one wins, and if
	 * none match, a new empty bean is returned.
	 */
	private AddApkAdapterBean getAddApkBean(String packageName) {
		AddApkAdapterBean addbean = new AddApkAdapterBean();
		ArrayList<AddApkAdapterBean> array = getAddApkList();
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i).getmApkPackageName().equals(packageName)) {
				addbean = array.get(i);
			}
		}
		return addbean;
	}

	private PackageManager pkmanager = null;

	@SuppressLint("InflateParams")
	protected void addApkDialog() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View aboutView = factory.inflate(R.layout.selectapklayout, null);
		Button addButton = (Button) aboutView.findViewById(R.id.lv_listview_AddBt);
		final ArrayList<AddApkAdapterBean> arraylist = getAddApkList();

		// The count includes the add tile, so 99 here means 98 apps plus the tile.
		int len = mArraylist_add.size();
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < arraylist.size(); j++) {
				boolean flag = arraylist.get(j).getmApkPackageName()
						.equals(mArraylist_add.get(i).getmApkPackageName());
				if (flag) {
					arraylist.remove(j);
				}
			}
		}

		if (arraylist.size() > 0) {
			if (len < 99 && len >= 0) {
				ListView lv_listview = (ListView) aboutView
						.findViewById(R.id.lv_listview);
				final SelectAddApkAdapter selectadapter = new SelectAddApkAdapter(
						mContext, arraylist);
				lv_listview.setAdapter(selectadapter);
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("添加应用");
				dialog.setView(aboutView);
				final AlertDialog ad = dialog.create();
				ad.show();
				// The static selection lists are reset each time the picker opens, so earlier
				// choices do not carry over into the next APKs_ADD.
				appItemList = new ArrayList<String>();
				getItemId_add = new ArrayList<String>();
				getItemId_remove = new ArrayList<String>();
				lv_listview
						.setOnItemLongClickListener(new OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								// A long press deselects: it records the position as removed and
								// drops the package from the selection.
								AddApkAdapterBean bean = arraylist.get(position);
								getItemId_remove.add(String.valueOf(position));
								appItemList.remove(bean.getmApkPackageName());
								selectadapter.setSelectItem(position);
								selectadapter.notifyDataSetChanged();
								return true;
							}

						});
				lv_listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap selects; unRepeat is applied afterwards so tapping the same row
						// twice does not add the package twice.
						AddApkAdapterBean bean = arraylist.get(position);
						getItemId_remove.remove(String
								.valueOf(position));
						getItemId_add.add(String.valueOf(position));
						appItemList.add(bean.getmApkPackageName());
						getItemId_add = unRepeat(getItemId_add);
						appItemList = unRepeat(appItemList);
						selectadapter.setSelectItem(position);
						selectadapter.notifyDataSetChanged();
					}

				});
				// A press shows a progress dialog; on release APKs_ADD is posted and the picker
				// closed, while a cancelled gesture only hides the progress. Returning false
				// leaves the button's own touch handling intact.
				addButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							WindowUtil.showUpdateProgressDialog(mContext, "正在添加应用,请稍候...");
							break;
						case MotionEvent.ACTION_CANCEL:
							WindowUtil.dismissProgressDailog();
							break;
						case MotionEvent.ACTION_UP:
							Message msg = new Message();
							msg.what = APKs_ADD;
							handler.sendMessage(msg);
							ad.dismiss();
							break;
						default:
							break;
						}
						return false;
					}
				});
			} else if (len >= 99) {
				RelativeLayout lvlayout = new RelativeLayout(mContext);
				lvlayout.setGravity(Gravity.CENTER);
				lvlayout.setBackgroundColor(Color.WHITE);
				LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lvbpm.gravity = Gravity.CENTER_VERTICAL;
				lvbpm.setMargins(8, 20, 4, 20);
				TextView tv = new TextView(mContext);
				tv.setPadding(40, 40, 40, 40);
				tv.setText("已经添加满了，请对收藏的应用进行清理！");
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				android.widget.RelativeLayout.LayoutParams tvpm = new android.widget.RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lvlayout.addView(tv, tvpm);
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("添加应用");
				dialog.setView(lvlayout);
				dialog.create().show();
			}
		} else if (arraylist.size() <= 0) {
			RelativeLayout lvlayout = new RelativeLayout(mContext);
			lvlayout.setGravity(Gravity.CENTER);
			lvlayout.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lvbpm.gravity = Gravity.CENTER_VERTICAL;
			lvbpm.setMargins(8, 40, 4, 20);
			TextView tv = new TextView(mContext);
			tv.setPadding(60, 60, 60, 60);
			tv.setText("请下载并安装相关应用程序");
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			android.widget.RelativeLayout.LayoutParams tvpm = new android.widget.RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lvlayout.addView(tv, tvpm);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("添加应用");
			dialog.setView(lvlayout);
			dialog.create().show();
		}
	}

	/**
	 * Removes duplicates and keeps the first occurrence in order; for example [a, b, a] becomes
	 * [a, b]. Each check scans the new list, so the cost grows with the square of the size.
	 */
	protected ArrayList<String> unRepeat(ArrayList<String> list) {
		ArrayList<String> newList = new ArrayList<String>();

		for (String obj : list) {
			if (newList.indexOf(obj) == -1) {
				newList.add(obj);
			}
		}
		return newList;
	}

	/**
	 * Static, so the selection is shared by all instances and outlives the dialog that filled it.
	 */
	public static ArrayList<String> getItemId_add = null;
	public static ArrayList<String> getItemId_remove = null;
	public static ArrayList<String> appItemList = null;

	/**
	 * Shows the password dialog. The OK button compares the trimmed input with the stored password
	 * and opens the picker on a match; the other button closes this dialog and opens the
	 * change-password dialog.
	 */
	private void checkPwdStart() {

		final LauncherTools lt = new LauncherTools(getActivity());
		// Read once when the dialog opens, so a change saved from the nested dialog is not seen by
		// these checks until the dialog is opened again.
		final String passWd = lt.getUserPassword();

		final AlertDialog padBuilder = new AlertDialog.Builder(getActivity())
				.create();
		padBuilder.show();
		padBuilder.getWindow().setContentView(R.layout.passwordlogin);
		padBuilder.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final EditText edit = (EditText) padBuilder.getWindow().findViewById(
				R.id.et_password);

		padBuilder.getWindow().findViewById(R.id.et_ok)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {// 1.取出输入的密码值
						String str_passwd = edit.getText().toString().trim();
						if (str_passwd.equals(passWd)) {// 3.输入密码正确的话
							addApkDialog();
							padBuilder.cancel();
						} else {// 4.输入密码错误
							ToastMessage.showMsg(getActivity(), "密码错误,请重新输入！");
						}
					}
				});

		padBuilder.getWindow().findViewById(R.id.et_no)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						padBuilder.cancel();

						final AlertDialog ediPwdBuilder = new AlertDialog.Builder(
								getActivity()).create();
						ediPwdBuilder.show();
						ediPwdBuilder.getWindow().setContentView(
								R.layout.updatepasswd);
						ediPwdBuilder.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						final EditText edit_1 = (EditText) ediPwdBuilder
								.getWindow().findViewById(R.id.et_passwd_1);
						final EditText edit_2 = (EditText) ediPwdBuilder
								.getWindow().findViewById(R.id.et_passwd_2);
						final EditText edit_3 = (EditText) ediPwdBuilder
								.getWindow().findViewById(R.id.et_passwd_3);
						ediPwdBuilder.getWindow().findViewById(
								R.id.bt_button_1).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String str_1 = edit_1.getText()
												.toString();
										String str_2 = edit_2.getText()
												.toString();
										String str_3 = edit_3.getText()
												.toString();
										str_1 = str_1.trim();
										str_2 = str_2.trim();
										str_3 = str_3.trim();

										// The trimmed old password must equal the stored one, and
										// the two new entries must be equal; only then is the
										// third entry written under the passwd key.
										if (!str_1.equals(passWd)) {
											ToastMessage.showMsg(getActivity(),
													"旧密码错误,请重新输入！");
											return;
										} else {
											if (str_2.equals(str_3)) {
												SharedPreferences mSettings = mContext
														.getSharedPreferences(
																"LauncherPrefsFile",
																Context.MODE_MULTI_PROCESS);
												SharedPreferences.Editor editor = mSettings
														.edit();
												editor.putString("passwd",
														str_3);
												editor.apply();
												// After the preference write, LauncherTools is asked
												// to save its own password prefs file.
												LauncherTools lt = new LauncherTools(
														getActivity());
												lt.saveMyPasswdPrefsFile();

												ToastMessage.showMsg(
														getActivity(),
														"密码设置成功！", true);
												ediPwdBuilder.cancel();
											} else {
												ToastMessage
														.showMsg(getActivity(),
																"两次新密码输入不一致！请重新输入！");
											}

										}
									}

								});
						ediPwdBuilder.getWindow().findViewById(R.id.bt_button_2)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												ediPwdBuilder.cancel();
											}
										});
					}
				});

		final CheckBox showPasswd = (CheckBox) padBuilder.getWindow()
				.findViewById(R.id.checkbox_login);
		showPasswd.setChecked(false);

		// 获取手机系统密码情况
		int usePasswordTime = lt.isUserFirstUsePassWord();

		// The hint appears only when the use count is at most one and the stored password still
		// ends with the factory value the hint names.
		if (usePasswordTime <= 1 && passWd.endsWith("666666")) {
			ToastMessage.showMsg(getActivity(), "出厂密码为666666，您可修改为自定义密码",
					true, 0);
		}

		showPasswd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the box shows the typed characters, and unchecking masks them
						// again.
						if (showPasswd.isChecked()) {
							edit.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							edit.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
						edit.postInvalidate();

					}

				});
	}
}
