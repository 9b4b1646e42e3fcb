/*
 * Forwards wallpaper download task events to the owner's listener, if one is set. On finish, the
 * downloaded item is validated as an image by its source url. A valid image is registered with the
 * resource lookup, passed to the main view and reported as finished; an invalid one is reported as
 * a fileError exception. Exceptions carrying fileError also go through
 * WallpaperDownloader.handleFileError before being forwarded, and run events forward the task's
 * percent. With no listener, finish and run events are only logged at verbose level.
 */
package com.selrorix.homepage.preview;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;

final class WallpaperDownloadListener extends AbstractTaskCallback {

	final WallpaperDownloader owner;

	WallpaperDownloadListener(WallpaperDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onFinish(Object task) {
		// The cast means onFinish expects only DownloadTaskHandler tasks.
		DownloadTaskHandler handler = (DownloadTaskHandler) task;
		WallpaperDownloader.logger.debug("download wallpaper group is over:{} id:{}", handler,
				handler.getSourceUrl());

		if (ProviderFactory.getUiProvider().getBitmapUtils()
				.isValidImage(handler.getSourceUrl())) {
			ProviderFactory.getUiProvider().getResourceLookup()
					.addDownload(handler.getSourceUrl());

			ProviderFactory.getUiProvider().getMainView()
					.isPendingKey(handler.getSourceUrl());
			// The percent is what gets passed on and logged as progress here.
			if (owner.listener != null) {
				owner.listener.finish(handler.getSourceUrl());
			} else {
				WallpaperDownloader.logger.verbose("[onFinish(.)] [instance is null] [percent:{}]",
						handler.getPercent());
			}
		} else {
			WallpaperDownloader.logger.error("download unzip error {}", handler.getSourceUrl());
			if (owner.listener != null) {
				owner.listener
						.exception(handler.getSourceUrl(),
								new TaskException(TaskError.fileError));
			}
		}
	}

	@Override
	public final void handleException(DownloadTaskHandler task,
			TaskException taskException) {

		WallpaperDownloader.logger.info("downtask is stoped by exception:" + taskException, task);
		// Only fileError triggers handleFileError; every exception is still forwarded to the
		// listener below.
		if (taskException.getError() == TaskError.fileError) {
			WallpaperDownloader.handleFileError(owner);
		}
		if (owner.listener != null) {
			owner.listener.exception(task.getSourceUrl(), taskException);
		}
	}

	@Override
	public final void handleRun(DownloadTaskHandler task) {
		if (owner.listener != null) {
			owner.listener.runWallpaper(task.getSourceUrl(),
					task.getPercent());
		} else {
			WallpaperDownloader.logger.verbose("[onRun(.)] [instance is null] [percent:{}]",
					task.getPercent());
		}
	}

}
