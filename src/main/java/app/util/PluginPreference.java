/*
 * Preference file "plugin" with commitOnWrite set, so each write also requests a sync; it has no
 * typed keys.
 */
package app.util;

public class PluginPreference extends BasePreference {
	
	public static PluginPreference getInstance() {
		return BasePreference.createInstance(PluginPreference.class);
	}
	
	public PluginPreference() {
		super("plugin", true);
	}
	
}
