/*
 * HTTP client operations built on Apache HttpClient types: fetching text or bytes, a fetch with
 * name/value parameters, a download straight to a file path, and a POST of a byte body with
 * parameters.
 */
package com.fenrovel.component.provider.impl;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

public interface HttpClientHelper {
	String fetchText(String url) throws IOException;

    /**
     * Unlike fetchText, this declares no IOException, so failures are not reported as a checked
     * exception.
     */
    public String fetchWithParams(String url, List<BasicNameValuePair> params);

    public boolean downloadToFile(String url, String filePath);

    public HttpResponse postBytes(String url, byte[] data, List<BasicNameValuePair> params) throws IOException;
    public byte[] fetchBytes(String url) throws IOException;
}
