/*
 * Lays out adapter items in a horizontally scrolling row, creating only the views that reach into
 * the visible width and recycling those that leave it. Touch input goes to a GestureDetector whose
 * listener either changes currentX or starts the Scroller. Each layout pass turns the change since
 * lastScrollX into a pixel shift dx, drops children that went off-screen, fills gaps from the
 * adapter and positions the rest. Past either end the offset may overshoot by overScrollDistance,
 * and recoverPositions springs it back. The view, its observer and its gesture listener all lock
 * on this view object when they change the shared scroll fields.
 */
package com.selrorix.ui.panel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import app.util.Logger;
import app.util.LoggerFactory;

public class HorizontialListView extends AdapterView<ListAdapter> {

	// 是否第一次创建
	private boolean firstLayout = true;
	// view显示区域左边界到第一个view左边界的距离
	private int displayOffset = 0;
	// 单击事件监听
	OnItemClickListener onItemClickListener;
	// 选中事件监听
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	// 桌面appview的adapter
	ListAdapter adapter;
	// 缓存滑出屏幕外的appView
	private Queue<View> recycler = new LinkedList<View>();
	// adapter顶部一个的view对应的坐标
	int leftIndex = -1;
	// adapter最后一个view对应的坐标
	private int rightIndex = 0;
	// 上一次滚动到的距离
	private int lastScrollX;
	// 当前滚动到的距离
	int currentX;
	// 计算滚动到的距离
	Scroller scroller;
	// 手势识别，处理单击和滚动
	private GestureDetector gestureDetector;
	// 最大可滚动的距离，根据实际情况计算
	int maxX = 200000;
	// 数据源已经被更改
	boolean dataChanged = false;
	// 是否正在触摸
	private boolean touching = false;
	// 甩动速度
	int flingVelocity = 0;
	// 甩动时可以超出底边的距离
	private int overScrollDistance = 0;
	// 是否正在恢复
	private boolean recovering = false;

