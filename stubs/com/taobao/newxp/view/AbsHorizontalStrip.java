package com.taobao.newxp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.newxp.view.feed.FeedStripAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: a horizontal strip of ad
 * items. It lays out no items, so it shows nothing and no child is ever visible.
 */
public class AbsHorizontalStrip extends FrameLayout {

	/** Told which children became visible; inclusive on both ends. */
	public interface OnChildVisibleChangedListener {
		void onChildVisibleChanged(int firstVisible, int lastVisible);
	}

	private FeedStripAdapter adapter;
	private OnChildVisibleChangedListener childVisibleChanged;
	private boolean scrollAble = true;

	public AbsHorizontalStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FeedStripAdapter adapter) {
		this.adapter = adapter;
	}

	public void setChildVisibleChanged(OnChildVisibleChangedListener listener) {
		this.childVisibleChanged = listener;
	}

	public void setScrollAble(boolean scrollAble) {
		this.scrollAble = scrollAble;
	}

	/** The margin between items, in pixels. */
	public int getLayoutMargin() {
		return 0;
	}

	/** The positions of the visible children; empty, as no child is laid out. */
	public List<Integer> getVisibleChild() {
		return new ArrayList<Integer>();
	}
}
