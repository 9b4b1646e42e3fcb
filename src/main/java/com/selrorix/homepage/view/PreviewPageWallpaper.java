/*
 * Shows the adapter's pages as full-screen children stacked vertically and pages between them by
 * moving the view's own scroll offset. setAdapter creates one child per item, onLayout stacks them
 * one page apart, and onTouchEvent moves the scroll offset directly while a drag lasts. On release
 * onFling picks the previous, next or same page, and setCurrentItem animates to it with the
 * Scroller. computeScroll drives that animation frame by frame until completeScroll settles it.
 * scrollOffset, written only through scrollTo, is the shared position that dragging, paging and
 * animation all start from.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.preview.PreviewPageAdapter;

import java.util.LinkedList;
import java.util.Queue;

import app.util.AnimationHelper;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.VelocityTrackerUtil;

@SuppressLint("ClickableViewAccessibility")
public class PreviewPageWallpaper extends AdapterView<ListAdapter> {
    private static Logger logger = LoggerFactory.getLogger(PreviewPageWallpaper.class);

    private float lastTouchY;
    private float downY;
    private boolean dragging;
    /**
     * True from the moment setCurrentItem starts an animation until completeScroll settles it.
     */
    private boolean scrolling;

    /**
     * Largest scroll Y a drag may reach; setAdapter sets it to the top of the last page.
     */
    private int maxScroll = Integer.MAX_VALUE;
    /**
     * Mirror of the current scroll Y, updated only in scrollTo; drags and setCurrentItem measure
     * from it.
     */
    private int scrollOffset;
    private int childTop = 0;
    private int pageHeight = 0;
    /**
     * Height of one page in pixels; initView replaces the 1 with the screen height before any
     * paging happens.
     */
    private int pageSize = 1;
    int touchSlop;
    /**
     * How far above the first page, in pixels, a drag may pull the content past scroll Y 0.
     */
    private int pullOffset;

    /**
     * Index of the page that setCurrentItem last targeted, after clamping.
     */
    int currentItem = 0;

    private Interpolator interpolator = new WallpaperInterpolator(this);
    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new WallpaperGestureListener(
        this);
    Scroller scroller;

    BaseAdapter adapter;
    OnClickListener clickListener;

    private boolean scrollingCacheEnabled;
    boolean touchScrolling;
    /**
     * Views removed in destory() are handed to the adapter as convertView by a later setAdapter
     * on this instance.
     */
    private Queue<View> recycledViews = new LinkedList<View>();

    public PreviewPageWallpaper(Context context) {
        super(context);
        initView();
    }

    public PreviewPageWallpaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.pullOffset = getResources().getDimensionPixelSize(R.dimen.pull_offset);
        // pageHeight and pageSize still hold 0 and 1 here, so this gives (0 - 1) / 2, which Java
        // truncates to 0; the reassignments below do not touch childTop again.
        childTop = (pageHeight - pageSize) / 2;
        // The Scroller is built with the custom interpolator, so every page animation advances
        // along its curve.
        scroller = new Scroller(this.getContext(), interpolator);
        gestureDetector = new GestureDetector(this.getContext(), gestureListener);

        // Pages are one screen tall, and maxScroll here allows a single page of travel until
        // setAdapter recomputes it.
        this.pageSize = ProviderFactory.getStatusProvider().getScreenHeight();
        this.pageHeight = pageSize;
        maxScroll = pageSize;
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private CurrentItemChangeListener currentItemListener;

    public void setCurrentItemChangeListener(CurrentItemChangeListener currentItemListener) {
        this.currentItemListener = currentItemListener;
    }

    public interface CurrentItemChangeListener {
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        logger.info("[setAdapter]");
        TimeUtils.markStart();
        // The cast makes any adapter that is not a PreviewPageAdapter throw ClassCastException
        // here; null passes through and adds no children.
        this.adapter = (PreviewPageAdapter) adapter;
        if (adapter != null) {
            // Scroll Y of the last page's top: for example, 3 items on a 1920-pixel screen give (3
            // - 1) * 1920 = 3840. With no items the result is -pageSize.
            maxScroll = (adapter.getCount() - 1) * pageSize;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Views queued by destory are reused in order as convertView; once the queue is
                // empty, poll returns null and the adapter gets no view to recycle.
                View convertView = adapter.getView(i, recycledViews.poll(), this);
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                if (null == params) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Adding in layout with preventRequestLayout set avoids a layout pass per child;
                // the single requestLayout after the loop covers them all.
                addViewInLayout(convertView, i, params, true);
            }
        }
        requestLayout();
        logger.info("[setAdapter] childCount: {},time:{}", getChildCount(),
            TimeUtils.elapsedSinceMark());
    }

    public void immediatelySetSelection(int value) {
        // A zero duration makes the scroller reach its target on the next computeScroll, so the
        // jump shows on the next frame.
        setCurrentItem(value, 0);
    }

    public interface ScrollListener {
    }

    ScrollListener scrollListener;

    public void setScrollListener(ScrollListener sl) {
        this.scrollListener = sl;
    }

    @Override
    public void setSelection(int position) {
        setCurrentItem(position, 150);
    }

    /**
     * Clamps value into 0..count-1, records it as currentItem and animates from scrollOffset to
     * value * pageSize. For example, pageSize 1920, value 2 and scrollOffset 1500 give offsetY
     * 3840 - 1500 = 2340. Nothing moves when there is no adapter or the view already sits on that
     * page.
     */
    private void setCurrentItem(int value, int duration) {
        if (null != adapter) {
            if (value >= adapter.getCount()) {
                value = adapter.getCount() - 1;
            } else if (value < 0) {
                value = 0;
            }
            currentItem = value;

            int offsetY = pageSize * value - scrollOffset;
            if (offsetY != 0) {
                scrolling = true;
                scroller.startScroll(0, scrollOffset, 0, offsetY, duration);
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured with the parent's width spec and exactly one page of height,
        // which lets positionItems place them a page apart.
        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (child != null) {
                child.measure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(pageSize, MeasureSpec.EXACTLY));
            }
        }
        super.setMeasuredDimension(widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(pageSize, MeasureSpec.EXACTLY));
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.adapter != null) {
            // Children are laid out from childTop with delta 0, so a layout pass does not shift
            // the stack.
            positionItems(0);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw. While the scroller is active, it moves the view to the scroller's
        // current Y and invalidates to request the next frame; once the scroller has finished,
        // completeScroll settles the final position.
        if (scroller.isFinished() || !scroller.computeScrollOffset()) {
            completeScroll();
        } else {
            int oldY = getScrollY();
            int y = scroller.getCurrY();
            if (oldY != y) {
                scrollTo(scroller.getCurrX(), y);
            }
            invalidate();
        }
    }

    /**
     * Acts only when setCurrentItem started an animation. abortAnimation moves the scroller's
     * current Y to its final Y, so the view lands exactly on the target page even if the animation
     * was stopped early.
     */
    private void completeScroll() {
        if (scrolling) {
            setScrollingCacheEnabled(false);
            scroller.abortAnimation();
            int oldY = getScrollY();
            int y = scroller.getCurrY();
            if (oldY != y) {
                scrollTo(scroller.getCurrX(), y);
            }
        }
        scrolling = false;
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        if (scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Every scroll change, from dragging or from the animation, passes through here and keeps
        // scrollOffset equal to the view's scroll Y.
        scrollOffset = y;

        if (this.scrollListener != null && this.scrollOffset % this.pageSize == 0) {
            ScrollListener sl = scrollListener;
            if (currentItemListener != null) {
                CurrentItemChangeListener currentItemChangeListener = currentItemListener;
                int index = currentItem;
            }
        }
    }

    public boolean isViewpagerScroll() {
        return viewpagerScroll;
    }

    private boolean viewpagerScroll = false;

    private void positionItems(int delta) {
        if (getChildCount() <= 0) {

        } else {
            // delta is added to childTop permanently, so it shifts every later layout as well; the
            // only caller passes 0.
            childTop += delta;
            int top = childTop;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int height = child.getMeasuredHeight();
                int bottom = top + height;
                child.layout(0, top, child.getMeasuredWidth(), bottom);
                // Each child starts where the previous one ended plus its bottom padding. With
                // zero padding, child i's top is childTop + i * pageSize, matching the scroll Y
                // that setCurrentItem uses for page i.
                top += height + child.getPaddingBottom();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // lastTouchY, downY and dragging are reset only on ACTION_DOWN, so the drag state set
        // during one move carries over to the next.
        boolean result = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            downY = event.getY();
            dragging = false;
        }
        // Every event, including the ACTION_DOWN, feeds the velocity tracker, which is stopped
        // again on ACTION_UP or ACTION_CANCEL.
        VelocityTrackerUtil.addMovement(event);

        if ((event.getAction() == MotionEvent.ACTION_UP)
            || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            float yVelocity = VelocityTrackerUtil.computeVelocity().getYVelocity();
            float xVelocity = VelocityTrackerUtil.computeVelocity().getXVelocity();
            VelocityTrackerUtil.stopTracking();
            // A gesture counts as a page swipe if it became a drag or ended at least touchSlop
            // from where it started; deltaY is positive when the finger moved down.
            if (dragging || (Math.abs(downY - event.getY()) >= touchSlop)) {
                onFling((int) (event.getY() - downY), xVelocity, yVelocity);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float y = event.getY();
            if (dragging || (Math.abs(downY - y) >= touchSlop)) {
                dragging = true;
                setScrollingCacheEnabled(true);
                // A finger moving up makes offset positive and scrolls toward later pages. For
                // example, scrollOffset 100, lastTouchY 500 and y 480 give newScroll 120.
                float offset = lastTouchY - y;
                lastTouchY = y;
                float newScroll = offset + scrollOffset;
                // The drag may overshoot the first page by pullOffset pixels but never pass the
                // top of the last page.
                if (newScroll < -pullOffset) {
                    newScroll = -pullOffset;
                } else if (newScroll > maxScroll) {
                    newScroll = maxScroll;
                }
                // keep the fractional part for the next move
                lastTouchY += newScroll - (int) newScroll;

                scrollTo(getScrollX(), (int) newScroll);
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The non-short-circuit | makes the gesture detector see every event, even when the normal
        // dispatch already handled it.
        return super.dispatchTouchEvent(event) | gestureDetector.onTouchEvent(event);
    }

    protected boolean onFling(int deltaY, float velocityX, float velocityY) {
        // A third of a page, or a vertical velocity beyond 2000 either way, decides the move. On a
        // 1920-pixel page, a 700-pixel pull down goes back a page, while anything shorter and
        // slower snaps back to the current one. Clamping in setCurrentItem keeps the first and
        // last page in range.
        synchronized (this) {
            // pulling down goes back a page, pulling up goes forward
            if (deltaY > pageSize / 3 || velocityY > 2000) {
                setCurrentItem(currentItem - 1, 300);
            } else if (deltaY < -pageSize / 3 || velocityY < -2000) {
                setCurrentItem(currentItem + 1, 300);
            } else {
                setCurrentItem(currentItem, 300);
            }
        }
        return true;
    }

    public void showWallpaper() {
        logger.info("[showWallpaper]");
        AnimationHelper.animateAlpha(this, 0.0F, 1.0F, 500L, null);
    }

    public int getCurrentIndex() {
        return currentItem;
    }

    /**
     * Marks the scroller finished without moving it; the next computeScroll then goes to
     * completeScroll, which lands on the animation's target page.
     */
    protected boolean onDown(MotionEvent e) {
        scroller.forceFinished(true);
        return true;
    }

    /**
     * Snaps back to page 0, drops the adapter and detaches every child, always taking index 0 so
     * the queue keeps the original page order.
     */
    public void destory() {
        if (currentItem != 0) {
            immediatelySetSelection(0);
        }
        adapter = null;
        View childView = getChildAt(0);
        while (null != childView) {
            recycledViews.offer(childView);
            removeViewInLayout(childView);
            childView = getChildAt(0);
        }
        requestLayout();
        logger.info("[destory] getChildCount " + getChildCount());
    }

}