	/**
	 * 初始化，设置甩动速度，滑动超出范围
	 */
	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.log = LoggerFactory.getLogger(HorizontialListView.class);
		// Field initializers run before the constructor body, so gestureListener, declared near
		// the end of the class, already exists when the GestureDetector is built here.
		initView();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float pixDencity = dm.density;
		int DEFAULT_FLING_VELOCITY = 300;
		// Scales 300 dp/s to pixels, so at density 2.0 the recovery fling starts at 600 px/s.
		flingVelocity = (int) (DEFAULT_FLING_VELOCITY * pixDencity);
		int DEFAULT_OVERSCROLL_DISTANCE = 20;
		// At density 2.0 the list may overshoot either end by 40 px.
		overScrollDistance = (int) (DEFAULT_OVERSCROLL_DISTANCE * pixDencity);
	}

	/**
	 * 初始化参数
	 */
	private synchronized void initView() {
		// leftIndex -1 and rightIndex 0 mean no item is attached, so the first item added on the
		// right is position 0.
		leftIndex = -1;
		rightIndex = 0;
		displayOffset = 0;
		lastScrollX = 0;
		currentX = 0;
		// A large bound that holds until fillListRight reaches the last adapter item and computes
		// the real limit.
		maxX = 200000;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * 设置panelitem被选中时，进行事件的激活
	 */
	@Override
	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/**
	 * 设置panelitem被点击时，进行事件的激活
	 */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		onItemClickListener = listener;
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
	public void setAdapter(final ListAdapter listAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		adapter = listAdapter;
		// listAdapter must not be null, because the observer is registered on it directly; reset
		// then drops all children so the next layout rebuilds from position 0.
		adapter.registerDataSetObserver(dataSetObserver);
		reset();
	}

	/**
	 * 重置，清空adapter，重新将adapter里的view添加到listview中，重绘
	 */
	final synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(final int position) {

	}

	private void addAndMeasureChild(final View child, final int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Items without LayoutParams get fill-parent width and wrap-content height, but the
		// AT_MOST specs below still cap them at the list's own size.
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		// The in-layout add with preventRequestLayout set to true avoids scheduling another layout
		// pass from inside onLayout.
		addViewInLayout(child, viewPos, params, true);
		int itemWidth = getWidth();
		child.measure(
				MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST));
	}

	/*
	 * 整个ListView的重绘制，主要实现了自动填充，移除不可见在视图内的View
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.adapter == null) {
			return;
		}
		// Rebuilds the children but keeps the scroll offset: with lastScrollX reset to 0 and
		// currentX set to the old offset, dx becomes minus that offset, so the refill lays items
		// out shifted left by it.
		if (dataChanged) {
			int oldCurrentX = lastScrollX;
			initView();
			removeAllViewsInLayout();
			currentX = oldCurrentX;
			dataChanged = false;
		}

		if (scroller.computeScrollOffset()) {
			// scroll
			int scrollx = scroller.getCurrX();
			currentX = scrollx;
		}
		// canMove becomes false when the offset hits an overscroll limit after the finger is
		// lifted and no recovery is running; once the scroller stops, this triggers
		// recoverPositions.
		boolean canMove = true;
		if (currentX < -overScrollDistance) {
			// overScrollDistance is used to allow the list find a comfortable
			// location when it scrolls to the start!
			currentX = -overScrollDistance;
			if (!this.recovering && !this.touching) {
				// 没有在恢复，并且手指已经松开
				canMove = false;
			}
			// Stopping the scroller at the clamp keeps later passes from pushing further past the
			// limit.
			scroller.forceFinished(true);
		}
		if (currentX > maxX + overScrollDistance) {
			// overScrollDistance is used to allow the list find a comfortable
			// location when it scrolls to the end!
			currentX = maxX + overScrollDistance;
			if (!this.recovering && !this.touching) {
				// 没有在恢复，并且手指已经松开
				canMove = false;
			}
			scroller.forceFinished(true);
		}

		// dx is the shift for existing children. Scrolling the content forward so that currentX
		// grows by 30 gives dx -30, which moves every child 30 px left.
		int dx = lastScrollX - currentX;

		// Removal runs first so recycled views are in the queue for fillList. All three steps read
		// the children at their old positions and add dx themselves.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);

		lastScrollX = currentX;
		// While the scroller runs, the animation advances by posting another layout pass rather
		// than through computeScroll.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public final void run() {
					requestLayout();
				}
			});
		} else {
			// 已经移动完了，或者没在移动，这时候，我们应该自动地复位，恢复之前真实的样式
			if (canMove) {
				// A finished pass within bounds ends a recovery, so a later overshoot can start a
				// new one.
				this.recovering = false;
			} else {
				if (!this.recovering && !this.touching) {
					recoverPositions();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// Figure out how big we want to be
		int totalWidth = 0;
		int totalHeight = 0;
		boolean mayNeedSize = false;

		// Take into account our padding
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();
		final int paddingRight = getPaddingRight();

		// The measured size follows the selected item's view, which is created fresh from the
		// adapter with no convertView.
		int index = getSelectedItemPosition();
		View selected;
		if (index >= 0 && adapter != null && index < adapter.getCount()
				&& (selected = adapter.getView(index, null, this)) != null) {
			// 按选中项的大小测量
			if (selected.getLayoutParams() == null) {
				selected.setLayoutParams(generateDefaultLayoutParams());
			}
			measureChild(selected, widthMeasureSpec, heightMeasureSpec);
			totalHeight = selected.getMeasuredHeight() + paddingTop + paddingBottom;
			totalWidth = selected.getMeasuredWidth() + paddingLeft + paddingRight;
		} else {
			mayNeedSize = true;
		}

		if (mayNeedSize) {
			// 没有选中项时只按内边距计算
			totalHeight = paddingTop + paddingBottom;
			// With a bounded width spec, totalWidth stays 0 here and the spec decides the width in
			// resolveSizeAndState2.
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				totalWidth = paddingLeft + paddingRight;
			}
		}

		// Check against our minimum height and width
		totalHeight = Math.max(totalHeight, getSuggestedMinimumHeight());
		totalWidth = Math.max(totalWidth, getSuggestedMinimumWidth());

		totalHeight = resolveSizeAndState2(totalHeight, heightMeasureSpec, 0);
		totalWidth = resolveSizeAndState2(totalWidth, widthMeasureSpec, 0);

		setMeasuredDimension(totalWidth, totalHeight);
	}

	/**
	 * Follows the rules of View.resolveSizeAndState. EXACTLY returns the spec size and UNSPECIFIED
	 * returns size. AT_MOST returns the smaller of the two and sets the
	 * View.MEASURED_STATE_TOO_SMALL bit when the spec is smaller: size 300 under AT_MOST 200 gives
	 * 200 with that bit. Both callers pass 0 as childMeasuredState, so the final OR adds nothing.
	 */
	private int resolveSizeAndState2(int size, int measureSpec,
			int childMeasuredState) {
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = size;
			break;
		case MeasureSpec.AT_MOST:
			if (specSize < size) {
				result = specSize | 0x1000000;
			} else {
				result = size;
			}
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result | (childMeasuredState & 0xff000000);
	}

	/**
	 * 填充View 左边和右边
	 */
	private void fillList(final int dx) {
		// With no children both edges start at 0, so after a reset the right fill begins at x 0
		// and the left fill stops at once because leftIndex is -1.
		int edge = 0;
		View child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);

		edge = 0;
		child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
	}

	/**
	 * 填充右侧view
	 */
	private void fillListRight(int rightEdge, final int dx) {
		// Adds items while the shifted right edge leaves a gap before the view's width, reusing a
		// recycled view when the queue has one; poll yields null when it is empty.
		while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {
			View newRightChild = adapter.getView(rightIndex, recycler.poll(),
					this);
			addAndMeasureChild(newRightChild, -1);
			rightEdge += newRightChild.getMeasuredWidth();

			if (rightIndex == adapter.getCount() - 1) {
				// maxX is the offset at which the last item's right edge meets the view's right
				// edge. For example, lastScrollX 100, right edge 900 and width 480 give 520; a row
				// narrower than the view gives 0.
				maxX = lastScrollX + rightEdge - getWidth();
				if (maxX < 0) {
					maxX = 0;
				}
			}
			rightIndex++;
		}
	}

	/**
	 * 填充左侧view
	 */
	private void fillListLeft(int leftEdge, final int dx) {
		// Prepends items while a gap remains at the left, and moves displayOffset left by each
		// width so positionItems starts the row at the new first child.
		while (leftEdge + dx > 0 && leftIndex >= 0) {
			View newLeftChild = adapter.getView(leftIndex, recycler.poll(), this);
			addAndMeasureChild(newLeftChild, 0);
			leftEdge -= newLeftChild.getMeasuredWidth();
			leftIndex--;
			displayOffset -= newLeftChild.getMeasuredWidth();
		}
	}

	/**
	 * 移出不显示的view
	 */
	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			// displayOffset grows by the removed width so the remaining children keep their
			// places, and leftIndex advances because it always names the item just before the
			// first child.
			displayOffset += child.getMeasuredWidth();
			recycler.offer(child);// 缓存view
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);

		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycler.offer(child);
			removeViewInLayout(child);
			// Keeps rightIndex one past the last attached item.
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Applies dx to displayOffset once, then lays the children edge to edge from there, each at
	 * top 0 with its measured size.
	 */
	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int index = 0; index < getChildCount(); index++) {
				View child = getChildAt(index);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	/**
	 * Animates from the current offset to x over the Scroller's default duration; onLayout reads
	 * the scroller on each pass.
	 */
	public synchronized void scrollTo(int x) {
		scroller.startScroll(currentX, 0, x - currentX, 0);
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the gesture detector and none to the children, so pressed state and
		// clicks are handled by the gesture listener.
		boolean handled = gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
			recoverPositions();
		}
		return handled;

	}

	private void recoverPositions() {
		// The fling range is -overScrollDistance to 0, so the end position is clamped to at most
		// 0.
		if (currentX < 0) {
			recovering = true;
			// 内容右移
			scroller.fling(currentX, 0, flingVelocity, 0, -overScrollDistance, 0, 0,
					0);
			post(new Runnable() {
				@Override
				public final void run() {
					requestLayout();
				}
			});
		} else if (currentX > maxX) {
			// The mirror case flings left, with the end clamped between maxX and maxX plus the
			// overscroll distance.
			recovering = true;
			scroller.fling(currentX, 0, -flingVelocity, 0, maxX,
					maxX + overScrollDistance, 0, 0);
			post(new Runnable() {
				@Override
				public final void run() {
					requestLayout();
				}
			});
		}
	}

	boolean needRecover() {
		return ((currentX < 0) || (currentX > maxX));
	}

	protected boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		synchronized (this) {
			// Velocity is negated because content moves opposite to the finger. The range allows
			// twice the overscroll distance, but onLayout clamps at one and stops the scroller
			// there.
			scroller.fling(currentX, 0, (int) -velocityX, 0, 0 - overScrollDistance
					- overScrollDistance, maxX + overScrollDistance
					+ overScrollDistance, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean onDown(final MotionEvent e) {
		// touching blocks automatic recovery in onLayout until ACTION_UP clears it, and stopping
		// the scroller lets the finger catch a moving list.
		touching = true;
		scroller.forceFinished(true);
		return true;
	}

	/**
	 * One observer instance is kept so setAdapter can unregister it from the previous adapter.
	 */
	private DataSetObserver dataSetObserver = new AdapterObserver(this);

	private GestureDetector.OnGestureListener gestureListener = new ListGestureListener(this);

	Logger log = null;

}
