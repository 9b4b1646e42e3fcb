/*
 * Exposes one read-only update flag, which defaults to false, from a preference file opened with
 * commitOnWrite set.
 */
package app.util;

public class SprintWallpaperPreference extends BasePreference {
	
	protected SprintWallpaperPreference() {
		super("sprint_wallpaper", true);
	}
	
	public static SprintWallpaperPreference getInstance() {
		return BasePreference.createInstance(SprintWallpaperPreference.class);
	}
	
	public final boolean isUpdateAvailable() {
		return this.getBoolean("update", false);
	}
	
}
