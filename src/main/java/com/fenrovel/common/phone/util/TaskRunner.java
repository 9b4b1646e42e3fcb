/*
 * Runs tasks through one shared instance, either on a background executor, on the main thread, or
 * on a single worker thread started lazily. The executor is picked once, at construction.
 * Main-thread tasks go through a handler on the main looper, and delayed worker tasks through one
 * HandlerThread created on first use.
 */
package com.fenrovel.common.phone.util;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import app.util.BoundedThreadPool;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ThreadPoolConfig;

public class TaskRunner {
	private Executor executor = null;
	private Logger logger = LoggerFactory.getLogger(TaskRunner.class);
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Handler workerHandler;
	private static TaskRunner instance = new TaskRunner();

	private TaskRunner() {
		try {
			// Below API 11 a private bounded pool is built instead.
			if (Build.VERSION.SDK_INT < 11) {
				ThreadPoolConfig cfg = new ThreadPoolConfig("ThreadHelper", 5,
						50, 1000);
				this.executor = new BoundedThreadPool(cfg);
			} else {
				// The shared executor is read by reflection.
				Field e = AsyncTask.class
						.getDeclaredField("THREAD_POOL_EXECUTOR");
				// The field is static, so get takes null. If either branch fails, executor stays
				// null and execute drops every task.
				this.executor = ((Executor) e.get(null));
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	public static TaskRunner getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that concurrent first calls start only one thread.
	 */
	private synchronized void ensureWorkerHandler() {
		if (this.workerHandler == null) {
			HandlerThread thread = new HandlerThread("subhandler");
			thread.start();
			this.workerHandler = new Handler(thread.getLooper());
		}
	}

	/**
	 * Does nothing when executor is null; a rejected task is logged, not thrown.
	 */
	public final void execute(Runnable runner) {
		if (this.executor != null) {
			try {
				this.logger.info("executor c:{} task c:{}",
						this.executor.getClass(), runner.getClass());
				this.executor.execute(runner);
			} catch (Exception e) {
				this.logger.error("", e);
			}
		}
	}

	public final void runOnMainThread(Runnable task) {
		// On the main thread the task runs inline and has finished before this method returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
			task.run();
		else
			this.mainHandler.post(task);
	}

	public final void postToMainDelayed(Runnable task, int delay) {
		this.mainHandler.postDelayed(task, delay);
	}

	public final boolean postToWorkerDelayed(Runnable task, long delay) {
		ensureWorkerHandler();
		return this.workerHandler.postDelayed(task, delay);
	}

	/**
	 * Starts the worker thread if needed, then removes pending posts of the task from both
	 * handlers; tasks given to execute are not affected.
	 */
	public final void removeTask(Runnable task) {
		ensureWorkerHandler();
		this.workerHandler.removeCallbacks(task);
		this.mainHandler.removeCallbacks(task);
	}
}
