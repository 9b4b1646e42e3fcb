/*
 * Reacts to the outcome of the source lookup on the page's handler, skipping the work when
 * isTimeOut reports the paperId as no longer current. On success it computes the update flag,
 * builds the adapter and loads the preview wallpapers. When the source is not downloaded, it shows
 * the loading view and starts the wallpaper download with page.downloadListener.
 */
package com.selrorix.homepage.preview;

import android.view.View;

final class SourceDataListener implements PaperPreviewData.DataLoadCallback {
	final PreviewPage page;

	SourceDataListener(PreviewPage page) {
		this.page = page;
	}

	@Override
	public void onSourceDataLoaded(final String paperId) {
		PreviewPage.logger.info("[souceDataLoadFinish] paperId:{}", paperId);
		page.handler.post(new Runnable() {
			@Override
			public void run() {
				PreviewPage.logger.info("[souceDataLoadFinish] isTimeOut paperId:{}", paperId);
				if (!page.isTimeOut(paperId)){
					if (page.pageData.getSourceData() != null) {
						page.pageData.computeUpdate();
						page.initAdapter();
						page.initPreviewWallpapers();
					}
				}
			}
		});
	}

	@Override
	public void onSourceDataNotDownloaded(final String paperId) {
		PreviewPage.logger.info("[souceDataLoadNotDownload] paperId:{}", paperId);
		page.handler.post(new Runnable() {
			@Override
			public void run() {
				if (!page.isTimeOut(paperId)){
					page.previewLoad.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// applyConfig runs immediately on the calling thread rather than inside the posted
		// runnable, so the download starts even if that runnable later finds the id timed out.
		page.pageData.applyConfig(page.downloadListener);
	}
}
