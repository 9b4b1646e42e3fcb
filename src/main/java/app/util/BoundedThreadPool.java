/*
 * Runs submitted tasks on a ThreadPoolExecutor sized from a ThreadPoolConfig. The work queue has a
 * fixed capacity, so the backlog cannot grow without limit. The constructor builds the queue and
 * the executor once. After that, execute hands each task straight to the executor, and getStatus
 * reads counters from both the executor and that same queue instance.
 */
package app.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 封装线程池.
 */
public final class BoundedThreadPool implements Executor {

	private static Logger logger = LoggerFactory.getLogger(ThreadPoolExecutor.class);

	private static ConcurrentHashMap<Thread, Long> threadStartTimes = new ConcurrentHashMap<Thread, Long>();

	/** 线程池任务队列 */
	private ArrayBlockingQueue<Runnable> queue;

	/** 线程池执行器 */
	private ThreadPoolExecutor executor;

	/**
	 * Because the queue is bounded, threads above the core count start only after the queue is
	 * full. With the defaults (core 4, max 8, queue 64), 4 running plus 64 queued plus 4 extra
	 * threads hold 72 tasks, and a 73rd task at that point is rejected by the executor's default
	 * policy.
	 */
	public BoundedThreadPool(final ThreadPoolConfig config) {
		queue = new ArrayBlockingQueue<Runnable>(config.getQueueCapacity());
		executor = new ThreadPoolExecutor(config.getCorePoolSize(), config
				.getMaxPoolSize(), config.getKeepAliveSeconds(), TimeUnit.SECONDS, queue,
				new ThreadFactory() {
					@Override
					public final Thread newThread(final Runnable runnable) {
						// Every thread in the pool takes the same name from the config.
						Thread result = new Thread(runnable, config.getName());
						// Daemon threads do not keep the JVM running, so work still queued when
						// the JVM exits is dropped.
						result.setDaemon(true);
						return result;
					}
				});
	}

	@Override
	public final void execute(final Runnable command) {
		executor.execute(command);
	}

	public final void shutdown() {
		if (executor != null) {
			// Stops new submissions while queued and running tasks still finish; any later execute
			// call is rejected.
			executor.shutdown();
		}
	}

	public final String getStatus() {
		StringBuffer message = new StringBuffer();
		message.append("[Thread pool status] ");
		message.append("[active:").append(executor.getActiveCount()).append("] ");
		message.append("[poll:").append(executor.getPoolSize()).append("] ");
		message.append("[core:").append(executor.getCorePoolSize()).append("] ");
		message.append("[task:").append(executor.getTaskCount()).append("] ");
		message.append("[complete:").append(executor.getCompletedTaskCount()).append("] ");
		// The queue read here is the same instance the executor was built with, so its size is the
		// executor's backlog.
		message.append("[queue:").append(queue.size()).append("]");
		return message.toString();
	}

	public final int getActiveCount() {
		return executor.getActiveCount();
	}

	public final boolean isShutdown() {
		return executor.isShutdown();
	}

}
