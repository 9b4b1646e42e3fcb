package com.taobao.newxp.controller;

import android.content.Context;

import com.taobao.newxp.Promoter;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: opens what a clicked ad
 * points at. The stand-in has no ads, so a click does nothing.
 */
public final class ActionHandler {

	private ActionHandler() {
	}

	public static void handleClick(Promoter promoter, Context context, ExchangeDataService service,
			boolean download) {
	}
}
