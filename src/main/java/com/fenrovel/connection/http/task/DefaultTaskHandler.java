/*
 * Runs one HTTP exchange for a response parser: the parser builds the request from the shared
 * client's parameters, the client sends it, and the same parser turns the response into the typed
 * result.
 */
package com.fenrovel.connection.http.task;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.HttpResponseParser;

import java.io.IOException;

import app.util.Logger;
import app.util.LoggerFactory;

import org.apache.http.client.HttpClient;

public class DefaultTaskHandler implements TaskHandler {
	private Logger log = LoggerFactory.getLogger(DefaultTaskHandler.class);

	@Override
	public final <T> T execute(HttpResponseParser<T> httpResponseParser) throws IOException {
		HttpClient httpClient = ProviderFactory.getStatusProvider().getHttpClient();
		// With no shared client the call logs and returns null instead of throwing, so callers
		// must handle a null result.
		if (ProviderFactory.getStatusProvider().getHttpClient() == null) {
			log.error("DefaultTaskHandler ProviderFactory.getStatusProvider().getHttpClient() == null");
			return null;
		} else {
			return httpResponseParser.parseResponse(httpClient.execute(
					httpResponseParser.buildRequest(httpClient.getParams())));
		}
	}

}
