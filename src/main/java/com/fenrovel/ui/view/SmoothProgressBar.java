package com.fenrovel.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Progress bar that eases toward the target value in steps on the main looper while visible; when
 * not visible, it sets the value directly.
 */
public class SmoothProgressBar extends ProgressBar {

	private Handler handler;
	private int targetProgress;

	public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothProgressBar(Context context) {
		super(context);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 2014) {
						// This is target minus current, so it is negative when moving downward.
						// A change of 3 or more either way is eased, by a
						// third per 20 ms tick, e.g. 90 to 60 goes 80, then 74, and so on.
						int difference = targetProgress - getProgress();
						if (Math.abs(difference) < 3) {
							setProgressInner(targetProgress);
							return;
						} else {
							setProgressInner(getProgress() + difference / 3);
							// hasMessages keeps at most one tick queued.
							if (!handler.hasMessages(2014)) {
								Message message = Message.obtain(handler, 2014);
								handler.sendMessageDelayed(message, 20);
							}
						}
					}
				}
			};
		} else {
			// Any queued tick is dropped and the target applied; after the handler is cleared,
			// setProgress applies values immediately.
			if (handler != null) {
				handler.removeMessages(2014);
				setProgressInner(targetProgress);
			}
			handler = null;
		}
	}

	private void setProgressInner(int progress) {
		super.setProgress(progress);
	}

	@Override
	public synchronized void setProgress(int progress) {
		targetProgress = progress;
		if (handler == null) {
			super.setProgress(progress);
		} else if (!handler.hasMessages(2014)) {
			Message message = Message.obtain(handler, 2014);
			handler.sendMessageDelayed(message, 20);
		}
	}

}
