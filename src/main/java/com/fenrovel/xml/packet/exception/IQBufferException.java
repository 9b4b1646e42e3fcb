package com.fenrovel.xml.packet.exception;

/**
 * Raised when a packet buffer is written in a wrong state (attribute after a closed tag, write to
 * a finished packet...).
 */
public class IQBufferException extends Exception {

	private static final long serialVersionUID = 1L;

	public IQBufferException(String message) {
		super(message);
	}
}
