package com.taobao.newxp.view.feed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: a pager that tells a listener
 * which page was clicked. The stand-in reports no clicks.
 */
public class ItemClickViewPager extends ViewPager {

	/** Told of a click on the page view at index. */
	public interface OnItemClickListener {
		void onItemClick(View view, int index);
	}

	private OnItemClickListener onItemClickListener;

	public ItemClickViewPager(Context context) {
		super(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}
}
