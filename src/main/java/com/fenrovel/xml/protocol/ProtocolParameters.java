/*
 * HashMap-backed parameters: adding an existing key replaces its value, and a missing key reads as
 * null. The service type is always connection.
 */
package com.fenrovel.xml.protocol;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProtocolParameters implements IProtocolParameters {

	private Map<String, String> parameters = new HashMap<String, String>();

	public void addParameter(String key, String value) {
		parameters.put(key, value);
	}

	public String getValueByKey(String key) {
		return parameters.get(key);
	}

	public boolean isEmpty() {
		return parameters.isEmpty();
	}
	
	public ServiceType getServiceType() {
		return ServiceType.connection;
	}

	@Override
	public Set<String> getkeySet() {
		// Returns the map's live key view, so later additions show through it.
		return parameters.keySet();
	}

}
