package com.taobao.newxp.view.feed;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.newxp.Promoter;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: one item of a feed strip,
 * with the promoter it shows.
 */
public class FeedItemView extends FrameLayout {

	public Promoter promoter;

	public FeedItemView(Context context) {
		super(context);
	}
}
