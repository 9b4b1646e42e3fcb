package com.fenrovel.common.data.simple.util;

/**
 * Unchecked error of the data layer: an error code such as "bad_request" or "bad_response", with
 * an optional detail message or cause.
 */
public class DataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataException(String error) {
        super(error);
    }

    public DataException(String error, Exception cause) {
        super(error, cause);
    }

    public DataException(String error, String message) {
        super(error + ": " + message);
    }
}
