/*
 * Base for the download queue owner. As a DownloadStateListener it receives per-task finish,
 * progress and error reports and turns them into stat logging, UI bookkeeping and calls to
 * abstract hooks. Subclasses supply onTaskError, onTaskPaused and removeTask2, which these reports
 * call into. It also tracks currentId, the id of the task treated as current; updateCurrent sets
 * it and the reports compare against it.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.homepage.download.ResourceDownloadListener;
import com.selrorix.homepage.download.ResourceDownloadQueueStateListener;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * 功能概要：任务队列操作基类，同时管理任务回调
 */
public abstract class DownloadListenerBase extends AbstractTaskCallback implements
        /* Downloader callback */
        DownloadStateListener {
    private Logger logger;
    private DownloadTarget target;
    /**
     * Starts null; set only by updateCurrent.
     */
    private String currentId;

    public DownloadListenerBase() {
        this.logger = LoggerFactory.getLogger(this.getClass());
        this.currentId = null;
    }

    private Set<ResourceDownloadListener> listeners = new HashSet<ResourceDownloadListener>(3);

    private Set<ResourceDownloadQueueStateListener> queueStateListeners = new HashSet<ResourceDownloadQueueStateListener>(3);

    public abstract void onTaskError(String id);

    public abstract void onTaskPaused(String id);

    @Override
    public final void onFinish2(Object data) {
        // The payload must be a WallpaperLocalData; any other type fails the cast.
        WallpaperLocalData record = (WallpaperLocalData) data;
        final String id = record.getId();
        logger.debug("notifyFinish:" + id);
        // Records with type "resource_packet" finish without a download-end stat event.
        if (!"resource_packet".equals(record.getType())) {
            IUaMap map = UaTracker.creatUaMap();
            map.append("id", record.getId());
            UaTracker.log(UaEvent.java_download_end, map);
        }

        if (id.equals(currentId) && target != null) {
            // DownloadTarget 没有可回调的方法
        }
        // Before the task is dropped, the main view's flag for this id is set to false and the id
        // is added to the resource lookup's downloads.
        ProviderFactory.getUiProvider().getMainView().putFlag(id, false);
        ProviderFactory.getUiProvider().getResourceLookup().addDownload(id);
        // Passes no handler, so the subclass gets only the id to remove.
        removeTask2(id, null);

        if (ProviderFactory.getUiProvider().getBitmapUtils().isValidImage(id)) {
            for (ResourceDownloadListener downloadListener : listeners) {
            }
        } else {
            for (ResourceDownloadListener downloadListener : listeners) {
                TaskError error = TaskError.zlibError;
            }
        }

    }

    @Override
    public final void onProgress(Object data, int progress) {
        final String id = ((WallpaperLocalData) data).getId();
        logger.debug("notifyRun:" + id + ",percent=" + progress);
        for (ResourceDownloadListener downloadListener : listeners) {
        }
        if (id.equals(currentId) && target != null) {
            // DownloadTarget 没有可回调的方法
        }
    }

    @Override
    public final void onError(Object data) {
        String id = ((WallpaperLocalData) data).getId();
        logger.debug("notifyError:" + id);
        // The subclass hook handles the error before the listener loop and current-id check.
        onTaskError(id);
        for (ResourceDownloadListener downloadListener : listeners) {
        }

        if (id.equals(currentId) && target != null) {
            // DownloadTarget 没有可回调的方法
        }

    }

    public final void updateCurrent(WallpaperLocalData task, boolean autoQueue) {
        // autoQueue为true时由advanceQueue调用，按队列首位元素重设currentId
        if (task != null) {
            // Any non-null task becomes current regardless of autoQueue.
            currentId = task.getId();
        }
        if (autoQueue && target != null) {
            // With autoQueue set and a target present, a null task clears currentId; with no
            // target, a null task leaves it unchanged.
            currentId = (task == null ? null : task.getId());
        } else if (task != null && currentId.equals(task.getId()) && target != null) {
            // DownloadTarget 没有可回调的方法
        }

    }

    /**
     * Callback notice
     */
    public final void onCancel(WallpaperLocalData data) {

        final String id = data.getId();
        logger.debug("[notifyCancel(.)] [id:{}]" + id);
        if (id.equals(currentId) && target != null) {
            // DownloadTarget 没有可回调的方法
        }

        for (ResourceDownloadListener downloadListener : listeners) {
        }

    }

    public final void onPause(WallpaperLocalData data) {
        logger.debug("notifyPause:" + data.getId());
        // Pausing is reported to the subclass hook by id only.
        onTaskPaused(data.getId());
    }

    /**
     * Called from onFinish2 with a null handler; subclasses must accept that.
     */
    public abstract void removeTask2(String id, DownloadTaskHandler task);

}
