/*
 * Shows a grid of shortcut tiles for installed launchable apps, with a fixed add tile kept as the
 * last cell, and lets the user launch, add and remove shortcuts. onCreateView loads the saved
 * package list through ApkManager and matches it against the installed launchable apps from
 * getAddApkList. Tapping the add tile first asks for the password in checkPwdStart, then opens
 * addApkDialog. The picker dialog collects package names in the static appItemList. Adding and
 * removing both go through MyHandler messages, which edit mArraylist_add, rebuild the grid adapter
 * and persist the change through ApkManager.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

public class baby_AddAppFragment extends Fragment implements View.OnTouchListener {

	/** * 快捷应用所属的GridView */
	private GridView mGridView_add;

	/**
	 * Package names chosen in the current picker dialog. addApkDialog creates a new list each time
	 * it opens, and MyHandler reads it when the add message arrives. It is static, so it is shared
	 * by every instance of this fragment.
	 */
	public static ArrayList<String> appItemList = null;
	/**
	 * Picker row positions tapped, and long-pressed in the next field, kept without duplicates by
	 * unRepeat. Both are reset with appItemList each time the picker opens.
	 */
	public static ArrayList<String> getItemId_add = null;
	public static ArrayList<String> getItemId_remove = null;

	/**
	 * Backing list of the grid: saved shortcuts (flag 2) followed by exactly one add tile (flag
	 * 1), which has only a bitmap. New beans are inserted before the add tile so it stays last.
	 */
	private ArrayList<AddApkAdapterBean> mArraylist_add = null;
	private baby_AddApkAdapter mApkadapter_add = null;
	/**
	 * Message codes handled by MyHandler: add the apps picked in the dialog, or remove one
	 * package.
	 */
	private static final int APKs_ADD = 0;
	private static final int APK_REMOVE = 1;
	/**
	 * Filled lazily by myAddClickApp on the first launch.
	 */
	private PackageManager pkmanager = null;

	private Context mContext;
	private ApkManager mApkManager;

	/**
	 * The context argument is not used; onCreateView takes the context from the hosting activity
	 * instead.
	 */
	public static baby_AddAppFragment newInstance(Context context) {
		return new baby_AddAppFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// the hosting activity, also for a fragment the system re-creates without newInstance
		mContext = getActivity();
		View view = inflater.inflate(R.layout.icox_baby_addpage, null);
		mGridView_add = (GridView) view.findViewById(R.id.gv_gridview);
		ViewUtils.inject(this, view);
		mApkManager = new ApkManager(mContext);
		mArraylist_add = new ArrayList<>();
		// Saved shortcuts come first, in the order ApkManager returns them, and the add tile is
		// appended after them.
		mArraylist_add.addAll(getAllAddApkbean());// 得到所有已经添加的Apk信息
		AddApkAdapterBean add = new AddApkAdapterBean();
		add.setmFlag(1);
		Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.fu_add);
		add.setmBitmap(bit);
		mArraylist_add.add(add);
		mApkadapter_add = new baby_AddApkAdapter(mContext, mArraylist_add);
		mGridView_add.setAdapter(mApkadapter_add);
		mApkadapter_add.notifyDataSetChanged();
		mGridView_add.setOnTouchListener(this);
		int imageWidth = 115;
		try {

			int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
			// Integer arithmetic on every step, e.g. 1920 px: 1920/114=16, *100=1600, /55=29,
			// *10=290, so the vertical spacing is 290/7=41. If this throws, the fallback of 115
			// gives a spacing of 16.
			imageWidth = (widthPixels / 114) * 100 / 55 * 10;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGridView_add.setVerticalSpacing(imageWidth / 7);
		mGridView_add.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView_add.setOnItemLongClickListener(mOnItemLongClicked);
		mGridView_add.setOnItemClickListener(mOnAddItemClicked);
		return view;
	}

	/**
	 * 
	 * @Title：getAllAddApkbean
	 * @Description: 得到所有已经添加的应用图标.
	 * @return
	 * @return: ArrayList<AddApkAdapterBean>
	 */
	private ArrayList<AddApkAdapterBean> getAllAddApkbean() {
		ArrayList<AddApkAdapterBean> array = new ArrayList<>();
		ArrayList<AddApkAdapterBean> allApkArray = getAddApkList();
		// Keeps only saved packages that are still installed and launchable. The result follows
		// the saved order, because the outer loop walks readArray and stops at the first match in
		// allApkArray.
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
	 * 
	 * @Title：getAddApkList
	 * @Description: 得到所有可启动应用的Bean.
	 * @return
	 * @return: ArrayList<AddApkAdapterBean>
	 */
	private ArrayList<AddApkAdapterBean> getAddApkList() {
		// Scans every installed package once and builds a bean for each one that can be shown in
		// the grid. Both the picker and getAddApkBean rebuild this full list on every call,
		// including icon loading, so it costs a full package scan each time.
		ArrayList<AddApkAdapterBean> array = new ArrayList<>();
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		Iterator<PackageInfo> iterator = apps.iterator();
		while (iterator.hasNext()) {
			PackageInfo packageinfo = iterator.next();
			if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					&& (packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				continue;
			}
			// 拦截当前管理软件
			if (packageinfo.packageName.compareTo(mContext.getPackageName()) == 0) {
				continue;
			}
			String appPackageName = packageinfo.packageName;
			// Re-queries the package so that one uninstalled during the scan is skipped instead of
			// failing later.
			try {
				pm.getPackageInfo(appPackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}

			// Only packages with a launch intent are kept, because startApp may rely on
			// getLaunchIntentForPackage.
			Intent openIntent = pm.getLaunchIntentForPackage(appPackageName);// 过滤没有launcher的应用
			if (openIntent == null) {
				continue;
			}

			// 添加程序名称
			String appName = packageinfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
			// 添加程序版本
			String appVersionStr = packageinfo.versionName;

			// 添加程序的安装包
			String appFilePath = packageinfo.applicationInfo.publicSourceDir;

			// The bean's created-date is the last-modified time of the app's data directory,
			// formatted as a GMT string.
			File tempFile = new File(packageinfo.applicationInfo.dataDir);
			Date date = new Date(tempFile.lastModified());
			String appCreatedDate = date.toGMTString();

			String appSize = getAppSize(appFilePath);
			Bitmap appIconBmp = LauncherUtil.toBitmapDrawable(mContext, packageinfo.applicationInfo
							.loadIcon(mContext.getPackageManager())).getBitmap();
			AddApkAdapterBean addbean = new AddApkAdapterBean();
			addbean.setmApkCreatedData(appCreatedDate);
			addbean.setmApkPackageName(appPackageName);
			addbean.setmApkName(appName);
			addbean.setmBitmap(appIconBmp);
			addbean.setmFlag(2);
			addbean.setmSize(appSize);
			addbean.setmVersion(appVersionStr);

			array.add(addbean);
		}
		return array;
	}

	/**
	 * 
	 * @Title：getAppSize
	 * @Description: 得到安装软件的大小.
	 * @param filePath
	 * @return: String
	 */
	private String getAppSize(String filePath) {
		File tmpFile = new File(filePath);
		String sizeString;
		// A missing file gives the "unknown" label. Otherwise the size is rounded down to whole
		// units: 5,500,000 bytes gives 5M, 500,000 bytes gives 488K, and anything under 1024 bytes
		// gives 0K.
		if (!tmpFile.exists()) {
			sizeString = "未知";
		} else {
			long size = tmpFile.length();
			if (size >= (1024 * 1024)) {
				long sizeM = tmpFile.length() / (1024 * 1024);
				sizeString = sizeM + "M";
			} else {
				long sizeK = tmpFile.length() / 1024;
				sizeString = sizeK + "K";
			}
		}

		return sizeString;
	}

	/**
	 * 
	 * @Title：myAddClickApp
	 * @Description: 启动快捷栏中点击的应用.
	 * @param appInfo
	 * @return: void
	 */
	private void myAddClickApp(AppInfo appInfo) {
		String packName, className;
		if (pkmanager == null) {
			pkmanager = mContext.getPackageManager();
		}
		packName = appInfo.getAppPackName();
		className = appInfo.getAppClassName();
		// Launching needs external storage mounted; otherwise a toast is shown and nothing starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastMessage.showMsg(mContext, "未找到存储设备,请挂载SD卡后重试!");
		} else {
			boolean isInstalled = SystemGetData.isAppInstalled(mContext, packName);
			// A shortcut whose app was uninstalled stays in the grid. The toast asks the user to
			// remove it by long-pressing.
			if (isInstalled) {
				startApp(packName, className);
			} else {
				ToastMessage.showMsg(mContext, "该程序已被卸载，请长按删除图标！");
			}
		}
	}

	private void startApp(String packName, String className) {
		System.gc();
		Intent i = new Intent();
		// An empty class name falls back to the package's default launch intent. Otherwise the
		// named activity is started explicitly.
		if (className.equals("")) {
			i = mContext.getPackageManager().getLaunchIntentForPackage(packName);
		} else {
			i.setClassName(packName, className);
		}
		startActivity(i);
	}

	protected AdapterView.OnItemClickListener mOnAddItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			AddApkAdapterBean bean = mArraylist_add.get(position);

			// Flag 1 marks the add tile, which opens the password check. Any other cell launches
			// its app from the package name and label only, since no class name is set on the
			// AppInfo.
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
	protected AdapterView.OnItemLongClickListener mOnItemLongClicked = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// The add tile ignores long presses, but the listener returns true for every cell, so
			// a long press never also fires the click listener.
			if (mArraylist_add.get(position).getmFlag() != 1) {
				RelativeLayout lvlayout = new RelativeLayout(mContext);
				lvlayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lvbpm.gravity = Gravity.CENTER_VERTICAL;
				lvbpm.setMargins(8, 20, 4, 20);
				TextView tv = new TextView(mContext);
				tv.setPadding(20, 10, 20, 10);
				tv.setText("确定要移除[" + mArraylist_add.get(position).getmApkName() + "]图标？\n(此操作不会卸载程序)");
				tv.setTextColor(Color.RED);
				tv.setTextSize(20f);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				RelativeLayout.LayoutParams tvpm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
				lvlayout.addView(tv, tvpm);
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("移除图标");
				dialog.setPositiveButton("移除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Removal is done in the handler. The package name is read from the row at
						// the long-pressed position when the dialog button is pressed.
						Message msg = new Message();
						msg.what = APK_REMOVE;
						Bundle b = new Bundle();
						b.putString("packagename", mArraylist_add.get(position).getmApkPackageName());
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
	 * Rescans all installed apps and returns the last bean whose package name matches. If none
	 * matches, it returns a new empty bean.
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

	@SuppressLint("InflateParams")
	protected void addApkDialog() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View aboutView = factory.inflate(R.layout.selectapklayout, null);
		Button addButton = (Button) aboutView.findViewById(R.id.lv_listview_AddBt);

		// The picker lists every launchable app, including ones already in the grid. MyHandler
		// skips those when adding.
		final ArrayList<AddApkAdapterBean> arraylist = getAddApkList();

		if (arraylist.size() > 0) {
			// The limit counts the add tile, so at most 98 app shortcuts fit before the "full"
			// dialog is shown instead.
			if (mArraylist_add.size() < 99 && mArraylist_add.size() >= 0) {

				final ListView lv_listview = (ListView) aboutView.findViewById(R.id.lv_listview);
				final SelectAddApkAdapter selectadapter = new SelectAddApkAdapter(mContext, arraylist);

				lv_listview.setAdapter(selectadapter);

				final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("添加应用");
				dialog.setView(aboutView);
				final AlertDialog ad = dialog.create();
				ad.show();
				// Selection state starts empty for each opened picker. A selection left from an
				// earlier dialog is dropped here.
				appItemList = new ArrayList<>();
				getItemId_add = new ArrayList<>();
				getItemId_remove = new ArrayList<>();
				lv_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						// A long press deselects the row: its package leaves appItemList and its
						// position is recorded as removed.
						AddApkAdapterBean bean = arraylist.get(position);
						getItemId_remove.add(String.valueOf(position));
						appItemList.remove(bean.getmApkPackageName());
						selectadapter.setSelectItem(position);
						selectadapter.notifyDataSetChanged();
						return true;
					}
				});
				lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						AddApkAdapterBean bean = arraylist.get(position);
						// A tap selects the row. Duplicates from repeated taps are removed by
						// unRepeat, so appItemList holds each package once, in first-tap order.
						getItemId_remove.remove(String.valueOf(position));
						getItemId_add.add(String.valueOf(position));
						appItemList.add(bean.getmApkPackageName());
						getItemId_add = unRepeat(getItemId_add);
						appItemList = unRepeat(appItemList);
						selectadapter.setSelectItem(position);
						selectadapter.notifyDataSetChanged();
					}
				});
				addButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// The progress dialog opens on press. It closes in the handler,
								// after the add message from the release has been processed, or
								// at once when the press is cancelled.
								WindowUtil.showUpdateProgressDialog(mContext, "正在添加应用,请稍候...");
								break;
							case MotionEvent.ACTION_CANCEL:
								WindowUtil.dismissProgressDailog();
								break;
							// Release sends the add message and closes the picker. Because onTouch
							// returns false, the button still gets its normal touch handling.
							case MotionEvent.ACTION_UP:
								Message msg = new Message();
								msg.what = APKs_ADD;
								handler.sendMessage(msg);
								ad.dismiss();
								break;
						}
						return false;
					}
				});
			} else if (mArraylist_add.size() >= 99) {
				RelativeLayout lvlayout = new RelativeLayout(mContext);
				lvlayout.setGravity(Gravity.CENTER);
				lvlayout.setBackgroundColor(Color.WHITE);
				LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lvbpm.gravity = Gravity.CENTER_VERTICAL;
				lvbpm.setMargins(8, 20, 4, 20);
				TextView tv = new TextView(mContext);
				tv.setPadding(40, 40, 40, 40);
				tv.setText("已经添加满了，请对收藏的应用进行清理！");
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				RelativeLayout.LayoutParams tvpm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
				lvlayout.addView(tv, tvpm);
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("添加应用");
				dialog.setView(lvlayout);
				AlertDialog ad = dialog.create();
				ad.show();
			}
		} else if (arraylist.size() <= 0) {
			RelativeLayout lvlayout = new RelativeLayout(mContext);
			lvlayout.setGravity(Gravity.CENTER);
			lvlayout.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams lvbpm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lvbpm.gravity = Gravity.CENTER_VERTICAL;
			lvbpm.setMargins(8, 40, 4, 20);
			TextView tv = new TextView(mContext);
			tv.setPadding(60, 60, 60, 60);
			tv.setText("请下载并安装相关应用程序");
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams tvpm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lvlayout.addView(tv, tvpm);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("添加应用");
			dialog.setView(lvlayout);
			AlertDialog ad = dialog.create();
			ad.show();
		}
	}

	/**
	 * Returns a new list keeping the first occurrence of each string in its original order, e.g.
	 * [a, b, a] becomes [a, b]. The cost is quadratic because each item is searched for with
	 * indexOf.
	 */
	protected ArrayList<String> unRepeat(ArrayList<String> list) {
		ArrayList<String> newList = new ArrayList<>();
		Iterator<String> iterator = list.iterator();
		while (iterator.hasNext()) {
			String obj = iterator.next();
			if (newList.indexOf(obj) == -1)
				newList.add(obj);
		}
		return newList;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. Messages are therefore
	 * processed later, after the dialog or touch callback that sent them has returned.
	 */
	private Handler handler = new MyHandler(this);

	/**
	 * Holds the fragment only weakly. A message that arrives after the fragment has been collected
	 * is ignored.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<baby_AddAppFragment> mFragment;

		public MyHandler(baby_AddAppFragment fragment) {
			mFragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mFragment.get() != null) {
				baby_AddAppFragment fragment = mFragment.get();
				String packageName;
				switch (msg.what) {
					case APKs_ADD: {
						// The progress dialog opened on the add button press is closed here,
						// whether or not anything is added.
						WindowUtil.dismissProgressDailog();
						if (appItemList != null && appItemList.size() != 0) {
							// the grid holds at most 99 cells, the add tile among them
							for (int i = 0; i < (appItemList.size()) && fragment.mArraylist_add.size() < 99; i++) {
								packageName = appItemList.get(i);
								// the picker offers apps that are already in the grid too: those are not added again
								boolean inGrid = false;
								for (AddApkAdapterBean cell : fragment.mArraylist_add)
									inGrid |= packageName.equals(cell.getmApkPackageName());
								if (inGrid)
									continue;
								AddApkAdapterBean addBean = fragment.getAddApkBean(packageName);

								// Inserting at size-1 puts the new app just before the add tile.
								int index = (fragment.mArraylist_add.size() - 1);
								fragment.mArraylist_add.add(index, addBean);
								// The adapter is rebuilt and reset for each added app. The package
								// is then written through ApkManager so it appears again on the
								// next onCreateView.
								fragment.mApkadapter_add = new baby_AddApkAdapter(fragment.mContext, fragment.mArraylist_add);
								fragment.mGridView_add.setAdapter(fragment.mApkadapter_add);
								fragment.mApkManager.addApkInfo(addBean.getmApkPackageName());
							}

						}
					}
						break;
					case APK_REMOVE: {

						String removedPackage = msg.getData().getString("packagename");

						// Only the first cell with the package is removed. The grid adapter is
						// rebuilt and the saved entry deleted even when no cell matched.
						for (int i = 0; i < fragment.mArraylist_add.size(); i++) {
							if (fragment.mArraylist_add.get(i).getmApkPackageName().equals(removedPackage)) {
								fragment.mArraylist_add.remove(i);
								break;
							}
						}

						fragment.mApkadapter_add = new baby_AddApkAdapter(fragment.mContext, fragment.mArraylist_add);
						fragment.mGridView_add.setAdapter(fragment.mApkadapter_add);
						fragment.mApkManager.deleteApkInfo(removedPackage);
					}

						break;
				}
			}
		}
	}

	private void checkPwdStart() {
		LauncherTools lt = new LauncherTools(getActivity());
		// The stored password is read once when the dialog opens. Both the login check and the
		// old-password check in the change dialog compare against this captured value.
		final String passWd = lt.getUserPassword();
		final AlertDialog padBuilder = new AlertDialog.Builder(getActivity()).create();
		padBuilder.show();
		padBuilder.getWindow().setContentView(R.layout.passwordlogin);
		// Clearing this flag lets the soft keyboard appear for the EditText in the custom content
		// set on the dialog window.
		padBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final EditText edit = (EditText) padBuilder.getWindow().findViewById(R.id.et_password);
		padBuilder.getWindow().findViewById(R.id.et_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str_passwd = edit.getText().toString().trim();
				// Only a match with the trimmed input opens the picker. A wrong password leaves
				// the login dialog open and shows a toast.
				if (str_passwd.equals(passWd)) {
					addApkDialog();
					padBuilder.cancel();

				} else {
					ToastMessage.showMsg(getActivity(), "密码错误,请重新输入！");
				}

			}
		});
		padBuilder.getWindow().findViewById(R.id.et_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel button of the login dialog closes it and opens the change-password
				// dialog.
				padBuilder.cancel();
				final AlertDialog ediPwdBuilder = new AlertDialog.Builder(getActivity()).create();
				ediPwdBuilder.show();
				ediPwdBuilder.getWindow().setContentView(R.layout.updatepasswd);
				ediPwdBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				final EditText edit_1 = (EditText) ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_1);
				final EditText edit_2 = (EditText) ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_2);
				final EditText edit_3 = (EditText) ediPwdBuilder.getWindow().findViewById(R.id.et_passwd_3);
				ediPwdBuilder.getWindow().findViewById(R.id.bt_button_1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String str_1 = edit_1.getText().toString();
						String str_2 = edit_2.getText().toString();
						String str_3 = edit_3.getText().toString();
						str_1 = str_1.trim();
						str_2 = str_2.trim();
						str_3 = str_3.trim();
						// 旧密码须为当前密码
						if (str_1.equals(passWd)) {
							if (str_2.equals(str_3)) {
								SharedPreferences mSettings = mContext.getSharedPreferences("LauncherPrefsFile", Context.MODE_MULTI_PROCESS);
								SharedPreferences.Editor editor = mSettings.edit();
								editor.putString("passwd", str_3);
								editor.apply();
								LauncherTools lt = new LauncherTools(getActivity());
								lt.saveMyPasswdPrefsFile();
								ToastMessage.showMsg(getActivity(), "密码设置成功！", true);
								ediPwdBuilder.cancel();
							} else {
								ToastMessage.showMsg(getActivity(), "两次新密码输入不一致！请重新输入！");
							}
						} else {
							ToastMessage.showMsg(getActivity(), "旧密码错误,请重新输入！");
						}
					}
				});
				ediPwdBuilder.getWindow().findViewById(R.id.bt_button_2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ediPwdBuilder.cancel();
					}
				});
			}
		});
		final CheckBox showPasswd = (CheckBox) padBuilder.getWindow().findViewById(R.id.checkbox_login);
		showPasswd.setChecked(false);

		int usePasswordTime = lt.isUserFirstUsePassWord();
		// The hint toast appears only while the use count from LauncherTools is at most 1 and the
		// stored password ends with the factory suffix.
		if (usePasswordTime <= 1) {
			if (passWd.endsWith("666666")) {
				ToastMessage.showMsg(getActivity(), "出厂密码为666666，您可修改为自定义密码", true, 0);
			}
		}

		showPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box shows the typed password as plain text. Unchecking masks it
				// again.
				if (showPasswd.isChecked()) {
					edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				edit.postInvalidate();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;

	}

}
