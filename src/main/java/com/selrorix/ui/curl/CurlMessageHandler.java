/*
 * Applies CurlControl's numbered messages to its views on the main looper. Codes 100 to 106 come
 * from the control's callbacks and its timeout, as the log names show, and change the counter,
 * progress bar, like button and fade state. Codes 200 to 207 update the download info and the
 * owner's downloading flag. Every message first checks the owner's listener; when it asks for the
 * views to be hidden, the message is dropped.
 */
package com.selrorix.ui.curl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.selrorix.ui.curl.update.DownloadInfo;

import app.util.HomeLauncher;

final class CurlMessageHandler extends Handler {

	final CurlControl owner;
	
	CurlMessageHandler(CurlControl curlControl, Looper mainLooper) {
		super(mainLooper);
		this.owner = curlControl;
	}

	@Override
	public final void handleMessage(Message msg) {
		// While the listener asks for hiding, every code, including download updates 200 to 207,
		// is skipped after the three views are hidden, and the downloading flag stays as it was.
		if (owner.listener.shouldHideViews()) {
			owner.numView.setVisibility(View.GONE);
			owner.progressBar.setVisibility(View.GONE);
			owner.likeView.setVisibility(View.GONE);
		} else {
			switch (msg.what) {
			case 103:
				owner.logger.info("==MESSAGE_START_CURL");
				// Cancels the pending fade so it cannot run while the curl is in progress.
				removeCallbacks(owner.timeoutRunnable);

				owner.progressBar.finish();

				owner.numView.setVisibility(View.GONE);
				owner.progressBar.setVisibility(View.GONE);

				owner.likeView.setVisibility(View.GONE);
				if (owner.downloading) {
					owner.downloadInfo.setVisibility(View.GONE);
				}

				break;

			case 100:
				owner.logger.info("==MESSAGE_CURL_END");
				owner.fadingOut = false;
				// Same counting rule as checkNumView: a size of 0 is shown as 1.
				int count = owner.bitmapSource.getSize();
				int index = owner.bitmapSource.getPriority();
				if (count == 0) {
					count = 1;
				}

				if (owner.numView.getValue() != count) {
					owner.numView.setValue(count);
				}
				owner.numView.setVisibility(View.VISIBLE);
				owner.numView.startAnimation(index);
				owner.progressBar.setVisibility(View.VISIBLE);
				if (owner.downloading) {
					owner.downloadInfo.setVisibility(View.VISIBLE);
				}
				// The like button appears only when the source is not enabled and no home launch
				// is pending; codes 105 and 106 use the same rule.
				if (!owner.bitmapSource.isEnabled()
						&& !HomeLauncher.isHomePending()) {
					owner.likeView.setVisibility(View.VISIBLE);
				} else {
					owner.likeView.setVisibility(View.GONE);
				}
				// Arms a new 4 s fade without removing earlier ones. Extra timeouts only resend
				// 104, which fadingOut then ignores.
				owner.handler.postDelayed(
						owner.timeoutRunnable,
						4000L);
				break;

			case 104:
				owner.logger.info("==MESSAGE_TIME_OUT");
				// The fade starts only once until something clears the flag.
				if (!owner.fadingOut) {
					owner.fadingOut = true;
					owner.numView.startAnimation(owner.fadeAnimation);
					owner.progressBar.startAnimation(owner.fadeAnimation);
				}
				break;

			case 101:
				owner.logger.info("==MESSAGE_START_LOAD_ENGINE");
				owner.fadingOut = false;
				owner.progressBar.start();

				// onStartLoadEngine always sends true; a false value finishes the bar right after
				// starting it.
				Boolean isJson = (Boolean) msg.obj;
				if (!isJson) {
					owner.progressBar.finish();
				}
				break;
			case 102:
				owner.logger.info("==MESSAGE_ENGINE_LOAD_FINISH");
				owner.progressBar.finish();

				// Only the bar is faded here, but the shared fade listener also hides the counter
				// when the fade ends.
				owner.fadingOut = true;
				owner.progressBar.startAnimation(owner.fadeAnimation);
				break;

			case 105:
				owner.logger.info("==MESSAGE_SURFACE_CREATED");
				owner.fadingOut = false;
				owner.handler.postDelayed(
						owner.timeoutRunnable,
						4000L);
				owner.progressBar.startSlowAnimation();
				if (!owner.bitmapSource.isEnabled()
						&& !HomeLauncher.isHomePending()) {
					owner.likeView.setVisibility(View.VISIBLE);
				} else {
					owner.likeView.setVisibility(View.GONE);
				}
				break;

			case 106:
				owner.logger.info("==MESSAGE_REFRESH_LIKE");
				if (!owner.bitmapSource.isEnabled()
						&& !HomeLauncher.isHomePending()) {
					owner.likeView.setVisibility(View.VISIBLE);
				} else {
					owner.likeView.setVisibility(View.GONE);
				}
				break;

			case 200:
				// The download info status codes 101 to 105 are passed through as they stand.
				owner.downloadInfo
						.changeStatus(102);
				break;

			case 202:
				// A download has started: the flag is set so the info follows the overlay's
				// visibility, and it is shown now.
				owner.downloading = true;
				DownloadInfo progressInfo1 = owner.downloadInfo;
				progressInfo1.changeStatus(101);
				progressInfo1.setVisibility(View.VISIBLE);
				break;

			case 201:
				// arg1 is turned into a string for the progress text.
				owner.downloadInfo.setProgress(msg.arg1 + "");
				break;

			case 203:
				owner.downloading = false;
				DownloadInfo progressInfo2 = owner.downloadInfo;
				progressInfo2.changeStatus(103);
				break;
			case 204:
				owner.downloading = false;
				DownloadInfo progressInfo3 = owner.downloadInfo;
				// The count from arg1 is stored before the status changes to 104.
				progressInfo3.setDownloadCount(msg.arg1);
				progressInfo3.changeStatus(104);
				break;

			case 205:
				owner.downloading = false;
				DownloadInfo progressInfo4 = owner.downloadInfo;
				progressInfo4.changeStatus(105);
				break;

			case 206:
				DownloadInfo progressInfo5 = owner.downloadInfo;
				// obj must not be null here, since toString is called on it.
				progressInfo5.setSize(msg.obj.toString());
				break;

			case 207:
				DownloadInfo progressInfo6 = owner.downloadInfo;
				progressInfo6.setType(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	}

}
