/*
 * On rejection, logs a warning and discards every task waiting in the executor's queue; the
 * rejected task itself is neither run nor queued.
 */
package app.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class QueueClearRejectionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger logger = LoggerFactory.getLogger("AsyncTaskHelper");
        logger.warn("THREAD_POOL_EXECUTOR_rejectedExecution");
        executor.getQueue().clear();
    }

}
