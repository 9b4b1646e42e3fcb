package com.selrorix.ui.curl;

import com.fenrovel.common.phone.util.TaskRunner;

final class UpdateEngineRunnable implements Runnable {

	final CurlView view;

	UpdateEngineRunnable(CurlView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.logger.info("[updateEngineRunnable] animationMode:{}",
				Integer.valueOf(view.animationMode));
		// Acts only in modes 0, 1 and 6 with a listener: the pending fade is armed before
		// onLock, then the hide task is queued 6 s later.
		if ((view.animationMode == 0) || (view.animationMode == 1)
				|| (view.animationMode == 6)) {
			if (view.eventListener != null) {
				view.isWaitingAlpha = true;
				view.eventListener.onLock();
				TaskRunner.getInstance().postToWorkerDelayed(
						view.msrActionHideCurl,
						6000L);
			}
		}
	}
}
