/*
 * Lets the user pick an installed app for a launcher slot and saves the choice. onCreate shows an
 * empty list, then a worker thread loads all apps, drops any whose package already has a saved
 * icon path, and hands the list to mHandler, which fills the adapter and hides the loading view.
 * setPreClickData must be called first so the Add button knows which slot to update. On Add, the
 * chosen app is drawn into the slot, saved to preferences and the icon cache, and removed from the
 * list, and the dialog closes.
 */
package cn.calnevex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calnevex.launcher.tvhome.utils.LauncherUtil;
import cn.selrezo.launcher4.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddAppsDialog extends AlertDialog {

	public static final String ADDAPPTEXT = "添加应用";
	public static final String ADDAPPTAG = "add_app";
	private AddAppsDialogAdapter mAdapter;
	private List<Map<String, Object>> mAppList;
	private ListView mListView;
	private Button mBtnAdd;
	private Context mContext;
	private View mSelectView;
	private ImageView mImageView;
	private TextView mTextView;
	private int mAppPosition;
	private LinearLayout mLoading;
	private int mImageWidth;
	private static final int UPDATE_ADAPTER = 1;

	public AddAppsDialog(Context context) {
		super(context);
		mContext = context;
	}

	public AddAppsDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * The views and number are used on Add without null checks; number becomes the preferences key
	 * for the slot.
	 */
	public void setPreClickData(View clickView, ImageView imageView,
			int imageWidth, TextView textView, int number) {
		mSelectView = clickView;
		mAppPosition = number;
		mImageView = imageView;
		mTextView = textView;
		mImageWidth = imageWidth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_apps);
		mLoading = (LinearLayout) findViewById(R.id.add_apps_ll_loading);
		mBtnAdd = (Button) findViewById(R.id.add_apps_btn_add);

		mAppList = new ArrayList<Map<String, Object>>();
		mAdapter = new AddAppsDialogAdapter(mContext, mAppList);

		mListView = (ListView) findViewById(R.id.add_apps_lv);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.selectEvent(position);
				mBtnAdd.requestFocus();
			}
		});

		mBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selPosition = mAdapter.getClickData();
				// -1 means no row is selected since the list was last set, so Add only closes the
				// dialog.
				if (selPosition == -1) {
					dismiss();
				} else {
					Drawable apkIcon = (Drawable) mAppList.get(selPosition)
							.get("apkIcon");
					String apkName = (String) mAppList.get(selPosition).get(
							"apkName");
					String packageName = (String) mAppList.get(selPosition)
							.get("packageName");

					mImageView.setImageDrawable(apkIcon);
					// The icon's parent must be a RelativeLayout; both sides get mImageWidth so
					// the icon is square.
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mImageView
							.getLayoutParams();
					linearParams.height = mImageWidth;
					linearParams.width = linearParams.height;
					mImageView.setLayoutParams(linearParams);
					mSelectView.setTag(packageName);
					mTextView.setText(apkName);

					saveData(apkIcon, apkName, packageName);

					// setmData also resets the adapter's selected position to -1.
					mAppList.remove(selPosition);
					mAdapter.setmData(mAppList);
					dismiss();
				}
			}
		});

		new Thread(new Runnable() {

			@Override
			public void run() {
				mAppList = LauncherUtil.getAllApks(mContext);

				// 将已经替换了的去除
				SharedPreferences sp = mContext.getSharedPreferences("add_app",
						Context.MODE_PRIVATE);
				// After a removal, i-- rechecks the same index, which now holds the next app; with
				// saved entries at indexes 2 and 3, removing 2 shifts 3 into 2, and without i-- it
				// would be skipped.
				for (int i = 0; i < mAppList.size(); i++) {
					String bmpStr = sp.getString(
							(String) mAppList.get(i).get("packageName"), null);
					if (!(bmpStr == null)) {
						mAppList.remove(i);
						i--;
					}
				}
				mHandler.sendEmptyMessage(UPDATE_ADAPTER);
			}

		}).start();
	}

	/**
	 * Writes two entries: the slot number maps to "name/package", and the package maps to the PNG
	 * path, which is the key the loader checks to hide added apps. For slot 3 and app "Foo" in
	 * a.b, "3" holds "Foo/a.b" and "a.b" holds the cache directory plus "/a.b.png". The icon must
	 * be a BitmapDrawable or the cast throws.
	 */
	private void saveData(Drawable apkIcon, String apkName, String packageName) {

		Bitmap bmp = ((BitmapDrawable) apkIcon).getBitmap();
		String imagePath = mContext.getCacheDir().getAbsolutePath() + "/"
				+ packageName + ".png";
		// 保存图片到本地
		saveAppIcon(bmp, imagePath);
		SharedPreferences sp = mContext.getSharedPreferences(ADDAPPTAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(String.valueOf(mAppPosition), apkName + "/"
				+ packageName);
		editor.putString(packageName, imagePath);
		editor.commit();
	}

	/**
	 * An old file at the path is deleted first; a write error is printed and swallowed, so the
	 * preferences are still committed. The quality argument has no effect for lossless PNG.
	 */
	private void saveAppIcon(Bitmap bitmap, String imagePath) {
		File f = new File(imagePath);
		if (f.exists() == true) {
			f.delete();
		}

		FileOutputStream out;
		try {
			out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the looper of the thread that builds the dialog, so the adapter is updated there,
	 * not on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ADAPTER:
				mAdapter.setmData(mAppList);
				mAdapter.notifyDataSetChanged();
				mLoading.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
