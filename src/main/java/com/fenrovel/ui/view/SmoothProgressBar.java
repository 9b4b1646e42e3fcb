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
						// This is current minus target, so it is negative when moving upward and
						// the snap branch runs at once. Only a drop of 2 or more is eased, by a
						// third per 20 ms tick, e.g. 90 to 60 goes 80, then 74, and so on.
						int difference = getProgress() - targetProgress;
						if (difference < 2) {
							setProgressInner(targetProgress);
							return;
						} else {
							incrementProgressBy(difference / 3);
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
			// After the handler is cleared, setProgress applies values immediately, and any tick
			// still queued uses its stale handler field.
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
