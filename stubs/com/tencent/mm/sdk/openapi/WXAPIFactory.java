package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the old WeChat SDK (libammsdk), which can't be had: makes the API object. The
 * object made here reaches no WeChat app: registering and sending are logged and answered false,
 * and the reported API level is 0, so the app keeps to its chat-session scene.
 */
public final class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi();
	}

	/** The API object: it keeps the app id and the last request it was given. */
	private static final class StandInApi implements IWXAPI {

		private String appId;
		private SendMessageToWX.Req lastReq;

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			Log.i(TAG, "registerApp " + appId + ": no WeChat SDK, not registered");
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			lastReq = req;
			Log.i(TAG, "sendReq app " + appId + ", transaction " + req.transaction + ", scene "
					+ req.scene + ": no WeChat SDK, not sent");
			return false;
		}
	}
}
