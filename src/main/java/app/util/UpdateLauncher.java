/*
 * Two entry points for starting an update, automatic or user-triggered.
 */
package app.util;

public abstract interface UpdateLauncher {
	
	public abstract void startAutoUpdate();

	public abstract void startManualUpdate();
}
