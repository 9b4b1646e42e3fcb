package com.taobao.newxp.controller;

import android.app.Activity;
import android.content.Context;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.data.ExchangeEntity;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the data service of one ad
 * slot. It loads no ads, so there is nothing to click or report.
 */
public class ExchangeDataService {

	public Context mContext;
	private final ExchangeEntity entity = new ExchangeEntity();

	public ExchangeDataService(String slotId) {
		entity.slotId = slotId;
	}

	public ExchangeEntity getEntity() {
		return entity;
	}

	public void clickOnPromoter(Activity activity, Promoter promoter) {
	}

	public void reportImpression(Promoter promoter) {
	}
}
