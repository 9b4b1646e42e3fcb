/*
 * Stores one image path in the "loading_image" file; an unset path reads as the empty string.
 */
package app.util;

public class LoadingImagePreference extends BasePreference {
	
	public static LoadingImagePreference getInstance() {
		return BasePreference.createInstance(LoadingImagePreference.class);
	}
	
	public LoadingImagePreference() {
		super("loading_image", false);
	}
	
	public final void setPath(String path) {
		this.putString("path", path);
	}
	
	public final String getPath() {
		return this.getString("path", "");
	}

}
