// Stands in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack (the library has no
// package here): what a request reports, always on the main thread, with a tag its owner may set.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Unlike xUtils, no rate or requestUrl fields.
 */
public abstract class RequestCallBack<T> {

	protected Object userTag;

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public void onStart() {
	}

	public void onCancelled() {
	}

	/** total is -1 when the server gave no length; both count the bytes already in a resumed file. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
