/*
 * Receives whether a protocol exchange failed or timed out.
 */
package com.fenrovel.xml.protocol;

public interface IProtocolErrorCallBack {
	
	public static enum ResponseType {
		FAIL, TIMEOUT
	}
	
	public void error(ResponseType type);
}
