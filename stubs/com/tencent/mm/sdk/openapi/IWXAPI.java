package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (libammsdk), which can't be had: the API object the app talks
 * to WeChat through. Made by {@link WXAPIFactory#createWXAPI}; it reaches no WeChat app.
 */
public interface IWXAPI {

	/** Registers the app id with WeChat; true when WeChat took it. */
	boolean registerApp(String appId);

	/** The API level of the installed WeChat app, 0 when there is none. */
	int getWXAppSupportAPI();

	/** Sends the request to WeChat; true when WeChat took it. */
	boolean sendReq(SendMessageToWX.Req req);
}
