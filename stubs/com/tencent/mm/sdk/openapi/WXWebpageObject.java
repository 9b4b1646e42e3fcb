package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (libammsdk), which can't be had: a web page shared by its URL.
 */
public final class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}
}
