/*
 * Observer of a DownloadJob's lifecycle: start, cancel, progress, failure with a TaskException and
 * finish. Five of the six callbacks return a boolean, while onJobProgressUpdate returns nothing.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.component.provider.tools.TaskException;

public interface DownloadJobListener {
    boolean onJobCancelled(DownloadJob job);
    boolean onJobStarted(DownloadJob job);
    boolean onJobProgress(DownloadJob job, long i, long l);
    void onJobProgressUpdate(DownloadJob job, long i, long l);
    boolean onJobFailed(DownloadJob job, TaskException taskException);
    boolean onJobFinished(DownloadJob job);
}
