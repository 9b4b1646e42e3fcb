/*
 * Maps a request type to an int code, sends requests with a callback, and cancels by package name.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.xml.protocol.IProtocolCallBack;

public interface ProtocolClient {
	int requestCode(String type);
	void sendRequest(int requestCode,  int id, IProtocolCallBack callBack);
	void cancelRequest(String packageName);
}
