package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK 2.x, which can't be had: its set-up call, which does nothing.
 */
public final class StartAppSDK {

	private StartAppSDK() {
	}

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
