/*
 * Holds the result of one update check as a plain Serializable record: package name, version code
 * and name, update log, APK size and URL, patch code, size and URL, a text-source URL, and an
 * error code. Values are stored and returned unchanged by paired setters and getters. Ints start
 * at 0 and strings at null, so a fresh record reads as error code 0 with no fields filled.
 */
package cn.selrezo.network.utils;

import java.io.Serializable;

public class UpdateFileInfo implements Serializable {
	
	private String packageName = null;
	private int versionCode = 0;
	private String versionName = null;
	private String updateLog = null;
	/**
	 * Sizes are kept as text exactly as received from the reply, not converted to numbers.
	 */
	private String apkSize = null;
	private String apkUrl = null;
	private int patchCode = 0;
	private String patchSize = null;
	private String patchUrl = null;
	private String sourceUrl = null;
	/**
	 * Zero means no error; the network reader stores negative codes for its failures, or a code
	 * read from a two-byte reply.
	 */
	private int errCode = 0;
	
	//设置升级的APP包名
	public void setPackageName(String pkgName) {
		this.packageName = pkgName;
	}
	//得到要升级的APP包名
	public String getPackageName() {
		return this.packageName;
	}
	//设置要升级版本号
	public void setVersionCode(int code) {
		this.versionCode = code;
	}
	//得到要升级版本号
	public int getVersionCode() {
		return this.versionCode;
	}
	//设置要升级版本名称
	public void setVersionName(String vname) {
		this.versionName = vname;
	}
	//得到要升级版本名称
	public String getVersionName() {
		return this.versionName;
	}
	//设置提示信息
	public void setUpdateLog(String log) {
		this.updateLog = log;
	}
	//得到提示信息
	public String getUpdateLog() {
		return this.updateLog;
	}
	//设置要升级APK文件的大小
	public void setApkSize(String size) {
		this.apkSize = size;
	}
	//得到要升级APK文件的大小
	public String getApkSize() {
		return this.apkSize;
	}
	//设置要升级APK文件下载的路径
	public void setApkUrl(String apkurl) {
		this.apkUrl = apkurl;
	}
	//得到要升级APK文件下载的路径
	public String getApkUrl() {
		return this.apkUrl;
	}
	//设置要升级差分升级文件的版本号
	public void setPatchCode(int pcode) {
		this.patchCode = pcode;
	}
	//得到要升级差分升级文件的版本号
	public int getPatchCode() {
		return this.patchCode;
	}
	//设置要升级差分升级文件的大小
	public void setPatchSize(String psize) {
		this.patchSize = psize;
	}
	//得到要升级差分升级文件的大小
	public String getPatchSize() {
		return this.patchSize;
	}
	//设置要升级差分升级文件下载的路径
	public void setPatchUrl(String purl) {
		this.patchUrl = purl;
	}
	//得到要升级差分升级文件下载的路径
	public String getPatchUrl() {
		return this.patchUrl;
	}
	//设置TXT文件下载的URL
	public void setSourceUrl(String surl) {
		this.sourceUrl = surl;
	}
	//得到TXT文件下载的URI
	public String getSourceUrl() {
		return this.sourceUrl;
	}
	//设置错误代码
	public void setErrCode(int ecode) {
		this.errCode = ecode;
	}
	//得到错误代码
	public int getErrCode() {
		return this.errCode;
	}

}
