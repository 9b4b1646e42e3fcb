/*
 * Stores local and soft version strings in the "version" file. An unset local version reads as
 * null, and soft is written but not read in this class.
 */
package app.util;

public class VersionPreference extends BasePreference {
	
	public VersionPreference() {
		super("version", true);
	}
	
	public static VersionPreference getInstance() {
		return BasePreference.createInstance(VersionPreference.class);
	}
	
	public final String getLocalVersion() {
		return this.getString("local", null);
	}

	public final void setLocalVersion(String val) {
		this.putString("local", val);
	}
	
	public final void setSoftVersion(String val) {
		this.putString("soft", val);
	}
	
}
