/*
 * Loads the native selrorix_surface library when the class is first initialized and exposes its
 * two native methods as static calls.
 */
package com.fenrovel.common.jni;

import android.view.Surface;

public class NativeSurfaceUtil {

	static {
		System.loadLibrary("selrorix_surface");
	}

	public static native String securityEncrypt(String input, String key, String extra);

	public static native void disconnectSurface(android.view.Surface surface,
			int type);
}
