/*
 * Reacts to a reported data change unless the adapter has been destroyed. It swaps in a freshly
 * queried cursor and refreshes the comment count of every live page from the row at that page's
 * position. Then, on the main thread, it marks the count dirty and calls notifyDataSetChanged so
 * the pager picks up the new count.
 */
package com.selrorix.homepage.preview;

import com.fenrovel.common.phone.util.TaskRunner;

import app.util.SimpleCallback;

final class CursorChangeListener implements SimpleCallback {
    final AbstractPreviewAdapter adapter;

    CursorChangeListener(final AbstractPreviewAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onFinish() {
        AbstractPreviewAdapter.logger.info("onChange");
        if (!this.adapter.destroyed) {
            this.adapter.swapCursor(this.adapter.queryCursor());
            synchronized (this.adapter.previewPages) {
                AbstractPreviewAdapter.logger.info("cursorChange start");
                for (int size = this.adapter.previewPages.size(), i = 0; i < size; ++i) {
                    final PreviewPage previewPage = (PreviewPage)this.adapter.previewPages.get(this.adapter.previewPages.keyAt(i), null);
                    if (previewPage != null) {
                        previewPage.refreshCommentNum(this.adapter.getPaperLocalData(this.adapter.previewPages.keyAt(i)));
                    }
                }
            }
            // The count change and the notification are applied together on the main thread,
            // matching swapCursor, which held the old count until now.
            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    AbstractPreviewAdapter.logger.info("cursorChange");
                    CursorChangeListener.this.adapter.countDirty = true;
                    CursorChangeListener.this.adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
