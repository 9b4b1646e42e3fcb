package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the QQ Connect (Tencent Open) SDK, which can't be had: the sign-in object for an
 * app id. No sign-in is ever made through it.
 */
public class QQAuth {

	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}
}
