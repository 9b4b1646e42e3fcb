/*
 * Tells a CurlView's event listener that the screen went off, and does nothing when no listener is
 * set.
 */
package com.selrorix.ui.curl;

final class CurlPauseRunnable implements Runnable {

	final CurlView view;

	CurlPauseRunnable(CurlView curlview) {
		this.view = curlview;
	}

	@Override
	public final void run() {
		if (view.eventListener != null) {
			view.eventListener.onScreenOff();
		}
	}
}
