/*
 * Keeps a list of package names in one preferences string, "apkinfo" in "MyPrefsFile", with
 * entries joined by "@@@@@@". getApkInfo splits the string into beans that carry only a package
 * name. addApkInfo appends one entry, and deleteApkInfo removes a whole matching entry.
 */
package cn.selrezo.launcher4.module.addPageView;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class ApkManager {

	public static final String PREFS_NAME = "MyPrefsFile";
	private Context mContext = null;

	public ApkManager(Context context) {
		mContext = context;
	}

	public ArrayList<AddApkAdapterBean> getApkInfo() {

		ArrayList<AddApkAdapterBean> array = new ArrayList<AddApkAdapterBean>();
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String strText = settings.getString("apkinfo", "");
		if (!strText.equals("")) {
			String separator = "@@@@@@";
			// The separator contains no regex metacharacters, so split matches it literally; an
			// empty stored string is skipped above and yields an empty list.
			String[] strArray = strText.split(separator);
			int len = strArray.length;
			for (int i = 0; i < len; i++) {
				String strApkInfo = strArray[i];
				AddApkAdapterBean appBean = new AddApkAdapterBean();
				appBean.setmApkPackageName(strApkInfo);
				array.add(appBean);
			}
		}
		return array;
	}

	/**
	 * Nothing checks for duplicates, so adding the same name twice stores it twice.
	 */
	public void addApkInfo(String info) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String strText = settings.getString("apkinfo", "");

		if (strText.equals("")) {

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("apkinfo", info);
			// apply writes asynchronously.
			editor.apply();

		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("apkinfo", strText + "@@@@@@" + info);
			editor.apply();
		}

	}

	public void deleteApkInfo(String info) {

		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String strtext = settings.getString("apkinfo", "");

		try {
			boolean found;
			// Only whole entries match: the list is framed by separators for the search, and the
			// frame is taken off again afterwards.
			String separator = "@@@@@@";
			found = (separator + strtext + separator).contains(separator + info + separator);

			if (found) {
				// Example: "a@@@@@@b" with info "a" becomes "@@@@@@b@@@@@@" and is cut to "b"; if
				// "a" was the only entry, "@@@@@@" is cut to "", since Math.max keeps the end
				// index at least at the start index.
				strtext = (separator + strtext + separator).replace(separator + info + separator, separator);
				strtext = strtext.substring(separator.length(), Math.max(separator.length(), strtext.length() - separator.length()));
			}
		} catch (Exception e) {
		}

		// Written back even when nothing matched, in which case the value is unchanged.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("apkinfo", strtext);
		editor.apply();

	}
}
