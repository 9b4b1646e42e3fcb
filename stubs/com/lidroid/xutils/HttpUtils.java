package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for xUtils 2's HttpUtils, which no registry serves, with the one call the app makes:
 * download a url into a file. Downloads share a pool of three daemon threads; queued ones run in
 * RequestParams priority order, then in the order they were asked for. autoRename is accepted and
 * ignored: the file always keeps the target name.
 */
public class HttpUtils {
	private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "xutils-download");
					thread.setDaemon(true);
					return thread;
				}
			});

	public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) {
		RequestParams p = params == null ? new RequestParams() : params;
		HttpHandler<File> handler = new HttpHandler<File>(p.buildUrl(url), new File(target), autoResume,
				p.getPriority(), callback);
		EXECUTOR.execute(handler);
		return handler;
	}
}
