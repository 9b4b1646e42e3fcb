package com.taobao.newxp.common;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: its constants.
 */
public final class ExchangeConstants {

	public static final String LOG_TAG = "newxp";

	private ExchangeConstants() {
	}
}
