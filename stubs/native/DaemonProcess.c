/*
 * Stand-in for the native library DaemonProcess that com.selrorix.service.daemon.DaemonProcess
 * loads, for local builds and tests. It is NOT the real guard (which forks a watcher process that
 * restarts the lock-screen service): no process is started or killed, every call returns at once.
 * Built by the pom with the machine's gcc into target/native/libDaemonProcess.so.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_selrorix_service_daemon_DaemonProcess_nativeStartDaemonProcess(JNIEnv *env,
		jclass cls, jobjectArray args)
{
	(void) env;
	(void) cls;
	(void) args;
}

JNIEXPORT void JNICALL Java_com_selrorix_service_daemon_DaemonProcess_nativeKillDaemonProcess(JNIEnv *env,
		jclass cls, jstring threadName)
{
	(void) env;
	(void) cls;
	(void) threadName;
}

JNIEXPORT void JNICALL Java_com_selrorix_service_daemon_DaemonProcess_nativeOnServiceDestroy(JNIEnv *env,
		jclass cls)
{
	(void) env;
	(void) cls;
}
