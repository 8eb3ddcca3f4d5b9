/*
 * Plain holder for one app's name, icon path and bitmap, package and class name, local FTP string,
 * version code, type, removal flag and id. String fields start as "", so their getters return
 * non-null values until a setter is given null. Numbers start at 0, except appType, which starts
 * at 1. The bitmap starts as null and removeFlag as false.
 */
package cn.selrezo.launcher4.module.addPageView;

import android.graphics.Bitmap;

public class AppInfo {
	private String appName = "";
	private String appIcon = "";
	private String appPackName = "";
	private String appClassName = "";
	private String appFtpLocal = "";
	private int versionCode = 0;
	private int appType = 1;
	private Bitmap appIconBmp = null;
	private boolean removeFlag = false;
	private int appId = 0;
	public void setAppId(int id) {
		appId = id;
	}
	public int getAppId() {
		return appId;
	}
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setRemoveFlag(boolean flag) {
		removeFlag = flag;
	}

	public boolean getRemoveFlag() {
		return removeFlag;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public Bitmap getAppIconBmp() {
		return appIconBmp;
	}

	public void setAppIconBmp(Bitmap bmp) {
		appIconBmp = bmp;
	}

	public String getAppFtpLocal() {
		return appFtpLocal;
	}

	public void setAppFtpLocal(String appFtpLocal) {
		this.appFtpLocal = appFtpLocal;
	}

	public String getAppPackName() {
		return appPackName;
	}

	public void setAppPackName(String appPackName) {
		this.appPackName = appPackName;
	}

	public String getAppClassName() {
		return appClassName;
	}

	public void setAppClassName(String appClassName) {
		this.appClassName = appClassName;
	}
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setAppType(int type) {
		appType = type;
	}

	public int getAppType() {
		return appType;
	}
}
