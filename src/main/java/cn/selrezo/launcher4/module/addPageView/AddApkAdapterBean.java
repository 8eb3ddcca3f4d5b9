/*
 * Data holder for one app tile: name, package name, creation text, flag, bitmap, size and version,
 * each with a plain getter and setter. The creation getter formats the stored text instead of
 * returning it.
 */
package cn.selrezo.launcher4.module.addPageView;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddApkAdapterBean {

	private String mApkName;
	private String mApkPackageName;
	private String mApkCreatedData;
	private int mFlag;
	private Bitmap mBitmap;
	private String mSize;
	private String mVersion;

	public String getmApkName() {
		return mApkName;
	}

	public void setmApkName(String mApkName) {
		this.mApkName = mApkName;
	}

	public String getmApkPackageName() {
		return mApkPackageName;
	}

	public void setmApkPackageName(String mApkPackageName) {
		this.mApkPackageName = mApkPackageName;
	}

	@SuppressLint("SimpleDateFormat")
	public String getmApkCreatedData() {
		// The stored text is parsed by the Date(String) constructor, so it must be in a form that
		// constructor accepts or the call throws.
		Date currentTime = new Date(mApkCreatedData);
		// Output pattern is year-month-day with 24-hour time to seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	public void setmApkCreatedData(String mApkCreatedData) {
		this.mApkCreatedData = mApkCreatedData;
	}

	public int getmFlag() {
		return mFlag;
	}

	public void setmFlag(int mFlag) {
		this.mFlag = mFlag;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public String getmSize() {
		return mSize;
	}

	public void setmSize(String mSize) {
		this.mSize = mSize;
	}

	public String getmVersion() {
		return mVersion;
	}

	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}

}
