package com.taobao.newxp.view.feed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the container a feed's views
 * are put in.
 */
public class FeedView extends FrameLayout {

	public FeedView(Context context) {
		super(context);
	}
}
