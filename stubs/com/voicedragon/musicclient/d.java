package com.voicedragon.musicclient;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Doreso music recognition SDK, which can't be had: the recognition manager. It
 * records nothing, and a recording sent for recognition is answered with no match, given to the
 * listener as an error.
 */
public class d {

	private c listener;

	public d(Context context, String appKey) {
	}

	/** Sets the listener that gets the results. */
	public void a(c listener) {
		this.listener = listener;
	}

	/** Sets the file a recording is saved to; nothing is ever written to it. */
	public void a(File file) {
	}

	/** Whether the manager records to its own file rather than one set with a(File). */
	public boolean d() {
		return false;
	}

	/** Starts recording; nothing is recorded. */
	public void c() {
	}

	/** Stops recording. */
	public void a() {
	}

	/** Cancels the recognition under way. */
	public void b() {
	}

	/** Sends a saved recording for recognition; the answer is always no match. */
	public void b(File file) {
		if (this.listener != null) {
			this.listener.onError(0, "no match");
		}
	}
}
