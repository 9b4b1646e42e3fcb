package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException, which no registry serves: a failed request, with the HTTP
 * status code the server answered (0 when no answer came, e.g. an I/O error).
 */
public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return this.exceptionCode;
	}
}
