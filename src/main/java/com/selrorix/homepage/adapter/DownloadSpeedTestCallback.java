/*
 * Download listener for DownloadSpeedTestAdapter that turns job progress, completion and failure
 * into updates on that job's row. Each of these events looks up the row holder in
 * owner.holdersByTask and posts a Runnable through owner.handler, so the view changes run on the
 * handler's thread rather than the download thread. Start, cancel and size-change events are only
 * logged, and every callback returns false.
 */
package com.selrorix.homepage.adapter;

import android.os.Message;
import android.util.Pair;

import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.DownloadJobListener;
import com.fenrovel.component.provider.tools.TaskException;

final class DownloadSpeedTestCallback implements DownloadJobListener {
    final DownloadSpeedTestAdapter owner;

    DownloadSpeedTestCallback(DownloadSpeedTestAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final boolean onJobStarted(DownloadJob task) {
        String key = task.getMimeType();
        DownloadSpeedTestAdapter.log.debug("onStart key:{}", key);
        return false;
    }

    @Override
    public final boolean onJobProgress(final DownloadJob task, final
                                       long total, final long current) {
        String key = task.getMimeType();
        DownloadSpeedTestAdapter.log.debug("onRun key:{} total:{} current:{}", key, total, current);
        // Looked up on the calling thread and captured for the posted Runnable.
        final DownloadSpeedTestAdapter.SpeedTestHolder holder = owner.holdersByTask.get(task);
        Message.obtain(owner.handler, new Runnable() {

            @Override
            public void run() {
                long currentSpeed = 0;
                long averageSpeed = 0;
                long currentTime = System.currentTimeMillis();
                // Speeds are recomputed only when time has advanced and more bytes have arrived;
                // otherwise both show 0, while the sizes and the progress bar still refresh.
                if (currentTime > holder.startTime && current > holder.lastTime) {
                    // Bytes since the last update divided by milliseconds since the last update;
                    // e.g. 5000 bytes over 250 ms gives 20.
                    currentSpeed = (current - holder.lastTime) / (currentTime - holder.startTime);
                    // downloadedBytes accumulates elapsed milliseconds, so averageSpeed is the
                    // current byte count over the total elapsed time; e.g. two updates 250 ms
                    // apart each and 10000 bytes give 10000 / 500 = 20.
                    holder.downloadedBytes += currentTime - holder.startTime;
                    averageSpeed = current / holder.downloadedBytes;
                    // lastTime keeps the byte count and startTime the clock time of this update,
                    // as the baselines for the next one.
                    holder.lastTime = current;
                    holder.startTime = currentTime;
                }
                holder.currentSpeedView.setText(String.valueOf(currentSpeed) + " Kbps");
                holder.averageSpeedView.setText(String.valueOf(averageSpeed) + " Kbps");
                holder.currentSizeView.setText(String.valueOf(current));
                holder.totalSizeView.setText(String.valueOf(total));
                Pair<Long, Long> range = task.getSizeRange();
                // The percentage comes from the job's size range, not from current and total; e.g.
                // first 30 and second 120 give 25.
                holder.progressBar.setProgress((int)(100D * range.first / range.second));
                DownloadSpeedTestAdapter.log.debug("key:{} current:{} total:{} currentSpeed:{} averageSpeed:{} progressBar:{}%",
                        task.getMimeType(), current, total, currentSpeed, averageSpeed, 100D * range.first / range.second);
            }
        }).sendToTarget();
        return false;
    }

    @Override
    public final boolean onJobFinished(DownloadJob task) {
        String key = task.getMimeType();
        DownloadSpeedTestAdapter.log.debug("onFinish key:{}", key);
        final DownloadSpeedTestAdapter.SpeedTestHolder holder = owner.holdersByTask.get(task);
        Message.obtain(owner.handler, new Runnable() {
            @Override
            public void run() {
                // The row is marked idle and the button stops taking clicks.
                holder.running = false;
                holder.toggleButton.setText("已完成");
                holder.toggleButton.setClickable(false);
            }
        }).sendToTarget();
        return false;
    }

    @Override
    public final boolean onJobFailed(final DownloadJob task, TaskException e) {
        String key = task.getMimeType();
        DownloadSpeedTestAdapter.log.debug("onException key:{} message:{} type:{}", key, e.getMessage(), e.getThrowable());
        final DownloadSpeedTestAdapter.SpeedTestHolder holder = owner.holdersByTask.get(task);
        Message.obtain(owner.handler, new Runnable() {
            @Override
            public void run() {
                holder.running = false;
                // Unlike the finish path, the button stays clickable here.
                holder.toggleButton.setText("网络错误");
                // The job is paused from the handler thread after the row is marked idle.
                task.pause();
            }
        }).sendToTarget();
        return false;
    }

    @Override
    public final boolean onJobCancelled(DownloadJob task) {
        String key = task.getMimeType();
        DownloadSpeedTestAdapter.log.debug("onCancel key:{}", key);
        return false;
    }

    @Override
    public final void onJobProgressUpdate(DownloadJob job, long oldSize, long newSize) {
        DownloadSpeedTestAdapter.log.debug("onSizeChanged key:{}, old:{}, current:{}",
                new Object[] { job.getMimeType(), oldSize, newSize });
    }
}
