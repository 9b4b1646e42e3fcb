/*
 * Mutable holder for an update's enabled flag, message, path and timestamp.
 */
package app.util;

public final class UpdateInfo {
	private boolean enabled = false;
	private String message;
	private String path;
	/**
	 * Stays -1 until setTimestamp is called; enabled likewise starts false.
	 */
	private long timestamp = -1;

	public final boolean getEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
