/*
 * One instance per download task, holding the task's record, its listener, a finished flag and the
 * highest percent seen.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.TaskException;

/**
 * 功能概要：单个下载任务的回调，把完成、进度和出错转交给DownloadStateListener
 */
public final class DownloadTaskCallback extends AbstractTaskCallback {

    private WallpaperLocalData item;

    private DownloadStateListener<WallpaperLocalData> listener;

    /**
     * Makes notifyFinish reach the listener at most once, whether it is entered through onFinish
     * or called directly.
     */
    private boolean finished = false;

    /**
     * Starts at 0, so a task reporting 0 or less reports 0.
     */
    private int progress;

    @Override
    public final void handleException(DownloadTaskHandler task, TaskException ex) {
        ex.getError();
        // Every exception is reported as an error for this item; the error detail is not passed
        // on.
        listener.onError(item);
    }

    @Override
    public final void onFinish(Object result) {
        notifyFinish();
    }

    public DownloadTaskCallback(WallpaperLocalData record, DownloadStateListener<WallpaperLocalData> l) {
        item = record;
        listener = l;
    }

    public final void notifyFinish() {
        if (!finished) {
            listener.onFinish2(item);
            finished = true;
        }
    }

    @Override
    public final void handleRun(DownloadTaskHandler task) {
        // Reports the largest percent seen so far, so the value never drops; percents 2 then 1
        // report 2 and 2.
        if (task.getPercent() > progress) {
            progress = task.getPercent();
        }
        listener.onProgress(item, progress);
    }
}
