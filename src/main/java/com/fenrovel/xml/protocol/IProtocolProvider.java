package com.fenrovel.xml.protocol;

/**
 * Maps a (subdomain, xmlns, method) request to its handler and keeps the callbacks registered by
 * path.
 */
public interface IProtocolProvider {

	public IProtocolHandler getProtocolHandler(String subDomain, String xmlns, String method, boolean forceSimple);

	public IProtocolCallBack getProtocolCallback(String key);

	public void registerCallback(String key, IProtocolCallBack callback);
}
