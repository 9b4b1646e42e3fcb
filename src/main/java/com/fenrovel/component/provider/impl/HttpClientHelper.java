package com.fenrovel.component.provider.impl;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;

import com.fenrovel.component.provider.tools.NameValuePair2;

/**
 * HTTP fetch and post helpers.
 */
public interface HttpClientHelper {
	String fetchText(String url) throws IOException;

    public String fetchWithParams(String url, List<NameValuePair2> params);

    /**
     * The boolean return reports whether the file was written.
     */
    public boolean downloadToFile(String url, String filePath);

    /**
     * Returns the raw response; the caller reads and releases it.
     */
    public HttpResponse postBytes(String url, byte[] data, List<NameValuePair2> params) throws IOException;
    public byte[] fetchBytes(String url) throws IOException;
}
