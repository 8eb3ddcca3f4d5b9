/*
 * Holds one download list entry as an xUtils database bean. The @Column fields are the stored
 * columns, while the running HttpHandler lives only in memory. DownloadManager fills the entry and
 * its callbacks keep state, progress and length current. DownloadListActivity reads the entry to
 * draw a row, and CenterDownloadInfo extends it with more columns.
 */
package cn.selrezo.network;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/*
 * help：下载列表中的一项（名称、地址、保存位置、下载类型、进度与状态），由 DownloadManager 存入数据库
 */
@Table(name = "DownloadInfo")
public class DownloadInfo {
	private long id;
	// 正在进行的下载（不存库）
	private HttpHandler<File> handler;

	/**
	 * Starts as WAITING. When DownloadManager loads the list, any WAITING, STARTED or LOADING
	 * state read from the database becomes CANCELLED.
	 */
	@Column(column = "state")
	private HttpHandler.State state = HttpHandler.State.WAITING;
	@Column(column = "downloadUrl")
	private String downloadUrl;
	@Column(column = "fileName")
	private String fileName;
	@Column(column = "fileSavePath")
	private String fileSavePath;
	// 0：预装 APK，1：资源临时文件（.temp），2：普通资源文件（见 TableActivity.LocalSourceFile）
	@Column(column = "downCode")
	private int downCode;
	/**
	 * Bytes received so far; the list row shows progress*100/fileLength. On success, progress and
	 * fileLength are both set to the finished file's length.
	 */
	@Column(column = "progress")
	private long progress;
	@Column(column = "fileLength")
	private long fileLength;
	/**
	 * autoResume and autoRename are passed unchanged to every HttpUtils.download call for this
	 * entry, both on the first start and on each resume.
	 */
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

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public int getDownCode() {
		return downCode;
	}

	public void setDownCode(int downCode) {
		this.downCode = downCode;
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
