package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect (Tencent Open) SDK, which can't be had: the error a share call
 * reports to its listener.
 */
public class UiError {

	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
