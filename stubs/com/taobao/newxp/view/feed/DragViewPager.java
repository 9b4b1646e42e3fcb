package com.taobao.newxp.view.feed;

import android.content.Context;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the feed pager, whose paging
 * by drag can be turned off.
 */
public class DragViewPager extends ItemClickViewPager {

	private boolean scrollAble = true;

	public DragViewPager(Context context) {
		super(context);
	}

	public void setScrollAble(boolean scrollAble) {
		this.scrollAble = scrollAble;
	}
}
