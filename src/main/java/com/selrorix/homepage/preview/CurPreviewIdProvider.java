/*
 * Gives each PreviewPage the id of the wallpaper currently in view by delegating to the adapter's
 * getCurrentPaperId.
 */
package com.selrorix.homepage.preview;

final class CurPreviewIdProvider implements PreviewPage.PreviewListStatusListener {
    final AbstractPreviewAdapter adapter;

    CurPreviewIdProvider(final AbstractPreviewAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final String getCurPreviewId() {
        AbstractPreviewAdapter.logger.info("getCurPreviewId curIndex:{}", (Object)this.adapter.cursor.getPosition());
        return this.adapter.getCurrentPaperId();
    }
}
