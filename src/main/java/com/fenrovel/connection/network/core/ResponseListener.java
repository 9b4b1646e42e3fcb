/*
 * Receives each batch's final outcome type and parsed child documents.
 */
package com.fenrovel.connection.network.core;

import com.fenrovel.xml.vtd.IParser;

import java.util.List;

public interface ResponseListener {
	void onResponse(ResponseResult.RESPONSE_TYPE type , List<IParser> parser);
}
