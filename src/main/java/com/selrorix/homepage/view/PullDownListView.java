/*
 * Extends a ListView so that dragging past the top stretches a header and dragging past the bottom
 * stretches a footer. onTouchEvent grows the visible height of whichever one the list is pinned
 * against. On release it fires onRefresh or onLoadMore when that view reached state 1, then
 * animates its height back to zero through one Scroller that computeScroll applies each frame.
 * stopRefresh and stopLoadMore clear the busy flags, which otherwise keep the state from changing
 * while the view is stretched. The list registers itself as its own scroll listener to track
 * totalItemCount and forwards the callbacks to the client's listener.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import app.util.Logger;
import app.util.LoggerFactory;

public class PullDownListView extends ListView implements AbsListView.OnScrollListener {
    private static Logger logger = LoggerFactory.getLogger(PullDownListView.class);
    private float density;

    private AbstractPullDownListViewHeader headerView;
    private AbstractPullDownListViewHeader footerView;
    /**
     * True from a release in state 1 until stopRefresh; while set, dragging changes the header's
     * height but not its state.
     */
    private boolean refreshing = false;
    private boolean headerEnabled = false;
    private boolean loadingMore;
    private boolean footerEnabled = false;

    private int totalItemCount;
    /**
     * Header content height, read on the first global layout; until then it is 0, which caps the
     * stretch at 0.
     */
    private int headerHeight;
    private int footerHeight;
    /**
     * Selects which view computeScroll animates, 0 for the header and 1 for the footer, since both
     * share one scroller.
     */
    private int resetType;
    private OnScrollListener scrollListener;
    private PullDownActionListener actionListener;

    /**
     * -1 means there is no previous touch position; onTouchEvent seeds it from the next event, so
     * the first delta is 0.
     */
    private float lastRawY = -1;
    private Scroller scroller; // used for scroll back

    public PullDownListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public PullDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeader(AbstractPullDownListViewHeader headerView) {
        this.headerView = headerView;
        addHeaderView(this.headerView);
        // The listener reads the header's content height after layout and then removes itself, so
        // later layouts do not update headerHeight.
        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressLint("NewApi")
            public final void onGlobalLayout() {
                headerHeight = PullDownListView.this.headerView.getViewContentHeigth();
                if (Build.VERSION.SDK_INT >= 16)
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    // 这里要过期就过期吧，总是要保证api 16以下不crash
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        headerEnabled = true;
    }

    public void setFooter(AbstractPullDownListViewHeader footer) {
        footerView = footer;
        addFooterView(footerView);
        footerView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public final void onGlobalLayout() {
                    footerHeight = footerView.getViewContentHeigth();
                    if (Build.VERSION.SDK_INT >= 16)
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        // 这里要过期就过期吧，总是要保证api 16以下不crash
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        footerEnabled = true;
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers the list with the superclass as its own scroll listener; the overridden
        // setOnScrollListener only stores the client's listener, so callbacks pass through
        // onScroll first.
        super.setOnScrollListener(this);

        // Density converts the 4 dp state threshold in updateHeaderHeight into pixels.
        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. The drag is damped by 1.8, so a 90-pixel
                // move changes the stretch by 50 pixels.
                final float deltaRawY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                // The header stretches only while the first row is visible and the header is
                // either already stretched or being pulled down; otherwise the footer is tried
                // with the mirrored test at the last row.
                if (headerEnabled && getFirstVisiblePosition() == 0
                    && (headerView.getVisiableHeight() > 0 || deltaRawY > 0)) {
                    updateHeaderHeight(deltaRawY / 1.8f);
                    invokeOnScrolling();
                } else if (footerEnabled && getLastVisiblePosition() == totalItemCount - 1
                    && (footerView.getVisiableHeight() > 0 || deltaRawY < 0)) {
                    updateFooterHeight(-deltaRawY / 1.8f);
                    invokeOnScrolling();
                }
                break;

            default:
                // Any action other than down or move, such as up or cancel, ends the gesture, and
                // the next event reseeds lastRawY.
                lastRawY = -1;
                // state 1: pulled far enough, releasing starts the action
                if (headerEnabled && getFirstVisiblePosition() == 0) {
                    if (headerView.getState() == 1) {
                        refreshing = true;
                        if (actionListener != null) {
                            actionListener.onRefresh();
                        }
                    }
                    // The header collapses on every release at the top, whether or not a refresh
                    // was triggered.
                    resetHeaderHeight();
                }
                if (footerEnabled && getLastVisiblePosition() == totalItemCount - 1) {
                    if (footerView.getState() == 1) {
                        loadingMore = true;
                        if (actionListener != null) {
                            actionListener.onLoadMore();
                        }
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        // Heights of 0 or less are ignored, so pushing back up never sets a negative header
        // height; larger results are capped at headerHeight.
        int newHeight = headerView.getVisiableHeight() + (int) delta;
        if (newHeight > 0) {
            if (newHeight > headerHeight) {
                newHeight = headerHeight;
            }
            headerView.setVisiableHeight(newHeight);
            if (!refreshing) {
                // State 1 needs the header within 4 dp of full height: for example, headerHeight
                // 180 at density 3 requires more than 168 pixels.
                if (newHeight > headerHeight - 4 * density) {
                    headerView.setState(1);
                } else {
                    headerView.setState(0);
                }
            }
            // Keeps the list scrolled to the top while the header grows.
            setSelection(0);
        }
    }

    private void updateFooterHeight(float delta) {
        int newHeight = footerView.getVisiableHeight() + (int) delta;
        if (newHeight > footerHeight) {
            newHeight = footerHeight;
        }
        footerView.setVisiableHeight(newHeight);
        if (!loadingMore) {
            logger.debug(
                "[updateFooterHeight][mFooterViewHeight:{}][height:{}][getVisiableHeight:{}]",
                footerHeight, newHeight, footerView.getVisiableHeight());
            // The footer needs only a third of its height, for example more than 50 of 150 pixels.
            if (newHeight > footerHeight / 3) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        logger.debug("[updateFooterHeight][State:{}]", footerView.getState());
        // Keeps the last row in view while the footer grows.
        setSelection(totalItemCount - 1);
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        logger.debug("[resetHeaderHeight][height:{}][getState:{}]", height, headerView.getState());
        // Skips the animation when the header is already collapsed and reset; otherwise it
        // animates the visible height from its current value to 0 over 300 ms.
        if (height <= 0 && headerView.getState() == -1) {
            return;
        }

        resetType = 0;
        scroller.startScroll(0, height, 0, -height, 300);
        headerView.setState(-1);
        invalidate();
    }

    private void resetFooterHeight() {
        int height = footerView.getVisiableHeight();
        logger.debug("[resetFooterHeight][height:{}][getState:{}]", height, footerView.getState());

        if (height <= 0 && footerView.getState() == -1) {
            return;
        }

        resetType = 1;
        // Same as the header reset, but over 75 ms and tagged with resetType 1.
        scroller.startScroll(0, height, 0, -height, 75);
        footerView.setState(-1);
        invalidate();
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            logger.debug("[stopLoadMore]");
            loadingMore = false;
            resetFooterHeight();
        }
    }

    private void invokeOnScrolling() {
        // Only listeners that implement OnPullDownScrollListener receive pull progress; plain
        // scroll listeners get just the forwarded list callbacks.
        if (this.scrollListener instanceof OnPullDownScrollListener) {
            OnPullDownScrollListener listener = (OnPullDownScrollListener) scrollListener;
            listener.onPullDownScrolling(this);
        }
    }

    @Override
    public void computeScroll() {
        // While the shared scroller runs, its current Y is the visible height of the view chosen
        // by resetType, and postInvalidate requests the next frame.
        if (scroller.computeScrollOffset()) {
            if (headerEnabled && resetType == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else if (footerEnabled && resetType == 1) {
                footerView.setVisiableHeight(scroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Recorded so onTouchEvent can tell when the last position is visible.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnPullDownScrollListener extends OnScrollListener {
        void onPullDownScrolling(View view);
    }

    public interface PullDownActionListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setPullDownListViewListener(PullDownActionListener pullDownListener) {
        this.actionListener = pullDownListener;
    }
}
