/*
 * Answers two lock-screen questions. Whether a secure lock is configured is read from the hidden
 * LockPatternUtils class loaded by reflection. Whether the keyguard is showing is read from
 * KeyguardManager, with a reflective retry. Each method logs any failure and converts it into a
 * FenrovelException, so callers handle that checked exception rather than getting a false result.
 */
package com.fenrovel.planting.utils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;

import com.selrorix.plugin.module.tools.FenrovelException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.util.LoggerFactory;

public final class LockScreenUtils {

	/**
	 * Reads the hidden LockPatternUtils.isSecure through reflection. Any failure becomes a
	 * FenrovelException.
	 */
	public static boolean isSecureLockEnabled(Context context) throws FenrovelException {
		Class<?> LPUClass = null;
		try {
			LPUClass = Class.forName("com.android.internal.widget.LockPatternUtils");
			// Requires a public constructor taking a Context. A missing class, constructor or
			// method lands in the catch below.
			Constructor<?> lockPatternUtilsConstructor = LPUClass.getConstructor(Context.class);
			Object lockPatternUtils = lockPatternUtilsConstructor.newInstance(context);

			Method isSecure = LPUClass.getMethod("isSecure");

			return (Boolean) isSecure.invoke(lockPatternUtils);
		} catch (Exception ex) {
			LoggerFactory.getLogger("SystemLevelApiUtil").error("FLocker.Utils",
					"Failed to execute method isSecure" + ex);
			throw new FenrovelException(FenrovelException.EXCEPTION_TYPE.error, "Failed to execute method isSecure.");
		}
	}

	@SuppressLint("NewApi")
	public static boolean isKeyguardLocked(KeyguardManager keyguardManager)
			throws FenrovelException {
		boolean locked = false;
		try {
			// Catching Throwable also covers NoSuchMethodError on platforms where this call is
			// absent at runtime.
			locked = keyguardManager.isKeyguardLocked();
		} catch (Throwable t1) {
			// fall back to reflection when the API is not available
			try {
				Class<?> localKeyguardManager = keyguardManager.getClass();
				Method localDisableKeyguard = localKeyguardManager.getMethod("isKeyguardLocked");
				// A null return would fail the unboxing and also end in the exception below.
				locked = (Boolean) localDisableKeyguard.invoke(keyguardManager);
			} catch (Throwable t2) {
				LoggerFactory.getLogger("SystemLevelApiUtil").error("isKeyguardLocked");
				throw new FenrovelException(FenrovelException.EXCEPTION_TYPE.error,
						"isKeyguardLocked not found in KeyguardManager.");
			}
		}
		return locked;
	}
}
