/*
 * Checks whether a package is installed by asking the package manager for its info. Success means
 * installed; a NameNotFoundException or a null or empty name means not installed.
 */
package com.calnevex.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemGetData {

	/********************************************************************************************
	 * 判断应用是否已安装
	 ********************************************************************************************/
	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
