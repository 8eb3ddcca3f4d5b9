// Stands in for xUtils 2's com.lidroid.xutils.http.HttpHandler (the library has no package here):
// one file download through HttpURLConnection, run by HttpUtils on a worker thread, reporting to
// its RequestCallBack on the main looper. With autoResume and a non-empty target it asks for the
// rest by Range and appends (a 200 answer rewrites the file, a 416 means it is complete). With
// autoRename the file takes the name the server's Content-Disposition gives. cancel() stops it at
// its next read, without waiting on the connection; no callback but onCancelled comes after that.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final long LOADING_RATE_MS = 500;
	private static final int TIMEOUT_MS = 15000;
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

	private final String url;
	private final File target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile State state = State.WAITING;

	public HttpHandler(String url, File target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public boolean isCancelled() {
		return state == State.CANCELLED;
	}

	/** Stops a download that has not ended; onCancelled follows on the main thread. */
	public void cancel() {
		synchronized (this) {
			if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED)
				return;
			state = State.CANCELLED;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		}, true);
	}

	@Override
	public void run() {
		if (!moveTo(State.STARTED))
			return;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		}, false);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			long have = autoResume && target.isFile() ? target.length() : 0;
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			if (isCancelled())
				return;
			if (code == 416 && have > 0) {
				succeed(target, code);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				throw new HttpException(code, conn.getResponseMessage());
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append)
				have = 0;
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : have + length;
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null)
				parent.mkdirs();
			long current = have;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buffer = new byte[8192];
				long last = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					if (isCancelled())
						return;
					out.write(buffer, 0, count);
					current += count;
					long now = System.currentTimeMillis();
					if (now - last >= LOADING_RATE_MS) {
						last = now;
						loading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			loading(total, current);
			succeed(autoRename ? rename(conn.getHeaderField("Content-Disposition")) : target, code);
		} catch (HttpException e) {
			fail(e, e.getMessage());
		} catch (Exception e) {
			if (!isCancelled())
				fail(new HttpException(e), e.getMessage());
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private synchronized boolean moveTo(State next) {
		if (state == State.CANCELLED || state == State.SUCCESS || state == State.FAILURE)
			return false;
		state = next;
		return true;
	}

	private void loading(final long total, final long current) {
		if (moveTo(State.LOADING)) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current, false);
				}
			}, false);
		}
	}

	@SuppressWarnings("unchecked")
	private void succeed(File file, final int code) {
		final T result = (T) file;
		if (moveTo(State.SUCCESS)) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>(result, code));
				}
			}, false);
		}
	}

	private void fail(final HttpException error, final String msg) {
		if (moveTo(State.FAILURE)) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, msg);
				}
			}, false);
		}
	}

	private File rename(String disposition) {
		if (disposition == null)
			return target;
		Matcher matcher = FILE_NAME.matcher(disposition);
		if (!matcher.find())
			return target;
		File renamed = new File(target.getAbsoluteFile().getParentFile(), new File(matcher.group(1)).getName());
		return target.renameTo(renamed) ? renamed : target;
	}

	/** Runs on the main looper; after a cancel only the onCancelled report still runs. */
	private void post(final Runnable report, final boolean isCancelReport) {
		if (callBack == null)
			return;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isCancelReport || state != State.CANCELLED)
					report.run();
			}
		});
	}
}
