/*
 * Pages horizontally between children, showing one child per screen at scroll offset currentScreen
 * times the width. onInterceptTouchEvent takes over a gesture once horizontal movement passes the
 * touch slop, or while a snap is running. onTouchEvent then drags the content with scrollBy and,
 * on release, snaps by velocity or to the nearest page. snapToScreen starts the Scroller and
 * computeScroll moves the view along it. resetLayoutState must run before the first measure and
 * after the children change, since it allocates the per-child measured flags.
 */
package com.selrorix.ui.panel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fenrovel.common.phone.util.TimeUtils;

import app.util.Logger;
import app.util.LoggerFactory;

public class ScrollLayout extends ViewGroup {
	private static Logger log = LoggerFactory.getLogger(ScrollLayout.class);

	private Scroller scroller;
	/**
	 * 0 means idle and 1 means a horizontal drag; it is set while intercepting and cleared on up
	 * or cancel.
	 */
	private int touchState = 0;
	private int currentScreen;
	private int initialScreen = 0;
	/**
	 * Shared by both touch methods, so the first intercepted move is measured from the x recorded
	 * on the intercepted ACTION_DOWN.
	 */
	private float lastTouchX;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private OnScreenChangedListener screenChangedListener;
	private boolean[] measuredChildren;

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = initialScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public final void resetLayoutState() {
		// Each child is measured once until the next reset, and the array length bounds which
		// children onMeasure may index.
		measuredChildren = new boolean[getChildCount()];
		needsLayout = true;
	}

	private boolean needsLayout = true;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		log.info("onLayout changed:{}:" + changed);
		TimeUtils.markStart();
		// Children are placed only when a reset asked for it or the bounds changed; otherwise
		// earlier positions stay.
		if (this.needsLayout || changed) {
			this.needsLayout = false;
			int childCount = getChildCount();
			log.info("onLayout childCount:{}", childCount);
			int left = 0;
			for (int i = 0; i < childCount; i++) {
				if (i < currentScreen - 1 || i > i + 1) {
					// A skipped child still reserves one page width, so later children keep their
					// page offsets.
					left += r - l;
					continue;
				}
				View child = getChildAt(i);
				// GONE children take no space.
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		log.info("onLayout time:{}:" + TimeUtils.elapsedSinceMark());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		TimeUtils.markStart();
		// super sets this layout's own size from the specs, and the children are then measured
		// with the same specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (i < currentScreen - 1 || i > i + 1) {
				continue;
			}
			if (!measuredChildren[i]) {
				measuredChildren[i] = true;
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		// Keeps the current page aligned after a size change: width 720 on screen 2 gives scroll x
		// 1440.
		scrollTo(currentScreen * width, 0);
		log.info("onMeasure time:{}:" + TimeUtils.elapsedSinceMark());
	}

	private void snapToScreen(int whichScreen) {
		log.info("snapToScreen mCurScreen:{} whichScreen:{}", currentScreen,
				whichScreen);
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			int delta = whichScreen * getWidth() - getScrollX();
			// The duration equals the distance in milliseconds, so a 720 px snap takes 720 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			currentScreen = whichScreen;
			// The listener fires only when the scroll position actually has to move.
			if (screenChangedListener != null) {
				screenChangedListener.onScreenChanged();
			}
			requestLayout();
		}
	}

	public final void setOnScreenChangedListener(OnScreenChangedListener l) {
		this.screenChangedListener = l;
	}

	public final void setToFirstScreen() {
		log.info("setToScreen whichScreen:{}", 0);
		// Always 0, because with no children min gives -1 and max restores 0. The page changes at
		// once without animation, and the listener always fires.
		int whichScreen = Math.max(0, Math.min(0, getChildCount() - 1));
		currentScreen = whichScreen;
		if (screenChangedListener != null) {
			screenChangedListener.onScreenChanged();
		}
		scrollTo(whichScreen * getWidth(), 0);
	}

	public final int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int act = event.getAction();
		float x = event.getX();
		switch (act) {
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward later pages.
			int deltaX = (int) (lastTouchX - x);
			lastTouchX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_DOWN:
			log.info("event down!");
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_CANCEL:

			touchState = 0;
			break;
		case MotionEvent.ACTION_UP:
			log.info("event : up");
			final VelocityTracker velocityTracker = this.velocityTracker;
			// Units of 1000 give pixels per second, checked against a 600 px/s threshold; a
			// positive velocity means the finger moved right, so the list goes back one page.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			log.info("velocityX:" + velocityX);
			if ((velocityX > 600) && (currentScreen > 0)) {
				log.info("snap left");
				snapToScreen(currentScreen - 1);
			} else if ((velocityX < -600) && (currentScreen < (getChildCount() - 1))) {
				log.info("snap right");
				snapToScreen(currentScreen + 1);
			} else {
				int screenWidth = getWidth();
				// Rounds to the nearest page: width 720 and scroll x 1100 give (1100 + 360) / 720
				// = 2.
				int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
				snapToScreen(whichScreen);
			}
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = 0;
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		log.info("onInterceptTouchEvent-slop:" + touchSlop);
		final int action = ev.getAction();
		// Once dragging, every later move is taken from the children.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			return true;
		}
		final float x = ev.getX();
		int xDiff;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			xDiff = (int) Math.abs(lastTouchX - x);
			if (xDiff > touchSlop) {
				touchState = 1;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			// A down during a running snap is intercepted at once so the finger takes over, and
			// onTouchEvent then aborts the animation.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			touchState = 0;
			break;
		default:
			break;
		}
		return touchState != 0;
	}

	public interface OnScreenChangedListener {
		void onScreenChanged();
	}
}
