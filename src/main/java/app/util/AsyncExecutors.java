/*
 * Builds two shared, bounded thread pools at class load: a general pool sized to the CPU count
 * plus one, and a three-thread pool for downloads. Each pool has its own thread factory, a bounded
 * queue and a rejection handler that drops queued work instead of throwing.
 */
package app.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutors {

    private static final int cpuCount;
    private static final int corePoolSize;
    private static final int maxPoolSize;
    private static final ThreadFactory threadFactory;
    private static final ThreadFactory downloadThreadFactory;

    private static final BlockingQueue<Runnable> workQueue;
    private static final BlockingQueue<Runnable> downloadWorkQueue;

    public static final Executor defaultExecutor;
    public static final Executor downloadExecutor;

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        // Core and maximum sizes are equal, so the pool size is fixed; with 4 processors it keeps
        // 5 threads.
        corePoolSize = cpuCount + 1;
        maxPoolSize = corePoolSize;
        threadFactory = new DefaultThreadFactory();
        downloadThreadFactory = new DownloadThreadFactory();
        workQueue = new LinkedBlockingQueue<Runnable>(256);
        downloadWorkQueue = new LinkedBlockingQueue<Runnable>(64);
        // A task is rejected only when all threads are busy and 256 tasks already wait; the
        // handler then empties the queue.
        defaultExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, workQueue, threadFactory, new QueueClearRejectionHandler());
        // Saturates at 3 running plus 64 queued tasks.
        downloadExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, downloadWorkQueue, downloadThreadFactory, new CancelTaskRejectionHandler());
    }

}
