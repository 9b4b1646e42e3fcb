/*
 * Download listener for one thumbnail item holder. When the file finishes, it decodes the bitmap
 * on the callback's thread, then on the main thread builds an AsyncCallback that sets the image
 * only while this callback is still the item's pending download and the view still shows the same
 * item. On failure it removes the item's pending entry on the main thread. Both paths clear the
 * job state first; the other events do nothing.
 */
package com.selrorix.homepage.list;

import android.graphics.Bitmap;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.DownloadJobListener;
import com.fenrovel.component.provider.tools.TaskException;
import com.selrorix.homepage.view.ThumbView;

final class ThumbnailDownloadCallback implements DownloadJobListener {
    final ThumbnailAdapter.RowBinder.ItemHolder owner;

    ThumbnailDownloadCallback(ThumbnailAdapter.RowBinder.ItemHolder holder) {
        owner = holder;
    }

    @Override
    public final boolean onJobStarted(DownloadJob task) {
        return false;
    }

    @Override
    public final boolean onJobProgress(DownloadJob task, long total, long current) {
        return false;
    }

    @Override
    public final boolean onJobFinished(final DownloadJob task) {
        owner.outer.logger.debug("DownloadCallback onFinish");
        final String taskFilePath = task.getFileName();
        // Decoding runs on the thread that delivers the callback, before the hop to the main
        // thread.
        final Bitmap toSetBitmap = ThumbnailAdapter.RowBinder.loadBitmap(owner.outer, taskFilePath);
        // The job state is cleared whether or not decoding produced a bitmap.
        task.clearState();

        if (toSetBitmap != null && !toSetBitmap.isRecycled()) {
            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    new AsyncCallback<Bitmap, ThumbView>() {

                        @Override
                        public ThumbView foundCachedView(Bitmap from, ThumbView cachedView) {
                            // Returns the view only while the loader's pending entry for this item
                            // id is still this callback; otherwise it returns null, and
                            // onDataReady skips a null view.
                            return owner.outer.loader.pending.get(owner.item.getId()) == ThumbnailDownloadCallback.this ? cachedView
                                    : null;
                        }

                        @Override
                        public void onDataReady(Bitmap from, ThumbView cachedView) {
                            if (cachedView != null && !toSetBitmap.isRecycled()) {
                                ThumbnailAdapter.RowBinder.ItemHolder holder = (ThumbnailAdapter.RowBinder.ItemHolder)cachedView.getTag();
                                // The view's tag may by now hold a holder rebound to another item;
                                // the identity check keeps the image off a view that shows
                                // something else.
                                if (holder.item == owner.item) {
                                    if (toSetBitmap != null && !toSetBitmap.isRecycled()) {
                                        cachedView.setImageBitmap(toSetBitmap);
                                    }

                                }
                            }
                        }
                    }.build(toSetBitmap, owner.view, new AsyncOptions(owner.view));

                }
            });
        }
        return false;
    }

    @Override
    public final boolean onJobFailed(DownloadJob task, TaskException e) {
        owner.outer.logger.debug("DownloadCallback onException");
        task.clearState();
        TaskRunner.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                // forget the pending download of this item
                owner.outer.loader.pending.remove(owner.item.getId());

            }
        });
        return false;
    }

    @Override
    public final boolean onJobCancelled(DownloadJob job) {
        return false;
    }

    @Override
    public final void onJobProgressUpdate(DownloadJob downloadJob, long oldProgress, long newProgress) {
    }
}
