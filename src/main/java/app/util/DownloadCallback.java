/*
 * Forwards download task events (run, finish and exception) to one replaceable listener held by a
 * single shared instance. When no listener is set, the events are only logged at debug level. The
 * listener is read again on each event, so setListener and clearListener take effect from the next
 * event, and events that arrive while none is set are not kept.
 */
package app.util;

import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.TaskException;

public class DownloadCallback extends AbstractTaskCallback {
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static final DownloadCallback instance = new DownloadCallback();
    private com.fenrovel.component.provider.impl.DownloadCallback<DownloadTaskHandler> listener;
    private Logger log = null;

    @Override
    public void onFinish(Object obj) {
        // The cast throws ClassCastException if a finish event carries any other kind of object.
        DownloadTaskHandler downloadTaskHandler = (DownloadTaskHandler) obj;
        if (this.listener != null) {
            this.listener.onFinish(downloadTaskHandler);
            return;
        }
        this.log.debug("onFinish of key:{}", downloadTaskHandler.getKey());
    }

    private DownloadCallback() {
        this.log = LoggerFactory.getLogger(DownloadCallback.class);
    }

    public final void setListener(com.fenrovel.component.provider.impl.DownloadCallback<DownloadTaskHandler> listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        this.listener = null;
    }

    public static DownloadCallback getInstance() {
        return instance;
    }

    @Override
    public final void handleException(DownloadTaskHandler task,
            TaskException taskException) {
        if (this.listener != null) {
            this.listener.onException(task, taskException);
            return;
        }
        this.log.debug("onException={} of key:{}",
                new Object[] { taskException.getMessage(), task.getKey() });
    }

    @Override
    public final void handleRun(DownloadTaskHandler task) {
        if (this.listener != null) {
            // Logs the listener's class name at info level on every run event before forwarding
            // the event.
            this.log.info("[onRun(.)] [target class name:{}]", this.listener
                    .getClass().getName());
            this.listener.onRun(task);
            return;
        }
        this.log.debug("onRun of key:{}", task.getKey());
    }
}
