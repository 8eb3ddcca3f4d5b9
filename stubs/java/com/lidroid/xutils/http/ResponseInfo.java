// Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (the library has no package here):
// the result of a finished request and the HTTP status it ended with.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	/**
	 * Unlike xUtils, which builds this from the HttpResponse, this stub keeps only result and
	 * status.
	 */
	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
