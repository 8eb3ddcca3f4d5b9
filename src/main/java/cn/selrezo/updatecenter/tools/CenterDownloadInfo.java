package cn.selrezo.updatecenter.tools;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/*
 * help：更新中心的一项下载（应用、版本、更新说明、保存位置、进度与状态），由 CenterDownloadManager 存入数据库
 */
@Table(name = "CenterDownloadInfo")
public class CenterDownloadInfo {
	private long id;
	// 正在进行的下载（不存库）
	private HttpHandler<File> handler;

	@Column(column = "state")
	private HttpHandler.State state = HttpHandler.State.WAITING;
	@Column(column = "downloadUrl")
	private String downloadUrl;
	@Column(column = "fileName")
	private String fileName;
	@Column(column = "packageName")
	private String packageName;
	@Column(column = "fileSavePath")
	private String fileSavePath;
	@Column(column = "serverVersion")
	private String serverVersion;
	@Column(column = "updateLog")
	private String updateLog;
	@Column(column = "progress")
	private long progress;
	@Column(column = "fileLength")
	private long fileLength;
	@Column(column = "autoResume")
	private boolean autoResume;
	@Column(column = "autoRename")
	private boolean autoRename;

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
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

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}
}
