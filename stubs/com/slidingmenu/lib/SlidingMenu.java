package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: a menu that lies behind the
 * activity's content and is shown by sliding the content aside, with the members the app calls.
 * Mode 0 shows the menu on the left, 1 on the right; touch mode 0 or 1 lets a horizontal fling
 * open and close it, 2 turns that off; attach mode 1 slides the activity's content view.
 */
public class SlidingMenu extends FrameLayout {

	/** Called once the menu is shown. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private int mode;
	private int touchModeAbove;
	private int behindOffset;
	private boolean menuShowing;
	private OnOpenedListener openedListener;
	private final GestureDetector flingDetector;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuFrame.setVisibility(View.INVISIBLE);
		flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A fling towards the side the menu lies on closes it, away from that side opens it.
				boolean towardsMenu = (mode == 0) == (velocityX > 0);
				if (towardsMenu) {
					showMenu();
				} else {
					showContent();
				}
				return true;
			}
		});
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setMenu(int layoutId) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.openedListener = listener;
	}

	/**
	 * Moves the activity's content view into this menu and puts the menu in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			contentFrame.addView(child);
		}
		root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		int distance = Math.max(0, getWidth() - behindOffset);
		menuFrame.setVisibility(View.VISIBLE);
		contentFrame.setTranslationX(mode == 0 ? distance : -distance);
		if (!menuShowing) {
			menuShowing = true;
			if (openedListener != null) {
				openedListener.onOpened();
			}
		}
	}

	public void showContent() {
		contentFrame.setTranslationX(0);
		menuFrame.setVisibility(View.INVISIBLE);
		menuShowing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchModeAbove != 2 && flingDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchModeAbove != 2 && flingDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
