package com.fenrovel.xml.vtd.exception;

/**
 * Raised by the vtd parser when a document can't be parsed or navigated; wraps the vtd-xml cause.
 */
public class VTDNavParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public VTDNavParserException(String message) {
		super(message);
	}

	public VTDNavParserException(Exception cause) {
		super(cause);
	}
}
