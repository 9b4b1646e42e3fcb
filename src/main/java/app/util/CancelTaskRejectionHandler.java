package app.util;

import android.os.AsyncTask;

import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * On rejection, the oldest queued tasks are dropped until about 5 remain, and queued futures
 * (such as those of AsyncTasks) are cancelled without interrupting them. The rejected task
 * itself is not run.
 */
final class CancelTaskRejectionHandler implements RejectedExecutionHandler {

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
    {
        Queue<Runnable> queue = executor.getQueue();
        int count = queue.size();
        Logger logger = LoggerFactory.getLogger("AsyncTaskHelper");
        logger.warn("THREAD_POOL_EXECUTOR_DOWNLOAD_rejectedExecution = {}", Integer.valueOf(count));
        // For example, with 64 queued this removes 59 from the head; with 5 or fewer queued it
        // removes none.
        for(int i = count - 5; i > 0; i--) {
            Runnable dropTask = queue.peek();
            if(dropTask == null)
                break;
            if(dropTask instanceof Future)
                ((Future<?>)dropTask).cancel(false);
            queue.remove(dropTask);
        }

    }
}
