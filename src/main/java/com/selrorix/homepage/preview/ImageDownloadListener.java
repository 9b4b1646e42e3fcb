/*
 * Receives image download progress and completion and replays both on the page's handler, so every
 * view change below runs there. Completion installs the preview adapter, background and preview
 * button, then dismisses the loading view; progress only updates that view while it is visible.
 * Each runnable first checks isDestroyed, because it may run after the page has been torn down.
 */
package com.selrorix.homepage.preview;

import android.view.View;

import app.util.ProgressCallback;

final class ImageDownloadListener implements ProgressCallback {

	final PreviewPage page;

	ImageDownloadListener(PreviewPage page) {
		this.page = page;
	}

	@Override
	public void onComplete() {
		PreviewPage.logger.info("images [downloadFinish]");
		page.handler.post(new Runnable() {
			@Override
			public void run() {
				if (!page.isDestroyed && page.previewAdapter.isCanShow()) {
					PreviewPage.logger.info(
							"[downloadFinish] paperId:{} curPreviewId:{}",
							page.pageData.getPaperId(),
							page.previewListStatusListener != null
									? page.previewListStatusListener.getCurPreviewId() : null);
					page.wallpaperView.setAdapter(page.previewAdapter);
					page.initBackground();
					page.previewButtonShow();
					// When the list is currently showing this same paper, the loader is removed at
					// once; otherwise it is hidden through the page's animation listener.
					if (page.previewListStatusListener != null
							&& page.pageData.matchesPaperId(page.previewListStatusListener
									.getCurPreviewId())) {
						page.previewLoad.setVisibility(View.GONE);
					} else {
						page.previewLoad.hide(page.animationListener);
					}
				}
			}
		});
	}

	@Override
	public void onProgress(final int progress) {
		page.handler.post(new Runnable() {
			@Override
			public void run() {
				if (!page.isDestroyed
						&& page.previewLoad.getVisibility() == View.VISIBLE) {
					page.previewLoad.setProgress(progress);
				}
			}
		});
	}
}
