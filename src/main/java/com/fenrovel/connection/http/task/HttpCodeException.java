package com.fenrovel.connection.http.task;

import java.io.IOException;

/**
 * Raised for an HTTP status other than 200/206; the message holds the status code and the
 * response body.
 */
public class HttpCodeException extends IOException {

	private static final long serialVersionUID = 1L;

	public HttpCodeException(int statusCode, String body) {
		super(statusCode + " " + body);
	}
}
