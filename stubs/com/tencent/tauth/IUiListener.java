package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect (Tencent Open) SDK, which can't be had: the listener a share call
 * answers through.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
