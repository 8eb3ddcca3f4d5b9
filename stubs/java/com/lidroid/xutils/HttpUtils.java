// Stands in for xUtils 2's com.lidroid.xutils.HttpUtils (the library has no package here): starts
// file downloads (HttpHandler) on a small pool of worker threads, three at a time, the rest wait.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils download");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Downloads url into the file target; the handler starts in State.WAITING. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, autoRename, callback);
		EXECUTOR.execute(handler);
		return handler;
	}
}
