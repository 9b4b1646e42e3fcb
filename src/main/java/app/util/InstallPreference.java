/*
 * Tracks per-package install state in the "install" file. Each key is the package name followed by
 * a fixed suffix, so one file holds three entries per package.
 */
package app.util;

public class InstallPreference extends BasePreference {
	
	public static InstallPreference getInstance() {
		return BasePreference.createInstance(InstallPreference.class);
	}
	
	public InstallPreference() {
		super("install");
	}
	
	public final String getPackageWaitingInstall(String packageName) {
		// Returns "notWaiting" when nothing has been recorded for the package.
		return this.getString(packageName+"packageNameIsWaitingInstall", "notWaiting");
	}
	
	public final void setPackageWaitingInstall(String packageName, String value) {
		this.putString(packageName+"packageNameIsWaitingInstall", value);
	}
	
	public final String getFromAction(String packageName) {
		return this.getString(packageName+"fromAction", "");
	}
	
	public final void setFromAction(String packageName, String value) {
		this.putString(packageName+"fromAction", value);
	}
	
	public final String getWallpaperId(String packageName) {
		return this.getString(packageName+"wallpaperId", "");
	}
	
	public final void setWallpaperId(String packageName, String value) {
		this.putString(packageName+"wallpaperId", value);
	}
	
	/**
	 * Each removeKey commits on its own, so the three keys are removed one after another rather
	 * than in a single edit.
	 */
	public final void clearInstallState(String packageName) {
		this.removeKey(packageName+"packageNameIsWaitingInstall");
		this.removeKey(packageName+"fromAction");
		this.removeKey(packageName+"wallpaperId");
	}
	
}
