package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams, which no registry serves, with the members the app calls
 * under their obfuscated names: a(name, value) and a(list) add query-string parameters, a(priority)
 * sets the queue priority.
 */
public class RequestParams {
	private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
	private Priority priority = Priority.DEFAULT;

	public void a(String name, String value) {
		this.queryParams.add(new BasicNameValuePair(name, value));
	}

	public void a(List<NameValuePair> params) {
		if (params != null) {
			this.queryParams.addAll(params);
		}
	}

	public void a(Priority priority) {
		this.priority = priority;
	}

	public Priority getPriority() {
		return this.priority;
	}

	/** The url with the query parameters appended, each name and value URL-encoded as UTF-8. */
	public String buildUrl(String url) {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (NameValuePair pair : this.queryParams) {
				sb.append(sep).append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
