/*
 * When the engine is ready and the view is in animation mode 0 or 1 with a listener, calls
 * onUnlock; in every case it then queues the view's show-default-page action on the worker 4 s
 * later.
 */
package com.selrorix.ui.curl;

import com.fenrovel.common.phone.util.TaskRunner;

import app.util.EngineLoader;

final class CurlRefreshRunnable implements Runnable {

	final CurlView view;

	CurlRefreshRunnable(CurlView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (EngineLoader.isReady()) {
			if ((view.animationMode == 0 || view.animationMode == 1)
					&& view.eventListener != null) {
				view.eventListener.onUnlock();
			}
		}
		TaskRunner.getInstance().postToWorkerDelayed(view.msrActionShowDefaultPage,
				4000L);
	}
}
