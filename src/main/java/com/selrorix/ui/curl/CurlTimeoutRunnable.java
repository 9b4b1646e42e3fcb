/*
 * Sends message 104 to the owner's handler, which starts fading the counter and progress bar.
 */
package com.selrorix.ui.curl;

final class CurlTimeoutRunnable implements Runnable {

	final CurlControl owner;

	CurlTimeoutRunnable(CurlControl curlControl) {
		this.owner = curlControl;
	}

	@Override
	public final void run() {
		owner.handler.sendEmptyMessage(104);
	}
}
