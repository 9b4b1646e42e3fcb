package com.selrorix.plugin.module.tools;

/**
 * Checked exception of the plugin tools, raised with an exception type and a message key.
 */
public class FenrovelException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum EXCEPTION_TYPE {
		error
	}

	public FenrovelException(EXCEPTION_TYPE type, String message) {
		super(message);
	}
}
