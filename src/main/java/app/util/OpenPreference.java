/*
 * Per-package install-wait counters and opened flags in the "open" file, keyed by package name
 * plus a suffix.
 */
package app.util;

public class OpenPreference extends BasePreference {
	
	public OpenPreference() {
		super("open");
	}
	
	public static OpenPreference getInstance() {
		return BasePreference.createInstance(OpenPreference.class);
	}
	
	public final int getWaitingInstallCount(String packageName) {
		// Uses the same suffix as InstallPreference's waiting key, but that key lives in another
		// file and holds a String, while this one holds an int.
		return this.getInt(packageName+"packageNameIsWaitingInstall", 0);
	}
	
	public final void setWaitingInstallCount(String packageName, int count) {
		this.putInt(packageName+"packageNameIsWaitingInstall", count);
	}
	
	public final boolean isPackageOpen(String packageName) {
		return this.getBoolean(packageName+"packageNameIsOpen", false);
	}
	
	/**
	 * Only ever sets true; nothing in this class clears the open flag.
	 */
	public final void markPackageOpen(String packageName) {
		this.putBoolean(packageName+"packageNameIsOpen", true);
	}
	
	
}
