/*
 * Bundles several child download jobs into one task. start, cancel and pause are passed to every
 * child, and each call does nothing while no children are present. Progress reported by one child
 * is added up over all children and then reported as the group's own progress. A completion is
 * passed on only when no other child is still running. The remaining events go straight to the
 * DownloadTask implementations, so the group's listeners and parent receive them.
 */
package com.fenrovel.component.download;

import android.util.Pair;

import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.ManagedDownloadJob;
import com.fenrovel.component.provider.tools.TaskException;

import java.util.List;

/**
 * 由多个子任务组成的下载任务
 */
public final class GroupDownloadTask extends DownloadTask implements ManagedDownloadJob {
    private List<DownloadJob> children;

    /**
     * Every base field is null, so matchKey never matches a group. The inherited start path, which
     * needs a channel spec and an ad provider, is replaced by the override below.
     */
    protected GroupDownloadTask () {
        super(null, null, null, null);
    }


    private int childCount () {
        return children == null ? 0 : children.size();
    }


    @Override
    public final void start () {
        if (childCount() > 0)
            for (DownloadJob child : children) {
                child.start();
            }
    }


    @Override
    public final void cancel () {
        if (childCount() > 0)
            for (DownloadJob child : children) {
                child.cancel();
            }
    }


    @Override
    public final void pause () {
        if (childCount() > 0)
            for (DownloadJob child : children) {
                child.pause();
            }
    }


    @Override
    public final boolean isCompleted (DownloadJob job) {
        // children is null-checked here, as in start, cancel and pause.
        if (childCount() > 0)
            for (DownloadJob child : children) {
                // The reporting child is skipped because it is the one finishing; any other child
                // that is still running delays completion.
                if (child != job && child.isRunning())
                    return false;
            }
        // Reports with the group itself as the job, so listeners and the parent see one completion
        // for the whole group.
        return super.isCompleted(this);
    }


    @Override
    public final boolean notifyProgress (DownloadJob job, long current, long total) {
        // Example: child A's stored range is 30 of 100, and child B reports 10 of 50, so the group
        // reports 40 of 150. The reporting child contributes the values passed in rather than its
        // stored range.
        long curSum = 0, totalSum = 0;
        if (childCount() > 0)
            for (DownloadJob child : children) {
                if (child != job) {
                    Pair<Long, Long> sizeRange = child.getSizeRange();
                    curSum += sizeRange.first.longValue();
                    totalSum += sizeRange.second.longValue();
                } else {
                    totalSum += total;
                    curSum += current;
                }
            }
        return super.notifyProgress(this, curSum, totalSum);
    }


    @Override
    public final void notifyNoNetwork () {
        super.notifyNoNetwork();
    }


    @Override
    public final void notifyGprs () {
        super.notifyGprs();
    }


    @Override
    public final void notifyWifi () {
        super.notifyWifi();
    }


    @Override
    public final boolean notifyStarted (DownloadJob job) {
        return super.notifyStarted(job);
    }


    @Override
    public final boolean notifyFinished (DownloadJob job) {
        return super.notifyFinished(job);
    }


    @Override
    public final boolean notifyFailed (DownloadJob task, TaskException e) {
        return super.notifyFailed(task, e);
    }


    @Override
    public final void notifyProgressDone (DownloadJob job, long current, long total) {
        super.notifyProgressDone(job, current, total);
    }

}
