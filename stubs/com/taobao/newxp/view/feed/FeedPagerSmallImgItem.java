package com.taobao.newxp.view.feed;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the small-image page of a
 * Taobao item in the feed pager. It shows nothing.
 */
public class FeedPagerSmallImgItem extends FrameLayout {

	public int mReduceHeight = 0;
	public int imageHeight = 0;
	ExchangeDataService service;
	Promoter promoter;

	public FeedPagerSmallImgItem(Context context, Promoter promoter, ExchangeDataService dataService) {
		super(context);
		this.service = dataService;
		this.promoter = promoter;
	}

	public void setService(ExchangeDataService dataService) {
		this.service = dataService;
	}
}
