package com.taobao.newxp.common;

import android.content.Context;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the SDK's global context.
 * Its init does nothing.
 */
public final class AlimmContext {

	private static final AlimmContext aliContext = new AlimmContext();

	private AlimmContext() {
	}

	public static AlimmContext getAliContext() {
		return aliContext;
	}

	public void init(Context context) {
	}
}
