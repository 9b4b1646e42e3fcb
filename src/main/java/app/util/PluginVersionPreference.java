/*
 * Multi-process preference file "plugin_version" with no typed keys; its writes never request a
 * sync.
 */
package app.util;

public class PluginVersionPreference extends BasePreference {
	
	public static PluginVersionPreference getInstance() {
		return BasePreference.createInstance(PluginVersionPreference.class);
	}
	
	public PluginVersionPreference() {
		super("plugin_version", true, true);
	}

}
