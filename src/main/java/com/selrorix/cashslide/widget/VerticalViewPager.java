package com.selrorix.cashslide.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pager that shows one adapter page at a time and moves between pages with vertical drags. The
 * current page and its two neighbours are kept as children, laid out one above the other with the
 * page margin between them.
 */
public class VerticalViewPager extends ViewGroup {

	static final int SCROLL_STATE_IDLE = 0;
	static final int SCROLL_STATE_DRAGGING = 1;
	static final int SCROLL_STATE_SETTLING = 2;

	private static final int POSITION_UNCHANGED = -1;
	private static final int POSITION_NONE = -2;
	private static final int SNAP_DURATION = 400;

	/**
	 * Told about page scrolling and the page that ends up selected.
	 */
	public interface OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		public void onPageScrollStateChanged(int state);
	}

	/**
	 * A page object from the adapter and its position.
	 */
	static class ItemInfo {
		Object object;
		int position;
	}

	/**
	 * Saved current page.
	 */
	public static class SavedState extends BaseSavedState {
		int position;

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new SavedStateCreator());

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}
	}

	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private final Runnable endScrollRunnable = new EndScrollRunnable(this);
	private ItemPagerAdapter adapter;
	private DataSetObserver observer;
	private OnPageChangeListener listener;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int curItem;
	private int pageMargin;
	private int scrollState = SCROLL_STATE_IDLE;
	private int touchSlop;
	private int minFlingVelocity;
	private float downY;
	private float lastY;
	private boolean dragging;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new ScrollInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(ItemPagerAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
			for (ItemInfo info : items) {
				adapter.destroyItem(this, info.object);
			}
			items.clear();
		}
		adapter = newAdapter;
		curItem = 0;
		scrollTo(0, 0);
		if (adapter != null) {
			if (observer == null) {
				observer = new DataSetObserver() {
					@Override
					public void onChanged() {
						dataSetChanged();
					}
				};
			}
			adapter.registerDataSetObserver(observer);
			populate();
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setPageMargin(int marginPixels) {
		pageMargin = marginPixels;
		scrollTo(0, curItem * pageSpan());
		requestLayout();
	}

	public int getCurrentItem() {
		return curItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, getHeight() > 0, false);
	}

	private void setCurrentItemInternal(int item, boolean smooth, boolean always) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean changed = curItem != item;
		if (!always && !changed && items.size() != 0) {
			return;
		}
		curItem = item;
		populate();
		int y = item * pageSpan();
		if (smooth) {
			smoothScrollTo(y);
		} else {
			scroller.abortAnimation();
			scrollTo(0, y);
		}
		if (changed && listener != null) {
			listener.onPageSelected(item);
		}
	}

	void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	}

	/**
	 * Keeps the current page and its neighbours as children and drops every other page.
	 */
	void populate() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int first = Math.max(0, curItem - 1);
		int last = Math.min(count - 1, curItem + 1);
		for (int i = items.size() - 1; i >= 0; i--) {
			ItemInfo info = items.get(i);
			if (info.position < first || info.position > last) {
				items.remove(i);
				adapter.destroyItem(this, info.object);
			}
		}
		for (int position = first; position <= last; position++) {
			if (findInfoForPosition(position) == null) {
				ItemInfo info = new ItemInfo();
				info.position = position;
				info.object = adapter.instantiateItem(this, position);
				items.add(info);
			}
		}
		Collections.sort(items, new ItemOrderComparator());
		requestLayout();
	}

	private void dataSetChanged() {
		for (int i = items.size() - 1; i >= 0; i--) {
			ItemInfo info = items.get(i);
			int position = adapter.getItemPosition(info.object);
			if (position == POSITION_NONE) {
				items.remove(i);
				adapter.destroyItem(this, info.object);
			} else if (position != POSITION_UNCHANGED) {
				info.position = position;
			}
		}
		int count = adapter.getCount();
		curItem = Math.max(0, Math.min(curItem, count - 1));
		populate();
		scrollTo(0, curItem * pageSpan());
	}

	private ItemInfo findInfoForPosition(int position) {
		for (ItemInfo info : items) {
			if (info.position == position) {
				return info;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo info : items) {
			if (adapter.isViewFromObject(child, info.object)) {
				return info;
			}
		}
		return null;
	}

	private int pageSpan() {
		return getHeight() + pageMargin;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo info = adapter == null ? null : infoForChild(child);
			if (info != null) {
				int top = info.position * (height + pageMargin);
				child.layout(0, top, width, top + height);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.abortAnimation();
		scrollTo(0, curItem * (h + pageMargin));
	}

	private void smoothScrollTo(int y) {
		int dy = y - getScrollY();
		if (dy == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		scroller.startScroll(0, getScrollY(), 0, dy, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			reportScrolled();
			invalidate();
			if (scroller.isFinished()) {
				post(endScrollRunnable);
			}
		}
	}

	private void reportScrolled() {
		int span = pageSpan();
		if (listener != null && span > 0) {
			int y = getScrollY();
			int position = y / span;
			int offsetPixels = y - position * span;
			listener.onPageScrolled(position, (float) offsetPixels / span, offsetPixels);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				setScrollState(SCROLL_STATE_DRAGGING);
				float maxY = (adapter.getCount() - 1) * pageSpan();
				float y = Math.max(0, Math.min(maxY, getScrollY() + lastY - ev.getY()));
				scrollTo(0, (int) y);
				reportScrolled();
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				int span = pageSpan();
				int target = span > 0 ? (getScrollY() + span / 2) / span : curItem;
				if (Math.abs(velocity) > minFlingVelocity && target == curItem) {
					target = velocity < 0 ? curItem + 1 : curItem - 1;
				}
				setCurrentItemInternal(target, true, true);
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.position = curItem;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		setCurrentItemInternal(saved.position, false, true);
	}
}
