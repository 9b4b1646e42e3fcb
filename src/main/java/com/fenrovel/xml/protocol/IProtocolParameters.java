package com.fenrovel.xml.protocol;

import java.util.Set;

/**
 * Key/value parameters that a handler turns into its request segment, with emptiness and key
 * enumeration.
 */
public interface IProtocolParameters extends IServiceParameters {
	
	final public static String DEFAULT_PARAMETER = "default_parameter";

	public boolean isEmpty();
	
	public Set<String> getkeySet();
}
