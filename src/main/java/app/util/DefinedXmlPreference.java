/*
 * Preference file "definedxml" holding one flag for automatic wallpaper updates over Wi-Fi.
 */
package app.util;

public class DefinedXmlPreference extends BasePreference {
	
	public static DefinedXmlPreference getInstance() {
		return BasePreference.createInstance(DefinedXmlPreference.class);
	}
	
	public DefinedXmlPreference() {
		super("definedxml");
	}

	public final void setWifiWallpaperAutoUpdate(boolean status) {
		this.putBoolean("wifiWallpaperAutoUpdate", status);
	}
	
	/**
	 * An unset flag reads as true, so auto-update stays on until it is explicitly turned off.
	 */
	public final boolean isWifiWallpaperAutoUpdate() {
		return this.getBoolean("wifiWallpaperAutoUpdate", true);
	}
	
}
