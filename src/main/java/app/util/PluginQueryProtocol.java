/*
 * Describes the plugin query: the caller sets an API version string, and a map of Plugin objects
 * keyed by String is kept under "pluginMap". The name and namespace are "interactive", shared with
 * the plugin update protocol.
 */
package app.util;

import com.fenrovel.common.data.simple.local.Plugin;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class PluginQueryProtocol extends AbstractSimpleProtocol {
	public final Map<String, Plugin> getPluginMap() {
		return pluginMap;
	}
	public final void setApiVersion(final String apiVersion) {
		this.apiVersion = apiVersion;
	}
	/**
	 * A HashMap, so iteration order is not insertion order; the getter returns this map itself
	 * rather than a copy.
	 */
	@DataField(name = "pluginMap")
	private Map<String, Plugin> pluginMap = new HashMap<String, Plugin>();
	/**
	 * The tag is "api_verison" as written, and the same string is used in the plugin update
	 * protocol.
	 */
	@DataField(name = "api_verison")
	private String apiVersion;
	@Override
	public final String getName() {
		return "interactive";
	}
	@Override
	public final String getNamespace() {
		return "jabber:iq:interactive";
	}
	@Override
	public final String getAction() {
		return "simple:plugin:query";
	}
	@Override
	public final int getVersion() {
		return 0;
	}
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_plugin_query_protocol;
	}
}
