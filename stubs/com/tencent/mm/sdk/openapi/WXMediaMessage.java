package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (libammsdk), which can't be had: a message with a title, a
 * description, a thumbnail and one media object.
 */
public final class WXMediaMessage {

	/** The media a message carries: an image, an emoji or a web page. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}
}
