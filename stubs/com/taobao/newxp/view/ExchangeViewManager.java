package com.taobao.newxp.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.taobao.newxp.controller.ExchangeDataService;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: puts the ad view of a data
 * service into a container. There are no ads, so nothing is added.
 */
public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(int layoutType, RelativeLayout container, Object... args) {
	}
}
