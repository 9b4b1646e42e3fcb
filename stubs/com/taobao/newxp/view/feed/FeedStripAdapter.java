package com.taobao.newxp.view.feed;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;

import java.util.List;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the items of a feed strip,
 * each of the given width. The stand-in strip makes no views from it.
 */
public class FeedStripAdapter {

	private final List<Promoter> promoters;
	private final int itemWidth;
	private final ExchangeDataService service;
	private final boolean app;

	public FeedStripAdapter(List<Promoter> promoters, int itemWidth, ExchangeDataService service) {
		this(promoters, itemWidth, service, false);
	}

	public FeedStripAdapter(List<Promoter> promoters, int itemWidth, ExchangeDataService service,
			boolean app) {
		this.promoters = promoters;
		this.itemWidth = itemWidth;
		this.service = service;
		this.app = app;
	}
}
