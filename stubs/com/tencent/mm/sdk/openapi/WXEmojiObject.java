package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (libammsdk), which can't be had: an emoji shared from a file.
 */
public final class WXEmojiObject implements WXMediaMessage.IMediaObject {

	public String emojiPath;

	public WXEmojiObject() {
	}

	public void setEmojiPath(String path) {
		this.emojiPath = path;
	}
}
