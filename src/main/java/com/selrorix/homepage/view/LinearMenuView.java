/*
 * Side drawer that slides a menu container in from the left as the user drags from the left edge,
 * and fades this whole view with the slide. The menu position is a translation from -menuWidth
 * (hidden) to 0 (shown). onTouchEvent turns a drag into a live translation through
 * isHorizontalFling, and on release snaps the menu open with showMenu or shut with hideMenu. The
 * showing and animating flags stop a second slide from starting while one runs.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.nineoldandroids.animation.Animator;
import com.selrorix.R;

import app.util.AnimationHelper;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.MenuManager;
import app.util.VelocityTrackerUtil;

@SuppressLint("ClickableViewAccessibility")
public class LinearMenuView extends RelativeLayout {
	private static Logger logger = LoggerFactory.getLogger(LinearMenuView.class);
	private float downX;
	private float downY;
	private float translation;
	private int touchSlop;
	private int touchRange;
	private int backgroundResId = -1;
	private int menuResId = -1;
	private View background;
	private ViewGroup menuContainer;
	private boolean clickable;
	private int menuWidth;
	private boolean showing = false;
	boolean animating = false;
	// 0: dragging the menu, 1: touch not handled, 2: still checking the touch slop
	private int touchMode;
	private boolean canShow;
	private ShowMenuListener showMenuListener;

	public interface ShowMenuListener {
		public void onShow();
	}

	private Animator.AnimatorListener animatorListener = new LinearMenuAnimListener(this);

	@SuppressLint("Recycle")
	public LinearMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchRange = getResources().getDimensionPixelSize(R.dimen.home_menu_touch_range);
		menuWidth = getResources().getDimensionPixelSize(R.dimen.drawer_menu_width);
		// Attribute index 0 gives the background resource and index 1 the menu container id; each
		// is -1 when absent.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuBackground);
		if (typedArray != null) {
			backgroundResId = typedArray.getResourceId(0, -1);
			menuResId = typedArray.getResourceId(1, -1);
		}
	}

	public LinearMenuView(Context context) {
		super(context);
	}

	public void setShowMenuListener(ShowMenuListener showMenuListener) {
		this.showMenuListener = showMenuListener;
	}

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (backgroundResId != -1) {
			background = this.findViewById(R.id.background);
		}

		if (menuResId != -1) {
			menuContainer = (ViewGroup) this.findViewById(menuResId);
		}
		// Starts fully hidden: the menu sits at -menuWidth with alpha 0.
		setTranslation(-menuWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Touches are ignored while showing is disabled, and, while the menu is closed, for
		// touches within the title bar's height.
		if (!canShow || (!showing && event.getY()<Titlebar.getTitleHeight())) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = 2;
			// A new drag is refused while a slide is animating, and, while closed, unless it
			// starts within touchRange of the left edge.
			if (animating) {
				touchMode = 1;
			} else if (!showing && event.getX() > touchRange) {
				touchMode = 1;
			}
			clickable = true;
			downX = event.getX();
			downY = event.getY();
			VelocityTrackerUtil.startTracking();
			VelocityTrackerUtil.addMovement(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float tempX = event.getX() - downX;
			float tempY = downY - event.getY();
			VelocityTrackerUtil.addMovement(event);
			if (showing) {
				isClick(tempX, tempY);
			}
			isHorizontalFling(tempX, tempY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float x = event.getX() - downX;
			float y = Math.abs(downY - event.getY());
			if (!isClick(x, y)) {
				float velocityX = VelocityTrackerUtil.computeVelocity().getXVelocity();
				logger.info("velocityX:{}", velocityX);
				if (isHorizontalFling(x, y)) {
					if (showing) {
						// Example with menuWidth 600 while open: a drag left of 200 px or a
						// velocity below -1000 closes the menu, and a slow 150 px drag springs
						// back open. While closed, the same rules apply in the other direction.
						if (x < 0 && (x <= -menuWidth / 3 || velocityX < -1000)) {
							hideMenu();
						} else {
							showMenu(true);
						}
					} else {
						if (x > 0 && (x > menuWidth / 3 || velocityX > 1000)) {
							UaTracker.log(UaEvent.menu_show, null);
							showMenu(true);
						} else {
							hideMenu();
						}
					}
				}
			} else {
				// A release that never moved past touchSlop counts as a tap, and a tap on the open
				// menu closes it.
				if (showing) {
					hideMenu();
				}
			}
			VelocityTrackerUtil.stopTracking();
			break;
		default:
			break;

		}
		// Only mode 0 and mode 2 consume the event; a rejected ACTION_DOWN returns false, so the
		// rest of that gesture is not delivered here.
		return touchMode != 1;
	}

	@Override
	public boolean performClick() {
		return clickable ? super.performClick() : false;
	}

	public boolean isClick() {
		return clickable;
	}

	private boolean isClick(float xDiff, float yDiff) {
		if (clickable) {
			// The slop test takes the larger of the two distances, so moving touchSlop in either
			// direction cancels the tap.
			if (Math.max(Math.abs(xDiff), Math.abs(yDiff)) > touchSlop) {
				clickable = false;
			} else {
				return true;
			}
		}
		return false;
	}

	private boolean isHorizontalFling(float xDiff, float yDiff) {
		if (touchMode == 2) {
			if (Math.max(Math.abs(xDiff), Math.abs(yDiff)) > touchSlop) {
				// Past touchSlop the gesture is decided once. A mostly vertical move gives up
				// (mode 1); otherwise dragging starts (mode 0), and if the menu is closed the
				// listener is told.
				if (Math.abs(xDiff) < Math.abs(yDiff)) {
					touchMode = 1;
				} else {
					if (!showing && showMenuListener != null) {
						showMenuListener.onShow();
					}
					touchMode = 0;
				}
			}
		}

		if (touchMode == 0) {
			if (!showing) {
				// The drag is measured from the menu's starting place, then clamped to
				// [-menuWidth, 0]. With menuWidth 600, closed and dragged 250 gives -350; open and
				// dragged -700 gives -600.
				xDiff = -menuWidth + xDiff;
			}
			if (xDiff > 0) {
				xDiff = 0;
			} else if (xDiff < -menuWidth) {
				xDiff = -menuWidth;
			}

			setTranslation(xDiff);
			return true;
		}
		return false;
	}

	public void setTranslation(float translationX) {
		logger.info("[setTranslationX] translationX:{}", translationX);
		translation = translationX;
		AnimationHelper.animateTranslateX(menuContainer, translation, translationX, 0, null);
		// Alpha grows linearly with how far the menu is out: -150 of 600 gives 0.75, and -600
		// gives 0.
		float alpha = (menuWidth + translationX) / menuWidth;
		AnimationHelper.animateAlpha(this, alpha, alpha, 0, null);
	}

	@Override
	public float getTranslationX() {
		return translation;
	}

	public boolean isShowing() {
		logger.debug("isShowing()={}", showing);
		return showing;
	}

	public boolean showMenu(boolean animation) {
		logger.info("[showMenu] isShow:{} isAnimation:{}", showing, animating);
		MenuManager.getInstance().pauseMenu(0);
		if ((showing && getTranslationX() == 0) || animating) {
			return false;
		}
		showing = true;
		// The animation argument decides only whether the listener is told here; the slide below
		// runs either way. Touch releases pass true, and by then the listener was already told
		// when the drag began.
		if (!animation && showMenuListener != null) {
			showMenuListener.onShow();
		}
		if (getTranslationX() == 0) {
			return true;
		}
		animating = true;
		// The duration scales with the distance left: from -300 of 600 it takes 115 ms, and from
		// fully hidden it takes 230 ms.
		long duration = (long) (230 * (Math.abs(getTranslationX() - 0) / menuWidth));
		logger.info("[showMenu] TranslationX:{}", getTranslationX());
		AnimationHelper.animateAlpha(this, (getTranslationX() + menuWidth) / menuWidth, 1,
				duration, null);

		AnimationHelper
				.animateTranslateX(menuContainer, getTranslationX(), 0, duration, animatorListener);

		translation = 0;
		return true;
	}

	public boolean hideMenu() {
		logger.info("[hideMenu] isShow:{} isAnimation:{}", showing, animating);
		MenuManager.getInstance().resumeMenu(0);
		// Reads as (!showing && fully hidden) || animating, so a running slide always blocks; the
		// resumeMenu call above runs regardless.
		if (!showing && getTranslationX() == -menuWidth || animating) {
			return false;
		}

		showing = false;
		animating = true;

		logger.info("[hideMenu] TranslationX:{}", getTranslationX());

		// Uses the distance left to -menuWidth, so closing from fully open takes the full
		// 230 ms.
		long duration = (long) (230 * (Math.abs(getTranslationX() + menuWidth) / menuWidth));
		AnimationHelper.animateAlpha(this, (getTranslationX() + menuWidth) / menuWidth, 0, duration,
				null);
		AnimationHelper.animateTranslateX(menuContainer, getTranslationX(), -menuWidth, duration,
				animatorListener);

		translation = -menuWidth;
		return true;
	}
}
