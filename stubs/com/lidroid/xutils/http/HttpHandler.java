package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.Priority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for xUtils 2's HttpHandler, which no registry serves: one file download over
 * java.net.HttpURLConnection, run by HttpUtils's executor. With resume on and a partial target
 * file, it asks for the rest with a Range header and appends when the server answers 206. A
 * status of 300 or more (416 when the file is already whole) ends in onFailure with that code.
 */
public class HttpHandler<T> implements Runnable, Comparable<HttpHandler<?>> {

	/** In lifecycle order: every state up to LOADING counts as running. */
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();
	private static final long LOADING_INTERVAL = 200;

	private final String url;
	private final File target;
	private final boolean autoResume;
	private final Priority priority;
	private final long sequence = SEQUENCE.incrementAndGet();
	private final RequestCallBack<T> callback;
	/** Set once by whichever of success, failure or stop comes first; the others are dropped. */
	private final AtomicBoolean done = new AtomicBoolean(false);
	private volatile State state = State.WAITING;
	private volatile HttpURLConnection connection;

	public HttpHandler(String url, File target, boolean autoResume, Priority priority, RequestCallBack<T> callback) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.priority = priority == null ? Priority.DEFAULT : priority;
		this.callback = callback;
	}

	public State getState() {
		return this.state;
	}

	/** Stops the download; onStopped is called here, on the caller's thread, unless it already ended. */
	public void cancel() {
		if (!this.done.compareAndSet(false, true)) {
			return;
		}
		this.state = State.CANCELLED;
		HttpURLConnection conn = this.connection;
		if (conn != null) {
			conn.disconnect();
		}
		this.callback.onStopped();
	}

	@Override
	public int compareTo(HttpHandler<?> other) {
		int byPriority = this.priority.compareTo(other.priority);
		return byPriority != 0 ? byPriority : Long.compare(this.sequence, other.sequence);
	}

	@Override
	public void run() {
		if (this.done.get()) {
			return;
		}
		this.state = State.STARTED;
		this.callback.onStart();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			long offset = this.autoResume && this.target.isFile() ? this.target.length() : 0;
			conn = (HttpURLConnection) new URL(this.url).openConnection();
			this.connection = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				String message = conn.getResponseMessage();
				fail(new HttpException(code, message), message);
				return;
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				offset = 0;
			}
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : length + offset;
			File parent = this.target.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(this.target, offset > 0);
			this.state = State.LOADING;
			long current = offset;
			loading(current, total);
			long lastReport = System.currentTimeMillis();
			byte[] buffer = new byte[8192];
			int read;
			while (!this.done.get() && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				current += read;
				long now = System.currentTimeMillis();
				if (now - lastReport >= LOADING_INTERVAL) {
					lastReport = now;
					loading(current, total);
				}
			}
			out.close();
			out = null;
			if (this.done.get()) {
				return;
			}
			loading(current, total);
			if (this.done.compareAndSet(false, true)) {
				this.state = State.SUCCESS;
				this.callback.onSuccess();
			}
		} catch (IOException e) {
			fail(new HttpException(e), e.getMessage());
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			this.connection = null;
		}
	}

	private void loading(long current, long total) {
		if (!this.done.get()) {
			this.callback.onLoading(current, total);
		}
	}

	private void fail(HttpException exception, String message) {
		if (this.done.compareAndSet(false, true)) {
			this.state = State.FAILURE;
			this.callback.onFailure(exception, message);
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
