/*
 * Delayed task that PreviewPageListener posts once paging comes to rest. It turns image display
 * back on if the fragment still has an adapter.
 */
package app.util;

final class PageSettleTask implements Runnable{
    final PreviewPageListener listener;
    PageSettleTask(PreviewPageListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.fragment.adapter != null)
            this.listener.fragment.adapter.setShowImage(true);
    }
}
