package com.fenrovel.component.provider.abs;

import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.DownloadJobListener;
import com.fenrovel.component.provider.tools.TaskException;

/**
 * Empty DownloadJobListener: every event is ignored and reports false, so subclasses override
 * only the events they need.
 */
public abstract class AbstractTaskAdapter implements DownloadJobListener {

	@Override
	public boolean onJobCancelled(DownloadJob job) {
		return false;
	}

	@Override
	public boolean onJobStarted(DownloadJob job) {
		return false;
	}

	@Override
	public boolean onJobProgress(DownloadJob job, long current, long total) {
		return false;
	}

	@Override
	public void onJobProgressUpdate(DownloadJob job, long current, long total) {
	}

	@Override
	public boolean onJobFailed(DownloadJob job, TaskException taskException) {
		return false;
	}

	@Override
	public boolean onJobFinished(DownloadJob job) {
		return false;
	}
}
