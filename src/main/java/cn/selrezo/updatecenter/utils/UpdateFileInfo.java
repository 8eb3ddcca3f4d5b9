/*
 * Holds the fields of one update-server reply. UpdateNetUtil.readFileInfo fills them and the
 * update threads read them back through the getters.
 */
package cn.selrezo.updatecenter.utils;

import java.io.Serializable;

/*
 * help：是否更新的信息标志类
 */
public class UpdateFileInfo implements Serializable {
	private String packageName = null;
	private int versionCode = 0;
	private String versionName = null;
	private String updateLog = null;
	private String apkSize = null;
	private String apkUrl = null;
	/**
	 * Parsed as an integer from the seventh tab-separated field of the reply.
	 */
	private int patchCode = 0;
	private String patchSize = null;
	private String patchUrl = null;
	/**
	 * Set only when the reply body contains no tab byte; it then holds the whole body decoded as
	 * GBK.
	 */
	private String sourceUrl = null;
	/**
	 * Stays 0 unless a setter changes it, so a record no step has marked counts as success. Values
	 * set by UpdateNetUtil are -2 (missing or bad fields), -3 (unknown host), -4 (connect
	 * timeout), or the number in a two-byte server reply.
	 */
	private int errCode = 0;

	// 设置应用包名
	public void setPackageName(String pkgName) {
		packageName = pkgName;
	}

	// 获取应用包名
	public String getPackageName() {
		return packageName;
	}

	// 设置/获取应用版本编号
	public void setVersionCode(int code) {
		versionCode = code;
	}

	public int getVersionCode() {
		return versionCode;
	}

	// 设置/获取应用版本名称
	public void setVersionName(String vname) {
		versionName = vname;
	}

	public String getVersionName() {
		return versionName;
	}

	// 设置/获取应用更新日志
	public void setUpdateLog(String log) {
		updateLog = log;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	// 设置/获取应用Apk包大小
	public void setApkSize(String size) {
		apkSize = size;
	}

	public String getApkSize() {
		return apkSize;
	}

	// 设置/获取应用Apk包存放地址
	public void setApkUrl(String apkurl) {
		apkUrl = apkurl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	// 设置/获取应用patch包标志
	public void setPatchCode(int pcode) {
		patchCode = pcode;
	}

	public int getPatchCode() {
		return patchCode;
	}

	// 设置/获取应用patch包大小
	public void setPatchSize(String psize) {
		patchSize = psize;
	}

	public String getPatchSize() {
		return patchSize;
	}

	// 设置/获取应用patch存放地址
	public void setPatchUrl(String purl) {
		patchUrl = purl;
	}

	public String getPatchUrl() {
		return patchUrl;
	}

	// 设置/获取应用资源文件地址
	public void setSourceUrl(String surl) {
		sourceUrl = surl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	// 设置错误代码
	public void setErrCode(int ecode) {
		errCode = ecode;
	}

	// 获取错误代码
	public int getErrCode() {
		return errCode;
	}

}
