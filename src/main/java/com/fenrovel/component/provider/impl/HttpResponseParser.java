/*
 * Builds an HttpUriRequest from HttpParams and parses an HttpResponse into a typed value T.
 */
package com.fenrovel.component.provider.impl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;

public interface HttpResponseParser<T> {
    T parseResponse(HttpResponse response) throws IOException;

    HttpUriRequest buildRequest(HttpParams params);
}
