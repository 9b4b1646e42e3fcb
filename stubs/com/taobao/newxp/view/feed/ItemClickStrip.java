package com.taobao.newxp.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.newxp.view.AbsHorizontalStrip;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: a feed strip that tells a
 * listener which item was clicked. It shows no items, so no click is ever reported.
 */
public class ItemClickStrip extends AbsHorizontalStrip {

	/** Told of a click on the item view at index. */
	public interface OnItemClickListener {
		void onItemClick(View view, int index);
	}

	private OnItemClickListener onItemClickListener;

	public ItemClickStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}
}
