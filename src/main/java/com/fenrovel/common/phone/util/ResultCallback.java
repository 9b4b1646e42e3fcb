/*
 * Single-method callback that receives a boolean outcome, as ForegroundMonitor passes for each
 * AppWatch.
 */
package com.fenrovel.common.phone.util;

public interface ResultCallback {
	void onResult(boolean result);
}
