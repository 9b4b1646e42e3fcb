package com.fenrovel.component.provider.tools;

/**
 * The server's reply to a sent note: the id it gave the note and its time.
 */
public class SentNote {

	private String id;

	private String time;

	public final String getId() {
		return this.id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTime() {
		return this.time;
	}

	public final void setTime(String time) {
		this.time = time;
	}
}
