/*
 * Handles the download that precedes the intro for the page. When the task finishes with a
 * non-null handler whose id is still current, it starts pageData.initSourceData. On failure it
 * sets isSourceLoading and cancels the task. Then, on the main thread, if the id is still current,
 * no source data exists and the page is waiting for the download, it shows the cancel-download
 * dialog with the no-network message; otherwise it only logs.
 */
package com.selrorix.homepage.preview;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.TaskException;
import com.selrorix.R;

final class WallpaperIntroListener extends AbstractTaskCallback {

	final PreviewPage page;

	WallpaperIntroListener(PreviewPage page) {
		this.page = page;
	}

	@Override
	public final void onFinish(Object task) {

		DownloadTaskHandler handler = (DownloadTaskHandler) task;

		// A null handler is logged with a null id and triggers nothing else.
		String id = handler == null ? null : handler.getSourceUrl();
		PreviewPage.logger.info("WallpaperIntroActivity loading id:{}", id);
		if (handler != null) {
			if (!page.isTimeOut(handler.getSourceUrl())) {
				page.pageData.initSourceData();
			}
		}
	}

	@Override
	public final void handleRun(DownloadTaskHandler task) {
	}

	@Override
	public final void handleException(final DownloadTaskHandler task,
			TaskException taskException) {
		// Marks the source as loading again and cancels the task before the UI check runs.
		page.isSourceLoading = true;
		PreviewPage.logger.info("downtask is stoped by exception"
				+ taskException, task);
		task.dispatchCancel();
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// A timed-out id ends the runnable here, with no dialog and no log.
				if (!page.isTimeOut(task.getSourceUrl())) {
					if (page.pageData.getSourceData() == null
							&& page.isWaitingDownload) {
						String message = page.getResources().getString(
								R.string.download_no_network_message);
						page.showCancelDownloadDialog(message);
					} else {
						PreviewPage.logger
								.debug("onException sourcedata:{}, isWaitingDownload:{}",
										page.pageData.getSourceData(),
										page.isWaitingDownload);
					}
				}
			}
		});
	}

}
