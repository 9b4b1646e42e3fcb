/*
 * A keyed download task that can be started, stopped and finished, with a query for each of those
 * states and callbacks that are added and removed by reference. The nested DownloadStatus enum
 * names the same three states.
 */
package com.fenrovel.component.provider.impl;

public interface IDownloadTask {
    void start();
    void stop();
    void addCallback(DownloadCallback<? extends IDownloadTask> downloadCallback);
    void removeCallback(DownloadCallback<? extends IDownloadTask> downloadCallback);

    boolean isRunning();
    boolean isFinished();
    boolean isStopped();
    void finish();
    String getKey();

    public static enum DownloadStatus {
        start,
        stop,
        finish;
    }
}
