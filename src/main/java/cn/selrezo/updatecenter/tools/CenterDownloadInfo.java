/*
 * Update-center variant of the download entry, stored in its own table. It keeps every
 * DownloadInfo column and adds the package name, server version and update text.
 * CenterDownloadManager loads this table, and its add method refreshes the version and text on an
 * existing entry.
 */
package cn.selrezo.updatecenter.tools;

import cn.selrezo.network.DownloadInfo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/*
 * help：更新中心的一项下载（应用、版本、更新说明、保存位置、进度与状态），由 CenterDownloadManager 存入数据库
 */
@Table(name = "CenterDownloadInfo")
public class CenterDownloadInfo extends DownloadInfo {
	@Column(column = "packageName")
	private String packageName;
	@Column(column = "serverVersion")
	private String serverVersion;
	@Column(column = "updateLog")
	private String updateLog;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
}
