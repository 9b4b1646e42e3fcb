package com.taobao.newxp.common;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: its log, written to the
 * Android log.
 */
public final class Log {

	private Log() {
	}

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void error(String tag, String msg, Exception e) {
		android.util.Log.e(tag, msg, e);
	}
}
