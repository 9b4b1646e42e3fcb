package com.selrorix.cashslide.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.selrorix.R;

/**
 * Drawer holding a handle (child R.id.handle) above its content (child R.id.content). Opening
 * slides the content up into view and closing slides it back down; a tap on the handle toggles it
 * unless the drawer is locked.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	private static final int ANIMATION_DURATION = 300;

	/**
	 * Told when the drawer has opened.
	 */
	public interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	/**
	 * Told when the drawer has closed.
	 */
	public interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}

	/**
	 * Told when an open or close animation starts and ends.
	 */
	public interface OnDrawerScrollListener {
		public void onScrollStarted();

		public void onScrollEnded();
	}

	private View handle;
	private View content;
	private boolean opened = false;
	private boolean locked = false;
	private boolean animating = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;
	private OnDrawerScrollListener scrollListener;

	public MultiDirectionSlidingDrawer(Context context) {
		this(context, null);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(R.id.handle);
		content = findViewById(R.id.content);
		if (content != null) {
			content.setVisibility(opened ? VISIBLE : GONE);
		}
		if (handle != null) {
			handle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!locked) {
						if (opened) {
							animateClose();
						} else {
							animateOpen();
						}
					}
				}
			});
		}
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		this.openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		this.closeListener = listener;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		this.scrollListener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Keeps the handle from toggling the drawer; animateOpen and animateClose still work.
	 */
	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
	}

	public void animateOpen() {
		if (opened || animating) {
			return;
		}
		if (content == null) {
			setOpened(true);
			return;
		}
		content.setVisibility(VISIBLE);
		slide(1.0f, 0.0f, true);
	}

	public void animateClose() {
		if (!opened || animating) {
			return;
		}
		if (content == null) {
			setOpened(false);
			return;
		}
		slide(0.0f, 1.0f, false);
	}

	private void slide(float fromY, float toY, final boolean open) {
		animating = true;
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIMATION_DURATION);
		content.startAnimation(animation);
		// The end is posted on a handler rather than taken from the animation, so the drawer
		// settles even while it is hidden and the animation is never drawn.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animating = false;
				if (scrollListener != null) {
					scrollListener.onScrollEnded();
				}
				setOpened(open);
			}
		}, ANIMATION_DURATION);
	}

	private void setOpened(boolean open) {
		opened = open;
		if (content != null) {
			content.setVisibility(open ? VISIBLE : GONE);
		}
		if (open) {
			if (openListener != null) {
				openListener.onDrawerOpened();
			}
		} else if (closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}
}
