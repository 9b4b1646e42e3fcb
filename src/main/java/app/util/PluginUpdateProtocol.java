/*
 * Describes the plugin update exchange. It carries the same pluginMap and apiVersion fields as the
 * query protocol, plus a single modulePluginData Plugin. The API version is set by the caller,
 * while the map and module plugin are exposed only through getters.
 */
package app.util;

import com.fenrovel.common.data.simple.local.Plugin;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class PluginUpdateProtocol extends AbstractSimpleProtocol {
	public final Map<String, Plugin> getPluginMap() {
		return pluginMap;
	}
	/**
	 * Returns null unless something outside this class has assigned the field, since it starts as
	 * null and has no setter.
	 */
	public final Plugin getModulePluginData() {
		return modulePluginData;
	}
	public final void setApiVersion(final String apiVersion) {
		this.apiVersion = apiVersion;
	}
	/**
	 * Begins empty and is returned directly by getPluginMap, so callers see and change this exact
	 * map.
	 */
	@DataField(name = "pluginMap")
	private Map<String, Plugin> pluginMap = new HashMap<String, Plugin>();
	@DataField(name = "api_verison")
	private String apiVersion;
	@DataField(name = "modulePluginData")
	private Plugin modulePluginData = null;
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
		return "simple:plugin:update";
	}
	@Override
	public final int getVersion() {
		return 0;
	}
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_plugin_update_protocol;
	}
}
