package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (libammsdk), which can't be had: holds the request that sends a
 * message to WeChat.
 */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** A message to send, and the scene it goes to. */
	public static final class Req {

		/** Sends to a chat session. */
		public static final int WXSceneSession = 0;

		/** Posts to the timeline. */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;

		public Req() {
		}
	}
}
