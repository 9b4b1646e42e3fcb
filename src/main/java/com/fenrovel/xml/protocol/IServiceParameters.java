package com.fenrovel.xml.protocol;

/**
 * Base parameter contract of string pairs plus the kind of service they address.
 */
public interface IServiceParameters {
	
	public static enum ServiceType {
		connection,document,database,perference
	}

	public void addParameter(String key, String value);

	public String getValueByKey(String key);
	
	public ServiceType getServiceType();
}
