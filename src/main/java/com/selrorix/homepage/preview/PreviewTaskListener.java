/*
 * Adapts the download job events of the preview adapter's images into the adapter's image
 * callback. It shares downloadingTskCount with the adapter: every finish or failure decrements it,
 * and reaching zero fires onComplete, so a failed image counts as done. Progress is recomputed on
 * each event as an average over all of adapter.downloadTasks, not only over the job that reported.
 */
package com.selrorix.homepage.preview;

import android.util.Pair;

import com.fenrovel.component.provider.abs.AbstractTaskAdapter;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.tools.TaskException;

final class PreviewTaskListener extends AbstractTaskAdapter {

	final PreviewPageAdapter adapter;

	PreviewTaskListener(PreviewPageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onJobFinished(DownloadJob task) {
		PreviewPageAdapter.logger.info("[downloadImage] download image["
				+ adapter.imageFileData.getUrl() + "] task is finished ");
		adapter.downloadingTskCount--;
		// The test is for exactly zero, so onComplete fires once, when the counter reaches zero.
		// Extra callbacks push it negative and do not fire again.
		if (adapter.downloadingTskCount == 0 && adapter.imageDownloadCallback != null) {
			adapter.imageDownloadCallback.onComplete();
		}
		return false;
	}

	@Override
	public boolean onJobProgress(DownloadJob task, long size, long totalSize) {
		if (adapter.imageDownloadCallback != null) {
			int percent = 0;
			int count = 0;

			// average percentage over all image download tasks
			for (DownloadJob downloadJob : adapter.downloadTasks) {
				Pair<Long, Long> persize = downloadJob.getSizeRange();
				// Each job's percent is truncated to an integer before averaging. Example: jobs at
				// 50 of 200 and 300 of 300 bytes give 25 and 100, which average to 62.
				percent += (int) ((persize.first * 100) / persize.second);
				count++;
			}
			if (count > 0) {
				percent = percent / count;
			} else {
				// With no tasks in the list, progress is reported as 100.
				percent = 100;
			}
			adapter.imageDownloadCallback.onProgress(percent);
		}
		return false;
	}

	@Override
	public boolean onJobFailed(DownloadJob task, TaskException taskException) {
		PreviewPageAdapter.logger.info("[downloadImage] downtask is stoped by exception:"
				+ taskException, task);
		adapter.downloadingTskCount--;
		if (adapter.downloadingTskCount == 0 && adapter.imageDownloadCallback != null) {
			adapter.imageDownloadCallback.onComplete();
		}
		return false;
	}

}
