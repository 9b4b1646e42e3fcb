/*
 * Contract between ProtocolProvider, which sets domain, xmlns and method on every handler it
 * returns, and callers that build a request with creatPacket and read the reply with parsePacket.
 * Callbacks are registered and looked up under the handler's own addressing, optionally refined by
 * a key.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.xml.packet.jabber.AbstractJabberPacket;
import com.fenrovel.xml.vtd.IParser;

public interface IProtocolHandler {
	
	/**
	 * AbstractProtocolHandler passes typeError when a reply's type attribute is error.
	 */
	public static enum ErrorType {
		fail, timeout, typeError
	}
	
	public IProtocolCallBack getProtocolCallback();

	public IProtocolCallBack getProtocolCallback(String key);
	
	public void registerCallback(IProtocolCallBack callback);

	public void registerCallback(String key, IProtocolCallBack callback);
	
	public void unregisterCallback();
	
	public void setParameters(IProtocolParameters parameters);

	public IProtocolParameters getParameters();
	
	public ProtocolErrorPackage sendError(ErrorType type,Object data);
	
	public void destory();

	public AbstractJabberPacket creatPacket(String to);

	public Object parsePacket(IParser iParser);

	public void setDomain(String domain);

	public void setXmlns(String xmlns);

	public void setMethod(String method);

	public void setTimeout(int timeout);

	public int getTimeout();

	@Deprecated
	public String getID();
}
