package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the QQ Connect (Tencent Open) SDK, which can't be had: the entry point of the QQ
 * share calls. It reaches no QQ client, so every share is answered with onError on the listener.
 */
public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Reports to the listener that the QQ client cannot be reached; nothing is shared. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError("QQ SDK unavailable, app " + appId + " cannot share to QQ"));
	}
}
