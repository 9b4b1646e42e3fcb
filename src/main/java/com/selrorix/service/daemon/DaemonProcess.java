package com.selrorix.service.daemon;

/**
 * JNI entry points of the native DaemonProcess library, which keeps a guard process that starts
 * the lock-screen service again when it dies. LockScreenDaemon loads the library once before the
 * first call.
 */
public class DaemonProcess {

	public static void loadLibrary() {
		System.loadLibrary("DaemonProcess");
	}

	/**
	 * Starts the guard process with "-name value" pairs (-guardFile, -serviceName, -pkgName,
	 * -daemonThreadName...).
	 */
	public static native void nativeStartDaemonProcess(String[] args);

	/**
	 * Kills the guard process that runs under the given thread name.
	 */
	public static native void nativeKillDaemonProcess(String threadName);

	/**
	 * Tells the guard process that the service is being destroyed on purpose.
	 */
	public static native void nativeOnServiceDestroy();
}
